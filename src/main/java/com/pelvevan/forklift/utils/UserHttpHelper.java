package com.pelvevan.forklift.utils;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.pelvevan.forklift.bean.DriverLicenseBean;
import com.pelvevan.forklift.bean.DriverLicenseTypeBean;
import com.pelvevan.forklift.bean.PunchInStatusBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.config.HttpAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

/**
 * Builds user, driver license and punch-in requests, and parses their responses into handler
 * messages keyed by request type.
 */
public class UserHttpHelper extends BaseHttpHelper {
    static private final String TAG = UserHttpHelper.class.getSimpleName();
    static private final boolean DEBUG = true;
    static private final String LOGIN_PUNCH_IN_ID = "PunchInId";

    // string key for JSON object
    static private final String KEY_QRCODE = "QRCode"; // for punch in status
    static private final String KEY_FR = "FR"; // for punch in status
    // the compare exclude fields for driver license
    static private final String[] DRIVER_LICENSE_COMPARE_EXCLUDE_FIELDS = {
            "CreatorId", "Creator", "CreateTime",
            "ModifierId", "Modifier", "ModifyTime"
    };


    // object method for HTTP helper
    protected UserHttpHelper(int type, Handler handler) {
        super(type, handler);
    }

    // common http param for user info by field(s)
    private static HashMap<String, Object> buildHttpParams(String userID, String fleetID,
                                                           String orgID, boolean addEmpty) {
        // create http param
        HashMap<String, Object> params = new HashMap<>();
        // Null IDs are left out of the map. An empty string is not null and is still sent.
        if (userID != null) params.put("Id", userID);
        if (fleetID != null) params.put("DriverFleetId", fleetID);
        // param for organization
        if (orgID != null) params.put("OrganizationId", orgID);
        // add empty string if params is not valid
        if (params.isEmpty() && addEmpty) params.put("", "");

        return params;
    }

    /**
     * post request for query user info with the given params
     *
     * @param listener the callback object
     * @param params the params of the query
     * @param token the HTTP API user token
     */
    public static void queryUserInfo(HttpManager.HttpListener listener,
                                     HashMap<String, Object> params, String token) {
        HttpManager.getInstance().post(HttpAPI.getUserUrl(), listener, params, token);
    }

    /**
     * post request to query available drivers
     * @param listener @NonNull callback
     * @param token login user token
     * @param userID user id
     * @param fleetID fleet id
     * @param orgID organizations ids
     * @param includeUnassignedDrivers include unassigned drivers
     */
    public static void queryAvailableDriver(HttpManager.HttpListener listener,
                                             String token, String userID, String fleetID,
                                             String orgID, boolean includeUnassignedDrivers) {
        // create http param
        HashMap<String, Object> params = buildHttpParams(userID, fleetID, orgID, true);
        // add isDriver
        params.put("IsDriver", true);
        // The "" placeholder from buildHttpParams is dropped here because IsDriver already keeps
        // the map non-empty.
        params.remove(""); // remove empty
        // Unassigned drivers are excluded only when asked; otherwise no IsUnassignedDriver filter
        // is sent and the server default applies.
        if (!includeUnassignedDrivers) {
            // add IsUnassignedDriver
            params.put("IsUnassignedDriver", "N"); // exclude unassigned drivers
        }
        // print debug log
        Gson gson = new Gson();
        Log.d(TAG, " params info " + gson.toJson(params));
        queryUserInfo(listener, params, token);
    }

    /**
     * post request for query user info with given parameters,
     * which should be null or not be empty
     *
     * @param listener not NULL callback object
     * @param token not NULL login user token
     * @param userID the specific user ids
     * @param fleetID the specific fleet ids
     * @param orgID the specific organization ids
     */
    public static void queryUserInfo(HttpManager.HttpListener listener, String token,
                                     String userID, String fleetID, String orgID) {
        // create http param
        HashMap<String, Object> params = buildHttpParams(userID, fleetID, orgID, false);
        // print debug log
        Gson gson = new Gson();
        Log.d(TAG, " params info " + gson.toJson(params));
        // query user info
        queryUserInfo(listener, params, token);
    }

