/*
 * Holds shared compile-time constants: string keys and integer codes that separate parts of the
 * program must agree on, plus time and unit conversions, date patterns and a few boolean switches.
 * Nothing here runs or keeps state. Every field is a static final primitive or String set by a
 * constant expression, so javac copies each value into every class that reads it. A changed value
 * therefore takes effect only in classes compiled again after the change. A key or code matches
 * only if the reading and writing sides use the same value, so renaming a field is harmless but
 * editing its value is not.
 */
package com.pelvevan.forklift.common;

/**
 * Every member is static, so no instance is needed to read a value.
 */
public class ConstantKey {
    public static final String SP_NAME = "VIA_Mobile";

    public static final String EMPTY_STRING = "";
    /**
     * BLANK_STRING is one space, not empty, so isEmpty() is false for it while isBlank() or
     * trim().isEmpty() would be true.
     */
    public static final String BLANK_STRING = " ";
    /**
     * ELLIPSIS starts with a space and is four characters long, so appending it to a string adds
     * four characters.
     */
    public static final String ELLIPSIS = " ...";

    /**
     * Domain types start at 1, so an int field left at its default of 0 matches neither of them.
     */
    public static final int COMPANY_DOMAIN_TYPE_GLOBAL = 1;
    public static final int COMPANY_DOMAIN_TYPE_CN = 2;

    /**
     * Categories run from 0 to 4 with no gaps, and 0 is the NONE value.
     */
    public static final int VIA_MESSAGE_CATEGORY_NONE = 0;
    public static final int VIA_MESSAGE_CATEGORY_REMIND = 1;
    public static final int VIA_MESSAGE_CATEGORY_SHIFT = 2;
    public static final int VIA_MESSAGE_CATEGORY_APPROVAL = 3;
    public static final int VIA_MESSAGE_CATEGORY_SYSTEM_MESSAGE = 4;

    public static final int MINUTE_IN_SECONDS = 60;
    /**
     * Multiplying MINUTE_IN_SECONDS by 60 gives 3600 seconds per hour.
     */
    public static final int HOUR_IN_SECONDS = MINUTE_IN_SECONDS * 60;
    public static final int DAY_IN_HALFHOURS = 48;
    /**
     * The right side is computed in int and widened to long only on assignment: 48 * 3600 =
     * 172800, then / 2 = 86400. The multiplication comes first, so nothing is lost to integer
     * division, because 172800 is even.
     */
    public static final long DAY_IN_SECONDS = DAY_IN_HALFHOURS * HOUR_IN_SECONDS / 2;
    /**
     * Because this is a long, int seconds multiplied by it are promoted to long. For example,
     * 3,000,000 s × 1000 = 3,000,000,000 ms. That is above the int maximum of 2,147,483,647 but
     * fits in a long.
     */
    public static final long SECOND_TO_MILLISECOND = 1000L;
    public static final int TON_IN_KILOGRAM = 1000;
    /**
     * 28800 equals 8 × HOUR_IN_SECONDS, written as a literal rather than derived from it.
     */
    public static final int DRIVER_MAX_SHIFT_TIME_IN_SECONDS = 28800;

    public static final int WEEK_IN_DAYS = 7;
    public static final int MONTH_IN_DAYS = 30;
    /**
     * WEEK_ADD_ONEDAY and MONTH_ADD_ONEDAY are literals equal to WEEK_IN_DAYS + 1 and
     * MONTH_IN_DAYS + 1. They are not derived, so changing the base counts leaves these two
     * unchanged.
     */
    public static final int WEEK_ADD_ONEDAY = 8;
    public static final int MONTH_ADD_ONEDAY = 31;

