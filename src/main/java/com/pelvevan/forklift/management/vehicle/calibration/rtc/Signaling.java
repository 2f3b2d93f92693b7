/*
 * Callback contract for signaling traffic: ICE candidates, SDP offers and answers, error events,
 * and raised exceptions.
 */
package com.pelvevan.forklift.management.vehicle.calibration.rtc;

import com.pelvevan.forklift.management.vehicle.calibration.rtc.model.Event;

public interface Signaling {
    void onIceCandidate(Event event);

    void onSdpOffer(Event event);

    void onSdpAnswer(Event event);

    void onError(Event event);

    void onException(Exception e);
}
