/*
 * Defines integer message codes, grouped into blocks that each start at a base value, plus one
 * string constant. In each block, request codes are the base plus a small offset, and response
 * codes are the base plus 20 plus an offset; for example, user codes run from 201 to 212 and their
 * responses from 221 to 232. Every code is a compile-time constant expression, so Java copies its
 * value into each class that uses it, and those classes keep the old number until they are
 * recompiled. The blocks are not declared in numeric order. Checked against each other, all the
 * int values here are distinct.
 */
package com.pelvevan.forklift.common;

/**
 * Message类型
 */
public class VIAMessageType {
    /**
     * The only String constant here, so it cannot be compared with or switched on alongside the
     * int codes below.
     */
    public static final String MESSAGE_WEBRTC = "message_webrtc";

    /**
     * Zero is below every base, so it never equals any code defined in this class.
     */
    public static final int MESSAGE_NONE = 0;
    /**
     * The common block has no response base; its codes run from 51 to 72, leaving 73 to 99 free
     * before the shift block at 100.
     */
    public static final int MESSAGE_COMMON_BASE = 50;

    /**
     * Each common code is the base plus its offset; this one is 50 + 1 = 51.
     */
    public static final int MESSAGE_EVENT_CALENDAR_SELECTED = MESSAGE_COMMON_BASE + 1;
    public static final int MESSAGE_EVENT_CALENDAR_DATE_CHANGED = MESSAGE_COMMON_BASE + 2;
    public static final int MESSAGE_EVENT_CALENDAR_VIEW_CHANGE = MESSAGE_COMMON_BASE + 3;
    public static final int MESSAGE_EVENT_FILTER = MESSAGE_COMMON_BASE + 4;
    public static final int MESSAGE_EVENT_DATASET_CHANGE = MESSAGE_COMMON_BASE + 5;
    public static final int MESSAGE_EVENT_GO = MESSAGE_COMMON_BASE + 6;
    public static final int MESSAGE_JUMP_TO_DATE = MESSAGE_COMMON_BASE + 7;
    public static final int MESSAGE_EVENT_REQUIRE_REFRESH = MESSAGE_COMMON_BASE + 8;
    public static final int MESSAGE_EVENT_OBJECT_CHANGE = MESSAGE_COMMON_BASE + 9;
    public static final int MESSAGE_EVENT_OK = MESSAGE_COMMON_BASE + 10;
    public static final int MESSAGE_EVENT_CANCEL = MESSAGE_COMMON_BASE + 11;
    public static final int MESSAGE_EVENT_REQUIRE_LOAD_MORE_OLD = MESSAGE_COMMON_BASE + 12;
    public static final int MESSAGE_EVENT_REQUIRE_TAKE_PHOTO = MESSAGE_COMMON_BASE + 13;
    public static final int MESSAGE_EVENT_REQUIRE_CHOOSE_ALBUM = MESSAGE_COMMON_BASE + 14;
    public static final int MESSAGE_EVENT_REQUIRE_PHOTO_CROP = MESSAGE_COMMON_BASE + 15;
    public static final int MESSAGE_EVENT_PHOTO_CROP_DONE = MESSAGE_COMMON_BASE + 16;
    public static final int MESSAGE_EVENT_PHOTO_UPDATE = MESSAGE_COMMON_BASE + 17;
    public static final int MESSAGE_EVENT_LIST_SELECT_ITEM = MESSAGE_COMMON_BASE + 18;
    public static final int MESSAGE_EVENT_GO_TO_DETAIL = MESSAGE_COMMON_BASE + 19;
    public static final int MESSAGE_EVENT_ESCAPE = MESSAGE_COMMON_BASE + 20;
    public static final int MESSAGE_EVENT_SHOW_USER_AGREEMENT = MESSAGE_COMMON_BASE + 21;
    /**
     * This is the highest common code, 50 + 22 = 72.
     */
    public static final int MESSAGE_EVENT_SHOW_PRIVACY_POLICY = MESSAGE_COMMON_BASE + 22;


