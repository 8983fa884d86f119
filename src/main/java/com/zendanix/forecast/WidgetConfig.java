package com.zendanix.forecast;

/**
 * Holds one widget's settings with no setters. Skin and city are shared references, so changes
 * made to them through other holders show here.
 */
public final class WidgetConfig {
    private int widgetId;
    private int position;
    private Skin skin;
    private City city;
    private int opacity;

    public WidgetConfig(int widgetId, int position, Skin skin, City city, int opacity) {
        this.widgetId = widgetId;
        this.position = position;
        this.skin = skin;
        this.city = city;
        this.opacity = opacity;
    }

    public final int getWidgetId() {
		return widgetId;
	}

	public final int getPosition() {
		return position;
	}

	public final Skin getSkin() {
        return skin;
    }

    public final City getCity() {
        return city;
    }

    public final int getOpacity() {
        return opacity;
    }
}