    /**
     * These keys are lower-case while most later keys are capitalised. String keys compare
     * exactly, case included, so PASSWORD ("password") and KEY_PASSWORD ("Password") name two
     * separate entries.
     */
    public static final String TOKEN = "token";
    public static final String KEY_USER = "user";
    public static final String PASSWORD = "password";
    public static final String CAM_ID = "cam_id";
    public static final String CALI_MODE = "cali_mode";
    public static final String RESET_CALIBRATION = "reset_calibration";
    public static final String UPDATE_MESSAGE = "update_message";
    public static final String CUR_BOUNDARY_COUNT = "cur_boundary_count";
    public static final String TARGET_BOUNDARY_COUNT = "target_boundary_count";
    public static final String BOUNDARY1 = "boundary1";
    public static final String BOUNDARY2 = "boundary2";
    public static final String KEY_CHOICE_MODE = "ChoiceMode";
    public static final String DEVICE_FEATURE = "device_feature";
    public static final String CAMERA_HEIGHT = "camera_height";
    public static final String UNIT = "unit";
    public static final String UNIT_TYPE = "unittype";
    public static final String KEY_USER_INFO = "userInfo";
    public static final String KEY_UPDATE_DRIVER_FR = "update_driver_fr";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_SHOW_EDIT = "show_edit";

    /**
     * Each button has a pair of keys, one for its text and one for its message, giving positive,
     * negative and secondary pairs with six distinct strings.
     */
    public static final String KEY_POSITIVE_BUTTON_TEXT = "PositiveButtonText";
    public static final String KEY_POSITIVE_MESSAGE = "PositiveButtonMessage";
    public static final String KEY_NEGATIVE_BUTTON_TEXT = "NegativeButtonText";
    public static final String KEY_NEGATIVE_MESSAGE = "NegativeButtonMessage";
    public static final String KEY_SECONDARY_BUTTON_TEXT = "SecondaryButtonText";
    public static final String KEY_SECONDARY_MESSAGE = "SecondaryButtonMessage";

    /**
     * KEY_RESULT is a string key, while the RESULT_ codes below are ints 0 to 3. RESULT_INVALID is
     * 0, the same as an unset int.
     */
    public static final String KEY_RESULT = "Result";

    public static final int RESULT_INVALID = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_PENDING = 3;

    public static final String KEY_ENABLE_SAVE_PASSWORD = "EnableSavePassword";
    public static final String KEY_PASSWORD = "Password";
    public static final String KEY_OLD_PASSWORD = "OldPassword";
    public static final String KEY_DISABLE_OPTION = "DisableOption";
    public static final String KEY_IS_WORKBENCH = "IsWorkbench";
    public static final String KEY_LAUNCH_TARGET_CLASS = "LaunchTargetClass";
    public static final String KEY_NEXT_JUMP_HOME = "FLAG_JUMP_HOME";
    public static final String KEY_CATEGORY = "Category";

    /**
     * Status codes are three-digit strings and must be compared with equals(). Turning "000" into
     * an int and back would give "0", so the strings do not survive numeric conversion.
     */
    public static final String STATUS_APPROVAL = "000";
    public static final String STATUS_AGREED = "101";    // "已同意";
    public static final String STATUS_REJECTED = "102";  // "已拒绝";
    public static final String STATUS_CLOSED = "201";   // "已关闭";
    public static final String STATUS_CONFIRMED_BY_DRIVER = "203";  // "司机已确认";
    public static final String STATUS_CANCLE_BY_DRIVER = "204";  // "已撤销";

    public static final String KEY_COMPANY_DOMAIN = "DomainName";
    public static final String KEY_COMPANY_DOMAIN_TYPE = "CompanyDomainType";
    public static final String KEY_COMPANY_ID_SETTING = "CompanyIDSetting";
    public static final String KEY_DISABLE_DRIVER_WITHOUT_PERMIT_VEHICLE = "DisableDriverWithoutPermitVehicle";
    public static final String KEY_DISABLE_VEHICLE_WITHOUT_PERMIT_DRIVER = "DisableVehicleWithoutPermitDriver";
    public static final String KEY_FLEET_INDEX = "FleetIndex";
    public static final String KEY_FLEET_NAME = "FleetName";
    public static final String KEY_FLEET_ID = "FleetId";
    public static final String KEY_COMPANY_ID = "CompanyId";
    public static final String KEY_ORGANIZATION_ID = "OrganizationId";
    public static final String KEY_ORGANIZATION_NAME = "OrganizationName";

