/* Stand-in for AMap's geocoder (com.amap.api.services.geocoder), see ServiceSettings: only what this app calls. */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;

/**
 * AMap's reverse geocoding is an online service that cannot be reached here: a query is taken
 * and never answered, as when the service is out of reach.
 */
public final class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) throws AMapException {
    }

    /**
     * Never called back, see the class comment.
     */
    public final void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
    }

    public final void getFromLocationAsyn(RegeocodeQuery query) {
    }
}
