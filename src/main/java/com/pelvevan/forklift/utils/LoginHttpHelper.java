/*
 * Sends the login request and interprets the login, domain check and ID check responses, reporting
 * each to a Handler as a Message. login posts the credentials with no token; a helper built with a
 * request type then receives onSuccess, which reads the body once and switches on mType. The login
 * branch parses a UserBean and carries the token and raw user JSON in a Bundle, while the two
 * check branches send their own messages and clear msgWhat so the shared send block is skipped.
 * Across these messages arg1 is 1 on success and 2 on failure, and a non-empty mContextId is
 * attached under "OpaqueID".
 */
package com.pelvevan.forklift.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.config.HttpAPI;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

public class LoginHttpHelper extends BaseHttpHelper {
    private final static String TAG = LoginHttpHelper.class.getSimpleName();

    protected LoginHttpHelper(int type, Handler targetHandler) {
        super(type, targetHandler);
    }

    @Override
    public int getResponseMessageType() {
        // Unknown types give 0, and onSuccess then sends nothing.
        int msgWhat = 0;
        switch (mType) {
            case 139:
                msgWhat = 824;
                break;
            case 140:
                msgWhat = 1122;
                break;
            case 141:
                msgWhat = 1123;
                break;
            default:
                break;
        }

        return msgWhat;
    }

    @Override
    public void update(double totalBytes, boolean done) {
        //Do nothing now.
    }

    @Override
    public void onSuccess(ResponseBody body) {
        int msgWhat = getResponseMessageType();
        String response = null;
        try {
            // A null body throws here and is caught like any read failure, leaving response null.
            response = body.string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no response text, no message at all is sent, not even a failure.
        if (response == null) {
            return;
        }
        Object object = null;
        int result = 1;
        Bundle bundle= null;
        switch (mType) {
            case 139:
                // For a non-empty body arg1 stays 1 even when parseLoinResponse returns null, so
                // receivers must check obj for the user.
                if (!response.isEmpty()) {
                    HashMap<String,Object> params = new HashMap<>();
                    object = parseLoinResponse(response,params);
                    // params is filled only when a user bean was parsed, so the bundle exists only
                    // after a successful login.
                    if (!params.isEmpty()) {
                        bundle = new Bundle();
                        String token = (String)params.get("token");
                        if (token != null) {
                            bundle.putString("token", token);
                        }
                        String userInfo = (String)params.get("userInfo");
                        if (userInfo != null && !userInfo.isEmpty()) {
                            bundle.putString("userInfo", userInfo);
                        }
                    }

                } else {
                    // An empty body is the one login case reported with arg1 = 2, and obj stays
                    // null.
                    result = 2;
                }
                break;
            case 140:
                // Clearing msgWhat skips the send block below, because processCheckDomainResponse
                // sends its own message.
                msgWhat = 0;
                processCheckDomainResponse(response, getTargetHandler());
                break;
            case 141:
                // Cleared for the same reason; processCheckIDResponse sends the message itself.
                msgWhat = 0;
                processCheckIDResponse(response, getTargetHandler());
                break;
            default:
                break;
        }

        if (msgWhat != 0) {
            Message message = obtainMessage(msgWhat);
            if (message == null) return;

            message.arg1 = result;
            message.obj = object;
            // The OpaqueID is added even when no other bundle data exists, creating the bundle
            // just for it.
            if (!TextUtils.isEmpty(mContextId)) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("OpaqueID", mContextId);
            }

            if (bundle != null) {
                message.setData(bundle);
                Log.d(TAG, " message bundle keys " + bundle.keySet());
            }
            sendMessage(message);
        }
    }

