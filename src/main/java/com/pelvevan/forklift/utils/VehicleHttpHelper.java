/*
 * Builds the vehicle, device and vehicle-deletion HTTP requests, sends them through the shared
 * HttpManager singleton, and turns the responses into Handler messages. The static query methods
 * only build a parameter map and then post or delete. An instance, created with a request type,
 * receives the response callbacks. On success, getResponseMessageType maps that request type to a
 * message type, and the body is either parsed into bean lists (vehicles are also sorted by plate
 * number) or passed on as a raw string; the message is then sent with arg1 1. Unmapped request
 * types, and every failure except the delete response, go to BaseHttpHelper.
 */
package com.pelvevan.forklift.utils;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.pelvevan.forklift.bean.DeviceBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.config.HttpAPI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleHttpHelper extends BaseHttpHelper {
    private final static String TAG = VehicleHttpHelper.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * type is read back as mType to choose the response mapping, and targetHandler is where the
     * resulting messages go.
     */
    protected VehicleHttpHelper(int type, Handler targetHandler) {
        super(type, targetHandler);
    }

    /**
     * Same request with includeUnassigned false, so when fleetId is empty the body carries at most
     * the Id.
     */
    public static void queryVehicleInfo(HttpManager.HttpListener httpListener, String token, String vehicleId, String fleetId) {
        queryVehicleInfo(httpListener, token, vehicleId, fleetId, false);
    }

    /**
     * Null or empty ids are left out of the body instead of being sent blank. FleetId takes
     * precedence over includeUnassigned: the IsIncludeUnassigned=Y flag is added only when fleetId
     * is empty. For example, (null, "", true) posts {IsIncludeUnassigned: Y}, while (null, "F1",
     * true) posts only {FleetId: F1}.
     */
    public static void queryVehicleInfo(HttpManager.HttpListener httpListener, String token, String vehicleId, String fleetId, boolean includeUnassigned) {
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(vehicleId))
            params.put("Id", vehicleId);
        if (!TextUtils.isEmpty(fleetId))
            params.put("FleetId", fleetId);
        else if (includeUnassigned)
            params.put("IsIncludeUnassigned", "Y");
        HttpManager.getInstance()
                .post(HttpAPI.getVehicleUrl(), httpListener, params, token);
    }

    /**
     * Posts an empty parameter map to the unassigned-vehicles endpoint, so the token is the only
     * thing sent with the request.
     */
    public static void queryUnassignedVehicleInfo(HttpManager.HttpListener httpListener, String token) {
        HashMap<String, Object> params = new HashMap<>();
        HttpManager.getInstance()
                .post(HttpAPI.getUnassignedVehiclesUrl(), httpListener, params, token);
    }

    /// Post
    /// params
    ///  - Id: String, Device ID, optional
    ///  - VehicleId: String, optional
    public static void queryDeviceInfo(HttpManager.HttpListener httpListener, String token, String deviceId, String vehicleId) {
        // The two filters are independent; if both are empty the map stays empty and the device
        // list is posted with no filter.
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(deviceId))
            params.put("Id", deviceId);
        if (!TextUtils.isEmpty(vehicleId))
            params.put("VehicleId", vehicleId);
        HttpManager.getInstance()
                .post(HttpAPI.getDeviceListUrl(), httpListener, params, token);

    }

    /**
     * Returns plates that start with a letter first, then plates that start with a digit, then
     * everything else, and each group is sorted by plate number. Grouping reads only the first
     * char, so a null or empty plate number throws here. In onSuccess that exception is caught and
     * the message carries a null obj.
     */
    public static List<VehicleBean> sortVehicleBeanByPlateNo(List<VehicleBean> vehicleBeanList) {
        List<VehicleBean> sortedVehicleBeanList;
        List<VehicleBean> letterVehicleBeanList = new ArrayList<>();
        List<VehicleBean> digitVehicleBeanList = new ArrayList<>();
        List<VehicleBean> chineseVehicleBeanList = new ArrayList<>();

        for (int i = 0; i < vehicleBeanList.size(); i++) {
            if (Character.isUpperCase(vehicleBeanList.get(i).getPlateNo().charAt(0)) ||
                    Character.isLowerCase(vehicleBeanList.get(i).getPlateNo().charAt(0))) {
                letterVehicleBeanList.add(vehicleBeanList.get(i));
            } else if (Character.isDigit(vehicleBeanList.get(i).getPlateNo().charAt(0))) {
                digitVehicleBeanList.add(vehicleBeanList.get(i));
            } else {
                chineseVehicleBeanList.add(vehicleBeanList.get(i));
            }
        }

        // Streams need API 24. On older devices the input list itself is returned in its original
        // order. On newer devices a new LinkedList is built and the input list is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // create a sorted List of letter Vehicle beans
            List<VehicleBean> sortedletterVehicleBeanList = letterVehicleBeanList.stream()
                    .sorted(Comparator.comparing(VehicleBean::getPlateNo,
                            (s1, s2) -> {
                                // For ASCII letters, a first-char gap of exactly 32 means the same
                                // letter in both cases, such as 'A' (65) and 'a' (97). Such pairs
                                // are compared case-sensitively, so "Abc" sorts before "abc". Any
                                // other pair is compared ignoring case: "B1" against "a9" becomes
                                // "b1" against "a9", and "a9" comes first.
                                if (Math.abs(s1.charAt(0) - s2.charAt(0)) == 32) {
                                    return s1.compareTo(s2);
                                } else {
                                    return s1.toLowerCase().compareTo(s2.toLowerCase());
                                }
                            })).collect(Collectors.toCollection(LinkedList::new));

            // create a sorted List of digit Vehicle beans
            List<VehicleBean> sorteddigitVehicleBeanList = digitVehicleBeanList.stream()
                    .sorted(Comparator.comparing(VehicleBean::getPlateNo)).collect(Collectors.toCollection(LinkedList::new));

            // create a sorted List of chinese Vehicle beans
            List<VehicleBean> sortedchineseVehicleBeanList = chineseVehicleBeanList.stream()
                    .sorted(Comparator.comparing(VehicleBean::getPlateNo)).collect(Collectors.toCollection(LinkedList::new));

            // The sorted letter list is reused as the result, and the digit group and then the
            // remaining group are appended to it. Those two groups use plain String order, so
            // "10A" comes before "9A".
            sortedVehicleBeanList = sortedletterVehicleBeanList;
            sortedVehicleBeanList.addAll(sorteddigitVehicleBeanList);
            sortedVehicleBeanList.addAll(sortedchineseVehicleBeanList);
        } else {
            sortedVehicleBeanList = vehicleBeanList;
        }

        return sortedVehicleBeanList;
    }

    /**
     * Applies the same grouping, comparator and API 24 fallback as sortVehicleBeanByPlateNo to
     * UserBean.VehicleDTO entries.
     */
    public static List<UserBean.VehicleDTO> sortVehicleInfoByPlateNo(List<UserBean.VehicleDTO> vehicleDTOList) {
        List<UserBean.VehicleDTO> sortedVehicleInfoDTOList;
        List<UserBean.VehicleDTO> letterVehicleInfoDTOList = new ArrayList<>();
        List<UserBean.VehicleDTO> digitVehicleInfoDTOList = new ArrayList<>();
        List<UserBean.VehicleDTO> chineseVehicleInfoDTOList = new ArrayList<>();

        for (int i = 0; i < vehicleDTOList.size(); i++) {
            if (Character.isUpperCase(vehicleDTOList.get(i).getPlateNo().charAt(0)) ||
                    Character.isLowerCase(vehicleDTOList.get(i).getPlateNo().charAt(0))) {
                letterVehicleInfoDTOList.add(vehicleDTOList.get(i));
            } else if (Character.isDigit(vehicleDTOList.get(i).getPlateNo().charAt(0))) {
                digitVehicleInfoDTOList.add(vehicleDTOList.get(i));
            } else {
                chineseVehicleInfoDTOList.add(vehicleDTOList.get(i));
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // create a sorted List of letter Vehicle beans
            List<UserBean.VehicleDTO> sortedletterVehicleInfoDTOList = letterVehicleInfoDTOList.stream()
                    .sorted(Comparator.comparing(UserBean.VehicleDTO::getPlateNo,
                            (s1, s2) -> {
                                // As with beans, 'Z' (90) and 'z' (122) differ by 32 and are
                                // compared case-sensitively; 'Z' against 'a' is compared ignoring
                                // case.
                                if (Math.abs(s1.charAt(0) - s2.charAt(0)) == 32) {
                                    return s1.compareTo(s2);
                                } else {
                                    return s1.toLowerCase().compareTo(s2.toLowerCase());
                                }
                            })).collect(Collectors.toCollection(LinkedList::new));

            // create a sorted List of digit Vehicle beans
            List<UserBean.VehicleDTO> sorteddigitVehicleInfoDTOList = digitVehicleInfoDTOList.stream()
                    .sorted(Comparator.comparing(UserBean.VehicleDTO::getPlateNo)).collect(Collectors.toCollection(LinkedList::new));

            // create a sorted List of chinese Vehicle beans
            List<UserBean.VehicleDTO> sortedchineseVehicleInfoDTOList = chineseVehicleInfoDTOList.stream()
                    .sorted(Comparator.comparing(UserBean.VehicleDTO::getPlateNo)).collect(Collectors.toCollection(LinkedList::new));

            // The result order is letter plates, then digit plates, then the rest.
            sortedVehicleInfoDTOList = sortedletterVehicleInfoDTOList;
            sortedVehicleInfoDTOList.addAll(sorteddigitVehicleInfoDTOList);
            sortedVehicleInfoDTOList.addAll(sortedchineseVehicleInfoDTOList);
        } else {
            sortedVehicleInfoDTOList = vehicleDTOList;
        }

        return sortedVehicleInfoDTOList;
    }

    /**
     * Appends one VehicleBean per array element to the caller's list and returns true if at least
     * one was added. An empty array returns false at once. A parse failure is caught and printed;
     * any beans added before it stay in the list, and found keeps the value it had at that point.
     */
    public static boolean parseVehicleInfo (String infos, @NonNull List<VehicleBean> linkedList) {
        boolean found = false;
        try {
            JSONArray vehicleJasonList = new JSONArray(infos);
            if (vehicleJasonList.length() < 1) {
                // no vehicle Info
                return false;
            }

            for (int i = 0; i < vehicleJasonList.length(); i++) {
                JSONObject object = vehicleJasonList.getJSONObject(i);
                VehicleBean vehicleBean = JSON.parseObject(object.toString(), VehicleBean.class);
                if (vehicleBean != null) {
                    linkedList.add(vehicleBean);
                    found = true;
                    // NA is used only in the log line; the bean keeps its null plate number or
                    // fleet name.
                    String plateNo = "NA";
                    String vehicleType = "NA";
                    if (vehicleBean.getPlateNo() != null) {
                        plateNo = vehicleBean.getPlateNo();
                    }
                    if (vehicleBean.getFleetName() != null) {
                        vehicleType = vehicleBean.getFleetName();
                    }

                    Log.d(TAG, " response vehicle list [ " + i +" ] ID " + vehicleBean.getId() + " plateNo " + plateNo + " , fleetName " + vehicleType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return found;

    }

    /**
     * Follows the same contract as parseVehicleInfo, for DeviceBean: it appends to the caller's
     * list, returns false on an empty array, and swallows parse errors while keeping what was
     * already added.
     */
    public static boolean parseDeviceInfo (String infos, @NonNull List<DeviceBean> linkedList) {
        boolean found = false;
        try {
            JSONArray deviceJasonList = new JSONArray(infos);
            if (deviceJasonList.length() < 1) {
                // no device Info
                return false;
            }

            for (int i = 0; i < deviceJasonList.length(); i++) {
                JSONObject object = deviceJasonList.getJSONObject(i);
                DeviceBean deviceBean = JSON.parseObject(object.toString(), DeviceBean.class);
                if (deviceBean != null) {
                    linkedList.add(deviceBean);
                    found = true;
                    // NA is used only for logging; the bean's null fields stay null.
                    String model = "NA";
                    String vehicleId = "NA";
                    if (deviceBean.getMainModel() != null) {
                        model = deviceBean.getMainModel();
                    }
                    if (deviceBean.getVehicleId() != null) {
                        vehicleId = deviceBean.getVehicleId();
                    }

                    Log.d(TAG, " response device list [ " + i +" ] ID " + deviceBean.getId() + " model " + model + " , vehicleId " + vehicleId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return found;
    }

    ///  method: "Post"
    ///    - params
    ///      ** Id: String, Vehicle ID
    ///      ** FleetId: String
    public static void queryModelInfo(HttpManager.HttpListener httpListener, String token, String modelId, String modelName) {
        // modelId is sent as Id and modelName as FleetId, to the same vehicle URL queryVehicleInfo
        // uses. Only null is skipped, so an empty string is still sent as a value.
        HashMap<String, Object> params = new HashMap<>();
        if (modelId != null)
            params.put("Id", modelId);
        if (modelName != null)
            params.put("FleetId", modelName);
        HttpManager.getInstance()
                .post(HttpAPI.getVehicleUrl(), httpListener, params, token);
    }

    ///  method: "Delete"
    ///    - params
    ///      ** Id: String, Vehicle ID
    public static void deleteVehicle(HttpManager.HttpListener httpListener, String token, @NonNull String vehicleId){
        HashMap<String, Object> params = new HashMap<>();
        // @NonNull is not enforced at runtime, so a null id throws at isEmpty. An empty id sends
        // the DELETE with no Id key.
        if (!vehicleId.isEmpty())
            params.put("Id", vehicleId);
        HttpManager.getInstance()
                .delete(HttpAPI.getVehicleUrl(), httpListener, params, token);
    }

    // maps the request type to the message type sent to the target handler, 0 if not handled here
    @Override
    public int getResponseMessageType() {
        // onSuccess passes a 0 result to the base class, and onFailure does the same for every
        // result except 427.
        int res = 0;
        switch (mType) {
            case 105:
                res = 421;
                break;
            case 109:
                res = 428;
                break;
            case 111:
                res = 422;
                break;
            case 113:
                res = 423;
                break;
            case 114:
                res = 424;
                break;
            case 115:
                res = 426;
                break;
            case 137:
                res = 427;
                break;
        }
        return res;
    }

    @Override
    public void onFailure(ResponseBody body, int httpCode) {
        Log.d(TAG, "vehicle onFailure ");

        // This local mType hides the field and holds the response message type, not the request
        // type, so the checks below compare message codes.
        int mType = getResponseMessageType();
        // Only the delete response (427) is built here; the base class sends the others with
        // arg1 2, arg2 httpCode and the ErrorMessage/ExtraType/OpaqueID bundle.
        if (mType != 427) {
            super.onFailure(body, httpCode);
        } else {
            try {
                String errStr= null;
                if (body != null) {
                    // An OkHttp body can be read only once, so the text is captured here and
                    // reused for both the JSON parse and the bundle.
                    errStr = body.string();
                }

                switch (mType) {
                    // delete vehicle
                    case 427:
                        // A null or non-JSON error body leaves jsonObject null and the message
                        // is still sent without an error code.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(errStr);
                        } catch (Exception je) {
                            Log.e(TAG, "error body is not JSON");
                        }
                        // If obtainMessage returns null, the method returns and no failure message
                        // is sent.
                        Message msg = obtainMessage(mType);
                        if (msg == null) {
                            return;
                        }
                        // failed
                        msg.arg1 = 2;
                        if (jsonObject != null && jsonObject.has("code")) {
                            // If code is not an int, or message is missing, a JSONException
                            // reaches the outer catch and no message is sent.
                            msg.arg2 = jsonObject.getInt("code");
                            Log.e(TAG, "message" + jsonObject.getString("message"));
                        }
                        // The raw error text is bundled only when it is non-empty. Unlike the base
                        // path, no ExtraType or OpaqueID is added.
                        if (errStr != null && !errStr.isEmpty()) {
                            Bundle data = new Bundle();
                            data.putString("ErrorMessage", errStr);
                            msg.setData(data);
                        }
                        sendMessage(msg);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(ResponseBody body) {
        int mType = getResponseMessageType();
        // Request types this class does not map are handled entirely by the base class.
        if (mType == 0) {
            super.onSuccess(body);
            return;
        }

        Object obj = null;
        boolean needAddMessageBundle = false;
        Bundle bundle = null;
        try {
            String info = null;

            if (body != null) {
                info = body.string();
            }

            // Vehicle responses (421, 428, 424) become a sorted vehicle list. 422 becomes an
            // unsorted device list. 423, 426 and 427 pass the raw body string through. A parse
            // error leaves a partly filled list; an exception while reading or sorting leaves obj
            // null.
            switch (mType) {
                case 421:
                case 428:
                case 424:
                    LinkedList<VehicleBean> lv = new LinkedList<>();
                    parseVehicleInfo(info, lv);
                    obj = sortVehicleBeanByPlateNo(lv);
                    break;
                case 422:
                    LinkedList<DeviceBean> ld = new LinkedList<>();
                    parseDeviceInfo(info, ld);
                    obj = ld;
                    break;
                case 423:
                case 426:
                case 427:
                    obj = info;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The message is still sent after a read or sort failure, so a receiver can get arg1 1
        // with a null obj.
        Message msg = obtainMessage(mType);
        if (msg == null) {
            return;
        }
        // succeeded
        msg.arg1 = 1;
        msg.obj = obj;

        // The bundle is created on first need, so a message with neither ExtraType nor OpaqueID
        // carries no data bundle.
        if (mExtraType != 0) {
            if (!needAddMessageBundle) {
                needAddMessageBundle = true;
                bundle = new Bundle();
            }
            bundle.putInt("ExtraType", mExtraType);
        }

        // OpaqueID is attached only when the context id is non-null and non-empty.
        if (mContextId != null && !mContextId.isEmpty()) {
            if (!needAddMessageBundle) {
                needAddMessageBundle = true;
                bundle = new Bundle();
            }
            bundle.putString("OpaqueID", mContextId);
        }
        if (needAddMessageBundle) {
            msg.setData(bundle);
        }
        sendMessage(msg);
    }

    /**
     * Transfer progress is ignored for these requests.
     */
    @Override
    public void update(double totalBytes, boolean done) {

    }
}
