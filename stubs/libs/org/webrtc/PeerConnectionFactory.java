/* Stand-in for WebRTC (org.webrtc, io.github.webrtc-sdk), whose native code cannot load under Robolectric: plain Java with no native code, no media and no network. */
package org.webrtc;

import android.content.Context;

/**
 * Makes video sources and peer connections; nothing needs initializing.
 */
public class PeerConnectionFactory {

    private PeerConnectionFactory() {
    }

    public static void initialize(InitializationOptions options) {
    }

    public static Builder builder() {
        return new Builder();
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration,
                                               PeerConnection.Observer observer) {
        return new PeerConnection(configuration, observer);
    }

    public void dispose() {
    }

    /**
     * What initialize is given: the application context.
     */
    public static class InitializationOptions {
        private final Context mContext;

        private InitializationOptions(Context context) {
            mContext = context;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final Context mContext;

            private Builder(Context context) {
                mContext = context;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(mContext);
            }
        }
    }

    /**
     * Takes the codec factories; the factory made uses neither.
     */
    public static class Builder {

        private Builder() {
        }

        public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory factory) {
            return this;
        }

        public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory factory) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory();
        }
    }
}
