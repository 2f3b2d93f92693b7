/*
 * Action names that handleMessage in NotificationWebSocket compares against the action field of
 * incoming messages; some, such as Dial, news and firmware-available, are matched there but post
 * nothing.
 */
package com.pelvevan.forklift.websocket;

public class WebEventType {
    public static final String EVENT_KEY_DIAL_REQUEST = "DialRequest";
    public static final String EVENT_KEY_EVENT = "event";
    public static final String EVENT_KEY_DIAL = "Dial";
    public static final String EVENT_KEY_CONNECTION_ID = "ConnectionId";
    public static final String EVENT_KEY_NEWS = "news";
    public static final String EVENT_KEY_LOGOUT = "logout";
    public static final String EVENT_KEY_FIRMWARE_AVAILABLE = "firmware-available";
    public static final String EVENT_KEY_PING = "ping";
    public static final String EVENT_KEY_INIT_CHANNEL = "init-channel";

}
