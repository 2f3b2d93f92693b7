/*
 * Builds request parameters for the reminder-type and reminder endpoints and hands them to the
 * HttpManager singleton with the caller's listener and token, mostly adding a key only when its
 * argument is non-null and non-empty. Static helpers also sort types by name, compute a cyclic
 * reminder's next due time, decide whether a reminder may be marked done, and convert targets
 * between 1/2 and Driver/Vehicle. An instance is built with a request type code and handles the
 * reply in onSuccess, which picks a message type and a parse path from that code. The result is
 * sent as a Message whose arg1 is 1 after a clean parse and 2 after an exception.
 */
package com.pelvevan.forklift.utils;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pelvevan.forklift.bean.ReminderBean;
import com.pelvevan.forklift.bean.ReminderTypeBean;
import com.pelvevan.forklift.config.HttpAPI;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

public class ReminderHttpHelper extends BaseHttpHelper {
    private static final String TAG = ReminderHttpHelper.class.getSimpleName();

    // Both lists use the names fastjson gives a bean's getters (getPlateNo gives "plateNo").
    // 提醒项中需要排除的属性字段
    private static final String[] REMINDER_EXCLUDE_FIELDS = {
            "plateNo", "fleetId", "fleetName",
            "userName", "userFleetId", "userFleetName",
            "typeName", "companyId",
            "creatorId", "creator", "modifierId", "modifier", "modifyTime"
    };
    // 提醒项中需要保留的属性字段
    private static final String[] CRITICAL_INCLUDE_FIELDS = {
            "id", "target", "vehicleId", "userId", "typeId", "isPush", "isDate"
    };

    /**
     * The type code given to super is read back as mType, so only codes 125 to 130 and 132 produce
     * a reply message.
     */
    protected ReminderHttpHelper(int type, Handler targetHandler) {
        super(type, targetHandler);
    }

    /************************************** 提醒类型接口 **************************************/
    public static void queryReminderTypeList(HttpManager.HttpListener httpListener,
                                             String token, String target) {
        HashMap<String, Object> params = new HashMap<>();
        // With a null or empty target no Target key is sent at all.
        if (target != null && !target.isEmpty()) {
            params.put("Target", target);
        }
        HttpManager.getInstance().post(HttpAPI.getReminderTypeListUrl(), httpListener, params, token);
    }

