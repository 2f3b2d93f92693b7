package com.pelvevan.forklift.utils;

import java.util.Locale;

/**
 * Formats lengths given in metres for the unit preference ("unit"): 1 shows feet, any other value
 * metres.
 */
public class UnitUtils {

    private static final int UNIT_IMPERIAL = 1;

    private static final float FEET_PER_METRE = 3.28084f;

    /**
     * A boundary distance, e.g. 1.5 gives "1.5m", or "4.9ft" in feet.
     */
    public static String getBoundary(Float metres, int unit) {
        if (unit == UNIT_IMPERIAL) {
            return String.format(Locale.US, "%.1fft", metres * FEET_PER_METRE);
        }
        return String.format(Locale.US, "%.1fm", metres);
    }

    /**
     * A camera height range such as "2.05-2.20" (metres), e.g. "2.05-2.20m", or "6.73-7.22ft" in
     * feet.
     */
    public static String getCameraHeight(String metresRange, int unit) {
        if (unit != UNIT_IMPERIAL) {
            return metresRange + "m";
        }
        String[] bounds = metresRange.split("-");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bounds.length; i++) {
            if (i > 0) {
                builder.append('-');
            }
            builder.append(String.format(Locale.US, "%.2f", Float.parseFloat(bounds[i]) * FEET_PER_METRE));
        }
        return builder.append("ft").toString();
    }
}
