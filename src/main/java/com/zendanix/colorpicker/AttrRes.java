/*
 * Declares an empty final class with no members or behavior.
 */
package com.zendanix.colorpicker;

public final class AttrRes
{
}
