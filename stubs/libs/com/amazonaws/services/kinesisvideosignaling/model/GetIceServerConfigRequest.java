/* Stand-in for aws-android-sdk-kinesisvideo-signaling (com.amazonaws.services.kinesisvideosignaling), which no registry serves: a small client for GetIceServerConfig on the served aws-android-sdk-core. */
package com.amazonaws.services.kinesisvideosignaling.model;

import com.amazonaws.AmazonWebServiceRequest;

/**
 * Asks for the ICE servers of a signaling channel, for one client.
 */
public class GetIceServerConfigRequest extends AmazonWebServiceRequest {
    private String channelARN;
    private String clientId;

    public String getChannelARN() {
        return channelARN;
    }

    public GetIceServerConfigRequest withChannelARN(String channelARN) {
        this.channelARN = channelARN;
        return this;
    }

    public String getClientId() {
        return clientId;
    }

    public GetIceServerConfigRequest withClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }
}
