/*
 * A response listener for HTTP calls made through HttpManager, plus a factory that picks the
 * listener subclass for a numeric request type. Static helpers start requests with a given
 * listener, parse JSON into beans and build diff maps for updates. When a response arrives,
 * onSuccess or onFailure maps the request type to a message code, builds a Handler message with
 * arg1 1 for success or 2 for failure, and posts it to a target Handler held only weakly. A
 * failure with code 401 also triggers the app's expired-session handling.
 */
package com.pelvevan.forklift.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.ModelBean;
import com.pelvevan.forklift.bean.OrganizationBean;
import com.pelvevan.forklift.config.HttpAPI;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The request type is fixed for the life of an instance; mExtraType and mContextId are optional
 * extras that only failure bundles carry, so they must be set before the request completes.
 */
public class BaseHttpHelper implements HttpManager.HttpListener {
    private static final String TAG = BaseHttpHelper.class.getSimpleName();
    protected static final boolean DEBUG = false;

    protected final int mType;
    /**
     * Held weakly so a pending request does not keep the Handler, or whatever owns it, from being
     * collected; once the reference is cleared, results are silently dropped.
     */
    protected final WeakReference<Handler> mTargetHandlerWeakReference;
    protected int mExtraType;

    protected String mContextId;

    /**
     * Returns null for any type not listed, so callers must check before passing the result on.
     * Example: 201 builds an UpdateHttpHelper, 112 builds this base class itself, and 999 falls to
     * default and yields null.
     */
    public static HttpManager.HttpListener newInstance(final int listenerType, Handler targetHandler) {
        HttpManager.HttpListener instance = null;
        switch (listenerType) {
            case 112:   //organization
            case 133:   //model
            case 134:   //auth touch token
            case 138:   //company
            case 142:   //map address
                instance = new BaseHttpHelper(listenerType, targetHandler);
                break;

            case 201:
                instance = new UpdateHttpHelper(listenerType, targetHandler);
                break;

            case 106:
            case 107:
            case 108:
                instance = new InspectionHttpHelper(listenerType, targetHandler);
                break;

            case 105:
            case 109:
            case 111:
            case 113:
            case 114:
            case 115:
            case 137:
                instance = new VehicleHttpHelper(listenerType, targetHandler);
                break;


            case 104:
            case 136:
                instance = new FleetHttpHelper(listenerType, targetHandler);
                break;

            case 101:
            case 102:
            case 117:
            case 118:
            case 119:
            case 121:
                instance = new ShiftHttpHelper(listenerType, targetHandler);
                break;

            case 301:
            case 302:
            case 303:
            case 304:
            case 305:
            case 306:
            case 307:
            case 308:
            case 309:
            case 310:
            case 311:
            case 312:
            case 313:
                instance = new UserHttpHelper(listenerType, targetHandler);
                break;

            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 130:
            case 132:
                instance = new ReminderHttpHelper(listenerType, targetHandler);
                break;

            case 122:
            case 123:
            case 124:
                instance = new VIAMessageHttpHelper(listenerType, targetHandler);
                break;

            case 139:
            case 140:
            case 141:
                instance = new LoginHttpHelper(listenerType, targetHandler);
                break;

            default:break;
        }
        return instance;
    }

    //获取Touch Token
    public static void requireTouchToken(HttpManager.HttpListener listener, final String mapToken) {
        HttpManager.getInstance().get(HttpAPI.getAuthTouchUrl(), mapToken, null, listener);
    }

    /**
     * Either filter may be null and is then left out of the body; with both null the POST body is
     * an empty map.
     */
    public static void queryOrganizationInfo(HttpManager.HttpListener listener, final String mapToken, final String id, final String name){

        HashMap<String,Object> hashMap = new HashMap<>();
        if (id != null)
            hashMap.put("Id", id );

        if (name != null )
            hashMap.put("OrganizationName", name);                                         //按名称搜索

        HttpManager.getInstance().post(HttpAPI.getOrganizationUrl(), listener ,hashMap , mapToken);
    }

    public static void queryCompanyInfo(HttpManager.HttpListener listener, final String mapToken){
        HashMap<String,Object> hashMap = new HashMap<>();
        HttpManager.getInstance().post(HttpAPI.getCompanyUrl(), listener ,hashMap , mapToken);
    }

    public static void queryModelInfo(HttpManager.HttpListener listener, final String mapToken, final String id){
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("","");
        if (id != null){
            hashMap.put("Id", id );
        }
        HttpManager.getInstance().post(HttpAPI.getModelUrl(), listener ,hashMap , mapToken);
    }

    public static void queryAddressInfo(HttpManager.HttpListener listener, final String mapToken, String latLng){
        Log.e(TAG, HttpAPI.getMapAddressUrl()+"LatLng");
        // The coordinate string is appended to the URL as given, with no encoding, so it must
        // already be in the form the address endpoint accepts.
        HttpManager.getInstance().get(HttpAPI.getMapAddressUrl()  + latLng, mapToken, listener);
    }

