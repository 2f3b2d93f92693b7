package com.pelvevan.forklift.management.vehicle.calibration.rtc;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.management.vehicle.calibration.rtc.model.Event;

/**
 * Turns each text frame of the signaling WebSocket into an Event and hands it to the Signaling
 * callback of its message type; STATUS_RESPONSE goes to onError.
 */
public abstract class SignalingListener implements Signaling {
    private static final String TAG = "SignalingListener";

    /**
     * Called by SignalingServiceWebSocketClient for every text frame. Empty frames and unknown
     * types are ignored; a frame that is not JSON goes to onException.
     */
    public void onMessage(String message) {
        if (message == null || message.trim().isEmpty()) {
            return;
        }
        Event event;
        try {
            JSONObject json = JSON.parseObject(message);
            event = new Event(json.getString("senderClientId"), json.getString("messageType"),
                    json.getString("messagePayload"));
        } catch (Exception e) {
            onException(e);
            return;
        }
        String type = event.getMessageType();
        if ("SDP_OFFER".equals(type)) {
            onSdpOffer(event);
        } else if ("SDP_ANSWER".equals(type)) {
            onSdpAnswer(event);
        } else if ("ICE_CANDIDATE".equals(type)) {
            onIceCandidate(event);
        } else if ("STATUS_RESPONSE".equals(type)) {
            onError(event);
        } else {
            Log.d(TAG, "onMessage: ignored " + message);
        }
    }
}
