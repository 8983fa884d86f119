/*
 * Paints a single colour swatch framed by a thin border. Each setter stores its value and
 * invalidates, so the next draw uses it.
 */
package com.zendanix.colorpicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one colour inside a one-pixel border.
 */
public class ColorPanelView extends View
{
    private final Paint paint = new Paint();
    private int color = 0xFF000000;
    private int borderColor = 0xFF6E6E6E;

    public ColorPanelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void setColor(int color)
    {
        this.color = color;
        invalidate();
    }

    public final void setBorderColor(int borderColor)
    {
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        paint.setColor(borderColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(color);
        // Inset by one pixel per side. On a 40 by 20 view the colour fills 1..39 by 1..19, so the
        // border fill drawn first shows only in the outer ring.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
    }
}