    /**
     * Appends to the caller's list rather than replacing it, and accepts either a single JSON
     * object or an array of them. Returns true once at least one bean has been added; a scalar
     * JSON value or a parse error, which is caught and printed, yields false. An error partway
     * through an array keeps the beans already added, and the result is then true.
     */
    public static <T> boolean parseObjectInfo(@NonNull String responseContent, Class<T> tClass, List<T> listing ) {
        boolean isParsed = false;
        try {
            Object object = JSON.parse(responseContent);
            if (object instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) object;

                for (int i = 0; i < jsonArray.size(); ++i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    T bean = jsonObject.toJavaObject(tClass);
                    if (bean != null) {
                        listing.add(bean);
                        isParsed = true;
                    }
                }
            } else if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                T element = jsonObject.toJavaObject(tClass);
                if (element != null) {
                    listing.add(element);
                    isParsed = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isParsed;
    }

    // Builds the fields of newBean that differ from oldBean; fields cleared in newBean are sent as "",
    // fields named in criticalIncludeNames are always kept
    public static <T> HashMap<String, Object> getDiffHashMap(@NonNull T newBean, T oldBean, List<String> excludeNames, List<String> criticalIncludeNames) {
        SimplePropertyPreFilter filter = null;
        if (excludeNames != null) {
            filter = new SimplePropertyPreFilter();
            filter.getExcludes().addAll(excludeNames);
        }
        // Both beans go through the same exclude filter, so excluded properties never appear in
        // either map. Example: new {a:1,b:2} and old {a:1,b:3,c:"x"} give {b:2,c:""}; with a in
        // criticalIncludeNames the result is {a:1,b:2,c:""}.
        HashMap<String, Object> hashMap = JSONObject.parseObject(JSON.toJSONString(newBean, filter),
                new TypeReference<HashMap<String, Object>>() {});
        // With oldBean null none of the comparison runs, and the full serialized newBean is
        // returned.
        if (oldBean != null) {
            List<String> removeKeys = new LinkedList<>();
            HashMap<String, Object> oldHashMap = JSONObject.parseObject(JSON.toJSONString(oldBean, filter),
                    new TypeReference<HashMap<String, Object>>() {});
            List<String> emptyKeys = new LinkedList<>();
            for (Map.Entry<String, Object> oldEntry : oldHashMap.entrySet()) {
                String key = oldEntry.getKey();
                Object value = hashMap.get(key);
                Object oldValue = oldHashMap.get(key);
                // A key counts as cleared when the new map lacks it or holds null; an old value
                // that was already the empty string is not sent again, but an old non-string value
                // such as 0 is.
                if (value == null && (!(oldValue instanceof String) || !((String) oldValue).isEmpty())) {
                    emptyKeys.add(key);
                }
            }
            for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                Object oldValue = oldHashMap.get(key);
                // Only unchanged, non-null values are dropped; a value that changed, or that is
                // new in newBean, stays in the map.
                if (value != null && value.equals(oldValue)
                        && (criticalIncludeNames == null || !criticalIncludeNames.contains(key))) {
                    removeKeys.add(key);
                }
            }
            if (!removeKeys.isEmpty()) {
                for (String key : removeKeys) {
                    hashMap.remove(key);
                }
            }
            if (!emptyKeys.isEmpty()) {
                for (String key : emptyKeys) {
                    hashMap.put(key, "");
                }
            }
        }
        return hashMap;
    }

    public static boolean isLoginExpired(int errorCode) {
        boolean isExpired =false;
        // Only 401 counts; every other code, including 403, returns false.
        if (errorCode == 401) {
            isExpired =true;
        }
        return isExpired;
    }

    /**
     * Protected so instances come through newInstance or a subclass; the request type is set here
     * and never changes.
     */
    protected BaseHttpHelper(int listenerType, Handler targetHandler) {
        this.mType = listenerType;
        mTargetHandlerWeakReference = new WeakReference<Handler>(targetHandler);
    }

    public void setExtraType(int extraType) {
        mExtraType = extraType;
    }

    public void setContextId(String id) {
        mContextId = id;
    }

    /**
     * Returns null when no Handler was given or when it has been garbage collected; every send
     * path checks for this.
     */
    protected Handler getTargetHandler() {
        Handler targetHandler = null;
        if (mTargetHandlerWeakReference != null) {
            targetHandler = mTargetHandlerWeakReference.get();
        }

        return targetHandler;
    }

    /**
     * Types handled by the other helper classes map to 0 here, and 0 means no message is posted.
     * Example: type 133 maps to 425, and 142 maps to 1210.
     */
    public int getResponseMessageType() {
        int msgWhat = 0;
        switch (mType) {
            case 134:
                msgWhat = 823;
                break;
            case 138:
                msgWhat = 1121;          //登陆 => 公司信息
                break;
            case 112:
                msgWhat = 621;
                break;
            case 133:
                msgWhat = 425;
                break;

            case 142:
                msgWhat = 1210;
                break;
            default :
                break;
        }
        return msgWhat;
    }

