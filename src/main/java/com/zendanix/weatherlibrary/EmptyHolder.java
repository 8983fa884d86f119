/*
 * Declares no members, so an instance carries no state beyond its type.
 */
package com.zendanix.weatherlibrary;

public final class EmptyHolder {
}
