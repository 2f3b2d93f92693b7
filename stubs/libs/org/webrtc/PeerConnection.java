/* Stand-in for WebRTC (org.webrtc, io.github.webrtc-sdk), whose native code cannot load under Robolectric: plain Java with no native code, no media and no network. */
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A peer connection that keeps its descriptions and candidates. Offers and answers are a minimal
 * plain SDP. Once both a local and a remote description are set, the observer is told signaling
 * is STABLE and the ICE connection is CONNECTED. A stand-in device side finds the connection in {@link #created} and
 * opens a channel to the app with {@link #openRemoteDataChannel(String)}.
 */
public class PeerConnection {
    /**
     * Stand-in hook: every peer connection made, oldest first.
     */
    public static final List<PeerConnection> created = Collections.synchronizedList(new ArrayList<>());

    private static final String SDP = "v=0\r\n"
            + "o=- 0 2 IN IP4 127.0.0.1\r\n"
            + "s=-\r\n"
            + "t=0 0\r\n"
            + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\n"
            + "c=IN IP4 0.0.0.0\r\n"
            + "a=mid:0\r\n"
            + "a=rtpmap:96 VP8/90000\r\n"
            + "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n"
            + "c=IN IP4 0.0.0.0\r\n"
            + "a=mid:1\r\n"
            + "a=sctp-port:5000\r\n";

    private final RTCConfiguration mConfiguration;
    private final Observer mObserver;
    private final List<IceCandidate> mRemoteCandidates = new ArrayList<>();
    private SessionDescription mLocalDescription;
    private SessionDescription mRemoteDescription;
    private boolean mConnected;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        mConfiguration = configuration;
        mObserver = observer;
        created.add(this);
    }

    public void createOffer(SdpObserver observer, MediaConstraints constraints) {
        observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, SDP));
    }

    public void createAnswer(SdpObserver observer, MediaConstraints constraints) {
        observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, SDP));
    }

    /**
     * There are no candidates to gather, so gathering is reported COMPLETE at once.
     */
    public void setLocalDescription(SdpObserver observer, SessionDescription description) {
        mLocalDescription = description;
        observer.onSetSuccess();
        mObserver.onIceGatheringChange(IceGatheringState.COMPLETE);
        connectIfReady();
    }

    public void setRemoteDescription(SdpObserver observer, SessionDescription description) {
        mRemoteDescription = description;
        observer.onSetSuccess();
        connectIfReady();
    }

    public SessionDescription getLocalDescription() {
        return mLocalDescription;
    }

    public SessionDescription getRemoteDescription() {
        return mRemoteDescription;
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        mRemoteCandidates.add(candidate);
        return true;
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        return new DataChannel(label);
    }

    /**
     * Stand-in hook: the remote side opens a channel; the observer gets it through onDataChannel.
     */
    public DataChannel openRemoteDataChannel(String label) {
        DataChannel channel = new DataChannel(label);
        mObserver.onDataChannel(channel);
        return channel;
    }

    public void dispose() {
    }

    private void connectIfReady() {
        if (!mConnected && mLocalDescription != null && mRemoteDescription != null) {
            mConnected = true;
            mObserver.onSignalingChange(SignalingState.STABLE);
            mObserver.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    /**
     * Told of the connection's state, candidates, streams and the channels the remote opens. This
     * stand-in calls onIceGatheringChange, onSignalingChange, onIceConnectionChange and
     * onDataChannel only.
     */
    public interface Observer {
        void onSignalingChange(SignalingState signalingState);

        void onIceConnectionChange(IceConnectionState iceConnectionState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState iceGatheringState);

        void onIceCandidate(IceCandidate iceCandidate);

        void onIceCandidatesRemoved(IceCandidate[] iceCandidates);

        void onAddStream(MediaStream mediaStream);

        void onRemoveStream(MediaStream mediaStream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    /**
     * A STUN or TURN server and its credentials.
     */
    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        private IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;
            private String username = "";
            private String password = "";

            private Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(uri, username, password);
            }
        }
    }

    /**
     * The ICE servers and policies a connection is made with; this stand-in only keeps them.
     */
    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public BundlePolicy bundlePolicy;
        public SdpSemantics sdpSemantics;
        public ContinualGatheringPolicy continualGatheringPolicy;
        public KeyType keyType;
        public RtcpMuxPolicy rtcpMuxPolicy;
        public TcpCandidatePolicy tcpCandidatePolicy;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public enum SignalingState {
        STABLE
    }

    public enum IceGatheringState {
        COMPLETE
    }

    public enum IceConnectionState {
        CONNECTED
    }

    public enum BundlePolicy {
        MAXBUNDLE
    }

    public enum SdpSemantics {
        UNIFIED_PLAN
    }

    public enum ContinualGatheringPolicy {
        GATHER_CONTINUALLY
    }

    public enum KeyType {
        ECDSA
    }

    public enum RtcpMuxPolicy {
        REQUIRE
    }

    public enum TcpCandidatePolicy {
        ENABLED
    }
}
