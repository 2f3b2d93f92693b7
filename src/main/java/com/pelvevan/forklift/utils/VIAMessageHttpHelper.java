/*
 * Builds message-service requests (unread query, filtered query, mark-read, delete) as parameter
 * maps sent through the shared HttpManager singleton, and turns the replies into Handler messages.
 * The static request methods need no instance; an instance built with a request type and a Handler
 * receives the reply in onSuccess. There getResponseMessageType maps mType to a reply code, type
 * 122 replies are parsed into a time-sorted SegmentMessageBean, and 123 and 124 replies pass
 * through as raw strings. The nested SegmentMessageContext gathers paged results across NextToken
 * rounds until a received reply carries no token.
 */
package com.pelvevan.forklift.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.pelvevan.forklift.bean.MessageBean;
import com.pelvevan.forklift.bean.SegmentMessageBean;
import com.pelvevan.forklift.config.HttpAPI;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

/**
 * Relies on BaseHttpHelper for mType, mExtraType, mContextId, obtainMessage and sendMessage, which
 * carry a reply back to the Handler given at construction.
 */
public class VIAMessageHttpHelper  extends BaseHttpHelper {
    private static final String TAG = VIAMessageHttpHelper.class.getSimpleName();
    /**
     * Gates only the reply logging in onSuccess; the request methods log their parameters
     * regardless.
     */
    private static final boolean DEBUG = true;

    protected VIAMessageHttpHelper(int type, Handler handler) {
        super(type, handler);
    }


    /**
     * Always sends IsRead=0 and IsDel=0; MsgTo is added only when receiverId is non-null, so a
     * null id sends no receiver filter at all.
     */
    public static void queryUnReadMessage(HttpManager.HttpListener listener, String accessToken,  String receiverId) {
        HashMap<String, Object> params = new HashMap<>();
        if (receiverId != null) {
            params.put("MsgTo", receiverId);
        }
        params.put("IsRead", 0);
        params.put("IsDel", 0);
        HttpManager.getInstance().post(HttpAPI.getMessageUrl(), listener, params, accessToken);
    }

    /**
     * Each optional filter is sent only when set: zero times, a null or empty category list and a
     * null or empty token are left out. For example startTime=0 and endTime=500 send
     * TimestampTo=500 with no TimestampFrom, and IsDel=0 is always sent.
     */
    public static void queryMessage(@NonNull HttpManager.HttpListener listener, String accessToken,  String receiverId, long startTime, long endTime, List<Integer> categoryList, String nextToken) {
        HashMap<String, Object> params = new HashMap<>();
        if (receiverId != null) {
            params.put("MsgTo", receiverId);
        }
        if (startTime != 0) {
            params.put("TimestampFrom", startTime);
        }
        if (endTime != 0) {
            params.put("TimestampTo", endTime);
        }
        if (categoryList != null && !categoryList.isEmpty()) {
            params.put("Category", categoryList);
        }
        if (nextToken != null && !nextToken.isEmpty()) {
            params.put("NextToken", nextToken);
        }
        params.put("IsDel", 0);
        // Gson is used here only to render the map for the debug log, not to build the request
        // body.
        Gson gson = new Gson();
        Log.d(TAG, "queryMessage params " + gson.toJson(params));
        HttpManager.getInstance().post(HttpAPI.getMessageUrl(), listener, params, accessToken);
    }

    /**
     * Sorts ascending by getCreateTime into a new LinkedList, leaving the input list in its
     * original order; messages with equal times keep their input order because sorting an ordered
     * stream is stable.
     */
    public static List<MessageBean> sortMessageByTime(@NonNull List<MessageBean> messageBeans) {
        return messageBeans.stream().sorted(Comparator.comparing(MessageBean::getCreateTime)).collect(Collectors.toCollection(LinkedList::new));
    }
    /**
     * Sent as a PUT to the set-read URL; a null or empty id list sends a map with no MessageId
     * key.
     */
    public static void uploadMessageRead(@NonNull HttpManager.HttpListener listener, String accessToken,  List<String> setIdList) {
        HashMap<String, Object> params = new HashMap<>();
        if (setIdList != null && !setIdList.isEmpty()) {
            params.put("MessageId", setIdList);
        }
        Gson gson = new Gson();
        Log.d(TAG, "uploadMessageRead params " + gson.toJson(params));
        HttpManager.getInstance().put(HttpAPI.getMessageSetReadUrl(), listener, params, accessToken);
    }

    /**
     * Sent as a DELETE to the same URL queryMessage posts to; IsDel always carries the caller's
     * value, while Id is added only for a non-empty list.
     */
    public static void deleteMessages(@NonNull HttpManager.HttpListener listener, String accessToken,  int isDel, List<String> messageIdList) {
        HashMap<String, Object> params = new HashMap<>();
        if (messageIdList != null && !messageIdList.isEmpty()) {
            params.put("Id", messageIdList);
        }
        params.put("IsDel", isDel);
        Gson gson = new Gson();
        Log.d(TAG, "deleteMessages params " + gson.toJson(params));
        HttpManager.getInstance().delete(HttpAPI.getMessageUrl(), listener, params, accessToken);
    }

    /**
     * Only types 122, 123 and 124 map to a reply code; any other type yields 0, which onSuccess
     * treats as not handled here.
     */
    @Override
    public int getResponseMessageType() {
        int resMessageType = 0;
        switch (mType) {
            case 122:
                resMessageType = 921;
                break;
            case 123:
                resMessageType = 922;
                break;
            case 124:
                resMessageType = 923;
                break;
        }
        return resMessageType;
    }

