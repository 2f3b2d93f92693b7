/*
 * Uploads a photo for a given driver id to S3 and then publishes it to the server. Credentials
 * come from a GET to the FR credentials URL with a DriverId parameter, and parsing adds an
 * FRVersion field and reads a lowercase "credentials" key. The base class still runs the S3
 * transfer, but on completion this subclass posts the bucket, region, key and version to the
 * publish endpoint. Only that publish response decides success or failure: code 3 for a rejected
 * or failed publish, and code 1 for an unreadable response.
 */
package com.pelvevan.forklift.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.amazonaws.regions.RegionUtils;
import com.google.gson.Gson;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.config.HttpAPI;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class FRPhotoUploadHelper extends BaseS3FileUploadHelper {

    private static final String TAG = FRPhotoUploadHelper.class.getSimpleName();

    private static final boolean DEBUG = true;

    private static final String KEY_FR_VERSION = "FRVersion";
    /**
     * Separate from the base class's private "Credentials" key, so parseCredential here reads the
     * lowercase field.
     */
    private static final String KEY_CREDENTIALS = "credentials";

    private final String mTargetOwnerId;
    protected HttpManager.HttpListener mPublishHttpListener;

    private String mFrVersion;

    public FRPhotoUploadHelper(final Context context, String targetOwnerId, int purposeType) {
        // Passing a non-empty URL makes the base constructor build mCredentialHttpListener, which
        // getCredential below reuses.
        super(context, HttpAPI.getFrCredentialsUrl(), purposeType);
        mTargetOwnerId = targetOwnerId;

        // Handles the publish response that is sent once the S3 transfer has completed.
        mPublishHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody responseBody, int errorCode) {
                String response = null;
                try {
                    response = responseBody != null ? responseBody.string() : null;
                    Log.d(TAG, "onFailure response "
                            + (response != null ? response : "NA"
                    ));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mOnUploadCallback != null) {
                    mOnUploadCallback.onUploadFail(3, response);
                }

            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                String response = null;
                try {
                    int resultCode = 0;
                    response = responseBody != null ? responseBody.string() : null;
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    // A missing or null Result throws on unboxing, so it falls to the catch and is
                    // reported as code 1.
                    boolean success = jsonObject.getBoolean("Result");
                    if (success) {
                        resultCode = 1;
                    } else {
                        resultCode = 2;
                    }
                    Log.d(TAG, "onSuccess response "
                            + (response != null ? response : "NA"
                    ));


                    // Success is reported only here, after the publish step, and not when the S3
                    // transfer completes.
                    if (mOnUploadCallback != null) {
                        if (resultCode == 1) {
                            mOnUploadCallback.onUploadSuccess(mUploadPhotoKey);
                        } else {
                            mOnUploadCallback.onUploadFail(3, response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mOnUploadCallback != null) {
                        mOnUploadCallback.onUploadFail(1, response);
                    }
                }
            }

            @Override
            public void update(double progress, boolean done) {

            }
        };
    }

    @Override
    public HashMap<String, Object> getCredentialParams() {
        HashMap<String, Object> params = null;
        if (mTargetOwnerId != null && !mTargetOwnerId.isEmpty()) {
            params = new HashMap<>();
            params.put("DriverId", mTargetOwnerId);
        }
        return params;
    }

    @Override
    public void getCredential(String token) {
        // Built as string query parameters for the GET; null when there is no target id.
        Map<String, String> params = null;
        if (mTargetOwnerId != null && !mTargetOwnerId.isEmpty()) {
            params = new HashMap<>();
            params.put("DriverId", mTargetOwnerId);
        }
        HttpManager.getInstance().get(HttpAPI.getFrCredentialsUrl(), token, params, mCredentialHttpListener);
    }

    @Override
    public void parseCredential(String response) {
        JSONObject jsonObject = JSONObject.parseObject(response);
        mBucket = jsonObject.getString("Bucket");
        String regionName = jsonObject.getString("Region");
        mRegion = RegionUtils.getRegion(regionName);
        String key = jsonObject.getString("Key");
        mUploadPhotoKey = key + "1.jpg";
        // The lowercase key, unlike the base class's "Credentials".
        String credentialsInfo = jsonObject.getString(KEY_CREDENTIALS);
        JSONObject awsParams = JSONObject.parseObject(credentialsInfo);
        awsAccessKeyID = awsParams.getString("AccessKeyId");
        awsSecretAccessKey = awsParams.getString("SecretAccessKey");
        awsSessionToken = awsParams.getString("SessionToken");
        mFrVersion = jsonObject.getString(KEY_FR_VERSION);
    }

    private void publishFRPhoto() {
        // The publish request uses the token saved in shared preferences under "token", not the
        // one given to requestUploadFile; it is null if none was saved.
        String token = FMApplication.getSharedPreferences().getString("token", null);
        HashMap<String, Object> params = new HashMap();
        params.put("DriverId", mTargetOwnerId);
        params.put("Bucket", mBucket);
        params.put("Region", mRegion.getName());
        params.put(KEY_FR_VERSION, mFrVersion);
        // The server takes Keys as an array; here it holds the single uploaded object key.
        String[] key = new String[1];
        key[0] = mUploadPhotoKey;
        params.put("Keys", key);
        Gson gson = new Gson();
        if (DEBUG)
            Log.d(TAG, "publishFRPhoto params " + gson.toJson(params));
        HttpManager.getInstance().post(HttpAPI.getPublishFrPhotoUrl(), mPublishHttpListener, params, token);
    }

    @Override
    public void onUploadDone() {
        if (mOnUploadCallback != null) {
            publishFRPhoto();
        }
    }
}