    /*
     * 班次模块相关
     */
    public static final int MESSAGE_SHIFT_BASE = 100;
    /**
     * Shift requests use offsets 1, 2 and 4 to 11, so offset 3 (value 103) is unused.
     */
    public static final int MESSAGE_SHIFT_REQUIRE_QUERY_SHIFT_INFO = MESSAGE_SHIFT_BASE + 1;
    public static final int MESSAGE_TRY_REQUIRE_QUERY_SHIFT = MESSAGE_SHIFT_BASE + 2;
    /**
     * The request/response offsets do not line up here: this request is 104, while
     * MESSAGE_SHIFT_RESPONSE_QUERY_SHIFT_LOOP is 120 + 2 = 122.
     */
    public static final int MESSAGE_SHIFT_REQUIRE_QUERY_SHIFT_LOOP = MESSAGE_SHIFT_BASE + 4;
    public static final int MESSAGE_SHIFT_TRY_REQUIRE_QUERY_SHIFT_LOOP = MESSAGE_SHIFT_BASE + 5;
    public static final int MESSAGE_SHIFT_REQUIRE_UPLOAD_SHIFT_INFO = MESSAGE_SHIFT_BASE + 6;
    public static final int MESSAGE_SHIFT_REQUIRE_DELETE_SHIFT = MESSAGE_SHIFT_BASE + 7;
    public static final int MESSAGE_SHIFT_REQUIRE_QUERY_SHIFT_OVERLAP = MESSAGE_SHIFT_BASE + 8;
    public static final int MESSAGE_SHIFT_REQUIRE_QUERY_SHIFT_IS_EXIST = MESSAGE_SHIFT_BASE + 9;
    public static final int MESSAGE_SHIFT_TRY_QUERY_FLEET_SHIFT = MESSAGE_SHIFT_BASE + 10;
    /**
     * This is the highest shift request, 100 + 11 = 111.
     */
    public static final int MESSAGE_SHIFT_EVENT_SHOW_IDLE = MESSAGE_SHIFT_BASE + 11;

    /**
     * Responses start at 120, so every request offset must stay below 20; a request at offset 21
     * would be 121 and would equal MESSAGE_SHIFT_RESPONSE_QUERY_INFO.
     */
    public static final int MESSAGE_SHIFT_RESPONSE_BASE = MESSAGE_SHIFT_BASE + 20;
    /**
     * This response pairs by offset with MESSAGE_SHIFT_REQUIRE_QUERY_SHIFT_INFO: 101 for the
     * request and 121 for the response.
     */
    public static final int MESSAGE_SHIFT_RESPONSE_QUERY_INFO = MESSAGE_SHIFT_RESPONSE_BASE + 1;
    public static final int MESSAGE_SHIFT_RESPONSE_QUERY_SHIFT_LOOP = MESSAGE_SHIFT_RESPONSE_BASE + 2;
    /**
     * Response offsets 3 to 5 are unused; this one is 126 and matches the upload request at 106.
     */
    public static final int MESSAGE_SHIFT_RESPONSE_UPLOAD_SHIFT_INFO = MESSAGE_SHIFT_RESPONSE_BASE + 6;
    public static final int MESSAGE_SHIFT_RESPONSE_DELETE_SHIFT = MESSAGE_SHIFT_RESPONSE_BASE + 7;
    public static final int MESSAGE_SHIFT_RESPONSE_QUERY_SHIFT_OVERLAP = MESSAGE_SHIFT_RESPONSE_BASE + 8;
    public static final int MESSAGE_SHIFT_RESPONSE_QUERY_SHIFT_IS_EXIST = MESSAGE_SHIFT_RESPONSE_BASE + 9;


    /**
     * The user block spans 200 to 233, counting the literal 233 at the end of the class.
     */
    public static final int MESSAGE_USER_BASE = 200;

