/*
 * Stand-in for AMap's search settings (com.amap.api.services.core), whose served jar sends the
 * privacy choice and every search to AMap's servers: only what this app calls.
 */
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    /**
     * Nothing is sent anywhere here, so the privacy choice needs no keeping.
     */
    public static synchronized void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static synchronized void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