    /**
     * KEY_CODE is lower-case, unlike the capitalised keys around it.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_ITEMS = "Items";
    public static final String KEY_NAME = "Name";
    public static final String KEY_ID = "Id";
    public static final String KEY_REMARK = "Remark";
    public static final String KEY_IS_EXIST = "IsExist";
    public static final String KEY_IS_MAINTENANCE_TYPE = "IsMaintenance";
    public static final String KEY_ENABLE_SEND_RESULT = "EnableSendResult";
    public static final String KEY_ENABLE_ADD = "EnableAdd";
    public static final String KEY_AUTO_BACK_ON_SELECTED = "AutoBackOnSelected";

    /**
     * These eight keys cover add, delete, date change and other-info change for cyclic and acyclic
     * shifts. Each string is different, so each change kind can be told apart.
     */
    public static final String KEY_CYCLIC_SHIFT_ADD = "CyclicShiftAdd";
    public static final String KEY_CYCLIC_SHIFT_DELETE = "CyclicShiftDelete";
    public static final String KEY_CYCLIC_SHIFT_DATE_CHANGE = "CyclicShiftDateChange";
    public static final String KEY_CYCLIC_SHIFT_OTHER_INFO_CHANGE = "CyclicShiftOtherInfoChange";
    public static final String KEY_ACYCLIC_SHIFT_ADD = "AcyclicShiftAdd";
    public static final String KEY_ACYCLIC_SHIFT_DELETE = "AcyclicShiftDelete";
    public static final String KEY_ACYCLIC_SHIFT_DATE_CHANGE = "AcyclicShiftDateChange";
    public static final String KEY_ACYCLIC_SHIFT_OTHER_INFO_CHANGE = "AcyclicShiftOtherInfoChange";

    public static final String KEY_VEHICLE_ADD = "VehicleAdd";
    public static final String KEY_VEHICLE_EDIT = "VehicleEdit";

    /**
     * The filter codes are declared out of numeric order. Their values are FILTER_NONE 0,
     * FLEET_MANAGER 1, FLEET_ID 2, DRIVER 3 and VEHICLE 4.
     */
    public static final int FILTER_BY_DRIVER = 3;
    public static final int FILTER_BY_VEHICLE = 4;
    public static final int FILTER_NONE = 0;
    public static final int FILTER_BY_FLEET_MANAGER = 1;
    public static final int FILTER_BY_FLEET_ID = 2;

    /**
     * Event codes use 0 to 6 and 10 to 15, and 7 to 9 are unused. EVENT_GO_DETAIL (5) is declared
     * before EVENT_GO_NEXT (4), so declaration order is not value order.
     */
    public static final int EVENT_GO_BACK = 1;
    public static final int EVENT_GO_FORWARD = 2;
    public static final int EVENT_GO_PREVIOUS = 3;
    public static final int EVENT_GO_DETAIL = 5;
    public static final int EVENT_GO_NEXT = 4;
    public static final int EVENT_GO_NONE = 0;
    public static final int EVENT_GO_HOME = 6;
    public static final int EVENT_OK = 10;
    public static final int EVENT_CANCEL = 11;
    public static final int EVENT_REFRESH = 12;
    public static final int EVENT_EDIT = 13;
    public static final int EVENT_DELETE = 14;
    public static final int EVENT_ADD = 15;
    /**
     * "addVehicle" and KEY_VEHICLE_ADD's "VehicleAdd" are different strings, so a value stored
     * under one is not found under the other.
     */
    public static final String KEY_ADD_VEHICLE = "addVehicle";
    public static final String KEY_DEL_VEHICLE = "delVehicle";