    /*
     * User申请
     */
    public static final int MESSAGE_USER_REQUIRE_QUERY_INFO = MESSAGE_USER_BASE + 1;
    public static final int MESSAGE_USER_REQUIRE_QUERY_DRIVER_LICENSE = MESSAGE_USER_BASE + 2;
    public static final int MESSAGE_USER_REQUIRE_UPLOAD_INFO = MESSAGE_USER_BASE + 3;
    public static final int MESSAGE_USER_REQUIRE_UPLOAD_FACE_IMAGE = MESSAGE_USER_BASE + 4;
    /**
     * This is 205 and pairs by offset with MESSAGE_USER_RESPONSE_RESET_PASSWORD (225), although
     * the two names differ.
     */
    public static final int MESSAGE_USER_REQUIRE_UPDATE_PASSWORD = MESSAGE_USER_BASE + 5;
    public static final int MESSAGE_USER_REQUIRE_UPLOAD_DRIVER_LICENSE = MESSAGE_USER_BASE + 6;
    public static final int MESSAGE_USER_REQUIRE_DELETE_DRIVER_LICENSE = MESSAGE_USER_BASE + 7;
    public static final int MESSAGE_USER_REQUIRE_QUERY_DRIVER_LICENSE_TYPE = MESSAGE_USER_BASE + 8;
    public static final int MESSAGE_USER_REQUIRE_DELETE_ACCOUNT = MESSAGE_USER_BASE + 9;
    public static final int MESSAGE_USER_REQUIRE_NEW_PUNCH_IN_QRCODE = MESSAGE_USER_BASE + 10;
    public static final int MESSAGE_USER_REQUIRE_QUERY_PUNCH_IN_STATUS = MESSAGE_USER_BASE + 11;
    /**
     * This is the highest user request, 200 + 12 = 212.
     */
    public static final int MESSAGE_USER_REQUIRE_CLEAN_PUNCH_IN_STATUS = MESSAGE_USER_BASE + 12;

    /*
     * User应答
     */
    public static final int MESSAGE_USER_RESPONSE_BASE = MESSAGE_USER_BASE + 20;
    /**
     * Each user response is 220 plus the offset of its request; this one is 221 and answers 201.
     */
    public static final int MESSAGE_USER_RESPONSE_QUERY_INFO = MESSAGE_USER_RESPONSE_BASE + 1;
    public static final int MESSAGE_USER_RESPONSE_QUERY_DRIVER_LICENSE = MESSAGE_USER_RESPONSE_BASE + 2;
    public static final int MESSAGE_USER_RESPONSE_UPLOAD_INFO = MESSAGE_USER_RESPONSE_BASE + 3;
    public static final int MESSAGE_USER_RESPONSE_UPLOAD_FACE_IMAGE = MESSAGE_USER_RESPONSE_BASE + 4;
    public static final int MESSAGE_USER_RESPONSE_RESET_PASSWORD = MESSAGE_USER_RESPONSE_BASE + 5;
    public static final int MESSAGE_USER_RESPONSE_UPLOAD_DRIVER_LICENSE = MESSAGE_USER_RESPONSE_BASE + 6;
    public static final int MESSAGE_USER_RESPONSE_DELETE_DRIVER_LICENSE = MESSAGE_USER_RESPONSE_BASE + 7;
    public static final int MESSAGE_USER_RESPONSE_QUERY_DRIVER_LICENSE_TYPE = MESSAGE_USER_RESPONSE_BASE + 8;
    public static final int MESSAGE_USER_RESPONSE_DELETE_ACCOUNT = MESSAGE_USER_RESPONSE_BASE + 9;
    public static final int MESSAGE_USER_RESPONSE_NEW_PUNCH_IN_QRCODE = MESSAGE_USER_RESPONSE_BASE + 10;
    public static final int MESSAGE_USER_RESPONSE_QUERY_PUNCH_IN_STATUS = MESSAGE_USER_RESPONSE_BASE + 11;
    /**
     * This is the highest derived user response, 220 + 12 = 232.
     */
    public static final int MESSAGE_USER_RESPONSE_CLEAN_PUNCH_IN_STATUS = MESSAGE_USER_RESPONSE_BASE + 12;

