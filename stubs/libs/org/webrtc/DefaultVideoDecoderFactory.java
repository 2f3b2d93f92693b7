/* Stand-in for WebRTC (org.webrtc, io.github.webrtc-sdk), whose native code cannot load under Robolectric: plain Java with no native code, no media and no network. */
package org.webrtc;

/**
 * The video decoders a factory is built with; nothing is decoded.
 */
public class DefaultVideoDecoderFactory {

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