    /**
     * post request to query the users in a specific fleet
     * @param listener the callback @NonNull
     * @param token the user token @NonNull
     * @param fleetID the specific fleet id
     */
    public static void queryUserInFleet(HttpManager.HttpListener listener, String token, String fleetID) {
        // Only the fleet filter is set, so the query carries DriverFleetId alone.
        queryUserInfo(listener, token, null, fleetID, null);
    }

    /**
     * post request to query users in a specific organization
     * @param listener the callback @NonNull
     * @param token the user token @NonNull
     * @param organizationID  the specific organization ids
     */
    public static void queryUserInOrganization(HttpManager.HttpListener listener, String token, String organizationID) {
        // Only the organization filter is set, so the query carries OrganizationId alone.
        queryUserInfo(listener, token, null, null, organizationID);
    }

    /**
     * query the driver license of a driver user with the specified ID
     * @param listener the callback object
     * @param token the http API user token
     * @param userID the driver user ID for driver license query
     */
    public static void queryDriverLicense(HttpManager.HttpListener listener, String token, @NonNull String userID) {
        // create http params
        HashMap<String, Object> params = new HashMap<>();
        params.put("DriverId", userID);
        // http post request
        HttpManager.getInstance().post(HttpAPI.getDriverLicenceUrl(),
                listener, params, token);
    }

    /**
     * query the driver license type
     * @param listener @NonNull callback listener
     * @param token http API user token
     * @param userID user ID
     */
    public static void queryDriverLicenseType(HttpManager.HttpListener listener, String token, @NonNull String userID) {
        // create http params
        HashMap<String, Object> params = new HashMap<>();
        // http post request
        HttpManager.getInstance().post(HttpAPI.getDriverLicenceTypeUrl(),
                listener, params, token);
    }

    /**
     * get the difference with hashmap of the serialize data field,
     * which is the driver license
     * @param licenseBean the new license object
     * @param lastLicenseBean the last license object
     * @return the HashMap object of difference
     */
    public static HashMap<String, Object> getLicenseDiffHashMap(@NonNull DriverLicenseBean licenseBean,
                                                                       DriverLicenseBean lastLicenseBean)  {
        // The audit fields in DRIVER_LICENSE_COMPARE_EXCLUDE_FIELDS are left out of the
        // comparison, so changes to them alone do not count as a difference.
        HashMap<String, Object> params = getDiffHashMap(licenseBean, lastLicenseBean, Arrays.asList(DRIVER_LICENSE_COMPARE_EXCLUDE_FIELDS), null);

        // Id is added only when some field differs. An unchanged license therefore gives a null or
        // empty map, and updateDriverLicense sends nothing for that.
        if(params != null && !params.isEmpty()) {
            // add license key
            if(licenseBean.getId() != null && !licenseBean.getId().isEmpty()) params.put("Id", licenseBean.getId());
        }

        return params;
    }

    /**
     * update driver license info
     * @param listener the request callback
     * @param token @NonNull the token for this application user
     * @param params the params to send to HTTP API
     */
    public static void updateDriverLicense(HttpManager.HttpListener listener, String token,
                                           HashMap<String, Object> params) {
        // Nothing is sent for a null or empty map, so unchanged licenses make no request.
        if(params == null || params.isEmpty()) return;
        Log.d(TAG, "updateDriverLicense params " + new Gson().toJson(params));
        HttpManager.getInstance().put(HttpAPI.getDriverLicenceUrl(), listener, params, token);
    }

    /**
     * delete the driver license from server
     * @param listener the request callback
     * @param token @NonNull the token for this application user
     * @param licenseIdList the list of driver license IDs
     */
    public static void deleteDriverLicense(HttpManager.HttpListener listener, String token,
                                           List<String> licenseIdList) {
        // return directly if params is not valid
        if(licenseIdList == null || licenseIdList.isEmpty()) return;
        // create and set JSON object of params
        HashMap<String, Object> params = new HashMap<>();
        // All IDs go in one list value, so a single DELETE removes every listed license.
        params.put("DriverLicenseId", licenseIdList);

        HttpManager.getInstance().delete(HttpAPI.getDriverLicenceUrl(), listener, params, token);
    }

