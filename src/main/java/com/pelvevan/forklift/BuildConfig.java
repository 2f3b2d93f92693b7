package com.pelvevan.forklift;

/**
 * Build constants. ENVIRONMENT true marks a production build, which hides the debug UI of
 * CalibrationActivity.
 */
public final class BuildConfig {
    public static final boolean ENVIRONMENT = true;
}
