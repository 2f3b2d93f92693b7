package com.pelvevan.forklift.management.vehicle.calibration.rtc.model;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import org.webrtc.SessionDescription;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * A message sent on the signaling channel: action (SDP_OFFER, SDP_ANSWER, ICE_CANDIDATE), the
 * recipient and sender client ids, and the Base64 payload.
 */
public class Message {
    private final String action;
    private final String recipientClientId;
    private final String senderClientId;
    private final String messagePayload;

    public Message(String action, String recipientClientId, String senderClientId, String messagePayload) {
        this.action = action;
        this.recipientClientId = recipientClientId;
        this.senderClientId = senderClientId;
        this.messagePayload = messagePayload;
    }

    /**
     * An offer from this viewer (clientId) to the master, which needs no recipient id.
     */
    public static Message createOfferMessage(SessionDescription sessionDescription, String clientId) {
        return new Message("SDP_OFFER", "", clientId, encodeSdp(sessionDescription));
    }

    /**
     * An answer. From a master the id is the viewer it answers (recipient, no sender id); from a
     * viewer it is this client's own id (sender, no recipient id), as in createOfferMessage.
     */
    public static Message createAnswerMessage(SessionDescription sessionDescription, boolean master,
                                              String recipientClientId) {
        String payload = encodeSdp(sessionDescription);
        return master ? new Message("SDP_ANSWER", recipientClientId, "", payload)
                : new Message("SDP_ANSWER", "", recipientClientId, payload);
    }

    /**
     * Base64 (URL-safe, unpadded, one line) of {"type":"offer"|"answer","sdp":"..."}, the same
     * encoding CalibrationActivityPresenter uses for ICE candidates.
     */
    private static String encodeSdp(SessionDescription sessionDescription) {
        JSONObject json = new JSONObject(true);
        json.put("type", sessionDescription.type.name().toLowerCase(Locale.ROOT));
        json.put("sdp", sessionDescription.description);
        byte[] bytes = json.toJSONString().getBytes(StandardCharsets.UTF_8);
        return new String(Base64.encode(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                StandardCharsets.UTF_8);
    }

    /**
     * The JSON frame sent on the WebSocket.
     */
    public String toJson() {
        JSONObject json = new JSONObject(true);
        json.put("action", action);
        json.put("RecipientClientId", recipientClientId);
        json.put("SenderClientId", senderClientId);
        json.put("MessagePayload", messagePayload);
        return json.toJSONString();
    }
}