    /**
     * Matching uses the string value, not the field name. Several values differ from their names,
     * for example KEY_EVENT_MESSAGE_REQUIRE_REFRESH is "MessageRequireFresh".
     */
    public static final String KEY_EVENT_BUS_MESSAGE_TYPE = "MessageType";
    public static final String KEY_EVENT_MESSAGE_REQUIRE_DATA_SET = "MessageRequireDataSet";
    public static final String KEY_EVENT_MESSAGE_REQUIRE_REFRESH = "MessageRequireFresh";
    public static final String KEY_EVENT_MESSAGE_NO_UPDATE = "MessageNoUpdate";
    public static final String KEY_EVENT_ALERT_DATA_SET_QUERY_STATUS = "AlertGroupQueryStatus";
    public static final String KEY_EVENT_MESSAGE_DATA_SET_STATUS_UPDATE = "MessageGroupStatusUpdate";
    public static final String KEY_EVENT_MESSAGE_DATA_SET_QUERY_STATUS = "MessageGroupQueryStatus";
    public static final String KEY_EVENT_ALERT_DATA_SET_STATUS_UPDATE = "AlertGroupStatusUpdate";
    public static final String KEY_EVENT_ALERT_REQUIRE_DATA_SET_REFRESH = "AlertGroupRefresh";
    public static final String KEY_EVENT_DRIVER_LICENSE_DATA_SET_UPDATE = "DriverLicenseDataSetUpdate";
    public static final String KEY_EVENT_MESSAGE_REQUIRE_LOAD_MORE = "MessageRequireLoadMore";
    public static final String KEY_EVENT_ALERT_REQUIRE_DATA_SET_LOAD_MORE = "AlertGroupLoadMore";
    public static final String KEY_EVENT_MESSAGE_REQUIRE_MARK_ALL_READ = "MessageRequireMarkAllRead";
    public static final String KEY_EVENT_SHIFT_DATA_SET_CHANGE = "ShiftDataSetChange";
    /**
     * This field's value is "ReceivedNewMessage", which does not follow its name, so a receiver
     * must compare against the value.
     */
    public static final String KEY_EVENT_MESSAGE_DATA_SET_CHANGE = "ReceivedNewMessage";
    public static final String KEY_EVENT_MESSAGE_NOTIFY_ALL_READ = "NotifyMessageAllRead";
    public static final String KEY_EVENT_USER_PHOTO_UPDATE = "EventUserPhotoUpdate";
    public static final String KEY_EVENT_USER_PHOTO_UPLOADED = "EventUserPhotoUpLoaded";
    public static final String KEY_EVENT_USER_INFO_UPDATE = "EventUserInfoUpdate";
    public static final String KEY_EVENT_USER_DELETE = "EventUserDelete";
    public static final String KEY_EVENT_MESSAGE_NOTIFY_REMOVE = "NotifyMessageRemove";

    public static final String KEY_EVENT_VEHICLE_DATA_SET_CHANGE = "EventVehicleDataSetChange";
    public static final String KEY_EVENT_REMINDER_ITEM_ADD = "ReminderItemAdd";
    public static final String KEY_EVENT_REMINDER_ITEM_UPDATE = "ReminderItemUpdate";
    public static final String KEY_EVENT_REMINDER_ITEM_DELETE = "ReminderItemDelete";

    /**
     * These are pattern strings for date formatting. Letter case matters: MM is month and mm is
     * minute, HH is the 0 to 23 hour, and yyyy is the year.
     */
    public static final String SIMPLE_DATE_FORMAT_PATTERN = "yyyy-MM-dd";
    public static final String MEDIUM_DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * HH:mm gives a 24-hour time such as 09:05 or 21:30, with no seconds.
     */
    public static final String HOUR_MINUTE_TIME_FORMAT_PATTERN = "HH:mm";

    /**
     * KEY_ROLE_ID_SYSTEM_ADMIN is an ASCII identifier, while the three constants after it are
     * Chinese text. Any code matching on them compares those exact characters.
     */
    public static final String KEY_ROLE_ID_SYSTEM_ADMIN = "SYSTEM_ADMIN";
    public static final String ADMINISTRATOR = "系统管理员";
    public static final String DRIVER = "司机";
    public static final String FLEETMANAGER = "车队管理员";

    public static final String KEY_INDEX = "Index";
    public static final String KEY_GROUP_INDEX = "GroupIndex";
    public static final String KEY_CALENDAR_VIEW_MODE = "CalendarViewMode";

    /**
     * View modes run from 0 to 4. BOTH_MONTH_AND_WEEK_VIEW is 3, which equals MONTH_VIEW |
     * WEEK_VIEW (1 | 2), while YEAR_VIEW 4 sets a separate bit.
     */
    public static final int INVALID_VIEW = 0;
    public static final int MONTH_VIEW = 1;
    public static final int WEEK_VIEW = 2;//周视图
    public static final int BOTH_MONTH_AND_WEEK_VIEW = 3;
    public static final int YEAR_VIEW = 4;
    /**
     * Camera codes 0 to 2 reuse the same numbers as the view modes, so FRONT_CAM == MONTH_VIEW. An
     * int alone cannot tell which family a value came from.
     */
    public static final int FRONT_CAM = 1;
    public static final int REAR_CAM = 2;
    public static final int DRIVER_CAM = 0;

