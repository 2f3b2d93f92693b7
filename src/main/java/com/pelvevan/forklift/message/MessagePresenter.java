/*
 * Loads alert messages for admin users and delivers them to a MessageView, passing requests
 * through a Handler so that only one query runs at a time. requestCollisionListOnDay and day picks
 * (message 51) become MESSAGE_REQUIRE_COLLISION_LIST messages; the handler sets the busy flag,
 * computes the day's bounds in seconds and posts the query, while a day asked for mid-request is
 * parked in pendingCalendar. The HTTP listener turns each response into MESSAGE_JOB_DONE, with
 * arg1 1 plus the parsed list or arg1 2 on failure. That case clears the flag, replays the parked
 * day, sorts newest first and posts the outcome to the view's handler.
 */
package com.pelvevan.forklift.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BasePresenter;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.TimeSetUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagePresenter extends BasePresenter<MessageView> {

    private static final String TAG = MessagePresenter.class.getName();
    private static final boolean DEBUG = true;
    private static final int MESSAGE_JOB_DONE = 1;
    private static final int MESSAGE_REQUIRE_COLLISION_LIST = 2;

    /**
     * Set when a request starts and cleared by MESSAGE_JOB_DONE or when the request is refused. While it is true, further
     * list requests are dropped.
     */
    private boolean isRequestV = false;
    private final boolean isRequestA;

    private final SharedPreferences mSp;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the presenter. detachView sets it to null, and every sender checks for that.
     */
    Handler mHandler;
    /**
     * The day currently loaded or being loaded; message 51 compares against it to skip reloading
     * the same day.
     */
    private Calendar calendar;
    /**
     * A day asked for while a request runs; it is loaded when that request is done.
     */
    private Calendar pendingCalendar;
    /**
     * Evaluated once at construction and used by the day-request path, whereas getAlertList checks
     * the permission again on each call.
     */
    private final boolean isAdmin;


    @SuppressLint("HandlerLeak")
    public MessagePresenter(Context context, MessageView messageView) {
        isRequestA = false;
        attachView(messageView);

        mSp = FMApplication.getSharedPreferences();
        isAdmin = PermissionUtil.isAdminEnabled(600);

        mHandler = new Handler() {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(@NonNull Message msg) {
                if(DEBUG) Log.d(TAG, "handleMessage " + msg.what);
                switch (msg.what) {
                    case MESSAGE_REQUIRE_COLLISION_LIST: {
                        // When idle, this request takes the busy flag; when busy, only the newest
                        // Calendar is kept in pendingCalendar, so several picks during one request
                        // collapse into a single follow-up.
                        if (!isRequestV) {
                            isRequestV = true;

                            if (msg.obj instanceof Calendar) {
                                calendar = (Calendar) msg.obj;
                                if (isAdmin) {
                                    String token = mSp.getString("token", null);
                                    // showLoading runs before the query is posted, and the view
                                    // stays loading until success or failed is posted back.
                                    messageView.showLoading();
                                    getAlertListOnDay(calendar, token);
                                } else {
                                    FMApplication.showToast("mismatch role " + isAdmin + " , expect admin");
                                    isRequestV = false;
                                }
                            }
                        } else if (msg.obj instanceof Calendar) {
                            pendingCalendar = (Calendar) msg.obj;
                        }
                        break;
                    }

                    case MESSAGE_JOB_DONE: {
                        // The flag is cleared before pendingCalendar is replayed, so the
                        // MESSAGE_REQUIRE_COLLISION_LIST sent next is accepted rather than parked
                        // again. That message is only queued, so the current result is still
                        // delivered first.
                        isRequestV = false;
                        if (pendingCalendar != null) {
                            requestCollisionListOnDay(pendingCalendar);
                            pendingCalendar = null;
                        }
                        if (msg.arg1 == 1) {
                            // With arg1 1, obj is the parsed list, which is null when the server
                            // returned no entries; the view then receives success(null).
                            List<com.pelvevan.forklift.message.model.Message> messages = (List) msg.obj;
                            /*排序*/
                            if(messages != null && messages.size() > 1) {
                                // Newest first: a larger timestamp sorts earlier, e.g. timestamps
                                // 5, 9, 7 become 9, 7, 5. Equal timestamps keep their relative
                                // order because List.sort is stable.
                                messages.sort((o1, o2) -> {
                                    //逆序
                                    if (o1.getTimestamp() > o2.getTimestamp()) {
                                        return -1;
                                    } else if (o1.getTimestamp() == o2.getTimestamp()) {
                                        return 0;
                                    } else {
                                        return 1;
                                    }
                                });
                            }
                            // Delivery is posted to the view's handler, so success and failed run
                            // on that handler's looper, after any work already queued there.
                            messageView.getHandler().post(() -> messageView.success(messages));

                        } else if (msg.arg1 == 2) {

                            messageView.getHandler().post(() -> messageView.failed());
                        }
                        break;
                    }

                    case 51: {
                        // a day was picked: reload only when it differs from the current one
                        if (msg.obj != null) {
                            Calendar selectedDay = (Calendar) msg.obj;
                            // Picking another time on the same day does nothing. The first pick
                            // always loads because calendar starts null. calendar is set here, and
                            // the queued request sets it again to the same object.
                            if (calendar == null || !TimeSetUtil.inSameDay(calendar, selectedDay)) {
                                messageView.showLoading();
                                calendar = selectedDay;
                                requestCollisionListOnDay(calendar);
                            }
                        }
                        break;
                    }
                }
                return;
            }
        };

        mHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody responseBody, int code) {
                // The failure result is queued before session-expiry handling, so the busy flag is
                // released even when the login has expired.
                if (mHandler != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE, 2, 0));
                }
                /*
                handle login session expired code
                 */
                if (BaseHttpHelper.isLoginExpired(code)) {
                    FMApplication.handleLoginSessionExpired(FMApplication.getCurActivity());
                }
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                try{
                    // The body is read once here. Any IOException, JSON error or model parse
                    // failure below goes to the catch and is reported as arg1 2.
                    String response = responseBody.string();
                    /*
                    handle response data;
                     */
                    JSONObject objectData = new JSONObject(response);
                    //json 格式解析
                    JSONArray userJasonList = new JSONArray(objectData.getString("data"));
                    // A missing "data" field makes getString throw, which also ends in the failure
                    // result; count 0 leaves messageList null.
                    int count = userJasonList.length();

                    List<com.pelvevan.forklift.message.model.Message> messageList = null;
                    if(count > 0) {
                        messageList = new ArrayList<>(count+1);
                        for (int i = 0; i < count; i++) {
                            JSONObject jsonObject = userJasonList.getJSONObject(i);
                            // Each array element is turned back into text and parsed by fastjson
                            // into the model Message, so the field mapping follows that class's
                            // fastjson rules.
                            com.pelvevan.forklift.message.model.Message message = JSON.parseObject(jsonObject.toString(), com.pelvevan.forklift.message.model.Message.class);

                            messageList.add(message);

                        }
                    }

                    if (mHandler != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE, 1, 0, messageList));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (mHandler != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE, 2, 0));
                    }
                }


            }

            @Override
            public void update(double bytesRead, boolean done) {

            }


        };
    }

    private final HttpManager.HttpListener mHttpListener;


    /**
     * Returns null after detachView or when what is 0, so callers must check the result before
     * sending it.
     */
    public Message obtainMessage(int what) {
        if (mHandler != null && what != 0) {
            return mHandler.obtainMessage(what);
        }
        return null;
    }

    @Override
    public void detachView() {
        if (mHandler != null) {
            // Removing the queued messages and nulling the handler turns pending replays and late
            // HTTP callbacks into no-ops, since each sender checks mHandler first.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.detachView();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void request() {

    }

    /**
     * Times are Unix seconds, and VehicleId is sent only when non-null; both callers here pass
     * null. The Gson string is built only for the debug log; HttpManager receives the map itself
     * together with the token.
     */
    private void queryAlert(long start, long end, String token, String vehicleId, HttpManager.HttpListener listener) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("StartTime", start);
        hashMap.put("EndTime", end);
        if (vehicleId != null) {
            hashMap.put("VehicleId", vehicleId);
        }

        Gson gson = new Gson();
        String json = gson.toJson(hashMap);
        if(DEBUG) Log.d(TAG, " params info " + json);
        HttpManager.getInstance().post(HttpAPI.getAlertUrl(), listener, hashMap, token);
    }

    /*
    Request alert list ,between start time and end time
     */
    private void getAlertList() {
        // Unlike the day path, this reads the permission again and defaults the token to an empty
        // string rather than null.
        boolean isAdmin = PermissionUtil.isAdminEnabled(600);
        String token = mSp.getString("token", "");
        if (isAdmin) {
            Calendar endCalendar = Calendar.getInstance();
            //当前时间
            long end = endCalendar.getTimeInMillis() / 1000;
            //6天前的时间
            endCalendar.add(Calendar.DAY_OF_MONTH, -6);
            // end is taken first from the current second; the calendar is then moved back six days
            // and passed through roundDownCalendarDayStart, so the query runs from that adjusted
            // start to now.
            TimeSetUtil.roundDownCalendarDayStart(endCalendar, endCalendar.getTimeInMillis());
            long start = endCalendar.getTimeInMillis() / 1000;

            queryAlert(start, end, token, null, mHttpListener);
        } else {
            FMApplication.showToast("mismatch role " + isAdmin + " , expect admin");
            // Releasing the flag on refusal lets a later call try again.
            isRequestV = false;
        }
    }

    /**
     * Runs on the caller's thread and bypasses the handler queue. It shares the busy flag with the
     * day path but never fills pendingCalendar.
     */
    public void requestCollisionList() {
        if(DEBUG) Log.d(TAG, "请求冲突列表:" + isRequestV);
        if (isRequestV) {
            return;
        }
        isRequestV = true;
        getAlertList();
    }

    private void getAlertListOnDay(Calendar calendar, String token) {
        Calendar startCalendar = Calendar.getInstance();
        // startCalendar is reused: start is read after rounding down, then the same object is
        // rounded up to the day's end, so the two reads must stay in this order.
        TimeSetUtil.roundDownCalendarDayStart(startCalendar, calendar.getTimeInMillis());
        long start = startCalendar.getTimeInMillis() / 1000;
        TimeSetUtil.roundUpCalendarDayEnd(startCalendar, calendar.getTimeInMillis());
        long end = startCalendar.getTimeInMillis() / 1000;

        queryAlert(start, end, token, null, mHttpListener);
    }

    /**
     * Only queues the request; the busy check and the admin check happen later on the handler's
     * thread. Does nothing once the presenter is detached.
     */
    public void requestCollisionListOnDay(Calendar calendar) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_REQUIRE_COLLISION_LIST, calendar));
        }
    }
}
