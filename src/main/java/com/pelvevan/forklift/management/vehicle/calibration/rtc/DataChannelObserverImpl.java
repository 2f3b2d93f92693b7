/*
 * Logs each DataChannel event at debug level under a single tag and does nothing else with it.
 * This makes it a base that subclasses can extend, overriding only the events they need.
 */
package com.pelvevan.forklift.management.vehicle.calibration.rtc;

import android.util.Log;

import org.webrtc.DataChannel;

/**
 * DataChannel.Observer that only logs. Subclasses override the callbacks they act on.
 */
public class DataChannelObserverImpl implements DataChannel.Observer {
    private static final String TAG = "DataChannelObserverImpl";

    @Override
    public void onBufferedAmountChange(long previousAmount) {
        Log.d(TAG, "onBufferedAmountChange: " + previousAmount);
    }

    @Override
    public void onStateChange() {
        Log.d(TAG, "onStateChange");
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        // Reading remaining() leaves the buffer position untouched, so an override that calls
        // super first still sees the whole payload.
        Log.d(TAG, "onMessage: binary " + buffer.binary + ", " + buffer.data.remaining() + " bytes");
    }
}
