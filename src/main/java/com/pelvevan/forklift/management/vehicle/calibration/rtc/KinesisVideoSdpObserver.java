/*
 * Gives every SdpObserver callback a log line: successes at debug level and failures at error
 * level, with the failure text included. It keeps no state, so subclasses can override single
 * callbacks.
 */
package com.pelvevan.forklift.management.vehicle.calibration.rtc;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * SdpObserver that only logs. Subclasses override the callbacks they act on.
 */
public class KinesisVideoSdpObserver implements SdpObserver {
    private static final String TAG = "KinesisVideoSdpObserver";

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        // Logs only the description's type, not the SDP text.
        Log.d(TAG, "onCreateSuccess: " + sessionDescription.type);
    }

    @Override
    public void onSetSuccess() {
        Log.d(TAG, "onSetSuccess");
    }

    @Override
    public void onCreateFailure(String error) {
        // Logs the error text only; nothing retries or reports the failure further.
        Log.e(TAG, "onCreateFailure: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.e(TAG, "onSetFailure: " + error);
    }
}