    @Override
    public void onSuccess(ResponseBody responseBody) {
        int msg = getResponseMessageType();
        // A zero code hands the whole reply to BaseHttpHelper's handling instead.
        if (msg == 0) {
            super.onSuccess(responseBody);
            return;
        }
        Object obj = null;
        boolean parsed = false;
        try {
            String respStr = null;
            if (responseBody != null) {
                // An OkHttp ResponseBody can be consumed only once, so the text is read here a
                // single time and reused below.
                respStr = responseBody.string();
            }
            // Replies under 100 characters are logged in full; longer ones log only their length.
            if (respStr.length() < 100) {
                if (DEBUG) Log.d(TAG, " type " + mType + " onSuccess with resp " + respStr);
            } else {
                if (DEBUG) Log.d(TAG, " type " + mType + " onSuccess with resp length " + respStr.length());
            }
            switch (mType) {
                case 122:
                {
                    LinkedList<SegmentMessageBean> segmentMessageBeanList = new LinkedList<>();
                    if (respStr != null) {
                        // Only the first parsed segment is used; its message list is replaced by a
                        // time-sorted copy, or set to null when the reply had none.
                        parseObjectInfo(respStr, SegmentMessageBean.class, segmentMessageBeanList);
                        if (!segmentMessageBeanList.isEmpty()) {
                            List<MessageBean> messageBeans = null;
                            if (segmentMessageBeanList.get(0).getData() != null) {
                                messageBeans = sortMessageByTime(segmentMessageBeanList.get(0).getData());
                            }
                            segmentMessageBeanList.get(0).setData(messageBeans);
                            obj = segmentMessageBeanList.get(0);
                        }
                    }
                    break;
                }
                case 123:
                case 124:
                    // These types forward the raw reply text unparsed for the receiver to
                    // interpret.
                    obj = respStr;
                    break;
            }

            // Reached only when no exception was thrown above; after any exception obj may still
            // be null and the message reports failure.
            parsed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When obtainMessage returns null the reply is dropped without notifying the Handler.
        Message message = obtainMessage(msg);
        if (message == null) {
            return;
        }
        // arg1 is 1 when the reply was read and parsed, 2 (failure) otherwise.
        message.arg1 = parsed ? 1 : 2;
        // obj stays unset when nothing was parsed, for example a 122 reply that produced an empty
        // segment list.
        if (obj != null) {
            message.obj = obj;
        }
        // The Bundle is created lazily, only when a nonzero extra type or a non-empty context id
        // must travel with the reply under the keys ExtraType and OpaqueID.
        Bundle bundle = null;
        if (this.mExtraType != 0) {
            bundle = bundle == null ? new Bundle() : bundle;
            bundle.putInt("ExtraType", this.mExtraType);
        }
        if (mContextId != null && !mContextId.isEmpty()) {
            bundle = bundle == null ? new Bundle() : bundle;
            bundle.putString("OpaqueID", this.mContextId);
        }
        if (bundle != null) {
            message.setData(bundle);
        }
        sendMessage(message);
    }


    /**
     * Holds the filters and accumulated messages of one paged query: callers call appendSegment
     * for each page, mark setReceived, and poll isSegmentComplete.
     */
    public static class SegmentMessageContext {
        private long timestampFrom;

        private long timestampTo;
        private List<Integer> categoryList;
        private int isRead;
        private int isDel;
        private String nextToken;

        private List<MessageBean> messageBeanList;

        /**
         * Completion requires this flag, so a fresh context whose token is still null does not
         * count as complete.
         */
        private boolean bReceived;

        /**
         * Only stored and returned here; nothing in this class reads it.
         */
        private boolean enableSendEmptyResult;

        public long getTimestampFrom() {
            return timestampFrom;
        }

        public void setTimestampFrom(long timestampFrom) {
            this.timestampFrom = timestampFrom;
        }

        public long getTimestampTo() {
            return timestampTo;
        }

        public void setTimestampTo(long timestampTo) {
            this.timestampTo = timestampTo;
        }

        public List<Integer> getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(List<Integer> categoryList) {
            this.categoryList = categoryList;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public int getIsDel() {
            return isDel;
        }

        public void setIsDel(int isDel) {
            this.isDel = isDel;
        }

        public String getNextToken() {
            return nextToken;
        }

        public void setNextToken(String nextToken) {
            this.nextToken = nextToken;
        }

        public List<MessageBean> getMessageBeanList() {
            return messageBeanList;
        }

        public void setMessageBeanList(List<MessageBean> messageBeanList) {
            this.messageBeanList = messageBeanList;
        }

        public boolean isReceived() {
            return bReceived;
        }

        public void setReceived(boolean received) {
            bReceived = received;
        }

        public boolean isEnableSendEmptyResult() {
            return enableSendEmptyResult;
        }

        public void setEnableSendEmptyResult(boolean enableSendEmptyResult) {
            this.enableSendEmptyResult = enableSendEmptyResult;
        }

        /**
         * The token is always overwritten, even with null, which ends paging. An empty page only
         * makes sure the list exists. The first non-empty page is adopted by reference and later
         * pages are appended into it, so that caller's list grows: pages [a,b] with token "t1"
         * then [c] with null give [a,b,c] and no token.
         */
        public void appendSegment(String nextToken, List<MessageBean> messageBeans) {
            this.nextToken = nextToken;
            if (messageBeans == null || messageBeans.isEmpty()) {
                if (this.messageBeanList == null) {
                    this.messageBeanList = new LinkedList<>();
                }
                return;
            }
            if (messageBeanList != null) {
                messageBeanList.addAll(messageBeans);
            } else {
                messageBeanList = messageBeans;
            }
        }

        public boolean isSegmentComplete() {
            // True only after a reply was marked received and it left no non-empty NextToken.
            return bReceived && (nextToken == null || nextToken.isEmpty());
        }

    }
}
