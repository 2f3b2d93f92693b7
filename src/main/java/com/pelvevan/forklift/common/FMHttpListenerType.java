/*
 * Integer codes that name an HTTP request type, presumably passed with a listener so a response
 * can be matched to its request. The codes are grouped by range: 0 means none, the 100 block holds
 * shift, fleet, vehicle, inspection, device, message, reminder, company and login requests, 201 is
 * the app update query, and the 300 block holds user and driver requests. Numbers within a block
 * are not contiguous, and each value is distinct. A new code needs a value no other constant uses,
 * or the two requests could not be told apart.
 */
package com.pelvevan.forklift.common;

public class FMHttpListenerType {
    /**
     * Value 0, meaning no request type.
     */
    public static final int LISTENER_TYPE_NONE = 0;

    /**
     * Marks the start of the common block; the request codes in it run from 101 to 142.
     */
    public static final int LISTENER_TYPE_COMMON_BASE = 100;
    public static final int LISTENER_TYPE_QUERY_SHIFT = 101;
    public static final int LISTENER_TYPE_QUERY_SHIFT_LOOP = 102;
    /**
     * The value 103 is skipped here, as are 110, 116 and 120 further down.
     */
    public static final int LISTENER_TYPE_QUERY_FLEET_INFO = 104;
    public static final int LISTENER_TYPE_QUERY_VEHICLE_INFO = 105;
    public static final int LISTENER_TYPE_INSPECTION_QUERY_TEMPLATE = 106;
    public static final int LISTENER_TYPE_INSPECTION_UPLOAD_RECORD = 107;
    public static final int LISTENER_TYPE_INSPECTION_QUERY_RECORD = 108;
    public static final int LISTENER_TYPE_QUERY_UNASSIGNED_VEHICLE_INFO = 109;
    public static final int LISTENER_TYPE_QUERY_DEVICE_INFO = 111;
    public static final int LISTENER_TYPE_QUERY_ORGANIZATION_INFO = 112;
    /**
     * Binding and unbinding a device use adjacent codes, 113 and 114.
     */
    public static final int LISTENER_TYPE_VEHICLE_BIND_DEVICE = 113;
    public static final int LISTENER_TYPE_VEHICLE_UNBIND_DEVICE = 114;
    public static final int LISTENER_TYPE_VEHICLE_QUERY_REGISTER_STATUS = 115;
    public static final int LISTENER_TYPE_UPLOAD_SHIFT_INFO = 117;
    public static final int LISTENER_TYPE_DELETE_SHIFT = 118;
    public static final int LISTENER_TYPE_QUERY_SHIFT_OVERLAP = 119;
    public static final int LISTENER_TYPE_QUERY_SHIFT_IS_EXIST = 121;
    public static final int LISTENER_TYPE_QUERY_MESSAGE = 122;
    public static final int LISTENER_TYPE_UPDATE_MESSAGE_READ = 123;
    public static final int LISTENER_TYPE_DELETE_MESSAGE = 124;
    public static final int LISTENER_TYPE_REMINDER_QUERY_ITEM = 125;
    public static final int LISTENER_TYPE_REMINDER_ADD_ITEM = 126;
    public static final int LISTENER_TYPE_REMINDER_UPDATE_ITEM = 127;
    public static final int LISTENER_TYPE_REMINDER_DELETE_ITEM = 128;
    public static final int LISTENER_TYPE_REMINDER_QUERY_TYPE = 129;
    public static final int LISTENER_TYPE_REMINDER_ADD_TYPE = 130;
    public static final int LISTENER_TYPE_REMINDER_UPDATE_TYPE = 131;
    public static final int LISTENER_TYPE_REMINDER_DELETE_TYPE = 132;
    public static final int LISTENER_TYPE_VEHICLE_QUERY_MODEL = 133;
    /**
     * 134 is the touch-token authentication request, grouped with the common codes rather than the
     * user block.
     */
    public static final int LISTENER_TYPE_AUTH_TOUCH_TOKEN = 134;
    public static final int LISTENER_TYPE_ADD_FLEET = 135;
    public static final int LISTENER_TYPE_DELETE_FLEET = 136;
    public static final int LISTENER_TYPE_DELETE_VEHICLE = 137;
    public static final int LISTENER_TYPE_QUERY_COMPANY_INFO = 138;
    public static final int LISTENER_TYPE_ACCOUNT_LOGIN = 139;
    public static final int LISTENER_TYPE_CHECK_COMPANY_DOMAIN = 140;
    public static final int LISTENER_TYPE_CHECK_COMPANY_ID = 141;
    public static final int LISTENER_TYPE_MAP_ADDRESS = 142;
    /**
     * 201 lies outside both the 100 and 300 blocks and stands on its own for the app update query.
     */
    public static final int LISTENER_TYPE_APP_QUERY_UPDATE_INFO = 201;

    /**
     * Marks the start of the user block; the user request codes run from 301 to 313.
     */
    public static final int LISTENER_TYPE_USER_BASE = 300;
    public static final int LISTENER_TYPE_QUERY_USER_INFO = 301;
    public static final int LISTENER_TYPE_QUERY_DRIVER_LICENSE = 302;
    public static final int LISTENER_TYPE_QUERY_FLEET_MANAGER = 303;
    public static final int LISTENER_TYPE_UPLOAD_USER_INFO = 304;
    public static final int LISTENER_TYPE_RESET_USER_PASSWORD = 305;
    public static final int LISTENER_TYPE_USER_UPLOAD_DRIVER_LICENSE = 306;
    public static final int LISTENER_TYPE_USER_DELETE_DRIVER_LICENSE = 307;
    public static final int LISTENER_TYPE_USER_QUERY_DRIVER_LICENSE_TYPE = 308;
    public static final int LISTENER_TYPE_USER_DELETE_ACCOUNT = 309;
    public static final int LISTENER_TYPE_USER_NEW_PUNCH_IN_QRCODE = 310;
    public static final int LISTENER_TYPE_USER_QUERY_PUNCH_IN_STATUS = 311;
    public static final int LISTENER_TYPE_USER_CLEAN_PUNCH_IN_STATUS = 312;
    /**
     * 313 is the highest code defined.
     */
    public static final int LISTENER_TYPE_QUERY_UNASSIGNED_DRIVER_INFO = 313;
}