    /**
     * delete driver account
     * @param listener @NonNull the request callback
     * @param token @NonNull the token for this application user
     * @param userID the user ID from application user
     */
    public static void deleteDriverAccount(HttpManager.HttpListener listener, String token, @NonNull String userID) {
        // return directly if params is not valid
        if(userID.isEmpty()) return;
        // create and set JSON object of params
        HashMap<String, Object> params = new HashMap<>();
        // An empty userID returns before this point, so no request is made for it.
        params.put("Id", userID);

        HttpManager.getInstance().delete(HttpAPI.getUserUrl(), listener, params, token);
    }

    /**
     * query the unassigned driver information
     * @param listener the callback object @NonNull
     * @param token @NonNull http API user token
     */
    public static void queryUnassignedDriverInfo(HttpManager.HttpListener listener, String token) {
        // create params JSON object
        HashMap<String, Object> params = new HashMap<>();
        // print debug log
        Gson gson = new Gson();
        Log.d(TAG, " params info " + gson.toJson(params));

        // http post request
        HttpManager.getInstance().post(HttpAPI.getUnassignedDriversUrl(),
                listener, params, token);
    }

    /**
     * New Punch in qrcode Request
     *
     * @param listener not a null Http callback listener
     * @param token    User token, not a null
     * @param driverId driver's user id, not a null
     */
    public static void requireNewPunchInQRCode(HttpManager.HttpListener listener, String token, @NonNull String driverId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("DriverId", driverId);
        HttpManager.getInstance().post(HttpAPI.getPunchinUrl(), listener, hashMap, token);

    }