    /**
     * The vehicle block (400) is declared before the fleet block (300), so the order in the source
     * is not the numeric order.
     */
    public static final int MESSAGE_VEHICLE_BASE = 400;

    /*
     * Vehicle申请
     */
    public static final int MESSAGE_VEHICLE_REQUIRE_QUERY_INFO = MESSAGE_VEHICLE_BASE + 1;
    /**
     * Vehicle requests run from 401 to 407, with no gaps.
     */
    public static final int MESSAGE_VEHICLE_REQUIRE_QUERY_DEVICE_INFO = MESSAGE_VEHICLE_BASE + 2;
    public static final int MESSAGE_VEHICLE_REQUIRE_BIND_DEVICE = MESSAGE_VEHICLE_BASE + 3;
    public static final int MESSAGE_VEHICLE_REQUIRE_UNBIND_DEVICE = MESSAGE_VEHICLE_BASE + 4;
    public static final int MESSAGE_VEHICLE_REQUIRE_QUERY_MODEL_INFO = MESSAGE_VEHICLE_BASE + 5;
    public static final int MESSAGE_VEHICLE_REQUIRE_QUERY_REGISTER_STATUS = MESSAGE_VEHICLE_BASE + 6;
    public static final int MESSAGE_VEHICLE_REQUIRE_DELETE_VEHICLE = MESSAGE_VEHICLE_BASE + 7;

    /*
     * Vehicle应答
     */
    public static final int MESSAGE_VEHICLE_RESPONSE_BASE = MESSAGE_VEHICLE_BASE + 20;
    /**
     * Vehicle responses run from 421 to 427 and match their requests offset for offset.
     */
    public static final int MESSAGE_VEHICLE_RESPONSE_QUERY_INFO = MESSAGE_VEHICLE_RESPONSE_BASE + 1;
    public static final int MESSAGE_VEHICLE_RESPONSE_QUERY_DEVICE_INFO = MESSAGE_VEHICLE_RESPONSE_BASE + 2;
    public static final int MESSAGE_VEHICLE_RESPONSE_BIND_DEVICE = MESSAGE_VEHICLE_RESPONSE_BASE + 3;
    public static final int MESSAGE_VEHICLE_RESPONSE_UNBIND_DEVICE = MESSAGE_VEHICLE_RESPONSE_BASE + 4;
    public static final int MESSAGE_VEHICLE_RESPONSE_QUERY_MODEL_INFO = MESSAGE_VEHICLE_RESPONSE_BASE + 5;
    public static final int MESSAGE_VEHICLE_RESPONSE_QUERY_REGISTER_STATUS = MESSAGE_VEHICLE_RESPONSE_BASE + 6;
    /**
     * This is 420 + 7 = 427; the literal 428 declared near the end of the class comes right after
     * it.
     */
    public static final int MESSAGE_VEHICLE_RESPONSE_DELETE_VEHICLE = MESSAGE_VEHICLE_RESPONSE_BASE + 7;


    /**
     * The fleet block uses 301 to 304 and 321 to 324.
     */
    public static final int MESSAGE_FLEET_BASE = 300;

    /*
     * Fleet申请
     */
    public static final int MESSAGE_FLEET_REQUIRE_QUERY_INFO = MESSAGE_FLEET_BASE + 1;
    public static final int MESSAGE_FLEET_REQUIRE_QUERY_MANAGER = MESSAGE_FLEET_BASE + 2;
    public static final int MESSAGE_FLEET_REQUIRE_ADD_FLEET = MESSAGE_FLEET_BASE + 3;
    public static final int MESSAGE_FLEET_REQUIRE_DELETE_FLEET = MESSAGE_FLEET_BASE + 4;

