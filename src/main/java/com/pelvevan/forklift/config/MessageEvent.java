package com.pelvevan.forklift.config;

/**
 * EventBus payload: a type string and optional data. Subscribers dispatch on the type.
 */
public class MessageEvent {

    private final String type;
    private final Object data;

    public MessageEvent(String type) {
        this(type, null);
    }

    public MessageEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
