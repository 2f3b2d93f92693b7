/*
 * Builds the shift and shift-loop HTTP requests, sends them through the HttpManager singleton and
 * turns the replies into Handler messages. Query helpers copy only the non-null filters into the
 * parameter map. Upload and overlap helpers start from getDiffHashMap with one of the two exclude
 * lists, then add, swap or drop keys before sending. Other static helpers sort beans, parse loop
 * JSON into a map keyed by loop id, and derive a status by comparing Unix-second times with the
 * current clock. An instance is built with a request type and a Handler: getResponseMessageType
 * maps that type to a reply code, and onSuccess uses the code to decide whether to parse the body
 * and post it.
 */
package com.pelvevan.forklift.utils;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.ShiftBean;
import com.pelvevan.forklift.bean.ShiftLoopBean;
import com.pelvevan.forklift.config.HttpAPI;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

public class ShiftHttpHelper extends BaseHttpHelper {
    private static final String TAG = ShiftHttpHelper.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Status codes returned by getTheShiftStatus and getCyclicShiftStatus: INIT when there is no
     * usable start, IDLE before the start, ON between start and end, END after the end.
     */
    public static final int SHIFT_STATUS_INIT = 0;
    public static final int SHIFT_STATUS_IDLE = 1;
    public static final int SHIFT_STATUS_ON   = 2;
    public static final int SHIFT_STATUS_END  = 3;

    // Both lists use the names fastjson gives a bean's getters (getPlateNo gives "plateNo").
    // for upload shift
    private static final String[] SHIFT_COMPARE_EXCLUDE_FIELDS = {
            "plateNo", "fleetId", "driverName", "companyId", "creatorId",
            "creator", "createTime", "modifierId", "modifier", "modifyTime",
    };

    // for query shift overlap
    private static final String[] SHIFT_OVERLAP_COMPARE_EXCLUDE_FIELDS = {
            "plateNo", "fleetId", "driverName", "companyId", "creatorId",
            "creator", "createTime", "modifierId", "modifier", "modifyTime",
            "supervisor", "taskDesp", "location",
    };

    /**
     * The type passed here is mType, which selects the reply code in getResponseMessageType and
     * the parsing branch in onSuccess.
     */
    protected ShiftHttpHelper(int type, Handler handler) {
        super(type, handler);
    }

    /**
     * "W" gives 3 and "D" gives 2. Any other string, including an empty one or a lowercase letter,
     * falls back to 1.
     */
    public static int getLoopMode(@NonNull String loopModeString) {
        int loopMode = 1;

        if ("W".equals(loopModeString)) {
            loopMode = 3;
        } else if ("D".equals(loopModeString)) {
            loopMode = 2;
        }

        return loopMode;
    }

