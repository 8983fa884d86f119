/*
 * Exposes the dialog title's string resource id as a named constant.
 */
package com.zendanix.colorpicker;

public final class StringRes
{
    public static final int titleId = R.string.colorPickerTitle;
}
