/*
 * Gives the activity and dialog layout resource ids names used by the picker code.
 */
package com.zendanix.colorpicker;

public final class LayoutRes
{
    public static final int activityLayout = R.layout.color_picker_activity;
    public static final int dialogLayout = R.layout.color_picker_dialog;
}
