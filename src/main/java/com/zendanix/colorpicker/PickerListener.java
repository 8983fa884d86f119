/*
 * Relays each color the picker reports into the activity's new-color panel, using the
 * package-visible field, so that panel shows the current selection.
 */
package com.zendanix.colorpicker;

import com.zendanix.colorpicker.views.OnColorChangedListener;

final class PickerListener implements OnColorChangedListener
{
    private ColorPickerActivity activity;
    PickerListener(ColorPickerActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public final void onColorChanged(int color)
    {
        activity.newColorPanel.setColor(color);
    }
}
