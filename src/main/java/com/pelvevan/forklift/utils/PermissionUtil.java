/*
 * Decides whether the signed-in user may use an app function, based on permission strings held on
 * the user's roles. Function keys are grouped in hundreds, with a section base and child keys
 * built from it. getClientId turns a child key into a client id, getFunctionPermissions takes that
 * id's permission string from the first role that has one, and isPermissionEnabled parses the
 * comma-separated numbers and looks for a flag. isAdminEnabled combines these checks per section,
 * and the file also reads the driver flag from SharedPreferences, tests for the system admin role
 * and collects role names.
 */
package com.pelvevan.forklift.utils;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.RoleBean;
import com.pelvevan.forklift.bean.UserBean;

import java.util.LinkedList;
import java.util.List;

public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    /**
     * These flag values are the integers that appear in a role's comma-separated permission
     * string; 0 means none and is dropped during parsing.
     */
    public static final int PERMISSION_FLAG_NONE = 0;
    public static final int PERMISSION_FLAG_READ = 1;
    public static final int PERMISSION_FLAG_ADD = 2;
    public static final int PERMISSION_FLAG_EDIT = 3;
    public static final int PERMISSION_FLAG_DELETE = 4;
    public static final int PERMISSION_FLAG_APPROVAL = 5;
    public static final int PERMISSION_FLAG_BIND = 6;
    public static final int PERMISSION_FLAG_UNBIND = 7;
    public static final int PERMISSION_FLAG_ADD_AND_REMOVE = 8;

    /**
     * Section bases sit on hundreds and child keys add an offset to them. Resource management
     * children step by 100, giving 900, 1000 and 1100, and statistics at 400 has no child keys.
     */
    public static final int FUNCTION_WORKBENCH_BASE = 100;
    public static final int FUNCTION_WORKBENCH = FUNCTION_WORKBENCH_BASE + 1;

    public static final int FUNCTION_MONITOR_BASE = 200;
    public static final int FUNCTION_MONITOR_REALTIME_TRACE = FUNCTION_MONITOR_BASE + 1;
    public static final int FUNCTION_MONITOR_HISTORIC_TRIP = FUNCTION_MONITOR_BASE + 2;

    public static final int FUNCTION_DAILY_MANAGEMENT_BASE = 300;
    public static final int FUNCTION_DAILY_MANAGEMENT_SCHEDULE = FUNCTION_DAILY_MANAGEMENT_BASE + 1;
    public static final int FUNCTION_DAILY_MANAGEMENT_INSPECTION_RECORD = FUNCTION_DAILY_MANAGEMENT_BASE + 2;
    public static final int FUNCTION_DAILY_MANAGEMENT_MAINTENANCE = FUNCTION_DAILY_MANAGEMENT_BASE + 3;
    public static final int FUNCTION_DAILY_MANAGEMENT_APPROVAL = FUNCTION_DAILY_MANAGEMENT_BASE + 4;
    public static final int FUNCTION_DAILY_MANAGEMENT_REMIND = FUNCTION_DAILY_MANAGEMENT_BASE + 5;
    public static final int FUNCTION_DAILY_MANAGEMENT_ALERT = FUNCTION_DAILY_MANAGEMENT_BASE + 6;

    public static final int FUNCTION_STATISTICS_REPORT_BASE = 400;

    public static final int FUNCTION_ACCOUNT_MANAGEMENT_BASE = 600;
    public static final int FUNCTION_ACCOUNT_MANAGEMENT_PERSONAL_INFO = FUNCTION_ACCOUNT_MANAGEMENT_BASE + 1;
    public static final int FUNCTION_ACCOUNT_MANAGEMENT_LOGIN_PASSWORD = FUNCTION_ACCOUNT_MANAGEMENT_BASE + 2;

    public static final int FUNCTION_RESOURCE_MANAGEMENT_BASE = 800;
    public static final int FUNCTION_RESOURCE_MANAGEMENT_FLEET = FUNCTION_RESOURCE_MANAGEMENT_BASE + 100;
    public static final int FUNCTION_RESOURCE_MANAGEMENT_VEHICLE = FUNCTION_RESOURCE_MANAGEMENT_BASE + 200;
    public static final int FUNCTION_RESOURCE_MANAGEMENT_DRIVER = FUNCTION_RESOURCE_MANAGEMENT_BASE + 300;

    /**
     * Client ids are this prefix joined to a suffix, e.g. "app" + "schedule" gives "appschedule".
     */
    public static final String APP_CLIENT_ID_PREFIX = "app";

    public static final String WORKBENCH_CLIENT_ID ="workbench";
    public static final String MONITOR_CLIENT_ID_REALTIME = "realtime";
    public static final String MONITOR_CLIENT_ID_HISTORIC_TRIP = "historytrip";
    public static final String DAILY_MANAGEMENT_CLIENT_ID_SCHEDULE = "schedule";
    public static final String DAILY_MANAGEMENT_CLIENT_ID_INSPECTION_RECORD = "inspectionrecord";
    public static final String DAILY_MANAGEMENT_CLIENT_ID_MAINTENANCE = "maintenance";
    public static final String DAILY_MANAGEMENT_CLIENT_ID_APPROVAL = "approve";
    public static final String DAILY_MANAGEMENT_CLIENT_ID_REMIND = "remind";
    public static final String DAILY_MANAGEMENT_CLIENT_ID_ALERT = "alert";
    public static final String ACCOUNT_CLIENT_ID_PERSONAL_INFO = "personalinfo";
    public static final String ACCOUNT_CLIENT_ID_LOGIN_PASSWORD = "password";
    public static final String RESOURCES_CLIENT_ID_FLEET = "resfleet";
    public static final String RESOURCES_CLIENT_ID_VEHICLE = "resvehicle";
    public static final String RESOURCES_CLIENT_ID_DRIVER = "resdriver";

    /**
     * Reads "IsDriver" from the application's shared preferences; false when the preferences are
     * unavailable or the key is absent.
     */
    public static boolean isDriverEnabled() {
        boolean ret = false;
        SharedPreferences sp = FMApplication.getSharedPreferences();
        if (sp != null) {
            ret = sp.getBoolean("IsDriver",false);
        }

        return ret;
    }

    /**
     * Expects a section base key and returns true for statistics and for any key without a case.
     * Where a section lists several children it passes if any one of them holds the flag; e.g.
     * monitor passes with READ on either realtime trace or historic trip. Daily management checks
     * only ADD on schedule.
     */
    public static boolean isAdminEnabled(int functionKey) {
        boolean isEnabled = true;
        switch (functionKey) {
            case FUNCTION_WORKBENCH_BASE:
                isEnabled = isFunctionEnabled(FUNCTION_WORKBENCH, PERMISSION_FLAG_READ);
                break;
            case FUNCTION_MONITOR_BASE:
                isEnabled = isFunctionEnabled(FUNCTION_MONITOR_REALTIME_TRACE, PERMISSION_FLAG_READ)
                        || isFunctionEnabled(FUNCTION_MONITOR_HISTORIC_TRIP, PERMISSION_FLAG_READ);
                break;
            case FUNCTION_DAILY_MANAGEMENT_BASE:
                isEnabled = isFunctionEnabled(FUNCTION_DAILY_MANAGEMENT_SCHEDULE, PERMISSION_FLAG_ADD);
                break;
            case FUNCTION_STATISTICS_REPORT_BASE:
                break;
            case FUNCTION_ACCOUNT_MANAGEMENT_BASE:
                isEnabled = isFunctionEnabled(FUNCTION_ACCOUNT_MANAGEMENT_PERSONAL_INFO, PERMISSION_FLAG_EDIT)
                        || isFunctionEnabled(FUNCTION_ACCOUNT_MANAGEMENT_LOGIN_PASSWORD, PERMISSION_FLAG_EDIT);
                break;
            case FUNCTION_RESOURCE_MANAGEMENT_BASE:
                isEnabled = isFunctionEnabled(FUNCTION_RESOURCE_MANAGEMENT_FLEET, PERMISSION_FLAG_ADD)
                        || isFunctionEnabled(FUNCTION_RESOURCE_MANAGEMENT_VEHICLE, PERMISSION_FLAG_ADD)
                        || isFunctionEnabled(FUNCTION_RESOURCE_MANAGEMENT_DRIVER, PERMISSION_FLAG_ADD);
                break;
        }

        return isEnabled;
    }

    /**
     * Only eight child keys map to a client id; every other key, including the daily management
     * items after schedule, returns null.
     */
    public static String getClientId(int functionKey) {
        switch (functionKey) {
            case FUNCTION_WORKBENCH:
                return APP_CLIENT_ID_PREFIX + WORKBENCH_CLIENT_ID;
            case FUNCTION_MONITOR_REALTIME_TRACE:
                return APP_CLIENT_ID_PREFIX + MONITOR_CLIENT_ID_REALTIME;
            case FUNCTION_MONITOR_HISTORIC_TRIP:
                return APP_CLIENT_ID_PREFIX + MONITOR_CLIENT_ID_HISTORIC_TRIP;
            case FUNCTION_DAILY_MANAGEMENT_SCHEDULE:
                return APP_CLIENT_ID_PREFIX + DAILY_MANAGEMENT_CLIENT_ID_SCHEDULE;
            case FUNCTION_ACCOUNT_MANAGEMENT_PERSONAL_INFO:
                return APP_CLIENT_ID_PREFIX + ACCOUNT_CLIENT_ID_PERSONAL_INFO;
            case FUNCTION_RESOURCE_MANAGEMENT_FLEET:
                return APP_CLIENT_ID_PREFIX + RESOURCES_CLIENT_ID_FLEET;
            case FUNCTION_RESOURCE_MANAGEMENT_VEHICLE:
                return APP_CLIENT_ID_PREFIX + RESOURCES_CLIENT_ID_VEHICLE;
            case FUNCTION_RESOURCE_MANAGEMENT_DRIVER:
                return APP_CLIENT_ID_PREFIX + RESOURCES_CLIENT_ID_DRIVER;
        }

        return null;
    }

    /**
     * Matches the role id exactly against "SYSTEM_ADMIN"; a null user or role list gives false.
     */
    public static boolean isSystemAdmin(UserBean userBean) {
        boolean isAdmin = false;
        if (userBean != null&& userBean.getRoles() != null) {
            for (RoleBean roleBean: userBean.getRoles()) {
                if ("SYSTEM_ADMIN".equals(roleBean.getId())) {
                    isAdmin = true;
                    break;
                }
            }
        }

        return isAdmin;
    }

    /**
     * Splits on commas and parses each piece with Integer.parseInt, appending non-zero values to
     * outPermissions without clearing it first. Example: "1,0,3" appends 1 and 3 and returns true,
     * while "0" appends nothing and returns false. A piece with spaces or non-digits makes
     * parseInt throw NumberFormatException, which escapes this method.
     */
    public static boolean convertPermissionFlags(@NonNull List<Integer> outPermissions, @NonNull String permissions) {
        boolean valid = false;
        if (!permissions.isEmpty()) {
            String[] attr = permissions.split(",");
            if (attr != null && attr.length > 0) {
                for (final String s : attr) {
                    int v = Integer.parseInt(s);
                    if (v != 0) { //since 0 is none permission
                        outPermissions.add(v);
                        valid = true;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * recoverIfNull picks FMApplication.getUserInfoRecoverable over getUserInfo.
     */
    public static UserBean getUserBean(boolean recoverIfNull) {
        if (recoverIfNull) {
            return FMApplication.getUserInfoRecoverable();
        }
        return FMApplication.getUserInfo();
    }

    /**
     * Roles are scanned in list order and the first non-empty string for clientId wins; strings
     * from later roles are not merged. Example: roles with "" and then "1,2" give "1,2". Returns
     * null for an empty clientId, no user, or no matching role.
     */
    public static String getFunctionPermissions(@NonNull String clientId) {
        String retPermission = null;
        UserBean userBean = getUserBean(true);
        if (!clientId.isEmpty() && userBean!= null) {
            List<RoleBean> roleBeanList = userBean.getRoles();
            for (int i=0; roleBeanList != null && i < roleBeanList.size(); i++) {
                RoleBean roleBean =roleBeanList.get(i);
                String permissions = roleBean.getPermissions(clientId);
                if (permissions != null && !permissions.isEmpty()) {
                    retPermission = permissions;
                    break;
                }
            }
        }

        return retPermission;
    }

    /**
     * Example: permissions "1,2" with flag 2 returns true, and "0" returns false for any flag. The
     * int flag is autoboxed so contains compares Integer values.
     */
    public static boolean isPermissionEnabled(@NonNull String permissions,int permissionFlag) {
        boolean isEnabled = false;
        List<Integer> permissionValues = new LinkedList<>();
        convertPermissionFlags(permissionValues,permissions);
        if (!permissionValues.isEmpty() && permissionValues.contains(permissionFlag)) {
            isEnabled = true;
        }

        return isEnabled;
    }

    /**
     * Keys with no client id count as enabled. A key that has a client id but no role permissions
     * for it counts as disabled, and otherwise the flag decides.
     */
    public static boolean isFunctionEnabled(int functionKey,int permissionFlag) {
        boolean isEnable = true;
        final String clientId = getClientId(functionKey);
        if (clientId != null) {
            isEnable = false;
            Log.d(TAG, " check isFunctionEnabled " + functionKey + " input flag " + permissionFlag
                    + " clientId "
                    + clientId);
            String permissions = getFunctionPermissions(clientId);
            if (permissions != null) {
                isEnable = isPermissionEnabled(permissions, permissionFlag);
                Log.d(TAG, "isFunctionEnabled permissions " + permissions + " input flag " + permissionFlag
                        + " isEnabled " + isEnable);
            }
        }

        return isEnable;
    }

    //collects the role names of the current user
    public static boolean getRolesName(@NonNull List<String> roleNames) {
        // Appends each non-empty role name in role order, keeping duplicates, and returns true if
        // at least one was appended.
        boolean added = false;
        UserBean userBean = getUserBean(true);
        List<RoleBean> roleBeans =userBean != null ?userBean.getRoles() : null;
        if (roleBeans != null && !roleBeans.isEmpty()) {
            for (int i=0; i < roleBeans.size(); i++) {
                RoleBean roleBean = roleBeans.get(i);
                String roleName = roleBean != null ? roleBean.getRoleName() : null;
                if (roleName != null && !roleName.isEmpty()) {
                    roleNames.add(roleName);
                    added = true;
                }
            }
        }

        return added;
    }

}
