/* Stand-in for WebRTC (org.webrtc, io.github.webrtc-sdk), whose native code cannot load under Robolectric: plain Java with no native code, no media and no network. */
package org.webrtc;

/**
 * A received video track; it keeps the renderer it is shown in, and no frames come.
 */
public class VideoTrack {
    private SurfaceViewRenderer mSink;

    public void addSink(SurfaceViewRenderer sink) {
        mSink = sink;
    }
}