    /*
     * Fleet应答
     */
    public static final int MESSAGE_FLEET_RESPONSE_BASE = MESSAGE_FLEET_BASE + 20;
    /**
     * Each fleet response matches the request offset; this one is 321 and answers 301.
     */
    public static final int MESSAGE_FLEET_RESPONSE_QUERY_INFO = MESSAGE_FLEET_RESPONSE_BASE + 1;
    public static final int MESSAGE_FLEET_RESPONSE_QUERY_MANAGER = MESSAGE_FLEET_RESPONSE_BASE + 2;
    public static final int MESSAGE_FLEET_RESPONSE_ADD_FLEET = MESSAGE_FLEET_RESPONSE_BASE + 3;
    public static final int MESSAGE_FLEET_RESPONSE_DELETE_FLEET = MESSAGE_FLEET_RESPONSE_BASE + 4;


    /**
     * The inspection block uses 501 to 503 and 521 to 523.
     */
    public static final int MESSAGE_INSPECTION_BASE = 500;

    /*
     * Inspection申请
     */
    public static final int MESSAGE_INSPECTION_REQUIRE_QUERY_INSPECT_TEMPLATE = MESSAGE_INSPECTION_BASE + 1;
    public static final int MESSAGE_INSPECTION_REQUIRE_UPLOAD_INSPECT_RECORD = MESSAGE_INSPECTION_BASE + 2;
    public static final int MESSAGE_INSPECTION_REQUIRE_QUERY_INSPECT_RECORD = MESSAGE_INSPECTION_BASE + 3;

    /*
     * Inspection应答
     */
    public static final int MESSAGE_INSPECTION_RESPONSE_BASE = MESSAGE_INSPECTION_BASE + 20;
    /**
     * This is 521 and pairs by offset with MESSAGE_INSPECTION_REQUIRE_QUERY_INSPECT_TEMPLATE
     * (501).
     */
    public static final int MESSAGE_INSPECTION_RESPONSE_QUERY_TEMPLATE = MESSAGE_INSPECTION_RESPONSE_BASE + 1;
    public static final int MESSAGE_INSPECTION_RESPONSE_UPLOAD_RECORD = MESSAGE_INSPECTION_RESPONSE_BASE + 2;
    public static final int MESSAGE_INSPECTION_RESPONSE_QUERY_RECORD = MESSAGE_INSPECTION_RESPONSE_BASE + 3;

    /**
     * The organization block has one request (601) and one response (621).
     */
    public static final int MESSAGE_ORGANIZATION_BASE = 600;

    /*
     * Organization申请
     */
    public static final int MESSAGE_ORGANIZATION_REQUIRE_QUERY_INFO = MESSAGE_ORGANIZATION_BASE + 1;

    /*
     * Organization应答
     */
    public static final int MESSAGE_ORGANIZATION_RESPONSE_BASE = MESSAGE_ORGANIZATION_BASE + 20;
    /**
     * This is 620 + 1 = 621, the response offset matching the single request at 601.
     */
    public static final int MESSAGE_ORGANIZATION_RESPONSE_QUERY_INFO = MESSAGE_ORGANIZATION_RESPONSE_BASE + 1;

    /**
     * The maintenance block declares no response base and holds a single code.
     */
    public static final int MESSAGE_MAINTENANCE_BASE = 700;

    /*
     * Maintenance应答
     */
    public static final int MESSAGE_MAINTENANCE_RESPONSE_QUERY_INFO = MESSAGE_MAINTENANCE_BASE + 1;

    /**
     * APP模块
     */
    public static final int MESSAGE_APP_BASE = 800;
    /**
     * App requests run from 801 to 804.
     */
    public static final int MESSAGE_APP_REQUIRE_QUERY_UPDATE_INFO = MESSAGE_APP_BASE + 1;
    public static final int MESSAGE_APP_REQUIRE_DOWNLOAD_APK = MESSAGE_APP_BASE + 2;
    public static final int MESSAGE_APP_REQUIRE_TOUCH_TOKEN = MESSAGE_APP_BASE + 3;
    public static final int MESSAGE_APP_REQUIRE_AUTH_LOGIN = MESSAGE_APP_BASE + 4;

