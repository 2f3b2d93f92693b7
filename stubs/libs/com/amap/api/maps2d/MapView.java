/*
 * Stand-in for AMap's 2D MapView (com.amap.api.maps2d), whose served jar runs here but calls
 * AMap's servers (licence check, tiles) as soon as a map is made: only what this app calls.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A blank view holding one AMap, which keeps the camera and markers it is given.
 */
public class MapView extends FrameLayout {
    private final AMap mMap = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing to restore here.
     */
    public final void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Nothing draws, so there is nothing to resume, pause or free.
     */
    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onDestroy() {
    }

    public AMap getMap() {
        return mMap;
    }
}
