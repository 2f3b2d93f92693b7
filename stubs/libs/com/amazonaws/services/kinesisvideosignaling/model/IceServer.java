/* Stand-in for aws-android-sdk-kinesisvideo-signaling (com.amazonaws.services.kinesisvideosignaling), which no registry serves: a small client for GetIceServerConfig on the served aws-android-sdk-core. */
package com.amazonaws.services.kinesisvideosignaling.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One TURN server: its URIs, the credentials to use and how long, in seconds, they last.
 */
public class IceServer {
    private List<String> uris = new ArrayList<>();
    private String username;
    private String password;
    private Integer ttl;

    public List<String> getUris() {
        return uris;
    }

    public void setUris(List<String> uris) {
        this.uris = uris;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getTtl() {
        return ttl;
    }

    public void setTtl(Integer ttl) {
        this.ttl = ttl;
    }
}