    /**
     * App responses run from 821 to 824, each matching its request offset.
     */
    public static final int MESSAGE_APP_RESPONSE_BASE = MESSAGE_APP_BASE + 20;
    public static final int MESSAGE_APP_RESPONSE_QUERY_UPDATE_INFO = MESSAGE_APP_RESPONSE_BASE + 1;
    public static final int MESSAGE_APP_RESPONSE_DOWNLOAD_APK = MESSAGE_APP_RESPONSE_BASE + 2;
    public static final int MESSAGE_APP_RESPONSE_TOUCH_TOKEN = MESSAGE_APP_RESPONSE_BASE + 3;
    public static final int MESSAGE_APP_RESPONSE_AUTH_LOGIN = MESSAGE_APP_RESPONSE_BASE + 4;

    /**
     * This block uses 901 to 903 for requests.
     */
    public static final int MESSAGE_VIA_MESSAGE_BASE = 900;
    public static final int MESSAGE_VIA_MESSAGE_REQUIRE_QUERY_INFO = MESSAGE_VIA_MESSAGE_BASE + 1;
    public static final int MESSAGE_VIA_MESSAGE_REQUIRE_SET_READ = MESSAGE_VIA_MESSAGE_BASE + 2;
    public static final int MESSAGE_VIA_MESSAGE_REQUIRE_DELETE = MESSAGE_VIA_MESSAGE_BASE + 3;

    /**
     * Responses here are 921 to 923, one for each request offset.
     */
    public static final int MESSAGE_VIA_MESSAGE_RESPONSE_BASE = MESSAGE_VIA_MESSAGE_BASE + 20;
    public static final int MESSAGE_VIA_MESSAGE_RESPONSE_QUERY_INFO = MESSAGE_VIA_MESSAGE_RESPONSE_BASE + 1;
    public static final int MESSAGE_VIA_MESSAGE_RESPONSE_SET_READ = MESSAGE_VIA_MESSAGE_RESPONSE_BASE + 2;
    public static final int MESSAGE_VIA_MESSAGE_RESPONSE_DELETE = MESSAGE_VIA_MESSAGE_RESPONSE_BASE + 3;

    /**
     * The company block (1100) is declared before the alert block (1200) and the reminder block
     * (1000).
     */
    public static final int MESSAGE_COMPANY_BASE = 1100;
    public static final int MESSAGE_COMPANY_REQUIRE_QUERY_INFO = MESSAGE_COMPANY_BASE + 1;
    public static final int MESSAGE_COMPANY_REQUIRE_CHECK_DOMAIN = MESSAGE_COMPANY_BASE + 2;
    public static final int MESSAGE_COMPANY_REQUIRE_CHECK_ID = MESSAGE_COMPANY_BASE + 3;

    /**
     * Company responses run from 1121 to 1123, matching request offsets 1 to 3.
     */
    public static final int MESSAGE_COMPANY_RESPONSE_BASE = MESSAGE_COMPANY_BASE + 20;
    public static final int MESSAGE_COMPANY_RESPONSE_QUERY_INFO = MESSAGE_COMPANY_RESPONSE_BASE + 1;
    public static final int MESSAGE_COMPANY_RESPONSE_CHECK_DOMAIN = MESSAGE_COMPANY_RESPONSE_BASE + 2;
    public static final int MESSAGE_COMPANY_RESPONSE_CHECK_ID = MESSAGE_COMPANY_RESPONSE_BASE + 3;

    /**
     * The alert block uses base + 10 for its response instead of base + 20, so any new alert
     * request must keep its offset below 10; an offset of 10 would equal 1210.
     */
    public static final int MESSAGE_ALERT_BASE = 1200;
    public static final int MESSAGE_ALERT_REQUIRE_QUERY_ADDRESS = MESSAGE_ALERT_BASE + 1;
    /**
     * This is 1200 + 10 = 1210.
     */
    public static final int MESSAGE_ALERT_RESPONSE_QUERY_ADDRESS = MESSAGE_ALERT_BASE + 10;


