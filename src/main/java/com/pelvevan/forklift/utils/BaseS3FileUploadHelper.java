/*
 * Uploads one local file to Amazon S3 with temporary session credentials fetched from a server.
 * requestUploadFile stores the path and callback, then prepareUpload and getCredential send the
 * credential request. On success the listener calls onGetCredential, which has parseCredential
 * fill the bucket, region, object key and AWS keys into shared fields before uploadFile starts a
 * TransferUtility upload with this object as its TransferListener. A COMPLETED state reaches the
 * callback through onUploadDone, while a FAILED state or onError reports a failure; subclasses can
 * swap the request, parsing and completion steps.
 */
package com.pelvevan.forklift.utils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.pelvevan.forklift.config.HttpAPI;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.ResponseBody;

public class BaseS3FileUploadHelper implements IFileUploadHelper, TransferListener {


    private static final String TAG = BaseS3FileUploadHelper.class.getSimpleName();
    private static final boolean DEBUG = true;

    /**
     * Private, so a subclass that reads a different credentials key must declare its own constant.
     */
    private static final String KEY_CREDENTIALS = "Credentials";

    protected static final String KEY_USER = "User";

    protected static final String KEY_PURPOSE = "Purpose";

    protected static final String KEY_KEYS = "Keys";

    protected static final String KEY_KEY = "Key";

    /**
     * Held weakly so the helper does not keep the Context alive; once it is collected, uploadFile
     * does nothing and no callback fires.
     */
    private final WeakReference<Context> mContextWeakRef;
    private final int mPurposeType;

    /**
     * Filled by parseCredential and read by uploadFile, so they are null until a credential
     * response has been parsed.
     */
    protected String awsAccessKeyID, awsSecretAccessKey, awsSessionToken;

    protected String mBucket;

    protected Region mRegion;

    /**
     * S3 object key built as the server's Key plus "1.jpg", e.g. "user/42/" becomes
     * "user/42/1.jpg"; it is also the value passed to onUploadSuccess.
     */
    protected String mUploadPhotoKey;

    /**
     * Stays null when the credential URI is empty, because the constructor only builds it for a
     * non-empty URI.
     */
    protected HttpManager.HttpListener mCredentialHttpListener;

    protected String mFilePath;

    protected String mCredentialUri;

    protected IFileUploadHelper.onUploadCallback mOnUploadCallback;

