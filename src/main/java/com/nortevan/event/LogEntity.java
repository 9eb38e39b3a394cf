package com.nortevan.event;

/**
 * One log as the server reads it: {"event":..., "time":..., "value":{...}}.
 */
public class LogEntity<T> {

    private final String event;
    /**
     * Seconds since epoch.
     */
    private final int time;
    private final T value;

    public LogEntity(String event, int time, T value) {
        this.event = event;
        this.time = time;
        this.value = value;
    }
}