    /**
     * Change levels run from NONE 0 up to YEAR 3, in order from week to month to year.
     */
    public static final int CALENDAR_DATE_CHANGED_NONE = 0;
    public static final int CALENDAR_DATE_CHANGED_WEEK = 1;
    public static final int CALENDAR_DATE_CHANGED_MONTH = 2;
    public static final int CALENDAR_DATE_CHANGED_YEAR = 3;

    /**
     * These booleans are constant expressions, so an if on one of them is settled when the using
     * class is compiled. Flipping a switch needs those classes compiled again.
     */
    public static final boolean PREFER_MMKV = false;
    public static final boolean PREFER_FOREGROUND_SERVICE = true;
    public static final boolean ENABLE_SERVICE_AFTER_EXIT = true;

    /**
     * The role keys Manager, Supervisor and Admin are capitalised strings distinct from the role
     * labels above, and KEY_IS_DRIVER names a separate flag entry.
     */
    public static final String KEY_MANAGER = "Manager";
    public static final String KEY_SUPERVISOR = "Supervisor";
    public static final String KEY_ADMIN = "Admin";
    public static final String KEY_IS_DRIVER = "IsDriver";

    /**
     * 用户表相关
     */
    public static final String EVENT_EMPTY_HOST = "EventEmptyHost";
    /**
     * EVENT_LOGOUT and EVENT_EMPTY_HOST are event names, while the keys after them name user
     * fields.
     */
    public static final String EVENT_LOGOUT = "EventLogout";
    public static final String KEY_USERNAME_UPDATE = "UserNameUpdate";
    public static final String KEY_PHOTO_UPDATE = "PhotoUpdate";
    public static final String KEY_LOGIN_ID = "LoginId";
    public static final String KEY_USER_NAME = "UserName";
    public static final String KEY_OPAQUE_ID = "OpaqueID";

    public static final String KEY_SERVICE_TYPE = "ServiceType";
    /**
     * These constants hold only field names. None of them holds a credential value.
     */
    public static final String KEY_ACCESS_KEY_ID = "AccessKeyId";
    public static final String KEY_SECRET_ACCESS_KEY = "SecretAccessKey";
    public static final String KEY_SESSION_TOKEN = "SessionToken";
    public static final String KEY_BUCKET = "Bucket";
    public static final String KEY_NEXT_TOKEN = "NextToken";
    public static final String KEY_FILTER_MODE = "FilterMode";
    public static final String KEY_FILTER_ID = "FilterId";
    public static final String KEY_FILTER_NAME = "FilterName";

    /**
     * The field name KEY_OBJECT_OrganizationBEAN has mixed case, but its value is
     * "OrganizationBean", like the other bean keys.
     */
    public static final String KEY_OBJECT_INVALID = "ObjectInvalid";
    public static final String KEY_OBJECT_FLEETBEAN = "FleetBean";
    public static final String KEY_OBJECT_UPDATE_FLEETBEAN = "UpdateFleetBean";
    public static final String KEY_OBJECT_OrganizationBEAN = "OrganizationBean";
    public static final String KEY_OBJECT_DRIVERBEAN = "DriverBean";
    public static final String KEY_OBJECT_VEHICLEBEAN = "VehicleBean";
    public static final String KEY_OBJECT_WEEKLY_DRIVERRANKBEAN = "WeeklyRankBean";
    /**
     * The field name has an extra M, but the value is "MonthlyRankBean", so it pairs with the
     * weekly key's "WeeklyRankBean".
     */
    public static final String KEY_OBJECT_MONTHLY_DRIVERRANKMBEAN = "MonthlyRankBean";
    public static final String KEY_OBJECT_BEAN = "ObjectBean";
    public static final String KEY_OBJECT_MODELBEAN = "ModelBean";
    public static final String KEY_OBJECT_USERBEAN = "UserBean";
    public static final String KEY_LIST_OBJECTS = "ListObjects";
    public static final String KEY_SHIFT_BEAN = "ShiftBean";
    public static final String KEY_SHIFT_LOOP_BEAN = "ShiftLoopBean";

