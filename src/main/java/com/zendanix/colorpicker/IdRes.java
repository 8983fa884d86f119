/*
 * Names the R view ids the picker screen looks up: the picker view, the old and new colour panels,
 * and the OK and cancel buttons.
 */
package com.zendanix.colorpicker;

/**
 * View ids of the picker layouts, as aapt numbers them in R.
 */
public final class IdRes
{
    public static final int colorPickerView = R.id.colorPickerView;
    public static final int oldColorPanel = R.id.oldColorPanel;
    public static final int newColorPanel = R.id.newColorPanel;
    public static final int okButton = R.id.okButton;
    public static final int cancelButton = R.id.cancelButton;
}
