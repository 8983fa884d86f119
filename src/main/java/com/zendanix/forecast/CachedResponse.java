/*
 * Pairs a JSON response string with the millisecond timestamp at which it was stored.
 */
package com.zendanix.forecast;

public final class CachedResponse {
    private String json;
    private long timestamp;

    public CachedResponse(String json, long timestamp) {
        this.json = json;
        this.timestamp = timestamp;
    }


    public final String getJson() {
        return json;
    }

    /**
     * True only when strictly more than time milliseconds have passed since timestamp.
     */
    public final boolean isOlderThan(long time) {
        return (System.currentTimeMillis() - timestamp) > time;
    }
}
