/*
 * Named integer error codes for fleet-manager deletion, the permitted-driver limit and own-account
 * deletion.
 */
package com.pelvevan.forklift.common;

public class VIAErrorCode {

    public static final int VIA_ERROR_DELETE_FLEET_MANAGER = 518012;
    public static final int VIA_ERROR_NUMBER_OF_PERMIT_DRIVERS_EXCEED_LIMITATION = 519009;
    public static final int VIA_ERROR_DELETE_SELF_ACCOUNT = 51813;
}