    public static List<Integer> sortLoopWeekDay(@NonNull List<Integer> loopWeekDay) {
        // 將循環的星期排序
        List<Integer> dayList;
        // Both branches return a new ascending list and leave the argument untouched. The stream
        // API needs API level 24 (N), so older devices copy into a LinkedList and sort that copy
        // in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dayList = loopWeekDay.stream().sorted().collect(Collectors.toList());
        } else {
            dayList = new LinkedList<>(loopWeekDay);
            Collections.sort(dayList);
        }
        return dayList;
    }

    /** 用開始時間將 Shift 排序 **/
    public static List<ShiftBean> sortShiftBeanByTime(@NonNull List<ShiftBean> shiftBeanList) {
        // On API 24 and above the result is a new LinkedList ordered by getTimestampFrom. Below
        // that the argument is returned as it was passed.
        List<ShiftBean> shiftBeans = shiftBeanList;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shiftBeans = shiftBeanList.stream()
                    .sorted(Comparator.comparing(ShiftBean::getTimestampFrom))
                    .collect(Collectors.toCollection(LinkedList::new));
        }
        return shiftBeans;
    }

    /**
     * 自動判斷 JSONObject or JSONArray 是否正確，並填入 loopBeanHashMap
     */
    public static boolean parseShiftLoopInfo(@NonNull String response,
                                             HashMap<String, ShiftLoopBean> loopBeanHashMap) {
        // Returns true once at least one bean is stored. A null map keeps it false even for valid
        // JSON, and so does JSON that is neither an object nor an array.
        boolean isOK = false;
        FMApplication.getFullDateFormat();
        Object object = JSON.parse(response);
        if (object instanceof JSONObject) {
            JSONObject responseJson = (JSONObject) object;
            ShiftLoopBean shiftLoopBean = responseJson.toJavaObject(ShiftLoopBean.class);
            if (shiftLoopBean != null && loopBeanHashMap != null) {
                // The map is keyed by loop id, so a later loop with the same id replaces an
                // earlier one. For example, an array of three loops where two share an id adds two
                // entries.
                loopBeanHashMap.put(shiftLoopBean.getLoopId(), shiftLoopBean);
                isOK = true;
            }
        } else if (object instanceof JSONArray) {
            JSONArray responseJsonArray = (JSONArray) object;
            for (int arrayIdx = 0; arrayIdx < responseJsonArray.size(); arrayIdx++) {
                JSONObject loopJsonObj = responseJsonArray.getJSONObject(arrayIdx);
                ShiftLoopBean shiftLoopBean = loopJsonObj.toJavaObject(ShiftLoopBean.class);
                if (shiftLoopBean != null && loopBeanHashMap != null) {
                    loopBeanHashMap.put(shiftLoopBean.getLoopId(), shiftLoopBean);
                    isOK = true;
                }
            }
        }
        return isOK;
    }

    public static void handleQueryShift(HttpManager.HttpListener httpListener,
                                        String token,
                                        @NonNull String shiftId) {
        // 取得指定 ID 的 Shift 的資訊
        HashMap<String, Object> params = new HashMap<>();
        params.put("Id", shiftId);

        HttpManager.getInstance().post(HttpAPI.getShiftUrl(), httpListener, params, token);
    }

    public static void handleQueryShift(HttpManager.HttpListener httpListener,
                                        long timeStampFrom,
                                        long timeStampTo,
                                        String fleetId,
                                        String driverId,
                                        String vehicleId) {
        // The token is read from the cached preferences rather than taken from the caller. If none
        // is stored it is null, and the post still goes out with it.
        String cachedToken = FMApplication.getSharedPreferences().getString("token", null);
        HashMap<String, Object> params = new HashMap<>();
        params.put("TimestampFrom", timeStampFrom);
        params.put("TimestampTo", timeStampTo);

        // Null filters are left out of the map rather than sent as null, so each filter narrows
        // the query only when it is given.
        if (fleetId != null)
            params.put("FleetId", fleetId);
        if (driverId != null)
            params.put("DriverId", driverId);
        if (vehicleId != null)
            params.put("VehicleId", vehicleId);

        HttpManager.getInstance().post(HttpAPI.getShiftUrl(), httpListener, params, cachedToken);
    }

    public static void queryShiftByFleet(long timeStampFrom, long timeStampTo, String fleetId,
                                         HttpManager.HttpListener httpListener) {
        // Fleet-only query: driver and vehicle are passed as null, so neither key is sent.
        handleQueryShift(httpListener, timeStampFrom, timeStampTo, fleetId, null, null);
    }

    public static void handleQueryShiftLoops(HttpManager.HttpListener httpListener,
                                             String token,
                                             @NonNull List<String> loopIds) {
        // 取得指定的 loopId
        HashMap<String, Object> params = new HashMap<>();
        // The whole id list goes in as one value under a single key.
        params.put("LoopId", loopIds);

        HttpManager.getInstance().post(HttpAPI.getShiftLoopUrl(), httpListener, params, token);
    }

    public static void queryShiftIsExist(@NonNull HttpManager.HttpListener httpListener,
                                         String token,
                                         long timeStampFrom,
                                         long timeStampTo,
                                         String fleetId,
                                         String driverId, String vehicleId) {
        // 查詢指定 Driver 是否在該時間內已經有 Shift
        HashMap<String, Object> params = new HashMap<>();
        params.put("TimestampFrom", timeStampFrom);
        // An end of 0, or an end equal to the start, is treated as one instant, and only
        // TimestampFrom is sent.
        if (timeStampTo != 0 && timeStampTo != timeStampFrom) {
            params.put("TimestampTo", timeStampTo);
        }
        if (fleetId != null)
            params.put("FleetId", fleetId);
        if (driverId != null)
            params.put("DriverId", driverId);
        if (vehicleId != null)
            params.put("VehicleId", vehicleId);

        HttpManager.getInstance().post(HttpAPI.getShiftIsExistUrl(), httpListener, params, token);
    }

    public static void queryShiftOverlay(HttpManager.HttpListener httpListener,
                                         String token,
                                         @NonNull Object object) {
        // Stays null when object is neither bean type, and then the post below is skipped.
        HashMap<String, Object> params = null;
        if (object instanceof ShiftLoopBean) {
            ShiftLoopBean shiftLoopBean = (ShiftLoopBean) object;
            // getDiffHashMap is called with no previous bean and the wider overlap list, which
            // also excludes supervisor, taskDesp and location.
            params = getDiffHashMap(shiftLoopBean,
                    null,
                    Arrays.asList(SHIFT_OVERLAP_COMPARE_EXCLUDE_FIELDS),
                    null );

            if (shiftLoopBean.getLoopBeginDate() != null) {
                // Dividing the Date's milliseconds by 1000 gives Unix seconds. For example,
                // 86400000 ms becomes 86400.
                long loopStart = shiftLoopBean.getLoopBeginDate().getTime() / 1000L;
                params.put("TimestampFrom", loopStart);
            }
            if (shiftLoopBean.getLoopEndDate() != null) {
                long loopEnd   = shiftLoopBean.getLoopEndDate().getTime() / 1000L;
                params.put("TimestampTo", loopEnd);
            }
            // TimeTo is the start time of day plus the work length. With an hours:minutes format,
            // "08:00" plus WorkTimeSec 30600 (30600000 ms) formats back as "16:30". A parse
            // failure is printed, and TimeTo is then left out.
            if (shiftLoopBean.getTimeFrom() != null && shiftLoopBean.getWorkTimeSec() > 0L) {
                DateFormat timeFormat = FMApplication.getHourMinuteTimeFormat();
                try {
                    Date startTime = timeFormat.parse(shiftLoopBean.getTimeFrom());
                    long timeTo    = startTime.getTime() + shiftLoopBean.getWorkTimeSec() * 1000L;
                    startTime.setTime(timeTo);
                    params.put("TimeTo", timeFormat.format(startTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // These keys are removed after their converted forms are added, so the dates and work
            // length reach the server only as TimestampFrom, TimestampTo and TimeTo. Removing a
            // key that is absent does nothing.
            params.remove("LoopBeginDate");
            params.remove("LoopEndDate");
            params.remove("WorkTimeSec");

            if (shiftLoopBean.getLoopId() != null && !shiftLoopBean.getLoopId().isEmpty()) {
                // The loop's own id goes under EcpLoopId, not LoopId; the same pattern is used for
                // EcpShiftId below.
                params.put("EcpLoopId", shiftLoopBean.getLoopId());
            }
        } else if (object instanceof ShiftBean) {
            ShiftBean shiftBean = (ShiftBean) object;
            params = getDiffHashMap(shiftBean,
                    null,
                    Arrays.asList(SHIFT_OVERLAP_COMPARE_EXCLUDE_FIELDS),
                    null );

            if (shiftBean.getId() != null && !shiftBean.getId().isEmpty()) {
                params.put("EcpShiftId", shiftBean.getId());
            }
        }

        // When the map is null or empty nothing is posted, so the listener gets no callback for
        // this call.
        if (params != null && !params.isEmpty()) {
            HttpManager.getInstance().post(HttpAPI.getShiftOverlapUrl(), httpListener, params, token);
        }
    }

    public static boolean isACyclicShiftDifferent(@NonNull ShiftBean shiftBean,
                                                  ShiftBean lastData) {
        // The result counts as different only when the map has at least one key left after the
        // upload exclude list; a null map counts as not different.
        HashMap<String, Object> params = getDiffHashMap(shiftBean,
                lastData,
                Arrays.asList(SHIFT_COMPARE_EXCLUDE_FIELDS),
                null );
        boolean isDifferent = params != null && !params.isEmpty();
        return isDifferent;
    }

    public static boolean isCyclicShiftDifferent(@NonNull ShiftLoopBean shiftLoopBean,
                                                 ShiftLoopBean lastData) {
        HashMap<String, Object> params = getDiffHashMap(shiftLoopBean,
                lastData,
                Arrays.asList(SHIFT_COMPARE_EXCLUDE_FIELDS),
                null );
        boolean isDifferent = params != null && !params.isEmpty();
        return isDifferent;
    }

    /**
     * 上傳 acyclic shift,
     * TimestampTo 需要換成 WorkTimeSec
     * @param httpListener
     * @param token token
     * @param shiftBean ShiftBean 包含所有資訊
     * @param lastData ShiftBean 最後一次上傳的資料, 用來過濾不會變動的資料
     */
    public static void uploadAcyclicShift(HttpManager.HttpListener httpListener,
                                          String token,
                                          @NonNull ShiftBean shiftBean,
                                          ShiftBean lastData) {
        HashMap<String, Object> params = getDiffHashMap(shiftBean,
                lastData,
                Arrays.asList(SHIFT_COMPARE_EXCLUDE_FIELDS),
                null );
        if (!params.isEmpty()) {
            // The id is added only after the emptiness check, so a shift with no changed fields is
            // not uploaded just because it has an id.
            if (shiftBean.getId() != null && !shiftBean.getId().isEmpty()) {
                params.put("Id", shiftBean.getId());
            }

            // TimestampFrom is always put back, and TimestampTo is swapped for a duration. For
            // example, from 1000 to 4600 gives WorkTimeSec 3600.
            params.put("TimestampFrom", shiftBean.getTimestampFrom());
            params.remove("TimestampTo");
            long workTimeSec = shiftBean.getTimestampTo() - shiftBean.getTimestampFrom();
            params.put("WorkTimeSec", workTimeSec);

            // Uses put on the same shift URL that the queries post to and deleteShift deletes on.
            HttpManager.getInstance().put(HttpAPI.getShiftUrl(), httpListener, params, token);
        } else {
            Log.w(TAG, "param is empty, ignore it");
        }
    }

    /**
     * 上傳 cyclic shift
     * @param httpListener
     * @param token token
     * @param shiftLoopBean ShiftLoopBean 包含所有資訊
     * @param lastData ShiftLoopBean 最後一次上傳的資料, 用來過濾不會變動的資料
     */
    public static void uploadCyclicShift(HttpManager.HttpListener httpListener,
                                         String token,
                                         @NonNull ShiftLoopBean shiftLoopBean,
                                         ShiftLoopBean lastData) {
        HashMap<String, Object> params = getDiffHashMap(shiftLoopBean,
                lastData,
                Arrays.asList(SHIFT_COMPARE_EXCLUDE_FIELDS),
                null );
        if (!params.isEmpty()) {
            // As in the acyclic upload, LoopId is added only once the map is known to be
            // non-empty, so it alone never triggers a request.
            if (shiftLoopBean.getLoopId() != null && !shiftLoopBean.getLoopId().isEmpty()) {
                params.put("LoopId", shiftLoopBean.getLoopId());
            }

            HttpManager.getInstance().put(HttpAPI.getShiftUrl(), httpListener, params, token);
        } else {
            Log.w(TAG, "param is empty, ignore it");
        }
    }

    public static void deleteShift(@NonNull HttpManager.HttpListener httpListener, String token,
                                   String id, String loopId, String timeZone) {
        HashMap<String, Object> params = new HashMap<>();

        // Each argument is optional. Null and empty strings are left out, so a call with all three
        // empty sends a delete with an empty map.
        if (id != null && !id.isEmpty())
            params.put("Id", id);
        if (loopId != null && !loopId.isEmpty())
            params.put("LoopId", loopId);
        if (timeZone != null && !timeZone.isEmpty())
            params.put("TimeZone", timeZone);

        HttpManager.getInstance().delete(HttpAPI.getShiftUrl(), httpListener, params, token);
    }

    /**
     * Times are Unix seconds. A start of 0 gives INIT, a start at or after now gives IDLE, and
     * otherwise the shift is END if start plus workTimeSec is before now, else ON. For example,
     * start 1000, work 3600 and now 2000: 4600 is not before 2000, so the result is ON.
     */
    public static int getTheShiftStatus(long timestampFrom, long workTimeSec) {
        int statusType = SHIFT_STATUS_INIT;
        if (timestampFrom != 0) {
            final Calendar calendarNow = Calendar.getInstance(Locale.getDefault());
            long nowUnix = calendarNow.getTimeInMillis() / 1000L;
            if (timestampFrom < nowUnix) {
                if (timestampFrom + workTimeSec < nowUnix) {
                    statusType = SHIFT_STATUS_END;
                } else {
                    statusType = SHIFT_STATUS_ON;
                }
            } else {
                statusType = SHIFT_STATUS_IDLE;
            }
        }
        return statusType;
    }

    /**
     * Both loop dates are required, otherwise the result is INIT. The start is the begin date in
     * seconds plus transTimestampFrom(). The end is the end date in seconds plus the same offset
     * plus getWorkTimeSec(). Both are then compared with now as in getTheShiftStatus.
     */
    public static int getCyclicShiftStatus(@NonNull ShiftLoopBean shiftLoopBean) {
        int statusType = SHIFT_STATUS_INIT;
        if (shiftLoopBean.getLoopBeginDate() != null &&
                shiftLoopBean.getLoopEndDate() != null) {
            final Calendar calendarNow = Calendar.getInstance(Locale.getDefault());
            long timestampFrom = shiftLoopBean.getLoopBeginDate().getTime() / 1000L + shiftLoopBean.transTimestampFrom();
            long nowUnix = calendarNow.getTimeInMillis() / 1000L;
            if (timestampFrom < nowUnix) {
                long timestampTo = shiftLoopBean.getLoopEndDate().getTime() / 1000L + shiftLoopBean.transTimestampFrom();
                timestampTo += shiftLoopBean.getWorkTimeSec();
                if (timestampTo < nowUnix) {
                    statusType = SHIFT_STATUS_END;
                } else {
                    statusType = SHIFT_STATUS_ON;
                }
            } else {
                statusType = SHIFT_STATUS_IDLE;
            }
        }
        return statusType;
    }

    @Override
    public void update(double bytesRead, boolean done) {
    }

    @Override
    public int getResponseMessageType() {
        // Any request type not listed keeps 0, which onSuccess takes to mean no reply message.
        int msgType = 0;
        switch (mType) {
            case 101:
                msgType = 121;
                break;
            case 102:
                msgType = 122;
                break;
            case 117:
                msgType = 126;
                break;
            case 118:
                msgType = 127;
                break;
            case 119:
                msgType = 128;
                break;
            case 121:
                msgType = 129;
                break;
        }
        return msgType;
    }

    @Override
    public void onSuccess(ResponseBody responseBody) {
        int msgType = getResponseMessageType();
        // Types without a reply code return here, before the body is read.
        if (msgType == 0) {
            return;
        }

        Object obj = null;

        try {
            String response = responseBody.string();

            // Every type with a non-zero code is listed in this switch. 101 and 119 are parsed
            // into a ShiftBean list, while the others pass the raw body string on.
            switch (mType) {
                case 101:
                case 119:
                    List<ShiftBean> shiftBeanList = new LinkedList<>();
                    parseObjectInfo(response, ShiftBean.class, shiftBeanList);
                    obj = shiftBeanList;
                    break;
                case 102:
                case 117:
                case 118:
                case 121:
                    obj = response;
                    break;
                default:
                    msgType = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Handler targetHandler = getTargetHandler();
        if (msgType != 0 && targetHandler != null) {
            Message msg = obtainMessage(msgType);
            // A null message from obtainMessage ends the call without sending anything.
            if (msg == null) {
                return;
            }

            if (obj != null) {
                msg.obj = obj;
            }

            msg.arg1 = 1; // HTTP success, arg1 default use as result
            // A Bundle is attached only when there is an extra type or a non-empty context id, and
            // each key is set only when its value is present, so either key may be missing on the
            // receiving side.
            if (mExtraType != 0 || (mContextId != null && !mContextId.isEmpty())) {
                Bundle bundle = new Bundle();
                if (mExtraType != 0) {
                    bundle.putInt("ExtraType", mExtraType);
                }

                if (mContextId != null && !mContextId.isEmpty()) {
                    bundle.putString("OpaqueID", mContextId);
                }
                msg.setData(bundle);
            }
            sendMessage(msg);
        }
    }

}