    public static final String KEY_CHILD_INDEX = "ChildIndex"; //表示列表项下的子项目
    /**
     * The keys come in From/To pairs for timestamp, date and time. Each side is a separate string,
     * so both must be supplied for a range.
     */
    public static final String KEY_TIMESTAMP_FROM = "TimestampFrom";
    public static final String KEY_TIMESTAMP_TO = "TimestampTo";
    public static final String KEY_DATE_TO = "DateTo";
    public static final String KEY_DATE_FROM = "DateFrom";
    public static final String KEY_TIME_TO = "TimeTo";
    public static final String KEY_TIME_FROM = "TimeFrom";

    /**
     * Request codes in this file are 0 to 3, 6 to 11 and 12 to 15, with no two equal. A new code
     * must avoid all of these, including the ones declared further down.
     */
    public static final int REQUEST_CODE = 0;
    public static final int REQUEST_CODE_UPLOAD_USER_FR = 1;

    public static final int REQUEST_CODE_PICK_IMAGE = 2;
    public static final int REQUEST_CODE_CROP_PHOTO = 3;

    public static final int REQUEST_CODE_PICK_MOBILE_COUNTRY_CODE = 6;
    public static final int REQUEST_CODE_PICK_EMERGENCY_MOBILE_COUNTRY_CODE = 7;
    public static final int REQUEST_CODE_GET_PUNCH_IN_STATUS = 8;
    public static final int REQUEST_CODE_INSPECTION = 9;
    public static final int REQUEST_CODE_SELECT_FLEET = 10;
    public static final int REQUEST_CODE_SELECT_ORGANIZATION = 11;

    /**
     * Type codes run from 0 to 16 with no gaps, and TYPE_NONE 0 is the default for an unset int.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_USER = 1;
    public static final int TYPE_VEHICLE = 2;
    public static final int TYPE_FLEET = 3;
    public static final int TYPE_MODEL = 4;
    public static final int TYPE_SHIFT = 5;
    public static final int TYPE_DRIVER_LICENSE = 6;
    public static final int TYPE_ORGANIZATION = 7;
    public static final int TYPE_USER_PASSWORD = 8;
    public static final int TYPE_REPEAT_MODE = 9;
    public static final int TYPE_EVENT_TYPE = 10;
    public static final int TYPE_USER_FR = 11;
    public static final int TYPE_USER_AVATAR = 12;
    public static final int TYPE_DRIVER_LICENSE_TYPE = 13;
    public static final int TYPE_MOBILE_COUNTRY_REGION_CODE = 14;
    public static final int TYPE_EMERGENCY_MOBILE_COUNTRY_REGION_CODE = 15;
    public static final int TYPE_CUSTOMER_CONSENT = 16;

    /**
     * Adding TYPE_ID_BASE 20 gives TYPE_USER_ID 21 and TYPE_VEHICLE_ID 22, above the highest type,
     * 16. Type codes reaching 21 or more would collide with these ids.
     */
    public static final int TYPE_ID_BASE = 20;
    public static final int TYPE_USER_ID = TYPE_USER + TYPE_ID_BASE;
    public static final int TYPE_VEHICLE_ID = TYPE_VEHICLE + TYPE_ID_BASE;

    /**
     * Repeat modes run from 0 to 8. They are a separate family from the LOOP_MODE_ ints below,
     * even where numbers overlap, for example 2 means DAILY in both.
     */
    public static final int REPEAT_MODE_NONE = 0;
    public static final int REPEAT_MODE_ONE_TIME = 1;
    public static final int REPEAT_MODE_DAILY = 2;
    public static final int REPEAT_MODE_EVERY_3_DAYS = 3;
    public static final int REPEAT_MODE_WEEKLY = 4;
    public static final int REPEAT_MODE_MONTHLY_SAME_DAY_OF_WEEK = 5;
    public static final int REPEAT_MODE_MONTHLY_SAME_DATE = 6;
    public static final int REPEAT_MODE_YEARLY = 7;
    public static final int REPEAT_MODE_CUSTOM = 8;

    /**
     * Loop modes exist as ints 0 to 3 here and as strings below ("", "D", "W"). Nothing in this
     * class maps one form to the other.
     */
    public static final int LOOP_MODE_NONE = 0;
    public static final int LOOP_MODE_ACYCLIC = 1;
    public static final int LOOP_MODE_DAILY = 2;
    public static final int LOOP_MODE_WEEKLY = 3;

