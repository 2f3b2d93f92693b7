/*
 * A MessageEvent that carries a channel name alongside the event type passed to its parent.
 */
package com.pelvevan.forklift.config;

public class WebRtcSocketEvent extends MessageEvent {

    private String mChannelName = null;
    public WebRtcSocketEvent(String type, String channelName) {
        super(type);
        mChannelName = channelName;
    }

    public String getChannelName() {
        return mChannelName;
    }

}
