/*
 * Turns responses to update requests into Handler messages and starts file downloads through the
 * system DownloadManager. getResponseMessageType maps the helper's type to a message code, and
 * only type 201 maps to a nonzero one (821). For any type mapping to 0, onSuccess and onFailure
 * hand the body to BaseHttpHelper instead. Messages sent here carry arg1 1 for success or 2 for
 * failure.
 */
package com.pelvevan.forklift.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.UpdateInfoBean;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

public class UpdateHttpHelper extends BaseHttpHelper {
    static private final String TAG = UpdateHttpHelper.class.getSimpleName();

    /**
     * Queues a download into the app's external Downloads directory under fileName, with a
     * notification shown on completion; when the DownloadManager service is unavailable nothing is
     * queued.
     */
    static public void downloadFile(@NonNull String url, @NonNull String fileName) {
        DownloadManager downloadManager = (DownloadManager) FMApplication.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        if(downloadManager != null) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);

            //set destination directory
            File destFile = new File(FMApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            // Any file already at the destination path is deleted before the request is enqueued.
            if(destFile.exists()) destFile.delete();

            Log.d(TAG, "destFile " + destFile.getAbsolutePath());

            // The destination is passed as a file URI built from the absolute path.
            request.setDestinationUri(Uri.parse("file://" + destFile.getAbsolutePath()));

            downloadManager.enqueue(request);
        }
    }

    protected UpdateHttpHelper(int type, Handler handler) {
        super(type, handler);
    }

    @Override
    public void onSuccess(ResponseBody body) {
        int respMessageWhat = getResponseMessageType();
        Object responseObject = null;
        boolean success = true;
        // call super
        if(respMessageWhat == 0) {
            super.onSuccess(body);
            return;
        }

        try {
            String response = body != null ? body.string() : null;
            Log.d(TAG, "onSuccess type " + mType + " response " + response);
            // The body may be one JSON object or an array, and both end up as a list: an object
            // gives a one-element list, and an array of two objects gives two. Any other parse
            // result leaves the list empty.
            if(mType == 201) {
                Object obj = JSON.parse(response);
                List<UpdateInfoBean> updateInfoBeanList = new LinkedList<>();
                if(obj instanceof JSONObject) {
                    UpdateInfoBean updateInfoBean = ((JSONObject)obj).toJavaObject(UpdateInfoBean.class);
                    updateInfoBeanList.add(updateInfoBean);
                } else if(obj instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) obj;
                    for(Object object: jsonArray) {
                        UpdateInfoBean updateInfoBean = ((JSONObject)object).toJavaObject(UpdateInfoBean.class);
                        updateInfoBeanList.add(updateInfoBean);
                    }
                }
                responseObject = updateInfoBeanList;
            }
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        // If reading the body throws an IOException, the message is sent with arg1 2 (failure)
        // and a null object.
        Message message = obtainMessage(respMessageWhat);
        // Without a message object, nothing is sent.
        if(message == null) return;
        message.arg1 = success ? 1 : 2; // 1 success, 2 failure
        message.obj = responseObject;
        sendMessage(message);
    }

    @Override
    public void onFailure(ResponseBody body, int httpCode) {
        int respMessageWhat = getResponseMessageType();
        // call super
        if(respMessageWhat == 0) {
            super.onFailure(body, httpCode);
            return;
        }

        String errorInfo = null;
        try {
            // If reading the body throws, errorInfo stays null and the failure message is still
            // sent, only without data.
            errorInfo = body != null ? body.string() : null;
            Log.d(TAG, "onFailure httpCode " + httpCode + " respMessageWhat " + respMessageWhat + " errorInfo " + errorInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure always carries arg1 2 and the HTTP status code in arg2.
        Message message = obtainMessage(respMessageWhat, 2, httpCode);
        if(message == null) return;
        if(errorInfo != null) {
            Bundle bundle = new Bundle();
            // The error body text travels in the message data under the key ErrorMessage.
            bundle.putString("ErrorMessage", errorInfo);
            message.setData(bundle);
        }
        sendMessage(message);
    }

    @Override
    public int getResponseMessageType() {
        int respMessageWhat = 0;
        if(mType == 201) {
            respMessageWhat = 821;
        }
        return respMessageWhat;
    }


    /**
     * Progress updates are ignored by this helper.
     */
    @Override
    public void update(double progress, boolean done) {

    }
}
