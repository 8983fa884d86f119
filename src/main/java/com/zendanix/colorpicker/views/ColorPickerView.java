/*
 * Keeps the chosen colour as hue, saturation and value plus a separate alpha, and lets the user
 * change it by touch. A size change lays out the square saturation-value panel with the hue bar to
 * its right, then builds the bar's gradient for those bounds. Each draw shades the panel from the
 * current hue and marks the colour on both. Every change, by setColor or by touch, reports the
 * ARGB result to the listener and then redraws.
 */
package com.zendanix.colorpicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour by touch: saturation across and value down the square panel, hue down the bar
 * beside it. The alpha of the colour last set is kept.
 */
public class ColorPickerView extends View
{
    private static final float HUE_WIDTH_DP = 30f;
    private static final float OFFSET_DP = 10f;

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds hue in degrees 0..360, then saturation and value in 0..1, as Color.colorToHSV fills
     * them; getColor rebuilds the colour from these and alpha.
     */
    private final float[] hsv = new float[]{0f, 0f, 0f};
    private int alpha = 0xFF;
    private RectF svRect = new RectF();
    private RectF hueRect = new RectF();
    private Shader hueShader;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public final void setOnColorChangedListener(OnColorChangedListener listener)
    {
        this.listener = listener;
    }

    public final void setColor(int color)
    {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        if (listener != null)
            listener.onColorChanged(getColor());
        updateView();
    }

    public final int getColor()
    {
        return Color.HSVToColor(alpha, hsv);
    }

    /**
     * The margin, in pixels, between the view's edges and the panels.
     */
    public final float getDrawingOffset()
    {
        return OFFSET_DP * density;
    }

    public final int getBorderColor()
    {
        return 0xFF6E6E6E;
    }

    public final void initPanels()
    {
        float offset = getDrawingOffset();
        // At density 1 on a 300 by 200 view: offset 10, right 290, bottom 190, hue bar 260..290,
        // panel 10..250, both spanning 10 to 190, with a 10-pixel gap between them.
        float right = getWidth() - offset;
        // The Math.max guards keep rectangles from turning inside out on tiny views; a
        // 20-pixel-wide view gives both zero width at x = 10.
        float bottom = Math.max(offset, getHeight() - offset);
        float hueLeft = Math.max(offset, right - HUE_WIDTH_DP * density);
        hueRect = new RectF(hueLeft, offset, Math.max(hueLeft, right), bottom);
        svRect = new RectF(offset, offset, Math.max(offset, hueLeft - offset), bottom);
    }

    public final void initSliders()
    {
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++)
            hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        // Seven stops from hue 360 down to 0 in steps of 60, so red sits at both ends. The top
        // means 360, which matches the marker and touch formulas.
        hueShader = new LinearGradient(0, hueRect.top, 0, hueRect.bottom + 1, hues, null, Shader.TileMode.CLAMP);
    }

    public final void updateView()
    {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Panels go before sliders because initSliders reads the hueRect that initPanels replaces.
        initPanels();
        initSliders();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int pure = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        // Value fades white to black downwards and saturation white to the pure hue rightwards.
        // Multiplied, they give white at top left, pure hue at top right and black along the
        // bottom. These shaders are rebuilt every draw because the hue can change.
        Shader value = new LinearGradient(0, svRect.top, 0, svRect.bottom + 1, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(svRect.left, 0, svRect.right + 1, 0, Color.WHITE, pure, Shader.TileMode.CLAMP);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(svRect, paint);
        paint.setShader(hueShader);
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
        // For s 0.5 and v 0.25 on a 240 by 180 panel, the ring lands 120 across and 135 down from
        // the panel's top-left corner.
        canvas.drawCircle(svRect.left + hsv[1] * svRect.width(), svRect.top + (1f - hsv[2]) * svRect.height(), 5 * density, paint);
        float hueY = hueRect.top + (1f - hsv[0] / 360f) * hueRect.height();
        canvas.drawLine(hueRect.left, hueY, hueRect.right, hueY, paint);
    }

    private static float clamp(float value)
    {
        return Math.max(0f, Math.min(1f, value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)
            return super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        if (x > svRect.right)
        {
            // Any touch right of the panel, including the gap before the bar, sets hue from height
            // alone. Halfway down gives 360 * (1 - 0.5) = 180.
            hsv[0] = 360f * (1f - clamp((y - hueRect.top) / hueRect.height()));
        }
        else
        {
            // Touches past the panel clamp to its nearest edge, so a drag beyond the border still
            // pins 0 or 1.
            hsv[1] = clamp((x - svRect.left) / svRect.width());
            hsv[2] = 1f - clamp((y - svRect.top) / svRect.height());
        }
        if (listener != null)
            listener.onColorChanged(getColor());
        updateView();
        return true;
    }
}
