/*
 * Receives the full ARGB colour each time the picker's colour is set or touched.
 */
package com.zendanix.colorpicker.views;

/**
 * Told of each colour the picker takes.
 */
public interface OnColorChangedListener
{
    void onColorChanged(int color);
}