    /**
     * Success needs a parsed object whose Result is true and whose CompanyId is non-empty; it
     * sends code 1122 with arg1 1 and the company id as obj. Any other outcome sends arg1 2 with
     * the raw response under "ErrorMessage". An empty response sends nothing, and unlike the ID
     * check no OpaqueID is attached.
     */
    private void processCheckDomainResponse(@NonNull String response, Handler handler) {
        if (!response.isEmpty()) {
            JSONObject domainObject = null;
            try {
                domainObject = JSON.parseObject(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String companyId = domainObject == null ? null : domainObject.getString("CompanyId");
            // fastjson's getBooleanValue yields false for a missing Result key, which lands in the
            // failure branch.
            if (domainObject != null && domainObject.getBooleanValue("Result") && !TextUtils.isEmpty(companyId)) {
                Log.d(TAG, "companyId " + companyId);
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(1122, 1, 0, companyId));
                }
            } else if (handler != null) {
                Message message = handler.obtainMessage(1122, 2, 0);
                Bundle bundle = new Bundle();
                bundle.putString("ErrorMessage", response);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Reports arg1 1 when Result is true and otherwise arg1 2 with the raw response as
     * "ErrorMessage". The message code comes from getResponseMessageType, so it is 1123 for type
     * 141. An empty response sends nothing.
     */
    private void processCheckIDResponse(String response, Handler handler) {
        Log.d(TAG, "processCheckIDResponse with resp " + response);
        if (!response.isEmpty()) {
            JSONObject object = null;
            try {
                object = JSON.parseObject(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean result = object != null && object.getBooleanValue("Result");
            int retArg = 1;
            Bundle bundle = null;
            int msgWhat = getResponseMessageType();
            if (!result) { //current login id not exists
                retArg = 2;
                bundle = new Bundle();
                bundle.putString("ErrorMessage", response);
            }

            if (msgWhat !=0 && handler != null) {
                Message message = handler.obtainMessage(msgWhat, retArg, 0);
                if (!TextUtils.isEmpty(mContextId)) {
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putString("OpaqueID", mContextId);
                }

                if (bundle != null) {
                    message.setData(bundle);
                }
                handler.sendMessage(message);
            }
        }
    }

    //登陆接口
    public static void login(String loginName, String password, @NonNull String companyId, @NonNull HttpManager.HttpListener listener) {
        // The credentials and company id are posted with a null token.
        HashMap<String, Object> param = new HashMap<>();
        param.put("LoginId", loginName);
        param.put("Password", password);
        param.put("CompanyId", companyId);
        Log.d(TAG, "CompanyId : " + param.get("CompanyId")
                + " , sp->companyId " + companyId);

        HttpManager.getInstance().post(HttpAPI.getLoginUrl(), listener, param, null);
    }

    /**
     * Treats code 0 or 200 as success; fastjson's getIntValue returns 0 when "code" is absent, so
     * a body without it also passes. The "user" field, kept as a JSON string, is parsed by
     * UserHttpHelper.parserUserInfo and only the first bean is used. outParams receives the token
     * when it is non-empty, along with the raw user string. Returns null for an empty body, any
     * other code, a missing user, no parsed beans or any exception.
     */
    public static UserBean parseLoinResponse(@NonNull String response, HashMap<String,Object> outParams) {
        try {
            Log.d(TAG, "parseLoinResponse onSuccess with resp length " + response.length());
            if (response.isEmpty()) {
                return null;
            }
            JSONObject jsonObject = JSON.parseObject(response);
            int code = jsonObject.getIntValue("code");
            if (code == 0 || code == 200) {
                String userInfo = jsonObject.getString("user");
                //store  user response in map for future use
                if (userInfo == null || userInfo.isEmpty()) {
                    return null;
                }
                List<UserBean> userBeans = new LinkedList<>();
                UserHttpHelper.parserUserInfo(userInfo, userBeans);
                Log.w(TAG, "userBean arraySize " + userBeans.size());
                if (userBeans.isEmpty()) {
                    return null;
                }
                UserBean userBean = userBeans.get(0);

                if (userBean != null) {
                    // isDriver feeds only the log line below and does not change the result.
                    boolean isDriver = userBean.getIsDriver() ==0 ? false: true;
                    Log.d(TAG, "userBean info  isDriver " + isDriver + " info " + JSON.toJSONString(userBean));
                    if (outParams != null) {
                        String token = jsonObject.getString("token");
                        if (token != null && !token.isEmpty()) {
                            outParams.put("token", jsonObject.getString("token"));
                        }
                        outParams.put("userInfo",userInfo);
                    }

                    return  userBean;
                } else {
                    Log.w(TAG, " fail to get user id , maybe error");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
