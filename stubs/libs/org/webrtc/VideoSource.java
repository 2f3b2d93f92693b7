/* Stand-in for WebRTC (org.webrtc, io.github.webrtc-sdk), whose native code cannot load under Robolectric: plain Java with no native code, no media and no network. */
package org.webrtc;

/**
 * A local video source; nothing is captured.
 */
public class VideoSource {

    public void dispose() {
    }
}
