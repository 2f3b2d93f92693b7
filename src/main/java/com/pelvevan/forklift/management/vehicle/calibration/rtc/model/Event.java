package com.pelvevan.forklift.management.vehicle.calibration.rtc.model;

import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.webrtc.IceCandidate;

import java.nio.charset.StandardCharsets;

/**
 * A message received on the signaling channel. messageType is SDP_OFFER, SDP_ANSWER,
 * ICE_CANDIDATE or STATUS_RESPONSE; messagePayload is Base64 of a JSON object.
 */
public class Event {
    private static final String TAG = "Event";

    private final String senderClientId;
    private final String messageType;
    private final String messagePayload;

    public Event(String senderClientId, String messageType, String messagePayload) {
        this.senderClientId = senderClientId;
        this.messageType = messageType;
        this.messagePayload = messagePayload;
    }

    public String getSenderClientId() {
        return senderClientId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMessagePayload() {
        return messagePayload;
    }

    /**
     * The SDP text of an offer event, whose payload decodes to {"type":"offer","sdp":"..."}.
     */
    public static String parseOfferEvent(Event offerEvent) {
        return parseSdpEvent(offerEvent);
    }

    /**
     * The SDP text of an offer or answer event, null if the payload holds none.
     */
    public static String parseSdpEvent(Event sdpEvent) {
        JSONObject payload = decodePayload(sdpEvent.getMessagePayload());
        return payload != null ? payload.getString("sdp") : null;
    }

    /**
     * The candidate of an ICE_CANDIDATE event, whose payload decodes to
     * {"candidate":"...","sdpMid":"0","sdpMLineIndex":0}; null if the payload cannot be read.
     */
    public static IceCandidate parseIceCandidate(Event iceCandidateEvent) {
        JSONObject payload = decodePayload(iceCandidateEvent.getMessagePayload());
        if (payload == null || payload.getString("candidate") == null) {
            return null;
        }
        return new IceCandidate(payload.getString("sdpMid"), payload.getIntValue("sdpMLineIndex"),
                payload.getString("candidate"));
    }

    /**
     * Decodes standard or URL-safe Base64, with or without padding, and parses the JSON; null on
     * any failure.
     */
    private static JSONObject decodePayload(String payload) {
        if (payload == null || payload.isEmpty()) {
            return null;
        }
        try {
            String standard = payload.replace('-', '+').replace('_', '/');
            String json = new String(Base64.decode(standard, Base64.DEFAULT), StandardCharsets.UTF_8);
            return JSON.parseObject(json);
        } catch (Exception e) {
            Log.e(TAG, "decodePayload failed: " + e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "Event{senderClientId='" + senderClientId + "', messageType='" + messageType
                + "', messagePayload='" + messagePayload + "'}";
    }
}
