/* Stand-in for aws-android-sdk-kinesisvideo-signaling (com.amazonaws.services.kinesisvideosignaling), which no registry serves: a small client for GetIceServerConfig on the served aws-android-sdk-core. */
package com.amazonaws.services.kinesisvideosignaling.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The ICE servers returned for a channel.
 */
public class GetIceServerConfigResult {
    private List<IceServer> iceServerList = new ArrayList<>();

    public List<IceServer> getIceServerList() {
        return iceServerList;
    }

    public void setIceServerList(List<IceServer> iceServerList) {
        this.iceServerList = iceServerList;
    }
}