    /**
     * True only for 1 and 11; every other value gives false, which makes newInstance return null.
     */
    public static boolean isSupportPurposeType(int purposeType) {
        boolean result = false;
        switch (purposeType) {
            case 1:
                result = true;
                break;
            case 11:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Maps only 1 to "User"; every other value, 11 included, gives null, and getCredentialParams
     * then sends no params.
     */
    public static String getPurpose(int purposeType) {
        String result = null;
        switch (purposeType) {
            case 1:
                result = KEY_USER;
                break;
        }
        return result;
    }

    /**
     * Passes a null URI so the constructor falls back to HttpAPI.getCredentials().
     */
    public static BaseS3FileUploadHelper newInstance(@NonNull Context context, int purposeType) {
        BaseS3FileUploadHelper helper = null;
        if (BaseS3FileUploadHelper.isSupportPurposeType(purposeType)) {
            helper = new BaseS3FileUploadHelper(context, null, purposeType);
        }
        return helper;
    }

    protected BaseS3FileUploadHelper(Context context, String credentialUri, int purposeType) {
        mContextWeakRef = new WeakReference<>(context);
        // A null or empty URI is replaced by the default credential endpoint.
        if (credentialUri == null || credentialUri.isEmpty()) {
            mCredentialUri = HttpAPI.getCredentials();
        } else {
            mCredentialUri = credentialUri;
        }
        mPurposeType = purposeType;
        if (DEBUG)
            Log.d(TAG, " mCredentialUri " + credentialUri + " , purposeType " + purposeType);
        if (!mCredentialUri.isEmpty()) {
            mCredentialHttpListener = new HttpManager.HttpListener() {
                @Override
                public void onFailure(ResponseBody responseBody, int errorCode) {
                    // Reports failure code 2 with the body text, or "NA" for a null body; if
                    // reading the body throws, response stays null.
                    String response = null;
                    try {

                        response = responseBody != null ? responseBody.string() : "NA";
                        Log.w(TAG, "onFailure response " + response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mOnUploadCallback != null) {
                        mOnUploadCallback.onUploadFail(2, response);
                    }

                }

                @Override
                public void onSuccess(ResponseBody responseBody) {
                    String response = null;
                    // Any exception from reading, parsing or starting the upload inside
                    // onGetCredential is reported as failure code 1 with the raw response.
                    try {
                        response = responseBody != null ? responseBody.string() : null;
                        // the response carries temporary AWS credentials, so only its size is logged
                        Log.d(TAG, "success response length " + (response != null ? response.length() : 0));
                        onGetCredential(response);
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

    }

    /**
     * Params may be null when the purpose type has no mapping; the token is passed through to the
     * POST.
     */
    public void getCredential(String token) {
        HashMap<String, Object> params = getCredentialParams();
        HttpManager.getInstance().post(mCredentialUri, mCredentialHttpListener, params, token);
    }

    /**
     * Expects top-level Bucket, Region and Key fields plus a Credentials field whose value is
     * itself parsed as JSON holding AccessKeyId, SecretAccessKey and SessionToken.
     */
    public void parseCredential(String response) {
        JSONObject jsonObject = JSONObject.parseObject(response);
        mBucket = jsonObject.getString("Bucket");
        String regionName = jsonObject.getString("Region");
        mRegion = RegionUtils.getRegion(regionName);
        String key = jsonObject.getString(KEY_KEY);
        mUploadPhotoKey = key + "1.jpg";
        String credentialsInfo = jsonObject.getString(KEY_CREDENTIALS);
        JSONObject awsParams = JSONObject.parseObject(credentialsInfo);
        awsAccessKeyID = awsParams.getString("AccessKeyId");
        awsSecretAccessKey = awsParams.getString("SecretAccessKey");
        awsSessionToken = awsParams.getString("SessionToken");
    }

    @Override
    public void prepareUpload(String token) {
        getCredential(token);
    }

    @Override
    public void uploadFile() {
        // If the Context has been collected, the upload is skipped and no callback is made.
        Context context = mContextWeakRef.get();
        if (context != null) {
            BasicSessionCredentials sessionCredentials = new BasicSessionCredentials(awsAccessKeyID, awsSecretAccessKey, awsSessionToken);
            AmazonS3 s3 = new AmazonS3Client(sessionCredentials, mRegion);
            TransferUtility transferUtility =
                    TransferUtility.builder().defaultBucket(mBucket)
                            .context(context)
                            .s3Client(s3)
                            .build();
            // Initialises the SDK's network-loss handler so transfers can pause and resume on
            // connectivity changes.
            TransferNetworkLossHandler.getInstance(context);
            File photoFile = new File(mFilePath);
            TransferObserver observer = transferUtility.upload(mUploadPhotoKey, photoFile);
            // Routes state, progress and error events of this transfer back to this helper.
            observer.setTransferListener(this);

        }
    }


    @Override
    public void onUploadDone() {
        if (mOnUploadCallback != null) {
            mOnUploadCallback.onUploadSuccess(mUploadPhotoKey);
        }
    }


    /**
     * Order matters: parseCredential must fill the fields that uploadFile reads.
     */
    public void onGetCredential(String response) {
        parseCredential(response);
        uploadFile();
    }


    public HashMap<String, Object> getCredentialParams() {
        HashMap<String, Object> params = null;
        String purpose = getPurpose(mPurposeType);
        if (purpose != null) {
            params = new HashMap<>();
            params.put(KEY_PURPOSE, purpose);
        }
        return params;
    }


    @Override
    public void requestUploadFile(String filePath, String token, IFileUploadHelper.onUploadCallback callback) {
        mFilePath = filePath;
        mOnUploadCallback = callback;
        prepareUpload(token);
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        if (state == TransferState.COMPLETED) {
            onUploadDone();
        }

        if (state == TransferState.FAILED) {
            if (mOnUploadCallback != null) {
                mOnUploadCallback.onUploadFail(1, null);
            }
        }

    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
    }

    @Override
    public void onError(int id, Exception ex) {
        if (DEBUG)
            Log.d(TAG, "onError: publish photo failed ,error = " + ex);
        if (mOnUploadCallback != null) {
            mOnUploadCallback.onUploadFail(1, ex.getLocalizedMessage());
        }
    }

}
