/*
 * Groups the settings of one placed widget: its id, a type number, the chosen Skin and City, and
 * an int text color. There are no setters, so the values stay fixed after construction.
 */
package com.zendanix.forecast;

public final class WidgetConfig {
    private int widgetId;
    private int type;
    private Skin skin;
    private City city;
    private int textColor;

    public WidgetConfig(int widgetId, int type, Skin skin, City city, int textColor) {
        this.widgetId = widgetId;
        this.type = type;
        this.skin = skin;
        this.city = city;
        this.textColor = textColor;
    }

    public final int getWidgetId() {
		return widgetId;
	}

	public final int getType() {
		return type;
	}

	public final Skin getSkin() {
        return skin;
    }

    public final City getCity() {
        return city;
    }

    public final int getTextColor() {
        return textColor;
    }
}