    public static final String KEY_LOOP_MODE = "LoopMode";
    public static final String KEY_LOOP_MODE_NONE = "";
    /**
     * "D" is also the value of KEY_ABBREV_DRIVER_ID, so the two cannot share one map without
     * clashing.
     */
    public static final String KEY_LOOP_MODE_DAY = "D";
    public static final String KEY_LOOP_MODE_WEEK = "W";
    public static final String KEY_LOOP_WEEK_DAYS = "LoopWeekDays";
    public static final String KEY_LOOP_BEGIN_DATE = "LoopBeginDate";
    public static final String KEY_LOOP_END_DATE = "LoopEndDate";

    public static final String KEY_MESSAGE_TO = "MsgTo";

    public static final String KEY_PURPOSE_TYPE = "PurposeType";

    public static final String KEY_MOBILE_COUNTRY_REGION_CODE = "MobileCountryRegionCode";
    public static final String KEY_WORK_TIME_SEC = "WorkTimeSec";
    public static final String KEY_REGION = "Region";
    public static final String KEY_LOCATION = "Location";

    /**
     * Joining VERSION_NAME_PREFIX and INIT_VERSION_NAME gives "v0.1".
     */
    public static final String VERSION_NAME_PREFIX = "v";
    public static final String UPDATE_APP_PREFIX = "VIAWorkXConnect";
    public static final String INIT_VERSION_NAME = "0.1";
    public static final String KEY_URL = "URL";
    public static final String KEY_FILE_PATH = "FILEPath";

    public static final String KEY_GET_UNASSIGNED_VEHICLE = "GetUnassignedVehicle";
    /**
     * This is a count of characters. ELLIPSIS, when appended, adds four more.
     */
    public static final int MAX_DISPLAY_NAME_LENGTH = 10;

    public static final String KEY_IS_UNASSIGNED_DRIVER = "IsUnassignedDriver";
    public static final String KEY_INCLUDE_UNASSIGNED_RESOURCE = "IncludeUnassignedResource";
    public static final String KEY_AGREE_POLICY = "AgreePolicy";
    public static final String COMPANY_DOMAIN = "CompanyDomain";
    public static final String COMPANY_NAME = "CompanyName";
    public static final String KEY_TASK_DESP = "TaskDesp";
    public static final String KEY_VIA_ERROR_MESSAGE = "ErrorMessage";
    public static final String KEY_DRAW_SELECTOR = "DrawSelector";
    /**
     * This is a format string: with arguments year, 3 and 5 it produces year-03-05. The year is
     * printed with no padding, and month and day are padded to two digits.
     */
    public static final String REQUIRE_DATE_FORMAT = "%d-%02d-%02d";
    public static final String KEY_SPLIT_FROM_LOOP = "SplitFromLoop";
    public static final String KEY_HINT_MESSAGE = "HintMessage";

    public static final String KEY_REMINDER_ID = "ReminderID";
    public static final String KEY_REMINDER_TYPE_ID = "ReminderTypeID";
    public static final String KEY_INSPECTION_DATE = "InspectionDate";
    public static final String KEY_INSPECTION_IS_PASS = "InspectionIsPass";
    public static final String KEY_REMINDER_TYPE_NAME = "ReminderTypeNAME";
    public static final String KEY_ECP_LOOP_ID = "EcpLoopId";
    public static final String KEY_TEMPLATE_ID = "TemplateId";
    public static final String KEY_DRIVER_LICENSE_ID = "DriverLicenseId";
    public static final String KEY_DRIVER_LICENSE_TYPE_ID = "DriverLicenseTypeId";
    public static final String KEY_DRIVER_LICENSE_TYPE_NAME = "DriverLicenseTypeName";
    public static final String KEY_FR_PICTURES = "FRPictures";
    public static final String KEY_ECP_SHIFT_ID = "EcpShiftId";
    public static final String KEY_SHIFT_ID = "ShiftId";
    public static final String KEY_LOOP_ID = "LoopId";
    public static final String KEY_DRIVER_FLEET_ID = "DriverFleetId";
    public static final String KEY_USER_FLEET_ID = "UserFleetId";
    public static final String KEY_IS_FINISH = "IsFinish";
    public static final String KEY_DRIVER_ID = "DriverId";
    /**
     * The abbreviated keys are single letters, D and P, and differ from the full KEY_DRIVER_ID
     * "DriverId".
     */
    public static final String KEY_ABBREV_DRIVER_ID = "D";
    public static final String KEY_ABBREV_PUNCHIN_ID = "P";
    public static final String KEY_VEHICLE_ID = "VehicleId";
    public static final String KEY_MESSAGE_ID = "MessageId";
    public static final String KEY_IS_READ = "IsRead";
    public static final String KEY_DEVICE_ID = "DeviceId";
    public static final String KEY_IS_DEL = "IsDel";
    public static final String KEY_PLATE_NUMBER = "PlateNo";
    public static final String KEY_MODEL_ID = "ModelId";
    public static final String KEY_MODEL_NAME = "ModelName";
    public static final String KEY_TIME_ZONE = "TimeZone";
    public static final String KEY_TARGET = "Target";
    public static final String KEY_EXTRA_TYPE = "ExtraType";
    public static final String KEY_QRCODE_CONTENT = "QrCodeContent";

