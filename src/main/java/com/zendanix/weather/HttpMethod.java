/*
 * Lists the two request kinds that HttpRequest.send can issue.
 */
package com.zendanix.weather;

public enum HttpMethod
{
    GET, POST;
}
