/* Stand-in for WebRTC (org.webrtc, io.github.webrtc-sdk), whose native code cannot load under Robolectric: plain Java with no native code, no media and no network. */
package org.webrtc;

/**
 * The video encoders a factory is built with; nothing is encoded.
 */
public class DefaultVideoEncoderFactory {

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
                                      boolean enableH264HighProfile) {
    }
}
