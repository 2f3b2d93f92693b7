/*
 * Holds a key pair fixed at construction and returns it unchanged from the AWSCredentials getters,
 * with no validation of either value.
 */
package com.pelvevan.forklift.management.vehicle.calibration.rtc;

import com.amazonaws.auth.AWSCredentials;

/**
 * Plain access key and secret key pair, without a session token.
 */
public class AWSCredentialsImpl implements AWSCredentials {
    private final String accessKeyId;
    private final String secretKey;

    /**
     * Values are stored as given, so null in gives null out of the getters.
     */
    public AWSCredentialsImpl(String accessKeyId, String secretKey) {
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
    }

    @Override
    public String getAWSAccessKeyId() {
        return accessKeyId;
    }

    @Override
    public String getAWSSecretKey() {
        return secretKey;
    }
}
