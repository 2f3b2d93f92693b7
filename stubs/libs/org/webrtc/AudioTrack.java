/* Stand-in for WebRTC (org.webrtc, io.github.webrtc-sdk), whose native code cannot load under Robolectric: plain Java with no native code, no media and no network. */
package org.webrtc;

/**
 * A received audio track; nothing is played.
 */
public class AudioTrack {
    private boolean mEnabled = true;

    public boolean setEnabled(boolean enabled) {
        mEnabled = enabled;
        return true;
    }
}
