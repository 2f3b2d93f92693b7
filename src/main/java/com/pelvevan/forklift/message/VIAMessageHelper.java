/*
 * Keeps a local, per-category cache of notification messages in step with a server by running
 * every query, mark-read, delete and token-touch request on one background HandlerThread. The
 * request methods only post Messages to that handler. Its switch issues HTTP calls through
 * VIAMessageHttpHelper and BaseHttpHelper, and replies come back to the same handler, so after
 * start creates the maps, group list and segment lists, the handler thread does their reads and
 * writes. Each of four categories owns a list of time segments, newest window first: refreshes
 * prepend segments, load-more requests fill their pages, and adjacent complete segments are
 * merged. Results flow into messageBeanHashMap and NotificationGroupedInfo groups, and changes are
 * announced on a weakly held EventBus. start must run before the refresh and load-more methods,
 * which index the collections it creates.
 */
package com.pelvevan.forklift.message;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.MessageBean;
import com.pelvevan.forklift.bean.SegmentMessageBean;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.DataSetStatus;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.TimeSetUtil;
import com.pelvevan.forklift.utils.VIAMessageHttpHelper;
import com.pelvevan.forklift.utils.VIAMessageHttpHelper.SegmentMessageContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VIAMessageHelper {
    private static final String TAG = VIAMessageHelper.class.getSimpleName();

    private static final boolean CREATE_GROUP_INFO_FOR_POST = false;

    //used for test
    private static final boolean DEBUG = true;
    private static final boolean TEST_LOCAL_MESSAGE = false;
    private static final String DEBUG_MESSAGE_FILE_PREFIX = "MessageTest";

    /**
     * Counts the asset files read by testQueryMessage. Each call raises it before building the
     * name, so the names run MessageTest_1.json then MessageTest_2.json, and once it reaches
     * MAX_DEBUG_FILE_NUM no more files are opened.
     */
    private int mDebugFileIndex = 0;
    private static final int MAX_DEBUG_FILE_NUM = 2;

    /**
     * Bundle key for a flag that the public refresh and load-more requests set to true. The
     * handler copies it onto the segment being queried, so that segment's response posts
     * MessageNoUpdate even when nothing changed.
     */
    private static final String KEY_ENABLE_SEND_EMPTY_RESULT = "EnableSendEmptyResult";
    private static final int MESSAGE_EVENT_INIT = 1;

    /**
     * what codes for the handler. Each public request method posts one of them, and the matching
     * case in handleMessage does the work.
     */
    private static final int MESSAGE_POST_MESSAGES = 3;
    private static final int MESSAGE_SET_MESSAGE_READ = 4;

    private static final int MESSAGE_NOTIFY_MESSAGE_READ = 5;
    private static final int MESSAGE_NOTIFY_MESSAGE_REMOVE = 6;

    private static final int MESSAGE_REQUIRE_QUERY_MESSAGES_NEED_RESPONSE = 7;
    private static final int MESSAGE_REQUIRE_REPLAY_DATA_SET_STATUS = 8;
    private static final int MESSAGE_REQUIRE_MESSAGES_REFRESH = 9;

    /**
     * Period of both the per-category refresh chain and the host-check chain. It is multiplied by
     * 1000 for the handler's millisecond delays, so 60 gives 60000 ms.
     */
    private static final int QUERY_PERIOD_SECONDS = 60; //one minute

    /**
     * start moves the calendar by 1 - DEFAULT_QUERY_DAYS days and then passes it through
     * TimeSetUtil.roundDownCalendarDayStart to get mTimestampFrom.
     */
    private static final int DEFAULT_QUERY_DAYS = 30;

    /**
     * Start of the default query window in epoch seconds, set once by start. A refresh whose
     * segment has timestampFrom 0 falls back to it.
     */
    private long mTimestampFrom;

    /**
     * Every message seen so far, keyed by id. handleVIAMessage uses it to tell new ids from known
     * ones, and removals drop ids from it. Null until start runs.
     */
    private HashMap<String, MessageBean> messageBeanHashMap;

    /**
     * Category number to its group. The same group objects are also in
     * notificationGroupedInfoList, which keeps them in the order their categories first appeared.
     */
    private HashMap<Integer, NotificationGroupedInfo> groupedInfoHashMap;
    private List<NotificationGroupedInfo> notificationGroupedInfoList;
    /**
     * Index category - 1 holds that category's segments, with the newest window at position 0.
     * start fills indices 0 to 3 for categories 1 to 4, and the handler cases bounds-check the
     * index before use.
     */
    private ArrayList<List<SegmentMessageContext>> segmentMessageContextArray;

    /**
     * Last newest message and totals, created lazily on the handler thread. updateLatestStatus
     * compares against it to decide whether a new MessageGroupStatusUpdate is needed.
     */
    private DataSetStatus mLatestStatus;


    /**
     * Held weakly, so each post first fetches the bus and silently skips when none was given or it
     * has been collected.
     */
    private final WeakReference<EventBus> mEventBusWeakReference;

    private final HandlerThread mHandlerThread;
    private final Handler mHandler;

    /**
     * Each listener is created with mHandler, the handler whose switch treats the mark-read,
     * delete and touch-token replies. Queries instead build a fresh helper per request.
     */
    private final HttpManager.HttpListener messageHttpHelper;
    private final HttpManager.HttpListener messageSetReadHttpHelper;
    private final HttpManager.HttpListener messageDeleteHttpHelper;
    private final HttpManager.HttpListener authTouchHttpHelper;

    protected VIAMessageHelper(Context context, EventBus eventBus, Handler targetHandler) {
        if (eventBus != null) {
            mEventBusWeakReference = new WeakReference<>(eventBus);
        } else {
            mEventBusWeakReference = null;
        }

        // The thread is started before the Handler is built, because getLooper only returns the
        // thread's Looper once it runs.
        mHandlerThread = new HandlerThread("VIAMessageHandler");
        mHandlerThread.start();

        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {

                // Set only by the failure branches (arg1 == 2) of the response cases. It is shown
                // as a toast after the switch unless the login-expired check clears it.
                String errorMessage = null;

                List<MessageBean> messageBeanList = null;

                long queryTimeFrom = 0;
                long queryTimeTo = 0;

                SegmentMessageContext curSegmentContext = null;

                if (DEBUG) {
                    Log.d(TAG, "handleMessage " + msg.what);
                }
                switch (msg.what) {
                    case MESSAGE_EVENT_INIT: {
                        break;
                    }
                    // arg1 is the category (1 to 4), and a non-zero arg2 keeps the periodic chain
                    // going. With a SegmentMessageContext in obj, the query uses its window, and
                    // zero bounds fall back to mTimestampFrom and now. With no obj, a new segment
                    // from the newest one's end up to now is prepended. A request goes out only
                    // when a start time was found.
                    case MESSAGE_REQUIRE_MESSAGES_REFRESH: {
                        String token = FMApplication.getSharedPreferences().getString("token",
                                null);
                        Calendar calendar = Calendar.getInstance(Locale.getDefault());

                        // Now in epoch seconds, the same unit as mTimestampFrom and the segment
                        // bounds.
                        long endTime = calendar.getTimeInMillis() / 1000;
                        // Category 3 maps to list index 2; out-of-range values leave the list
                        // null.
                        int extraType = msg.arg1 - 1;

                        List<SegmentMessageContext> messageContextList =
                                (extraType > -1 && extraType < segmentMessageContextArray.size()) ?
                                        segmentMessageContextArray.get(extraType) : null;
                        // start passes its initial segment in obj. The periodic re-posts and
                        // requireMessageRefresh carry no obj, so they take the next branch.
                        if (msg.obj instanceof SegmentMessageContext) {
                            curSegmentContext = (SegmentMessageContext) msg.obj;
                            if (curSegmentContext.getTimestampFrom() != 0) {
                                queryTimeFrom = curSegmentContext.getTimestampFrom();
                            } else {
                                queryTimeFrom = mTimestampFrom;
                            }

                            if (curSegmentContext.getTimestampTo() != 0) {
                                queryTimeTo = curSegmentContext.getTimestampTo();
                            } else {
                                queryTimeTo = endTime;
                            }
                        } else if (msg.obj == null && extraType > -1 && extraType < segmentMessageContextArray.size()) {
                            SegmentMessageContext latestSegmentContext = null;
                            if (messageContextList != null && !messageContextList.isEmpty()) {
                                latestSegmentContext = messageContextList.get(0);
                            }

                            //active refresh can not be more frequent than once per second
                            if (latestSegmentContext != null && endTime > latestSegmentContext.getTimestampFrom() + 1) {
                                curSegmentContext = new SegmentMessageContext();
                                curSegmentContext.setTimestampFrom(latestSegmentContext.getTimestampTo());
                                curSegmentContext.setTimestampTo(endTime);
                                messageContextList.add(0, curSegmentContext);

                                // The new segment shares the previous segment's category list
                                // object, so every segment of a category queries the same
                                // categories.
                                curSegmentContext.setCategoryList(latestSegmentContext.getCategoryList());

                                queryTimeFrom = curSegmentContext.getTimestampFrom();
                                queryTimeTo = curSegmentContext.getTimestampTo();

                                // Only explicit requests put the flag in the data bundle. The
                                // periodic re-posts have none, and getData then yields an empty
                                // Bundle, so the flag reads false.
                                Bundle bundle = msg.getData();
                                boolean enableSendEmptyResult = bundle.getBoolean(KEY_ENABLE_SEND_EMPTY_RESULT, false);
                                curSegmentContext.setEnableSendEmptyResult(enableSendEmptyResult);
                            }
                        }

                        // queryTimeFrom stays 0 when the index is out of range, obj is of another
                        // type, the list is empty, or the one-second rule blocks. Then no request
                        // goes out, but the periodic re-post below still happens.
                        if (queryTimeFrom != 0) {
                            // curSegmentContext is always set when queryTimeFrom is non-zero. Its
                            // toString becomes the context id and the positive category the extra
                            // type, and the response case uses both to find this segment again.
                            BaseHttpHelper httpHelper =
                                    (BaseHttpHelper) BaseHttpHelper.newInstance(122, VIAMessageHelper.this.mHandler);
                            httpHelper.setContextId(curSegmentContext.toString());
                            httpHelper.setExtraType(msg.arg1);

                            VIAMessageHttpHelper.queryMessage(httpHelper, token,
                                    null, queryTimeFrom, queryTimeTo,
                                    curSegmentContext.getCategoryList(), null);
                        }

                        // start sends arg2 = 1, so each category re-queries every 60 s. Each
                        // re-post also carries arg2 = 1 and no obj, so the chain keeps going until
                        // destroy clears the queue. Calls from requireMessageRefresh use arg2 = 0
                        // and add no chain.
                        boolean needUpdate = msg.arg2 != 0;
                        if (needUpdate) {
                            // Schedule the next periodic refresh
                            sendMessageDelayed(obtainMessage(MESSAGE_REQUIRE_MESSAGES_REFRESH,
                                    msg.arg1, 1), QUERY_PERIOD_SECONDS * 1000L);
                        }
                        break;
                    }
                    // Picks the first segment, scanning newest first, whose pages are not all
                    // fetched, and requests its next page with its stored next token. The extra
                    // type is negated (category 2 becomes -2) so the response case searches the
                    // list from the other end. When every segment is complete, MessageNoUpdate is
                    // posted instead.
                    case 62: { // load more older messages of one category
                        int index = msg.arg1 - 1;
                        List<SegmentMessageContext> messageContextList =
                                (index > -1 && index < segmentMessageContextArray.size()) ?
                                        segmentMessageContextArray.get(index) : null;
                        if (msg.obj == null && index > -1 && index < segmentMessageContextArray.size()) {
                            SegmentMessageContext loadMoreContext = null;
                            if (messageContextList != null && !messageContextList.isEmpty()) {
                                for (SegmentMessageContext context : messageContextList) {
                                    if (!context.isSegmentComplete()) {
                                        loadMoreContext = context;
                                        break;
                                    }
                                }
                            }
                            if (loadMoreContext != null) {
                                String token = FMApplication.getSharedPreferences().getString("token", null);
                                boolean enableSendEmptyResult = msg.getData().getBoolean(KEY_ENABLE_SEND_EMPTY_RESULT, false);
                                loadMoreContext.setEnableSendEmptyResult(enableSendEmptyResult);
                                BaseHttpHelper httpHelper =
                                        (BaseHttpHelper) BaseHttpHelper.newInstance(122, VIAMessageHelper.this.mHandler);
                                httpHelper.setContextId(loadMoreContext.toString());
                                httpHelper.setExtraType(-msg.arg1);
                                VIAMessageHttpHelper.queryMessage(httpHelper, token, null,
                                        loadMoreContext.getTimestampFrom(), loadMoreContext.getTimestampTo(),
                                        loadMoreContext.getCategoryList(), loadMoreContext.getNextToken());
                                if (DEBUG) {
                                    Log.d(TAG, "loadMore contextId " + loadMoreContext.toString()
                                            + " extraType = " + (-msg.arg1));
                                }
                            } else {
                                EventBus eventBus = (mEventBusWeakReference != null ? mEventBusWeakReference.get() : null);
                                if (eventBus != null) {
                                    eventBus.post(new MessageEvent("MessageNoUpdate", null));
                                }
                            }
                        }
                        break;
                    }
                    // Sends the live group list, not a copy. If obj is a Message with a target,
                    // Message.obtain copies it (what, args, target kept), obj is replaced by the
                    // list, and it is sent there. Otherwise the list goes to the bus as
                    // ReceivedNewMessage. Nothing is sent while no group exists yet.
                    case MESSAGE_POST_MESSAGES: {
                        if (!notificationGroupedInfoList.isEmpty()) {
                            List<NotificationGroupedInfo> notificationGroupedInfoList = VIAMessageHelper.this.notificationGroupedInfoList;
                            if (notificationGroupedInfoList != null) {
                                for (NotificationGroupedInfo groupedInfo : notificationGroupedInfoList) {
                                    if (VIAMessageHelper.DEBUG) {
                                        Log.d(TAG, "MESSAGE_POST_MESSAGES " + " groupCategory " + groupedInfo.getCategoryInt() +
                                                " unReadCount " + groupedInfo.getUnReadCount());
                                    }
                                }
                            }
                            if (msg.obj instanceof Message) {
                                Message paramMessage = (Message) msg.obj;
                                if (paramMessage.getTarget() != null) {
                                    Message outMessage = Message.obtain(paramMessage);
                                    outMessage.obj = notificationGroupedInfoList;
                                    outMessage.sendToTarget();
                                    if (VIAMessageHelper.DEBUG) {
                                        Log.d(TAG, "MESSAGE_POST_MESSAGES notificationGroupedInfoList size " + notificationGroupedInfoList.size());
                                    }
                                }
                            } else {
                                EventBus eventBus = (mEventBusWeakReference != null ?
                                        mEventBusWeakReference.get() : null);
                                if (eventBus != null) {
                                    eventBus.post(new MessageEvent("ReceivedNewMessage",
                                            notificationGroupedInfoList));
                                }
                            }
                        }
                        break;
                    }
                    // Only uploads the given ids as read; the local groups and their unread counts
                    // are not touched here.
                    case MESSAGE_NOTIFY_MESSAGE_READ: {
                        List<String> messageIdList = (List<String>) msg.obj;
                        if (messageIdList != null && !messageIdList.isEmpty()) {
                            String token = FMApplication.getSharedPreferences().getString("token",
                                    null);

                            VIAMessageHttpHelper.uploadMessageRead(messageSetReadHttpHelper, token, messageIdList);
                        }
                        break;
                    }
                    // Asks the server to delete the ids, then drops them from messageBeanHashMap
                    // without waiting for the reply. A later query returning one of these ids
                    // treats it as not seen before. The group lists are left as they are in this
                    // case.
                    case MESSAGE_NOTIFY_MESSAGE_REMOVE: {
                        List<String> messageIdList = (List<String>) msg.obj;
                        if (messageIdList != null && !messageIdList.isEmpty()) {
                            String token = FMApplication.getSharedPreferences().getString("token",
                                    null);

                            VIAMessageHttpHelper.deleteMessages(messageDeleteHttpHelper, token, 1, messageIdList);

                            for (String messageId : messageIdList) {
                                messageBeanHashMap.remove(messageId);
                            }
                        }
                        break;
                    }
                    // obj is a snapshot, such as one from getMarkReadHelpGroupInfo: the live unread
                    // messages of its category up to the snapshot's maxTimestamp are marked read
                    // locally and uploaded.
                    case MESSAGE_SET_MESSAGE_READ: {
                        if (msg.obj instanceof NotificationGroupedInfo) {
                            NotificationGroupedInfo notificationGroupedInfo = (NotificationGroupedInfo) msg.obj;

                            if (VIAMessageHelper.DEBUG) {
                                Log.d(TAG, "MESSAGE_SET_MESSAGE_READ" + " group " + notificationGroupedInfo.getCategoryInt());
                            }
                            // Category 0 is skipped because groups only hold beans with a non-zero
                            // category. getUnReadMessage flips isRead on the live beans and lowers
                            // the live group's unReadCount before the upload, so the local state
                            // has changed whatever the upload's result.
                            if (notificationGroupedInfo.getCategoryInt() != 0) {

                                NotificationGroupedInfo notificationGroupedInfo1 =
                                        groupedInfoHashMap.get(notificationGroupedInfo.categoryInt);
                                if (notificationGroupedInfo1 != null) {
                                    List<String> messageIdList = new LinkedList<>();
                                    notificationGroupedInfo1.getUnReadMessage(notificationGroupedInfo.getMaxTimestamp(),
                                            true, null, messageIdList);

                                    if (!messageIdList.isEmpty()) {
                                        String token = FMApplication.getSharedPreferences().getString("token",
                                                null);

                                        VIAMessageHttpHelper.uploadMessageRead(messageSetReadHttpHelper, token, messageIdList);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // obj is not read. The totals are recomputed and posted even when
                    // updateLatestStatus reports no change, so each request yields one
                    // MessageGroupStatusUpdate.
                    case MESSAGE_REQUIRE_REPLAY_DATA_SET_STATUS: {

                        EventBus eventBus = (mEventBusWeakReference != null ? mEventBusWeakReference.get() : null);
                        if (eventBus != null) {

                            if (mLatestStatus == null) {
                                mLatestStatus = new DataSetStatus();
                            }

                            updateLatestStatus(mLatestStatus, groupedInfoHashMap);

                            postLatestMessage(eventBus, (MessageBean) mLatestStatus.getLatestObject(), mLatestStatus.getUnReadSize(), mLatestStatus.getSize());
                        }
                        break;
                    }
                    // arg1 == 1 is success and 2 failure. On success, obj is either a
                    // SegmentMessageBean page with a next token, or a bare list with no token.
                    case 921: { // query message response
                        Bundle bundle = msg.getData();
                        SegmentMessageContext nextSegmentMessageContext = null;
                        String nextToken = null;

                        if (msg.arg1 == 1) {
                            if (msg.obj instanceof SegmentMessageBean) {
                                SegmentMessageBean segmentMessageBean = (SegmentMessageBean) msg.obj;

                                messageBeanList = segmentMessageBean.getData();
                                nextToken = segmentMessageBean.getNextToken();
                            } else {
                                messageBeanList = (List<MessageBean>) msg.obj;
                            }

                            boolean enableSendEmptyResult = false;
                            int curIndex = -1;
                            int nextIndex = -1;
                            List<SegmentMessageContext> foundSegmentMessageContextList = null;

                            if (bundle != null) {
                                // positive: category + 1 of a refresh, negative: -(category + 1) of a load more
                                int extraType = bundle.getInt("ExtraType", 0);
                                // Examples: extraType 3 gives index 2, extraType -3 gives -1 -
                                // (-3) = 2, and 0 gives -1, so no segment is looked up.
                                int groupIndex = extraType > 0 ? extraType - 1 : (extraType < 0 ? -1 - extraType : -1);
                                String contextId = bundle.getString("OpaqueID", null);

                                if (groupIndex > -1 && groupIndex < segmentMessageContextArray.size()
                                        && contextId != null && !contextId.isEmpty()) {
                                    foundSegmentMessageContextList = segmentMessageContextArray.get(groupIndex);
                                    if (foundSegmentMessageContextList != null && !foundSegmentMessageContextList.isEmpty()) {
                                        // Searches from the oldest end. When a match is found at
                                        // index i, its neighbor is the newer segment at i - 1;
                                        // curIndex and nextIndex are set so a merged result
                                        // replaces i - 1 and i is removed. At index 0 there is no
                                        // newer neighbor.
                                        if (extraType > 0) { // need pre merge with most recent segment
                                            for (int index = foundSegmentMessageContextList.size() - 1; index > -1; index--) {
                                                if (foundSegmentMessageContextList.get(index) != null
                                                        && contextId.equals(foundSegmentMessageContextList.get(index).toString())) {
                                                    curSegmentContext = foundSegmentMessageContextList.get(index);

                                                    if (index > 0) {
                                                        nextSegmentMessageContext = foundSegmentMessageContextList.get(index - 1);
                                                        curIndex = index - 1;
                                                    } else {
                                                        nextSegmentMessageContext = null;
                                                        curIndex = -1;
                                                    }
                                                    nextIndex = index;
                                                    break;
                                                }
                                            }
                                        } else if (extraType < 0) { // need pre merge with last segment
                                            // Searches from the newest end. Here the neighbor is
                                            // the older segment at i + 1: a merged result replaces
                                            // i and i + 1 is removed. The last segment has no
                                            // older neighbor.
                                            for (int index = 0; index < foundSegmentMessageContextList.size(); index++) {
                                                String restoredStr = foundSegmentMessageContextList.get(index).toString();
                                                Log.d(TAG, "index " + index + " contextString " + restoredStr);
                                                if (foundSegmentMessageContextList.get(index) != null
                                                        && contextId.equals(restoredStr)) {
                                                    curSegmentContext = foundSegmentMessageContextList.get(index);
                                                    if (index + 1 < foundSegmentMessageContextList.size()) {
                                                        nextSegmentMessageContext = foundSegmentMessageContextList.get(index + 1);
                                                    } else {
                                                        nextSegmentMessageContext = null;
                                                    }
                                                    curIndex = index;
                                                    if (index + 1 < foundSegmentMessageContextList.size()) {
                                                        nextIndex = index + 1;
                                                    } else {
                                                        nextIndex = -1;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Only the matched segment's flag counts. When no segment matches,
                                // an empty result never triggers MessageNoUpdate.
                                enableSendEmptyResult = curSegmentContext != null
                                        && curSegmentContext.isEnableSendEmptyResult();
                            }

                            // The matched segment is marked received and given the page and next
                            // token. messageBeanList is then replaced by the segment's own list,
                            // so handleVIAMessage works on that list rather than the raw page.
                            if (curSegmentContext != null) {
                                curSegmentContext.setReceived(true);
                                curSegmentContext.appendSegment(nextToken, messageBeanList);
                                messageBeanList = curSegmentContext.getMessageBeanList();
                                // Neighbors merge only when both have all their pages.
                                // mergeSegment can still return null when their windows do not
                                // touch, and then the list is left unchanged.
                                if (curSegmentContext.isSegmentComplete() &&
                                        nextSegmentMessageContext != null && nextSegmentMessageContext.isSegmentComplete()) {
                                    SegmentMessageContext mergedSegmentMessageContext =
                                            mergeSegment(curSegmentContext, nextSegmentMessageContext);
                                    if (DEBUG) {
                                        Log.d(TAG, "can merged  here   at index " + curIndex + " , latest index " + nextIndex);
                                    }
                                    if (mergedSegmentMessageContext != null && !foundSegmentMessageContextList.isEmpty()) {
                                        if (curIndex > -1 && curIndex < foundSegmentMessageContextList.size()) {
                                            foundSegmentMessageContextList.set(curIndex, mergedSegmentMessageContext);
                                        }
                                        if (nextIndex > -1 && nextIndex < foundSegmentMessageContextList.size()) {
                                            foundSegmentMessageContextList.remove(nextIndex);
                                        }
                                    }
                                }
                            } else {
                                //can not find the context, then nothing is appended, but handleVIAMessage
                                // still processes the messages.
                                Log.d(TAG, "fail to  find context ");
                            }

                            // hadNextPage is true when the reply carried a non-empty next token.
                            // It is written to every group that got a message in this batch.
                            handleVIAMessage(messageBeanList != null ? messageBeanList : new LinkedList<MessageBean>(),
                                    enableSendEmptyResult, (nextToken != null
                                    && !nextToken.isEmpty()));

                            if (messageBeanList != null) {
                                EventBus eventBus = (mEventBusWeakReference != null
                                        ? mEventBusWeakReference.get() : null);
                                if (eventBus != null) {

                                    if (mLatestStatus == null) {
                                        mLatestStatus = new DataSetStatus();
                                    }
                                    // Totals and the newest message are posted only when
                                    // updateLatestStatus sees a difference from what was last
                                    // recorded.
                                    boolean needPost = updateLatestStatus(mLatestStatus, groupedInfoHashMap);
                                    if (needPost) {
                                        postLatestMessage(eventBus, (MessageBean) mLatestStatus.getLatestObject(),
                                                mLatestStatus.getUnReadSize(), mLatestStatus.getSize());
                                    }
                                }
                            }

                        } else if (msg.arg1 == 2) {
                            // The toast text is the localized prefix followed by any server detail
                            // found under ErrorMessage.
                            errorMessage = FMApplication.getContext().getString(R.string.fail_to_query_notification_message);
                            if (bundle != null) {
                                String errorExtraMessage = bundle.getString("ErrorMessage", null);
                                if (errorExtraMessage != null) {
                                    errorMessage += errorExtraMessage;
                                }
                            }
                        }
                        break;
                    }
                    case 922: // mark read response
                    case 923: { // delete response
                        // A successful delete shows a toast and a successful mark-read stays
                        // silent. Failures pick the matching prefix and append any server detail.
                        if (msg.arg1 == 1) {
                            if (msg.what == 923) {
                                FMApplication.showToast(R.string.delete_message_successfully);
                            }
                        } else if (msg.arg1 == 2) {
                            errorMessage = (msg.what == 922 ?
                                    FMApplication.getContext().getString(R.string.fail_to_set_message_as_read) :
                                    FMApplication.getContext().getString(R.string.fail_to_set_message_as_delete));
                            Bundle bundle = msg.getData();
                            if (bundle != null) {
                                String errorExtraMessage = bundle.getString("ErrorMessage", null);
                                if (errorExtraMessage != null) {
                                    errorMessage += errorExtraMessage;
                                }
                            }
                        }
                        break;
                    }
                    case 823: // touch token response
                        Log.d(TAG, " MESSAGE_APP_RESPONSE_TOUCH_TOKEN " + msg.arg1);
                        break;
                    // start sends the first of these. Each run posts EventEmptyHost when
                    // HttpAPI.checkValidHost fails, touches the token, and re-posts itself after
                    // 60 s until destroy clears the queue.
                    case 803: { // check host and touch token periodically
                        if (!HttpAPI.checkValidHost()) {
                            EventBus eventBus = (mEventBusWeakReference != null ? mEventBusWeakReference.get() : null);
                            if (eventBus != null) {
                                eventBus.post(new MessageEvent("EventEmptyHost", null));
                            }
                        }

                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        BaseHttpHelper.requireTouchToken(authTouchHttpHelper, token);
                        sendMessageDelayed(obtainMessage(803),
                                1000 * QUERY_PERIOD_SECONDS);
                        break;
                    }
                    default:
                        break;
                }
                // arg2 is handed to BaseHttpHelper.isLoginExpired; when that returns true, the
                // failure toast is suppressed.
                if (msg.arg1 == 2) {
                    if (BaseHttpHelper.isLoginExpired(msg.arg2)) {
                        errorMessage = null;
                    }
                }
                if (errorMessage != null) {
                    FMApplication.showToast(errorMessage);
                }
            }
        };

        // Built after the handler exists, since each listener takes mHandler. The fields are final
        // and assigned only here.
        messageHttpHelper = BaseHttpHelper.newInstance(122, mHandler);
        messageSetReadHttpHelper = BaseHttpHelper.newInstance(123, mHandler);
        messageDeleteHttpHelper = BaseHttpHelper.newInstance(124, mHandler);

        authTouchHttpHelper = BaseHttpHelper.newInstance(134, mHandler);
    }

    /**
     * Passes no target handler. Callers must call start before the request methods, because those
     * read segmentMessageContextArray, which start creates.
     */
    public static VIAMessageHelper newInstance(Context context,
                                               EventBus eventBus) {
        VIAMessageHelper messageHelper = new VIAMessageHelper(context, eventBus, null);
        return messageHelper;
    }

    /**
     * Joins two complete, adjacent segments into the older one and returns it. It returns null
     * when either is incomplete, has an empty or reversed window, or the windows share no edge.
     * Adjacency must be exact: an older 1000..2000 and a newer 2000..2600 give 1000..2600, while
     * 1000..1999 and 2000..2600 do not merge.
     */
    public SegmentMessageContext mergeSegment(@NonNull SegmentMessageContext segmentMessageContext1,
                                              @NonNull SegmentMessageContext segmentMessageContext2) {
        SegmentMessageContext segmentMessageContext = null;
        if (!segmentMessageContext2.isSegmentComplete() || !segmentMessageContext1.isSegmentComplete()) {
            return segmentMessageContext;
        }
        if (segmentMessageContext2.getTimestampFrom() >= segmentMessageContext2.getTimestampTo() ||
                segmentMessageContext1.getTimestampFrom() >= segmentMessageContext1.getTimestampTo()) {
            return segmentMessageContext;
        }

        boolean useContext2AsOldSegment = false;
        if (segmentMessageContext2.getTimestampFrom() == segmentMessageContext1.getTimestampTo()) {
            useContext2AsOldSegment = false;
        } else if (segmentMessageContext2.getTimestampTo() == segmentMessageContext1.getTimestampFrom()) {
            useContext2AsOldSegment = true;
        } else {
            return segmentMessageContext;
        }

        segmentMessageContext = (useContext2AsOldSegment ? segmentMessageContext2 : segmentMessageContext1);

        SegmentMessageContext lateSegmentMessageContext = (useContext2AsOldSegment ?
                segmentMessageContext1 : segmentMessageContext2);
        // The join point: only messages created at this second can be in both segments.
        long boundary = segmentMessageContext.getTimestampTo();
        segmentMessageContext.setTimestampTo(lateSegmentMessageContext.getTimestampTo());
        // When the newer segment has no list, it is given the older one's list instead, and the
        // older segment, whose end was already moved, is returned.
        if (lateSegmentMessageContext.getMessageBeanList() == null) {
            lateSegmentMessageContext.setMessageBeanList(segmentMessageContext.getMessageBeanList());
        } else if (segmentMessageContext.getMessageBeanList() != null) {
            List<MessageBean> duplicatedMessageBeans = new LinkedList<>();
            // Both lists are walked as if ordered newest first. The outer loop scans the newer
            // list from its oldest end and stops at the first message after the boundary. The
            // inner loop scans the older list from its newest end and stops below the boundary, so
            // only messages at the boundary second are compared, by time and id. Example: boundary
            // 2000, newer [2300, 2000 a], older [2000 a, 1800] gives [2300, 2000 a, 1800].
            for (int index = lateSegmentMessageContext.getMessageBeanList().size() - 1; index > -1; index--) {
                MessageBean messageBean = lateSegmentMessageContext.getMessageBeanList().get(index);
                if (messageBean != null && messageBean.getId() != null && !messageBean.getId().isEmpty()) {
                    if (messageBean.getCreateTime() > boundary) {
                        break;
                    }
                    for (MessageBean messageBean1 : segmentMessageContext.getMessageBeanList()) {
                        if (messageBean1.getCreateTime() < boundary) {// 跳出合并的范围
                            break;
                        }
                        if (messageBean.getCreateTime() == messageBean1.getCreateTime()
                                && messageBean.getId().equals(messageBean1.getId())
                        ) {
                            duplicatedMessageBeans.add(messageBean);
                            break;
                        }
                    }
                }
            }
            // removeAll compares with equals, so the duplicates found by id are dropped from the
            // newer list before it is prepended. Prepending keeps the newer messages at the head.
            lateSegmentMessageContext.getMessageBeanList().removeAll(duplicatedMessageBeans);

            segmentMessageContext.getMessageBeanList().addAll(0,
                    lateSegmentMessageContext.getMessageBeanList());
            return segmentMessageContext;
        }
        return segmentMessageContext;
    }

    /**
     * Queues the init and the first host check, then builds the collections only on the first
     * call, one segment per category covering mTimestampFrom to now. Each segment is posted as an
     * immediate refresh with arg2 = 1, which starts that category's periodic chain. Later calls
     * queue both messages again but leave the data alone.
     */
    public void start(String userId) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_INIT, userId));
            mHandler.sendMessage(mHandler.obtainMessage(803));
        }
        if (messageBeanHashMap == null) {
            messageBeanHashMap = new HashMap<>();
            groupedInfoHashMap = new HashMap<>();
            notificationGroupedInfoList = new LinkedList<>();

            segmentMessageContextArray = new ArrayList<>();

            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            long endTime = calendar.getTimeInMillis() / 1000;
            // 1 - 30 = -29 days, so the window covers today plus the 29 days before it.
            calendar.add(Calendar.DAY_OF_MONTH,  1 - DEFAULT_QUERY_DAYS);

            TimeSetUtil.roundDownCalendarDayStart(calendar, calendar.getTimeInMillis());

            mTimestampFrom = calendar.getTimeInMillis() / 1000;
            // Categories are numbered 1 to 4, and each list sits at index category - 1, matching
            // the arg1 - 1 lookups in the handler.
            for (int category = 1; category <= 4; category++) {
                List<SegmentMessageContext> segmentMessageContextList = new LinkedList<>();
                SegmentMessageContext segmentMessageContext = new SegmentMessageContext();

                segmentMessageContext.setTimestampFrom(mTimestampFrom);
                segmentMessageContext.setTimestampTo(endTime);
                List<Integer> categoryList = new LinkedList<>();
                categoryList.add(category);
                segmentMessageContext.setCategoryList(categoryList);
                segmentMessageContextList.add(segmentMessageContext);

                segmentMessageContextArray.add(segmentMessageContextList);
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage(MESSAGE_REQUIRE_MESSAGES_REFRESH,
                            segmentMessageContext);
                    message.arg1 = category;
                    message.arg2 = 1;

                    mHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Drops every pending message, including the self-re-posting refresh and host-check chains,
     * before quitSafely ends the looper. The thread is final, so a destroyed helper cannot be
     * started again.
     */
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
    }

    /**
     * obj is either a Message whose target should receive the group list, or any other object,
     * which sends the list to the bus instead.
     */
    public void postMessages(@NonNull Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_POST_MESSAGES, obj));
    }

    /**
     * Triggers a query for new messages of one category, or of all categories when obj is null.
     *
     * @param obj the category to refresh, or null for all categories
     */

    public void requireMessageRefresh(Object obj) {
        // Both paths set the empty-result flag and arg2 = 0, so each request is one-off and starts
        // no extra chain. The Integer path reads segmentMessageContextArray on the calling thread,
        // so start must have run; the null path loops categories 1 to 4 without that check.
        if (obj instanceof Integer) {
            int category = (Integer) obj;
            int index = category - 1;
            if (index > -1 && index < segmentMessageContextArray.size()) {
                Message message = mHandler.obtainMessage(MESSAGE_REQUIRE_MESSAGES_REFRESH,
                        category, 0);
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_ENABLE_SEND_EMPTY_RESULT, true);
                message.setData(bundle);
                mHandler.sendMessage(message);
                if (DEBUG) {
                    Log.d(TAG, "requireMessageRefresh " + category);
                }
            }
        } else if (obj == null) {
            for (int category = 1; category <= 4; category++) {
                Message message = mHandler.obtainMessage(MESSAGE_REQUIRE_MESSAGES_REFRESH,
                        category, 0);
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_ENABLE_SEND_EMPTY_RESULT, true);
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

        }
    }

    /**
     * Same shape as a single-category refresh, but it posts the load-more case, which fetches the
     * next page of the newest incomplete segment. A non-Integer obj, null included, is ignored.
     */
    public void requireMessagesLoadMode(Object obj) {
        if (obj instanceof Integer) {
            int category = (Integer) obj;
            int index = category - 1;
            if (index > -1 && index < segmentMessageContextArray.size()) {
                Message message = mHandler.obtainMessage(62,
                        category, 0);
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_ENABLE_SEND_EMPTY_RESULT, true);
                message.setData(bundle);
                mHandler.sendMessage(message);
                if (DEBUG) {
                    Log.d(TAG, "requireMessageRefresh " + category);
                }
            }
        }
    }

    /**
     * obj is passed on but not read by the handler. The answer arrives as a
     * MessageGroupStatusUpdate on the bus.
     */
    public void queryMessageDataStatus(Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_REQUIRE_REPLAY_DATA_SET_STATUS, obj));
    }

    /**
     * The handler acts only when obj is a NotificationGroupedInfo, such as a snapshot from
     * getMarkReadHelpGroupInfo; other types are ignored.
     */
    public void markMessageGroupRead(@NonNull Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_MESSAGE_READ, obj));
    }

    /**
     * obj is the List of message ids to upload as read; a null or empty list sends nothing.
     */
    public void notifyMessageGroupRead(@NonNull Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_NOTIFY_MESSAGE_READ, obj));
    }

    /**
     * obj is the List of message ids to delete on the server and forget locally; a null or empty
     * list sends nothing.
     */
    public void notifyMessageRemove(@NonNull Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_NOTIFY_MESSAGE_REMOVE, obj));
    }

    /**
     * Reads up to two JSON asset files, joins their trimmed lines without separators, and parses
     * the text into messageBeanList via BaseHttpHelper.parseObjectInfo. The index is raised before
     * the file is opened, so a missing file still uses up one of the two tries; exceptions are
     * printed and swallowed.
     */
    private void testQueryMessage(List<MessageBean> messageBeanList) {
        if (mDebugFileIndex < MAX_DEBUG_FILE_NUM) {
            StringBuilder stringBuilder = new StringBuilder();

            AssetManager assetManager = FMApplication.getContext().getAssets();

            String parseLine;
            try {
                parseLine = String.format(Locale.getDefault(), "%s_%d.json", DEBUG_MESSAGE_FILE_PREFIX, ++mDebugFileIndex);

                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(assetManager.open(parseLine)));
                String line;

                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line.trim());
                }
                parseLine = stringBuilder.toString();
                if (VIAMessageHelper.DEBUG) {
                    Log.d(TAG, "parsed line " + parseLine);
                }
                if (messageBeanList != null) {
                    BaseHttpHelper.parseObjectInfo(parseLine, MessageBean.class, messageBeanList);
                }
                reader.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Merges a batch into messageBeanHashMap and the per-category groups, collecting each category
     * where a bean is new or differs by equals from the stored one. The changed groups go out
     * together as one ReceivedNewMessage list. With no change, MessageNoUpdate is posted only when
     * enableSendEmptyResult is set. Beans with category 0 are stored in the map but join no group.
     */
    private void handleVIAMessage(@NonNull List<MessageBean> messageBeanList,
                                  boolean enableSendEmptyResult,
                                  boolean hadNextPage) {
        List<Integer> changedCategoryList = new LinkedList<>();

        if (!messageBeanList.isEmpty()) {
            if (DEBUG) {
                Log.d(TAG, "handleVIAMessage msgSize " + messageBeanList.size());
            }

            for (MessageBean bean : messageBeanList) {
                // A stored, equal bean marks nothing as changed, while the same id with, for
                // example, a different read state counts as a change.
                MessageBean oldBean = messageBeanHashMap.get(bean.getId());
                boolean msgUpdate = (oldBean == null || !oldBean.equals(bean));

                boolean alreadyExist = (messageBeanHashMap.get(bean.getId()) != null);
                messageBeanHashMap.put(bean.getId(), bean);

                if (bean.getCategory() != 0) {
                    int category = bean.getCategory();
                    NotificationGroupedInfo notificationGroupedInfo = groupedInfoHashMap.get(category);
                    if (notificationGroupedInfo != null) {
                        // A new id is inserted by creation time and may raise the unread count. A
                        // known id replaces its old entry through putItem, which adjusts the count
                        // by the change in read state instead of adding to it.
                        if (!alreadyExist) {
                            notificationGroupedInfo.interItemByOrder(bean);
                        } else {
                            notificationGroupedInfo.putItem(bean);
                        }
                    } else {
                        // The first bean of an unseen category creates the group, adds the bean at
                        // its head, and registers the group in both the map and the ordered list.
                        notificationGroupedInfo = new NotificationGroupedInfo(bean.getCategory(), null);
                        notificationGroupedInfo.addItem(bean, true);
                        groupedInfoHashMap.put(category, notificationGroupedInfo);
                        notificationGroupedInfoList.add(notificationGroupedInfo);

                        if (DEBUG) {
                            Log.d(TAG, "here" + " notificationGroupedInfoList size " +
                                    notificationGroupedInfoList.size() +
                                    ", add group category " + category);
                        }
                    }
                    notificationGroupedInfo.setHasNextPage(hadNextPage);
                    if (msgUpdate && !changedCategoryList.contains(category)) {
                        changedCategoryList.add(category);
                    }
                }

            }

        }
        if (!changedCategoryList.isEmpty()) {
            List<NotificationGroupedInfo> notificationGroupedInfoList =
                    new LinkedList<>();
            for (Integer category:changedCategoryList) {
                NotificationGroupedInfo notificationGroupedInfo = groupedInfoHashMap.get(category);
                if (notificationGroupedInfo != null) {
                    notificationGroupedInfoList.add(notificationGroupedInfo);
                }
                if (DEBUG) {
                    Log.d(TAG, "handleVIAMessage here" + " notificationGroupedInfoList size " +
                            notificationGroupedInfoList.size() +
                            ", added group category " + category +
                            " unReadCount" + (notificationGroupedInfo != null ? notificationGroupedInfo.getUnReadCount() : "NA") +
                            " orignal unReadCount " + (notificationGroupedInfo != null ?
                            notificationGroupedInfo.getUnReadCount() : "NA"));
                }
            }
            EventBus eventBus = (mEventBusWeakReference != null ? mEventBusWeakReference.get() : null);
            if (eventBus != null) {
                eventBus.post(new MessageEvent("ReceivedNewMessage", notificationGroupedInfoList));
            }

        } else if (enableSendEmptyResult) {
            EventBus eventBus = (mEventBusWeakReference != null ? mEventBusWeakReference.get() : null);
            if (eventBus != null) {
                eventBus.post(new MessageEvent("MessageNoUpdate", null));
            }
        }
    }

    /**
     * Returns true when anything a listener shows has changed: the stored newest message was
     * deleted, a group has a newer maxTimestamp than it, or the totals differ. Item 0 of a group
     * is taken as its newest. Example: stored newest at 500 and groups with maxTimestamp 400 and
     * 700 make the 700 group's item 0 the newest, whatever the map order.
     */
    public static boolean updateLatestStatus(DataSetStatus dataSetStatus, HashMap<Integer,
            NotificationGroupedInfo> groupedInfoHashMap) {

        boolean needPost = false;
        MessageBean latestMessageBean = (MessageBean) dataSetStatus.getLatestObject();
        // isDel is set by removeItem. A deleted newest message is dropped, which forces a post
        // even if no group supplies a replacement.
        if (latestMessageBean != null && latestMessageBean.getIsDel() != 0) {
            latestMessageBean = null;
            needPost = true;
        }

        int unReadSize = 0;
        int size = 0;
        if (groupedInfoHashMap != null && !groupedInfoHashMap.isEmpty()) {

            for (Map.Entry<Integer, NotificationGroupedInfo> entry : groupedInfoHashMap.entrySet()) {
                NotificationGroupedInfo notificationGroupedInfo = entry.getValue();
                if (latestMessageBean == null || latestMessageBean.getCreateTime() <
                        notificationGroupedInfo.getMaxTimestamp()) {
                    latestMessageBean = notificationGroupedInfo.getItem(0);
                    needPost = true;
                }
                size += notificationGroupedInfo.getItemCount();
                unReadSize += notificationGroupedInfo.getUnReadCount();
            }
        }
        if (dataSetStatus != null && needPost) {
            dataSetStatus.setLatestObject(latestMessageBean);
        }
        // The counts are summed over all groups and compared separately, so a change in either
        // total forces a post even when the newest message is unchanged.
        if (size != dataSetStatus.getSize() || unReadSize != dataSetStatus.getUnReadSize()) {
            needPost = true;
            dataSetStatus.setSize(size);
            dataSetStatus.setUnReadSize(unReadSize);
        }
        return needPost;
    }

    /**
     * Builds a fresh DataSetStatus instead of posting the caller's, with the category as group key
     * when the message has one. eventBus must not be null.
     */
    public static void postLatestMessage(
            EventBus eventBus,
            MessageBean messageBean,
            int unReadCount,
            int size) {
        DataSetStatus dataSetStatus = new DataSetStatus();
        if (messageBean != null && messageBean.getCategory() != 0) {
            dataSetStatus.setGroupKey(String.valueOf(messageBean.getCategory()));
        }
        dataSetStatus.setLatestObject(messageBean);
        dataSetStatus.setUnReadSize(unReadCount);
        dataSetStatus.setSize(size);

        eventBus.post(new MessageEvent("MessageGroupStatusUpdate",
                dataSetStatus));
    }

    /**
     * Snapshots the group's item 0, so MESSAGE_SET_MESSAGE_READ marks read only the live messages
     * no newer than that item.
     */
    public static NotificationGroupedInfo getMarkReadHelpGroupInfo(@NonNull NotificationGroupedInfo notificationGroupedInfo) {
        MessageBean messageBean = notificationGroupedInfo.getItem(0);
        return getMarkReadHelpGroupInfo(notificationGroupedInfo.getCategoryInt(), messageBean);
    }

    /**
     * addItem accepts the bean only when its category is non-zero and equals the given one.
     * Otherwise the snapshot stays empty with maxTimestamp 0.
     */
    public static NotificationGroupedInfo getMarkReadHelpGroupInfo(int category,
                                                                   @NonNull MessageBean messageBean) {
        List<MessageBean> messageBeans = new LinkedList<>();
        NotificationGroupedInfo notificationGroupedInfo = new NotificationGroupedInfo(category, messageBeans);
        notificationGroupedInfo.addItem(messageBean, true);

        return notificationGroupedInfo;
    }

    /**
     * One category's messages, kept newest first by interItemByOrder, with a running unread count
     * and newest creation time stored alongside. The helper changes groups on its handler thread,
     * and the synchronized getters let code holding a posted group read the counters.
     */
    public static class NotificationGroupedInfo {
        private final int categoryInt;
        private final List<MessageBean> messageBeanList;
        /**
         * Set from the last batch that touched this category: true when that reply carried a next
         * token.
         */
        private boolean hasNextPage;
        private int unReadCount;     //shared resource
        private long maxTimestamp;  //shared resource

        public int getCategoryInt() {
            return categoryInt;
        }

        public boolean getHasNextPage() {
            synchronized (this) {
                return hasNextPage;
            }
        }

        public void setHasNextPage(boolean hadNextPage) {
            synchronized (this) {
                this.hasNextPage = hadNextPage;
            }
        }

        public List<MessageBean> getMessageBeanList() {
            return messageBeanList;
        }

        public long getMaxTimestamp() {
            synchronized (this) {
                return maxTimestamp;
            }
        }

        public int getUnReadCount() {
            synchronized (this) {
                return unReadCount;
            }
        }

        public int getItemCount() {
            if (messageBeanList == null) {
                return 0;
            }
            synchronized (this) {
                return messageBeanList.size();
            }
        }

        public MessageBean getItem(int position) {
            if (position <= -1 || messageBeanList == null) {
                return null;
            }
            synchronized (this) {
                return (position < messageBeanList.size() ? messageBeanList.get(position) : null);
            }
        }

        /**
         * The bean is flagged deleted, which updateLatestStatus uses to drop it as the newest
         * message. Removing the head recomputes maxTimestamp from the new head, or 0 when the list
         * is empty. Removing any other position leaves maxTimestamp as it is.
         */
        public void removeItem(int position) {

            if (messageBeanList == null) {
                return;
            }
            synchronized (this) {
                if (position > -1 && position < messageBeanList.size()) {

                    MessageBean messageBean = messageBeanList.get(position);
                    if (messageBean.getIsRead() == 0) {
                        unReadCount--;
                    }
                    messageBean.setIsDel(1);
                    messageBeanList.remove(position);

                    if (position == 0) {
                        maxTimestamp = (!messageBeanList.isEmpty() ? messageBeanList.get(0).getCreateTime() : 0);
                    }
                }
            }
        }


        /**
         * Marks every unread bean and subtracts the number found, but only scans when the counter
         * is positive. Example: counter 2 with three unread beans gives -1, which is logged and
         * clamped to 0.
         */
        public int markRead() {
            int count = 0;
            if (unReadCount > 0) {
                for (MessageBean messageBean : messageBeanList) {
                    if (messageBean.getIsRead() == 0) {
                        messageBean.setIsRead(1);
                        count++;
                    }
                }
                unReadCount -= count;
                if (unReadCount < 0) {
                    Log.e(TAG, "markRead got unReadCount " + unReadCount + " < 0 will reset to 0");
                    unReadCount = 0;
                }
            }
            return count;
        }

        /**
         * Adds unread beans created at or before timestamp to whichever output lists are non-null,
         * and stops once unReadCount beans are found. Example: unReadCount 2, unread beans at 300,
         * 200 and 100, timestamp 250 picks 200 and 100. With markRead, each picked bean is flipped
         * and unReadCount drops by the number picked.
         */
        public void getUnReadMessage(long timestamp,
                                     boolean markRead,
                                     List<MessageBean> unReadMessageList,
                                     List<String> unReadMessageIdList) {
            if (this.unReadCount <= 0 || (unReadMessageList == null && unReadMessageIdList == null)) {
                return;
            }
            int count = 0;
            for (MessageBean messageBean : messageBeanList) {
                if (messageBean.getIsRead() == 0) {
                    if (messageBean.getCreateTime() <= timestamp) { //we put max Create timestamp
                        if (unReadMessageList != null) {
                            unReadMessageList.add(messageBean);
                        }
                        if (unReadMessageIdList != null) {
                            unReadMessageIdList.add(messageBean.getId());
                        }
                        count++;

                        if (markRead) {
                            messageBean.setIsRead(1);
                        }
                        if (count >= this.unReadCount) {
                            break;
                        }
                    }
                }
            }
            if (markRead) {
                this.unReadCount -= count;
            }
        }

        /**
         * A null list is replaced by a new LinkedList; a given list is used as is and shared with
         * the caller. unReadCount and maxTimestamp start at 0 whatever the list holds, and only
         * the adding methods raise them.
         */
        public NotificationGroupedInfo(int categoryInt, List<MessageBean> messageBeanList) {
            this.categoryInt = categoryInt;
            this.messageBeanList = (messageBeanList != null ? messageBeanList : new LinkedList<>());
        }

        /**
         * Creates a group info from another one.
         *
         * @param notificationGroupedInfo the group info to take the data from
         * @param msgCopy                 whether to copy the message beans instead of sharing the list
         */
        public NotificationGroupedInfo(@NonNull NotificationGroupedInfo notificationGroupedInfo, boolean msgCopy) {
            this(notificationGroupedInfo.getCategoryInt(),
                    (msgCopy ? null : notificationGroupedInfo.messageBeanList));
            // With msgCopy false, both groups share one list but keep separate counters, so later
            // adds through either group change the other's contents but not its counts.
            // hasNextPage is not copied.
            if (msgCopy) {
                for (MessageBean messageBean : notificationGroupedInfo.messageBeanList) {
                    MessageBean newMessage = new MessageBean(messageBean);
                    this.messageBeanList.add(newMessage);
                }
            }
            this.unReadCount = notificationGroupedInfo.unReadCount;
            this.maxTimestamp = notificationGroupedInfo.maxTimestamp;
        }

        /**
         * Beans of another category or of category 0 are ignored. atHead puts the bean first
         * whatever its time, while maxTimestamp still takes the larger of the old value and the
         * bean's time.
         */
        public void addItem(@NonNull MessageBean messageBean, boolean atHead) {
            if (messageBean.getCategory() != 0 &&
                    messageBean.getCategory() == categoryInt) {
                synchronized (this) {
                    if (atHead) {
                        messageBeanList.add(0, messageBean);
                    } else {
                        messageBeanList.add(messageBean);
                    }
                    maxTimestamp = Math.max(maxTimestamp, messageBean.getCreateTime());

                    if (messageBean.getIsRead() == 0) {
                        unReadCount++;
                    }
                }
            }
        }

        /**
         * Inserts before the first bean that is not strictly newer, so a bean with an equal time
         * goes in front. Example: times 900, 700, 500 and a new 700 give index 1, producing 900,
         * 700 new, 700, 500.
         */
        public void interItemByOrder(@NonNull MessageBean messageBean) {
            if (messageBean.getCategory() != 0 &&
                    messageBean.getCategory() == categoryInt) {

                int index = 0;
                for (MessageBean curMessageBean : messageBeanList) {
                    if (curMessageBean.getCreateTime() > messageBean.getCreateTime()) {
                        index++;
                    } else {
                        break;
                    }
                }
                messageBeanList.add(index, messageBean);

                maxTimestamp = Math.max(maxTimestamp, messageBean.getCreateTime());

                if (messageBean.getIsRead() == 0) {
                    unReadCount++;
                }
            }
        }

        public MessageBean getItem(@NonNull String id) {
            int position = getItemPosition(id);
            synchronized (this) {
                return (position > -1 && position < messageBeanList.size() ?
                        messageBeanList.get(position) : null);
            }
        }

        /**
         * Beans with a null or empty id are counted but never matched. The scan returns -1 when it
         * runs past the end.
         */
        private int getItemPosition(@NonNull String id) {
            int chamPos = 0;
            for (MessageBean messageBean : messageBeanList) {
                if (messageBean.getId() != null && !messageBean.getId().isEmpty()) {
                    if (messageBean.getId().equals(id)) {
                        break;
                    }
                }
                chamPos++;
            }
            return chamPos >= messageBeanList.size() ? -1 : chamPos;
        }

        /**
         * Replaces the bean with the same id and adjusts unReadCount by the change in read state:
         * old unread and new read lower it by 1, and old read and new unread raise it by 1.
         * maxTimestamp is left as it is on replace. An unknown id is inserted by time.
         */
        public void putItem(@NonNull MessageBean messageBean) {
            if (messageBean.getCategory() != 0 && messageBean.getCategory() == categoryInt) {
                int position = getItemPosition(messageBean.getId());
                if (position > -1 && position < messageBeanList.size()) {
                    MessageBean oldMessageBean = messageBeanList.get(position);
                    if (oldMessageBean.getIsRead() != messageBean.getIsRead()) {
                        unReadCount -= ((messageBean.getIsRead() != 0 ? 1 : 0) -
                                (oldMessageBean.getIsRead() != 0 ? 1 : 0));
                    }
                    messageBeanList.set(position, messageBean);
                } else {
                    interItemByOrder(messageBean);
                }
            }
        }
    }

}