    /**
     * Although it is numerically below company and alert, the reminder block is declared last; it
     * uses 1001 to 1008 and 1021 to 1028.
     */
    public static final int MESSAGE_REMINDER_BASE = 1000;

    /*
     * Reminder申请
     */
    public static final int MESSAGE_REMINDER_REQUIRE_QUERY_INFO = MESSAGE_REMINDER_BASE + 1;
    /**
     * Reminder requests use offsets 1 to 8 with no gaps.
     */
    public static final int MESSAGE_REMINDER_REQUIRE_QUERY_TYPE_INFO = MESSAGE_REMINDER_BASE + 2;
    public static final int MESSAGE_REMINDER_REQUIRE_ADD_ITEM = MESSAGE_REMINDER_BASE + 3;
    public static final int MESSAGE_REMINDER_REQUIRE_UPDATE_ITEM = MESSAGE_REMINDER_BASE + 4;
    public static final int MESSAGE_REMINDER_REQUIRE_DELETE_ITEM = MESSAGE_REMINDER_BASE + 5;
    public static final int MESSAGE_REMINDER_REQUIRE_ADD_TYPE = MESSAGE_REMINDER_BASE + 6;
    public static final int MESSAGE_REMINDER_REQUIRE_UPDATE_TYPE = MESSAGE_REMINDER_BASE + 7;
    public static final int MESSAGE_REMINDER_REQUIRE_DELETE_TYPE = MESSAGE_REMINDER_BASE + 8;

    /*
     * Reminder应答
     */
    public static final int MESSAGE_REMINDER_RESPONSE_BASE = MESSAGE_REMINDER_BASE + 20;
    /**
     * Each reminder response is 1020 plus the request offset; this one is 1021 and answers 1001.
     */
    public static final int MESSAGE_REMINDER_RESPONSE_QUERY_INFO = MESSAGE_REMINDER_RESPONSE_BASE + 1;
    public static final int MESSAGE_REMINDER_RESPONSE_QUERY_TYPE_INFO = MESSAGE_REMINDER_RESPONSE_BASE + 2;
    public static final int MESSAGE_REMINDER_RESPONSE_ADD_ITEM = MESSAGE_REMINDER_RESPONSE_BASE + 3;
    public static final int MESSAGE_REMINDER_RESPONSE_UPDATE_ITEM = MESSAGE_REMINDER_RESPONSE_BASE + 4;
    public static final int MESSAGE_REMINDER_RESPONSE_DELETE_ITEM = MESSAGE_REMINDER_RESPONSE_BASE + 5;
    public static final int MESSAGE_REMINDER_RESPONSE_ADD_TYPE = MESSAGE_REMINDER_RESPONSE_BASE + 6;
    public static final int MESSAGE_REMINDER_RESPONSE_UPDATE_TYPE = MESSAGE_REMINDER_RESPONSE_BASE + 7;
    /**
     * This is the highest reminder code, 1020 + 8 = 1028.
     */
    public static final int MESSAGE_REMINDER_RESPONSE_DELETE_TYPE = MESSAGE_REMINDER_RESPONSE_BASE + 8;

    /**
     * unassigned
     */
    public static final int MESSAGE_UNASSIGNED_VEHICLE_RESPONSE_QUERY_INFO = 428;
    /**
     * This value and the 428 above are literals rather than base expressions, so changing a base
     * does not move them. 428 equals MESSAGE_VEHICLE_RESPONSE_BASE + 8, and 233 equals
     * MESSAGE_USER_RESPONSE_BASE + 13, each one past the highest code in that group. A new vehicle
     * response at offset 8 or a new user response at offset 13 would therefore take the same
     * value.
     */
    public static final int MESSAGE_UNASSIGNED_DRIVER_RESPONSE_QUERY_INFO = 233;
}
