/* Stand-in for WebRTC (org.webrtc, io.github.webrtc-sdk), whose native code cannot load under Robolectric: plain Java with no native code, no media and no network. */
package org.webrtc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view a remote video track is shown in: a black box, as no frames come.
 */
public class SurfaceViewRenderer extends View {

    public SurfaceViewRenderer(Context context) {
        this(context, null);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * The events listener may be null and is never called.
     */
    public void init(EglBase.Context sharedContext, Object rendererEvents) {
    }

    public void release() {
    }
}
