package com.zendanix.colorpicker;

/**
 * Layout resource ids: activityLayout for ColorPickerActivity and dialogLayout for
 * ColorPickerDialog.
 */
public final class LayoutRes
{
    public static final int activityLayout = 2130903040;
    public static final int dialogLayout = 2130903042;
}