    // 提醒类型列表排序(Android 7.0以上支持)
    public static List<ReminderTypeBean> sortReminderTypeList(@NonNull List<ReminderTypeBean> reminderTypeBeanList) {
        List<ReminderTypeBean> sortedReminderTypeList;
        // Streams need API 24 (N); below it the same input list is returned unsorted, while on N
        // and above a new LinkedList is built and the input is left in its original order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sortedReminderTypeList = reminderTypeBeanList.stream()
                    .sorted(Comparator.comparing(ReminderTypeBean::getName, StringUtil.STRING_COMPARATOR_IGNORE_CASE))
                    .collect(Collectors.toCollection(LinkedList::new));
        } else {
            sortedReminderTypeList = reminderTypeBeanList;
        }
        return sortedReminderTypeList;
    }

    public static void addReminderType(HttpManager.HttpListener httpListener,
                                       String token, String name, String target, String remark) {
        // Sent with PUT; if all three strings are empty the map is empty but the request is still
        // made.
        HashMap<String, Object> params = new HashMap<>();
        if (name != null && !name.isEmpty()) {
            params.put("Name", name);
        }
        if (target != null && !target.isEmpty()) {
            params.put("Target", target);
        }
        if (remark != null && !remark.isEmpty()) {
            params.put("Remark", remark);
        }
        HttpManager.getInstance().put(HttpAPI.getReminderTypeAddUrl(), httpListener, params, token);
    }

    public static void deleteReminderType(HttpManager.HttpListener httpListener,
                                          String token, String reminderTypeId) {
        HashMap<String, Object> params = new HashMap<>();
        // An empty or null id leaves the map empty, yet the delete request is still sent.
        if (reminderTypeId != null && !reminderTypeId.isEmpty()) {
            params.put("Id", reminderTypeId);
        }
        HttpManager.getInstance().delete(HttpAPI.getReminderTypeDeleteUrl(), httpListener, params, token);
    }

    /************************************** 提醒接口 **************************************/
    public static void queryReminderList(HttpManager.HttpListener httpListener, String token, String target,
                                         String fleetId, long startTimestamp, long endTimestamp) {
        HashMap<String, Object> params = new HashMap<>();
        if (target != null && !target.isEmpty()) {
            params.put("Target", target);
        }
        if (fleetId != null && !fleetId.isEmpty()) {
            // Driver reminders are keyed by the user's fleet, so fleetId goes under UserFleetId;
            // any other target, null included, sends it as FleetId.
            if ("Driver".equals(target)) {
                params.put("UserFleetId", fleetId);
            } else {
                params.put("FleetId", fleetId);
            }
        }
        // The range is all-or-nothing: if either end is 0, neither timestamp key is sent.
        if (startTimestamp != 0 && endTimestamp != 0) {
            params.put("StartTimestamp", startTimestamp);
            params.put("EndTimestamp", endTimestamp);
        }
        HttpManager.getInstance().post(HttpAPI.getReminderListUrl(), httpListener, params, token);
    }

    public static void uploadReminder(HttpManager.HttpListener httpListener, String token,
                                      @NonNull ReminderBean newValue, ReminderBean oldValue) {
        // 比较前后两个提醒对象, 找出不同属性值, 只提交有差异的属性(排除掉REMINDER_EXCLUDE_FIELDS属性字段)和CRITICAL_INCLUDE_FIELDS属性字段
        HashMap<String, Object> params = getDiffHashMap(newValue, oldValue, Arrays.asList(REMINDER_EXCLUDE_FIELDS), Arrays.asList(CRITICAL_INCLUDE_FIELDS));
        // An empty diff means nothing changed, so no request is made and only a warning is logged.
        if (!params.isEmpty()) {
            // On an edit these three date fields are added whatever the diff found, so they always
            // travel together.
            if (oldValue != null) {
                // 加上日期Date、重复时长DateLoopPeriod(每隔多少天提醒一次)、提前提醒日期DateRemindDay属性
                params.put("Date", newValue.getDate());
                params.put("DateLoopPeriod", newValue.getDateLoopPeriod());
                params.put("DateRemindDay", newValue.getDateRemindDay());
            }

            // A non-empty id selects the update URL and anything else the add URL; both go out as
            // PUT.
            if (newValue.getId() != null && !newValue.getId().isEmpty()) {
                HttpManager.getInstance().put(HttpAPI.getReminderUpdateUrl(), httpListener, params, token);
            } else {
                HttpManager.getInstance().put(HttpAPI.getReminderAddUrl(), httpListener, params, token);
            }
        } else {
            Log.w(TAG, "param is empty, ignore it");
        }
    }

    public static void uploadReminderIsDone(HttpManager.HttpListener httpListener, String token,
                                            @NonNull String reminderId, int isDone, long nextExpireTimestamp) {
        HashMap<String, Object> params = new HashMap<>();
        // With an empty id nothing is sent.
        if (!reminderId.isEmpty()) {
            params.put("Id", reminderId);
            // Any non-zero isDone is normalised to 1.
            params.put("IsFinish", isDone != 0 ? 1 : 0);

            // nextExpireTimestamp is in seconds, hence the times 1000 when building the Date.
            if (nextExpireTimestamp != 0) {
                params.put("Date", nextExpireTimestamp);

                // 计算下次提醒日期字符串: strDate=yyyy-MM-dd
                Date nextDate = new Date(nextExpireTimestamp * 1000);
                // No time zone is set, so StrDate is the calendar day in the device's default
                // zone.
                DateFormat dateFormatString = new SimpleDateFormat("yyyy-MM-dd");
                params.put("StrDate", dateFormatString.format(nextDate));
            }
            HttpManager.getInstance().put(HttpAPI.getReminderUpdateUrl(), httpListener, params, token);
        }
    }

    public static void deleteReminder(HttpManager.HttpListener httpListener, String token, @NonNull String reminderId) {
        HashMap<String, Object> params = new HashMap<>();
        if (!reminderId.isEmpty()) {
            params.put("Id", reminderId);
            HttpManager.getInstance().delete(HttpAPI.getReminderDeleteUrl(), httpListener, params, token);
        }
    }

    // 根据提醒项的重复模式, 计算下次提醒时间戳(UTC时间戳)
    public static long computeNextExpireTimestamp(@NonNull ReminderBean reminderBean) {
        long nextTimestamp = 0;
        // Non-cyclic reminders, and those whose isDate is not 1, get 0 back.
        if (reminderBean.isCyclicReminder() && reminderBean.getIsDate() == 1) {
            Calendar nextCalendar = Calendar.getInstance(Locale.getDefault());
            // getDate() is in seconds and is widened to milliseconds for Calendar.
            long nowTimestamp = reminderBean.getDate() * 1000L;
            nextCalendar.setTimeInMillis(nowTimestamp);
            // Flags are tried in order month, year, week, day, and the first one equal to 1 wins;
            // e.g. a date of 86400 with no flag and DateLoopPeriod 3 adds 3 days, giving 345600
            // where the default zone has no offset change in that span.
            if (reminderBean.getEveryMonth() == 1) {
                // Calendar clamps month ends, so the 31st of January becomes the last day of
                // February.
                nextCalendar.add(Calendar.MONTH, 1);
            } else if (reminderBean.getEveryYear() == 1) {
                nextCalendar.add(Calendar.YEAR, 1);
            } else if (reminderBean.getEveryWeek() == 1) {
                nextCalendar.add(Calendar.WEEK_OF_YEAR, 1);
            } else if (reminderBean.getEveryDay() == 1) {
                nextCalendar.add(Calendar.DAY_OF_YEAR, 1);
            } else {
                nextCalendar.add(Calendar.DAY_OF_YEAR, reminderBean.getDateLoopPeriod());
            }
            // Converted back from milliseconds to seconds to match getDate().
            nextTimestamp = nextCalendar.getTimeInMillis() / 1000;
        }
        return nextTimestamp;
    }

    // 判断提醒项是否可以标记为已完成
    public static boolean isEnableSetFinish(@NonNull ReminderBean reminderBean, long milCurrentTimestamp) {
        // 未完成或者是重复性提醒,则可以标记为已完成
        boolean enableSetFinish = (reminderBean.getIsFinish() == 0 || reminderBean.isCyclicReminder());

        // 超过到期时间一月,则不可标记为完成
        long diffDays = TimeSetUtil.getDiffInDay(milCurrentTimestamp, reminderBean.getDate());
        // A diff of 30 or more, as counted by TimeSetUtil.getDiffInDay, disables the action even
        // for cyclic reminders; a finished non-cyclic reminder is already false here.
        if (diffDays > 29 && enableSetFinish) {
            enableSetFinish = false;
        }
        return enableSetFinish;
    }

    // 将数字表示的目标(1/2)转换为字符串表示形式(Driver/Vehicle)
    public static String getReminderTarget(int target) {
        // Any value other than 1 or 2 returns null.
        String targetString = null;
        switch (target) {
            case 1:
                targetString = "Driver";
                break;
            case 2:
                targetString = "Vehicle";
                break;
        }
        return targetString;
    }

    // 将字符串表示的目标(Driver/Vehicle)转换为数字表示形式(1/2)
    public static int getReminderTarget(@NonNull String target) {
        int targetType = 0;
        // The match is case-sensitive, and any other string gives 0.
        if ("Driver".equals(target)) {
            targetType = 1;
        } else if ("Vehicle".equals(target)) {
            targetType = 2;
        }
        return targetType;
    }

    /************************************** 网络响应处理部分 **************************************/
    @Override
    public int getResponseMessageType() {
        // Codes not listed leave 0, which makes onSuccess send no message.
        int msgType = 0;
        switch (mType) {
            case 125:
                msgType = 1021;
                break;
            case 126:
                msgType = 1023;
                break;
            case 127:
                msgType = 1024;
                break;
            case 128:
                msgType = 1025;
                break;
            case 129:
                msgType = 1022;
                break;
            case 130:
                msgType = 1026;
                break;
            case 132:
                msgType = 1028;
                break;
        }
        return msgType;
    }

    @Override
    public void onSuccess(ResponseBody responseBody) {
        final int msgType = getResponseMessageType();
        Object resultObj = null;
        boolean parsed = true;

        try {
            // The body can be read only once, and any IOException it throws is caught below like a
            // parse error.
            String jsonString = (responseBody != null) ? responseBody.string() : null;
            // Codes 125 to 127 parse reminder lists, 128 and 132 pass the raw JSON text through,
            // and 129 and 130 parse type lists and then sort them.
            switch (mType) {
                case 125:
                case 126:
                case 127:
                    List<ReminderBean> reminderBeanList = new LinkedList<>();
                    // A null body leaves resultObj null while parsed stays true, so the receiver
                    // sees success with a null obj.
                    if (jsonString != null) {
                        parseObjectInfo(jsonString, ReminderBean.class, reminderBeanList);
                        resultObj = reminderBeanList;
                    }
                    break;

                case 128:
                case 132:
                    resultObj = jsonString;
                    break;

                case 129:
                case 130:
                    List<ReminderTypeBean> reminderTypeBeanList = new LinkedList<>();
                    if (jsonString != null) {
                        parseObjectInfo(jsonString, ReminderTypeBean.class, reminderTypeBeanList);
                        resultObj = sortReminderTypeList(reminderTypeBeanList);
                    }
                    break;
            }
        } catch (Exception e) {
            // Any failure while reading or parsing turns into arg1 2 with a null obj instead of
            // being thrown.
            e.printStackTrace();
            parsed = false;
            resultObj = null;
        }

        // With no message type the reply is dropped here.
        if (msgType != 0) {
            Message m = obtainMessage(msgType);
            // When the inherited obtainMessage yields null, nothing is delivered.
            if (m == null) {
                return;
            }

            m.arg1 = parsed ? 1 : 2;     // 1返回成功, 2失败
            m.obj = resultObj;

            // The Bundle is created only when there is an extra type or a context id, so plain
            // replies carry no data.
            Bundle bundle = null;
            if (mExtraType != 0) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putInt("ExtraType", mExtraType);
            }

            if (mContextId != null && !mContextId.isEmpty()) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("OpaqueID", mContextId);
            }
            if (bundle != null) {
                m.setData(bundle);
            }

            sendMessage(m);     // 异步发送
        }
    }
}