    public static final int EXPRESS = 0;//快速预约
    public static final int CUSTOM = 1;//自定义

    public static final String KEY_DISABLE_GO_DETAIL = "DisableGoDetail";
    public static final String KEY_DISABLE_SHOW_BIND_STATUS = "DisableShowBindStatus";
    public static final String KEY_DISABLE_SHOW_DETAIL = "DisableShowDetail";
    public static final String KEY_DISABLE_SHOW_FR_STATUS = "DisableShowFRStatus";

    public static final String KEY_CONTENT = "Content";

    /**
     * The apply modes are chained from APPLY_NONE: 0, then 1 for APPLY_FOR_ALL, then 2 for
     * APPLY_ONE_TIME. Changing APPLY_NONE shifts all three.
     */
    public static final String KEY_ACTION_APPLY_MODE = "ActionApplyMode";
    public static final int APPLY_NONE = 0;
    public static final int APPLY_FOR_ALL = APPLY_NONE + 1;
    public static final int APPLY_ONE_TIME = APPLY_FOR_ALL + 1;

    /**
     * RESULT_Y and RESULT_N are one-letter strings, separate from the int RESULT_ codes above.
     */
    public static final String RESULT_Y = "Y";
    public static final String RESULT_N = "N";
    /**
     * The result codes are 1000, 4 and 5. The request codes here are 15, 12, 13 and 14, none of
     * which repeats an earlier request code.
     */
    public static final int RESULT_CODE_TAKE_PHOTO_WITHOUT_UPLOAD = 1000;
    public static final int RESULT_CODE_ADD_DRIVER_LICENSE = 4;
    public static final int RESULT_CODE_EDIT_DRIVER_LICENSE = 5;
    public static final int REQUEST_CODE_TAKE_PHOTO = 15;
    public static final int REQUEST_CODE_FR_TAKE_PHOTO = 12;
    public static final int REQUEST_CODE_FR_PICK_IMAGE = 13;
    public static final int REQUEST_CODE_FR_CROP_PHOTO = 14;

    public static final String KEY_ITEM_NEW = "ItemNew";
    public static final String KEY_VEHICLE = "Vehicle";
    public static final String KEY_DRIVER = "Driver";
    public static final String KEY_IS_MANUAL_SELECT_VEHICLE = "IsManualSelectVehicle";

    /**
     * ENABLE_CROP_USER_FR is false, and like the other boolean switches it is fixed when each
     * using class is compiled.
     */
    public final static boolean ENABLE_CROP_USER_FR = false;
    public final static String KEY_FACE_PHOTO_PATH = "face_photo_path";
    public final static String KEY_PIC_PATH = "PicPath";
    public final static String KEY_UPLOAD_IMAGE_DISABLE = "UploadImageDisable";
    public final static String KEY_HIDE_CUSTOMER_CONSENT = "HideCustomerConsent";

    /**
     * Both switches are true, and changing either requires the classes that read them to be
     * compiled again.
     */
    public final static boolean TRUST_SERVER_SPLIT_LOOP_SHIFT_TIMESTAMP = true;
    public final static boolean UPLOAD_IMAGE_NEED_CONFIRM = true;
}
