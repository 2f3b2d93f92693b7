/*
 * Implements every PeerConnection.Observer callback as one debug log line under a shared tag, with
 * no state and no side effects. Subclasses can override just the events they handle and still get
 * logging for the rest, or call super to keep it. No callback here touches the connection itself,
 * so nothing is sent or renegotiated unless a subclass does it.
 */
package com.pelvevan.forklift.management.vehicle.calibration.rtc;

import android.util.Log;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

/**
 * PeerConnection.Observer that only logs. Subclasses override the callbacks they act on.
 */
public class KinesisVideoPeerConnection implements PeerConnection.Observer {
    private static final String TAG = "KinesisVideoPeerConn";

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        Log.d(TAG, "onSignalingChange: " + signalingState);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Log.d(TAG, "onIceConnectionChange: " + iceConnectionState);
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
        Log.d(TAG, "onIceConnectionReceivingChange: " + receiving);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        Log.d(TAG, "onIceGatheringChange: " + iceGatheringState);
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        // Only logged here; the candidate is not forwarded anywhere by this class.
        Log.d(TAG, "onIceCandidate: " + iceCandidate);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        // Logs the count only, not the candidates themselves.
        Log.d(TAG, "onIceCandidatesRemoved: " + iceCandidates.length);
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        Log.d(TAG, "onAddStream: " + mediaStream);
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        Log.d(TAG, "onRemoveStream: " + mediaStream);
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        // Only logged; the channel gets no observer from this class.
        Log.d(TAG, "onDataChannel: " + dataChannel);
    }

    @Override
    public void onRenegotiationNeeded() {
        // Logged only; nothing here creates a new offer.
        Log.d(TAG, "onRenegotiationNeeded");
    }
}
