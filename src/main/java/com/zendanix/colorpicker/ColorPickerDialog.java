package com.zendanix.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zendanix.colorpicker.views.ColorPanelView;
import com.zendanix.colorpicker.views.ColorPickerView;
import com.zendanix.colorpicker.views.OnColorChangedListener;

/**
 * Wraps the picker layout in an AlertDialog, showing the starting color in the old panel and
 * seeding the picker with it. The dialog listens to the picker itself: each reported color goes
 * into the new panel and then to the optional outer listener. getColor reads the picker's current
 * value.
 */
public final class ColorPickerDialog extends AlertDialog implements OnColorChangedListener
{
    /**
     * Outer listener; it is called only when non-null, so the dialog works without one.
     */
    private OnColorChangedListener listener;
    private ColorPickerView colorPicker;
    private ColorPanelView oldColorPanel;
    private ColorPanelView newColorPanel;

    public ColorPickerDialog(Context context, int initialColor)
    {
        super(context);
        // Asks for a 32-bit RGBA window format before any content is drawn.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // The view is inflated with no parent and handed to setView.
        View layout = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.dialogLayout, null);
        setView(layout);
        setTitle(StringRes.titleId);
        colorPicker = (ColorPickerView)layout.findViewById(IdRes.colorPickerView);
        oldColorPanel = (ColorPanelView)layout.findViewById(IdRes.oldColorPanel);
        newColorPanel = (ColorPanelView)layout.findViewById(IdRes.newColorPanel);
        ((LinearLayout)oldColorPanel.getParent()).setPadding(Math.round(colorPicker.getDrawingOffset()), 0, Math.round(colorPicker.getDrawingOffset()), 0);
        colorPicker.setOnColorChangedListener(this);
        oldColorPanel.setColor(initialColor);
        colorPicker.setColor(initialColor);
    }

    public final int getColor()
    {
        return colorPicker.getColor();
    }

    @Override
    public final void onColorChanged(int color)
    {
        // The new panel is updated first, so it already shows the color when the outer listener
        // runs.
        newColorPanel.setColor(color);
        if(listener != null)
            listener.onColorChanged(color);
    }
}
