/* Stand-in for AMap's 2D map (com.amap.api.maps2d.AMap), see MapView: only what this app calls. */
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's state without drawing it: type, traffic layer, last camera move and markers.
 */
public final class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mTrafficEnabled;
    private CameraUpdate mCamera;
    private final List<MarkerOptions> mMarkers = new ArrayList<>();

    AMap() {
    }

    /**
     * The device's own position is never shown here, so there is none.
     */
    public final Location getMyLocation() {
        return null;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public final void setMapType(int type) {
        mMapType = type;
    }

    public final void moveCamera(CameraUpdate update) {
        mCamera = update;
    }

    /**
     * Keeps the marker; the served map returns a Marker handle, which this app never uses.
     */
    public final void addMarker(MarkerOptions options) {
        mMarkers.add(options);
    }

    public final void clear() {
        mMarkers.clear();
    }
}