    /**
     * parse the user information list
     *
     * @param userResult          result JSON object string of user information list
     * @param localUserBeanList @NonNull out parameter of new user info
     * @return true if parse the user info successfully
     */
    public static boolean parserUserInfo(String userResult, @NonNull List<UserBean> localUserBeanList) {
        // Returns true if at least one bean was added. Beans are appended to the caller's list,
        // which is never cleared. Any exception, including null or malformed input, is swallowed
        // and leaves the result false, with array entries parsed before the error kept in the
        // list.
        boolean succeed = false;
        // parser the get query response with fastjson
        try {
            Object obj = JSON.parse(userResult);
            if (obj != null) {
                if (obj instanceof JSONArray) {
                    if (DEBUG) Log.d(TAG, " is array ");
                    JSONArray jsonArray = (JSONArray) obj;
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject userObject = jsonArray.getJSONObject(i);
                        UserBean userBean = JSONObject.parseObject(userObject.toJSONString(), UserBean.class);
                        if (userBean != null) {
                            localUserBeanList.add(userBean);
                            succeed = true;
                        }
                    }
                } else if (obj instanceof JSONObject) {
                    if (DEBUG) Log.d(TAG, " is object ");
                    JSONObject object = (JSONObject) obj;
                    UserBean userBean = JSONObject.parseObject(object.toJSONString(), UserBean.class);
                    if (userBean != null) {
                        if (DEBUG) Log.d(TAG, " is object isDriver " + userBean.getIsDriver());
                        localUserBeanList.add(userBean);
                        succeed = true;
                    } else {
                        Log.w(TAG, " is object but dropped ");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return succeed;
    }

    /**
     * sort the user inter info e.g. fleets, vehicles
     * @param userBean user bean @NonNull
     */
    static public void sortUserInterInfo(@NonNull UserBean userBean) {
        // The sorted lists replace the originals on the bean, so the bean is changed in place.
        if(userBean.getFleets() != null && !userBean.getFleets().isEmpty()) {
            List<UserBean.FleetInfoDTO> fleetInfoDTOList = FleetHttpHelper.sortFleetInfoByName(userBean.getFleets());
            userBean.setFleets(fleetInfoDTOList);
        }
        if(userBean.getVehicles() != null && !userBean.getVehicles().isEmpty()) {
            List<UserBean.VehicleDTO> vehicleDTOList = VehicleHttpHelper.sortVehicleInfoByPlateNo(userBean.getVehicles());
            userBean.setVehicles(vehicleDTOList);
        }
    }

    /**
     * sort the user information list:
     * users without name first, then letters (case-insensitive, upper case first
     * for the same letter) > 0-9 > others such as Chinese
     *
     * @param originalUserBeanList @NonNull the original input user information list
     * @param sortReference true for sort reference information such as fleet
     * @return new user bean lit
     */
    static public List<UserBean> sortUserInfos(@NonNull List<UserBean> originalUserBeanList, boolean sortReference) {
        // sort user reference information such as fleet object list
        if(sortReference) {
            // Reference sorting changes each input bean in place, even on API levels where the
            // list itself is not sorted.
            for(int id = 0; id < originalUserBeanList.size(); id++) {
                UserBean userBean = originalUserBeanList.get(id);
                sortUserInterInfo(userBean);
            }
        }

        // split all users to lists
        // by the beginning character
        List<UserBean> letterUserBeanList = new ArrayList<>(); // A-Z, a-z
        // Users are grouped by the first character of their name. Groups are sorted separately and
        // then joined in a fixed order.
        List<UserBean> digitUserBeanList = new ArrayList<>(); // 0-9
        List<UserBean> chineseUserBeanList = new ArrayList<>(); // non-character
        List<UserBean> nullNameUserBeanList = new LinkedList<>();
        // split users
        for (int i = 0; i < originalUserBeanList.size(); i++) {
            UserBean userBean = originalUserBeanList.get(i);
            if(userBean.getUserName() != null && !userBean.getUserName().isEmpty()) {
                // Character.isUpperCase/isLowerCase accept any cased letter, so accented Latin
                // letters also land in the letter group. Uncased characters such as Chinese fall
                // through to the last group.
                if (Character.isUpperCase(originalUserBeanList.get(i).getUserName().charAt(0))
                        || Character.isLowerCase(originalUserBeanList.get(i).getUserName().charAt(0))) {
                    letterUserBeanList.add(originalUserBeanList.get(i));
                } else if (Character.isDigit(originalUserBeanList.get(i).getUserName().charAt(0))) {
                    // Character.isDigit also matches digits from other scripts, not just 0-9.
                    digitUserBeanList.add(originalUserBeanList.get(i));
                } else {
                    chineseUserBeanList.add(originalUserBeanList.get(i));
                }
            } else {
                // Users whose name is null or empty are kept apart and put in front of everyone
                // else.
                nullNameUserBeanList.add(userBean);
            }
        }

        // Below API 24 (Build.VERSION_CODES.N) the input list itself is returned with its order
        // unchanged.
        List<UserBean> userBeans = originalUserBeanList;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // sort upper and lower character of user
            List<UserBean> sortUpperLowerList = letterUserBeanList.stream()
                    .sorted(Comparator.comparing(UserBean::getUserName, (s1, s2) -> { // use comparator which has lambda function
                        // same letter in different case: upper case first
                        if (Math.abs(s1.charAt(0) - s2.charAt(0)) ==32) {
                            return s1.compareTo(s2);
                        }
                        // Otherwise names compare case-insensitively, e.g. "alice" before "Bob".
                        return s1.toLowerCase().compareTo(s2.toLowerCase());
                    })) // sort by value
                    .collect(Collectors.toCollection(LinkedList::new));
            // sort 0-9
            List<UserBean> sortdigitList = digitUserBeanList.stream()
                    .sorted(Comparator.comparing(UserBean::getUserName))
                    .collect(Collectors.toCollection(LinkedList::new));
            // sort Chinese
            List<UserBean> sortchineseList = chineseUserBeanList.stream()
                    .sorted(Comparator.comparing(UserBean::getUserName))
                    .collect(Collectors.toCollection(LinkedList::new));

            // The result is the LinkedList from the letter stream, so it is a new list that the
            // later addAll calls can extend, including inserting at the head.
            userBeans = sortUpperLowerList;

            // letters > 0-9 > Chinese
            userBeans.addAll(sortdigitList);
            userBeans.addAll(sortchineseList);
            // Final order: nameless users, then letters, then digits, then all others.
            if(!nullNameUserBeanList.isEmpty()) userBeans.addAll(0, nullNameUserBeanList);
        }
        return userBeans;
    }

    /**
     * upload the picture of a user object,
     * which use User ID as the key
     *
     * @param listener the callback object, not NULL
     * @param token    the login user token, not NULL
     * @param userID   user to upload the picture, not NULL
     * @param imageableString the image key
     * @param frImage upload FR or Head image
     */
    public static void uploadUserPicture(@NonNull HttpManager.HttpListener listener, String token,
                                         @NonNull String userID, @NonNull String imageableString,
                                         boolean frImage) {
        // create and set JSON object of params
        HashMap<String, Object> params = new HashMap<>();
        params.put("Id", userID);
        // frImage picks the field to write: FRPictures for FR images, PicPath for the head
        // picture.
        if(frImage) {
            params.put("FRPictures", imageableString);
        } else {
            params.put("PicPath", imageableString);
        }

        // http PUT request
        HttpManager.getInstance().put(HttpAPI.getUserUrl(), listener, params, token);
    }

    /**
     * method for user information release
     * @param requestListener the callback @NonNull
     * @param token the user token @NonNull
     * @param params the params to push
     */
    public static void uploadUserInfo(@NonNull HttpManager.HttpListener requestListener,
                                      String token, HashMap<String, Object> params) {
        // print debug log
        Gson gson = new Gson();
        Log.d(TAG, " params info " + gson.toJson(params));
        /* request for user information */
        HttpManager.getInstance().put(HttpAPI.getUserUrl(), requestListener, params, token);
    }
    

    /**
     * query the driver's punch-in status
     *
     * @param listener    result callback object
     * @param token       User login token
     * @param driverUID   driver user's UID
     * @param punchInGUID punch-in GUID
     */
    public static void queryPunchInStatus(@NonNull HttpManager.HttpListener listener, String token, String driverUID, String punchInGUID) {
        HashMap<String, Object> params = new HashMap<>();
        // Null or empty IDs are left out. With both empty, the request still goes out with an
        // empty body map.
        if (!TextUtils.isEmpty(punchInGUID)) params.put(LOGIN_PUNCH_IN_ID, punchInGUID);
        if (!TextUtils.isEmpty(driverUID)) params.put("DriverId", driverUID);

        // http POST request
        HttpManager.getInstance().post(HttpAPI.getPunchinStatusUrl(), listener, params, token);
    }

    /**
     * clean the driver's punch-in status
     *
     * @param listener  result callback object
     * @param token     User login token
     * @param driverUID driver user's UID
     * @param vehicleUID vehicle UID
     */
    public static void cleanPunchInStatus(@NonNull HttpManager.HttpListener listener, String token, @NonNull String driverUID, @NonNull String vehicleUID) {
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(driverUID)) params.put("DriverId", driverUID);
        if (!TextUtils.isEmpty(vehicleUID)) params.put("VehicleId", vehicleUID);

        // This block only logs; the request is sent even when params is empty.
        if(!params.isEmpty()) {
            if(DEBUG) Log.d(TAG, " cleanPunchInStatus params info " + new Gson().toJson(params));
        }

        // http POST request
        HttpManager.getInstance().post(HttpAPI.getCleanPunchInStatusUrl(), listener, params, token);
    }

    /**
     * parse the newly generated punch in QR code
     *
     * @param qrCodeContent the generated QR code content String
     * @return true if the content has a punch in ID
     */
    public static boolean parsePunchInQRCode(String qrCodeContent) {
        // Succeeds only when the content is a JSON object with a non-null "P" value. Content that
        // cannot be parsed throws; onSuccess catches this.
        boolean succeed = false;

        // get punch in ID
        String punchInID = JSON.parseObject(qrCodeContent).getString("P");
        if (punchInID != null) {
            Log.d(TAG, "got punchInId " + punchInID + " QRCODE_CONTENT QrCodeContent");
            succeed = true;
        }
        return succeed;
    }

    /**
     * parse the given punch in status string
     *
     * @param punchInStatus punch in status
     * @param punchInStatusBeans   not NULL punch in status bean list
     * @return the parse result status:
     *          1 -- succeed
     *          2 -- failed
     *          3 -- invalid status
     */
    public static int parsePunchInStatus(String punchInStatus, PunchInStatusBean[] punchInStatusBeans) {
        // Null or empty input returns 2 (failed) without parsing.
        int parseResult = 2; // failed
        // return directly if status is null or empty
        if(punchInStatus == null || punchInStatus.isEmpty()) return parseResult;

        // parser punch in status string
        JSONObject jsonObject = JSON.parseObject(punchInStatus);
        // response error code
        int code = jsonObject.getIntValue("code");
        String msg = jsonObject.getString("message");
        // A missing "code" reads as 0 through getIntValue, so success needs only an absent
        // "message" together with code 0 or 200.
        if(!(msg == null && (code == 0 || code == 200))) { // succeed if code is 0 or 200 and msg = null
            Log.e(TAG, "fail to query punch in status ");
            // return run time error
            return parseResult;
        }

        // The QRCode and FR values are JSON strings nested in the response and are parsed on their
        // own.
        String qrCodePunchInStr = jsonObject.getString(KEY_QRCODE); // for QRCode
        String FRPunchInStr = jsonObject.getString(KEY_FR); // for FR

        PunchInStatusBean qrCodePunchInBean = null;
        PunchInStatusBean FRPunchInBean = null;
        if(qrCodePunchInStr != null && !qrCodePunchInStr.isEmpty()) {
            qrCodePunchInBean = JSON.parseObject(qrCodePunchInStr, PunchInStatusBean.class);
        }
        if(FRPunchInStr != null && !FRPunchInStr.isEmpty()) {
            FRPunchInBean = JSON.parseObject(FRPunchInStr, PunchInStatusBean.class);
        }

        // choose FR face response first
        PunchInStatusBean statusBean = null;
        // FR wins if QR is absent, FR is newer, or FR is finished while QR is not. Example: QR at
        // time 100 unfinished and FR at 90 finished gives FR; QR at 100 finished and FR at 90
        // unfinished gives QR.
        if(FRPunchInBean != null && (qrCodePunchInBean == null
                || FRPunchInBean.getModifyTime() > qrCodePunchInBean.getModifyTime()
                || (FRPunchInBean.getIsFinished() && !qrCodePunchInBean.getIsFinished()))) statusBean = FRPunchInBean;
        else statusBean = qrCodePunchInBean;

        if(statusBean != null) {
            Log.d(TAG, "choose punchIn status type " + ((statusBean.getType() != null && !statusBean.getType().isEmpty()) ? statusBean.getType() : "NA") );
            // Only slot 0 is written, so a non-null array needs a length of at least 1.
            if (punchInStatusBeans != null) {
                punchInStatusBeans[0] = statusBean;
            }
        } else Log.w(TAG, "no valid punchIn status");

        boolean isFinished = (statusBean != null) && statusBean.getIsFinished();
        boolean isFailed = (statusBean != null) && statusBean.getIsFailed();
        // Result is 1 only for a chosen status that is finished and not failed. No usable status,
        // or an unfinished or failed one, gives 3.
        boolean isConnected = isFinished && !isFailed;

        if(isConnected) {
            parseResult = 1; // punched in
        } else {
            parseResult = 3;
        }

        return parseResult;
    }

    @Override
    public int getResponseMessageType() {
        int respMessageWhat = 0;
        // Maps each request type to the handler message type. Unlisted types return 0 and are left
        // to the base class.
        switch (mType) {
            case 301:
                respMessageWhat = 221;
                break;
            case 302:
                respMessageWhat = 222;
                break;
            case 303:
                respMessageWhat = 322;
                break;
            case 304:
                respMessageWhat = 223;
                break;
            case 305:
                respMessageWhat = 225;
                break;
            case 306:
                respMessageWhat = 226;
                break;
            case 307:
                respMessageWhat = 227;
                break;
            case 308:
                respMessageWhat = 228;
                break;
            case 309:
                respMessageWhat = 229;
                break;
            case 310:
                respMessageWhat = 230;
                break;
            case 311:
                respMessageWhat = 231;
                break;
            case 312:
                respMessageWhat = 232;
                break;
            case 313:
                respMessageWhat = 233;
                break;
            default:
                break;
        }
        return respMessageWhat;
    }

    @Override
    public void onSuccess(ResponseBody body) {
        int respMessageWhat = getResponseMessageType();
        Object responseObject = null;
        // call super
        if(respMessageWhat == 0) {
            super.onSuccess(body);
            return;
        }
        Bundle otherData = null;

        // Result defaults to 1 (success); only types 310 and 311, or an exception, change it.
        int result = 1;
        try {
            String response = body != null ? body.string() : null;
            switch (mType) {
                case 301:
                case 303:
                case 304:
                case 313:
                    List<UserBean> userBeanList = new LinkedList<>();
                    // The parse result is ignored, so an unparseable body still arrives as success
                    // with an empty list.
                    parserUserInfo(response, userBeanList);
                    responseObject = sortUserInfos(userBeanList, false);

                    break;
                case 302:
                case 306:
                    List<DriverLicenseBean> driverLicenseBeans = new LinkedList<>();
                    // Null or empty bodies skip parsing and deliver an empty list.
                    if(response != null && !response.isEmpty()) {
                        parseObjectInfo(response, DriverLicenseBean.class, driverLicenseBeans);
                    }
                    responseObject = driverLicenseBeans;
                    break;
                case 308: {
                    List<DriverLicenseTypeBean> driverLicenseTypeBeans = new LinkedList<>();
                    if(response != null && !response.isEmpty()) {
                        parseObjectInfo(response, DriverLicenseTypeBean.class, driverLicenseTypeBeans);
                    }
                    responseObject = driverLicenseTypeBeans;
                    break;
                }
                case 310: {
                    boolean succeed = parsePunchInQRCode(response);
                    result = 1;
                    // Type 310 always creates the bundle, so its message carries data even on
                    // success.
                    if (otherData == null) otherData = new Bundle();
                    if(succeed) {
                        // the result is String object
                        responseObject = response;
                    } else {
                        // On failure the raw response goes in the bundle under ErrorMessage, and
                        // the message object stays null.
                        result = 2;
                        otherData.putString("ErrorMessage", response);
                    }
                    break;
                }
                case 311: {
                    PunchInStatusBean[] statusBean = new PunchInStatusBean[]{null};
                    result = parsePunchInStatus(response, statusBean);
                    // Result 3 (invalid status) still delivers the chosen bean, which may be null.
                    // Only a result of 2 leaves the object null.
                    if(result != 2) responseObject = statusBean[0];
                    break;
                }
                case 305:
                case 307:
                case 309:
                case 312:
                    // These types pass the raw body string through unparsed.
                    Log.d(TAG, " type " + mType + " response " + response);
                    responseObject = response;
                    break;
            }
        } catch (Exception e) {
            // An exception leaves responseObject as it was when the error occurred and sets result
            // to 2 (failed); a message is still sent.
            result = 2;
            e.printStackTrace();
        }

        // With no target handler the response is dropped without sending a message.
        Handler handler = getTargetHandler();
        // check handler
        if(handler == null) return;

        // set response message handled object
        Message message = obtainMessage(respMessageWhat);
        if(message == null) return;

        message.arg1 = result; // 1 succ, 2 fail
        message.obj = responseObject;
        // ExtraType and OpaqueID share one bundle with any ErrorMessage, created only when one of
        // them is needed.
        if(mExtraType != 0) {
            if(otherData == null) otherData = new Bundle();
            otherData.putInt("ExtraType", mExtraType);
        }

        // handle context ID
        if(mContextId != null && !mContextId.isEmpty()) {
            if(otherData == null) otherData = new Bundle();
            otherData.putString("OpaqueID", mContextId);
        }

        if(otherData != null) message.setData(otherData);
        sendMessage(message);
    }

    @Override
    public void update(double progress, boolean done) {

    }
}
