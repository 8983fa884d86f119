/*
 * Runs a color picker screen that starts from the launching intent's "color" extra, shows that
 * color in the old panel and returns the chosen color to the caller. A PickerListener copies each
 * change into newColorPanel, which is why that field is package-visible. OK returns the picker's
 * current color under "color" with RESULT_OK, and Cancel returns RESULT_CANCELED; both then finish
 * the activity.
 */
package com.zendanix.colorpicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zendanix.colorpicker.views.ColorPanelView;
import com.zendanix.colorpicker.views.ColorPickerView;

public class ColorPickerActivity extends Activity implements View.OnClickListener
{
    private ColorPickerView colorPicker;
    private ColorPanelView oldColorPanel;
    /**
     * Left package-private so PickerListener can update it directly.
     */
    ColorPanelView newColorPanel;
    private Button okButton;
    private Button cancelButton;

    @Override
    public void onClick(View v)
    {
        // Clicks are told apart by view id; a click from any other view does nothing.
        if(v.getId()==IdRes.okButton)
        {
            Intent data = new Intent();
            data.putExtra("color", colorPicker.getColor());
            setResult(Activity.RESULT_OK, data);
            finish();
        }else if(v.getId()==IdRes.cancelButton)
        {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        int initialColor;
        // Requests a 32-bit RGBA window format before the content view is created.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityLayout);
        Bundle extras = getIntent().getExtras();
        // With no extras the picker starts at black; if extras exist but lack "color",
        // Bundle.getInt returns 0, which is fully transparent black.
        if(extras == null)
            initialColor = Color.BLACK;
        else
            initialColor = extras.getInt("color");
        colorPicker = (ColorPickerView)findViewById(IdRes.colorPickerView);
        oldColorPanel = (ColorPanelView)findViewById(IdRes.oldColorPanel);
        newColorPanel = (ColorPanelView)findViewById(IdRes.newColorPanel);
        okButton = (Button)findViewById(IdRes.okButton);
        cancelButton = (Button)findViewById(IdRes.cancelButton);
        ((LinearLayout)oldColorPanel.getParent()).setPadding(Math.round(colorPicker.getDrawingOffset()), 0, Math.round(colorPicker.getDrawingOffset()), 0);
        colorPicker.setOnColorChangedListener(new PickerListener(this));
        // The old panel keeps the starting color, so the user can compare it with the new panel.
        oldColorPanel.setColor(initialColor);
        colorPicker.setColor(initialColor);
        colorPicker.initPanels();
        colorPicker.initSliders();
        colorPicker.updateView();
        oldColorPanel.setBorderColor(colorPicker.getBorderColor());
        newColorPanel.setBorderColor(colorPicker.getBorderColor());
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
