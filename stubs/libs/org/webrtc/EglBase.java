/* Stand-in for WebRTC (org.webrtc, io.github.webrtc-sdk), whose native code cannot load under Robolectric: plain Java with no native code, no media and no network. */
package org.webrtc;

/**
 * The shared rendering context; there is no EGL here.
 */
public class EglBase {
    private final Context mContext = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return mContext;
    }

    public void release() {
    }

    /**
     * Handed to the codec factories and the renderer.
     */
    public static class Context {
    }
}