    @Override
    public void onFailure(ResponseBody errorContent, int errorCode) {
        final int msgWhat = getResponseMessageType();
        String errorMessage = null;
        try {
            if (errorContent != null) {
                // ResponseBody.string() reads the body once and closes it, so the text is kept in
                // errorMessage for both the log and the bundle.
                errorMessage = errorContent.string();
            }
            Log.d(TAG, "onFailure "
                    + ((errorMessage != null) ? errorMessage : "NA")
                    + " errorCode " + errorCode
                    + " , listenerType " + mType
                    + " msgWhat " + msgWhat
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        Handler currentHandler = getTargetHandler();
        if ((msgWhat != 0)                      //mType仅支持部分类型
                && (currentHandler != null) ) {
            Message message = obtainMessage(msgWhat);
            message.arg1 = 2;               //1-success  2-fail
            message.arg2 = errorCode;
            // The bundle is attached only when an error body was read; without one the receiver
            // gets just the error code in arg2 and no data.
            if (errorMessage != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ErrorMessage", errorMessage);
                if (mExtraType != 0) {
                    bundle.putInt("ExtraType", mExtraType);
                }
                if (mContextId != null && !mContextId.isEmpty()) {
                    bundle.putString("OpaqueID", mContextId);
                }
                message.setData(bundle);
            }

            sendMessage(message);
        }
        // Runs whether or not a message was posted, so a 401 forces session handling even for
        // types that map to 0 or after the Handler is gone.
        if(isLoginExpired(errorCode)){
            FMApplication.handleLoginSessionExpired(FMApplication.getCurActivity());
        }
    }

    /**
     * Returns null when what is 0 or the Handler is gone, so callers must check before filling in
     * the message.
     */
    protected Message obtainMessage(int what) {
        Message message = null;
        Handler currentHandler = getTargetHandler();
        if ((what != 0) && (currentHandler != null)) {
            message = currentHandler.obtainMessage(what);
        }

        return message;
    }

    /**
     * Follows the same null rules as the one-argument form, with both args set by the Handler.
     */
    protected Message obtainMessage(int what, int arg1, int arg2) {
        Message message = null;
        Handler currentHandler = getTargetHandler();
        if ((what != 0) && (currentHandler != null)) {
            message = currentHandler.obtainMessage(what, arg1, arg2);
        }

        return message;
    }

    /**
     * Drops the message without error when the Handler is gone or its looper thread has ended,
     * since a message posted to a dead looper cannot be delivered.
     */
    protected void sendMessage(@NonNull Message message) {
        Handler currentHandler = getTargetHandler();
        if ((currentHandler != null) && (currentHandler.getLooper() != null)
                && (currentHandler.getLooper().getThread().isAlive())) {
            currentHandler.sendMessage(message);
        }
    }

    @Override
    public void onSuccess(ResponseBody responseBody) {
        final int msgWhat = getResponseMessageType();
        Object message = null;
        try {
            String responseContent = null;
            if (responseBody != null) {
                responseContent = responseBody.string();
            }

            // For types 112 and 133 an empty or missing body still yields an empty list and arg1
            // 1, so receivers learn there are no results from the list size, not from a failure
            // code.
            switch (mType) {
             case 134:
                 // The raw body text goes out as obj, and it is null when responseBody was null.
                 message = responseContent;
                 Log.d(TAG, "LISTENER_TYPE_AUTH_TOUCH_TOKEN success ="+responseContent);
                  break;
                case 112:
                    List<OrganizationBean> beanList = new LinkedList<>();
                    if (responseContent != null && !responseContent.isEmpty()) {
                        parseObjectInfo(responseContent, OrganizationBean.class, beanList);
                     }
                    message = beanList;
                    break;
                case 133:
                   List<ModelBean> modelBeanList = new LinkedList<>();
                   if (responseContent != null && !responseContent.isEmpty()) {
                      parseObjectInfo(responseContent, ModelBean.class, modelBeanList);
                   }
                   message = modelBeanList;
                    break;
                case 142:
                    message = responseContent;
                    Log.d(TAG, "LISTENER_TYPE_MAP_ADDRESS success ="+responseContent);
                    break;
                case 138:
                    // Null content or a missing CompanyName throws, and the exception is caught.
                    // The message then goes out with arg1 = 2 and obj null, as it does for any
                    // other exception in this block.
                    org.json.JSONObject jsonObject = new org.json.JSONObject(responseContent);
                    message = jsonObject.getString("CompanyName");
                    break;
                default:
                    break;
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

        if (msgWhat != 0) {
            Message msg = obtainMessage(msgWhat);
            if (msg == null) {
                return;
            }
            // Only type 138 can report failure from a successful response; every other type sends
            // 1 even when parsing left obj null or an empty list.
            msg.arg1 = (mType == 138 && message == null) ? 2 : 1;           //1-success  2-fail
            msg.obj = message;
            sendMessage(msg);
        }
    }


    /**
     * Progress callbacks carry nothing for these requests, so they are ignored here.
     */
    @Override
    public void update(double percent, boolean done) {
        //do nothing for general http request
    }
}
