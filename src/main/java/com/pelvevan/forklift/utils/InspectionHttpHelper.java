/*
 * Sends inspection report and template requests through the HttpManager singleton, then turns
 * their responses into bean lists delivered to a Handler. The static methods build a parameter map
 * and call put or post with the caller's token and listener. An instance built with a request type
 * receives onSuccess, picks a message code with getResponseMessageType, parses the body according
 * to mType, and sends a Message whose obj is the parsed list. Types that map to no code are handed
 * back to the base class's onSuccess.
 */
package com.pelvevan.forklift.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.pelvevan.forklift.bean.InspectionReportBean;
import com.pelvevan.forklift.bean.InspectionTemplateBean;
import com.pelvevan.forklift.config.HttpAPI;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Inspection_Report needed API，Inspection_Template related API,
 */
public class InspectionHttpHelper extends BaseHttpHelper {
    private final static String TAG = InspectionHttpHelper.class.getSimpleName();

    /**
     * Gates only the first log in handleQueryInspectionRecord; the other logs in this class are
     * written whether or not it is set.
     */
    private static final boolean DEBUG = true;

    /**
     * The type and handler go to BaseHttpHelper; the switches on mType below use that type to
     * choose the parser and the message code.
     */
    protected InspectionHttpHelper(int type, Handler targetHandler) {
        super(type, targetHandler);
    }

    /**
     * Parameters come entirely from the bean's toReportHashMap. The upload uses PUT on the same
     * URL that handleQueryInspectionRecord reaches with POST, so the HTTP method is what separates
     * upload from query.
     */
    public static void uploadInspectionReport(HttpManager.HttpListener listener, @NonNull InspectionReportBean reportBean, String token) {
        HashMap<String, Object> params = reportBean.toReportHashMap();

        HttpManager.getInstance().put(HttpAPI.getInspectRecordUrl(), listener, params, token);
    }

    /**
     * The date range is always sent. FleetId and Id are left out only when null, while DriverId is
     * also left out when empty, so an empty driverId drops the filter but an empty fleetId is
     * still sent as "".
     */
    public static void handleQueryInspectionRecord(HttpManager.HttpListener httpListener, String token, long dateFrom, long dateTo, String recordId, String fleetId, String driverId) {
        if (DEBUG) {
            Log.d(TAG, "handleQueryInspectionRecord  " + dateFrom + " --- " + dateTo + " , fleetId " + (fleetId != null ? fleetId : "NA"));
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("DateFrom", dateFrom);
        params.put("DateTo", dateTo);
        if (fleetId != null) {
            params.put("FleetId", fleetId);
        }
        if (recordId != null) {
            params.put("Id", recordId);
        }
        if (driverId != null && !driverId.isEmpty()) {
            params.put("DriverId", driverId);
        }
        // Gson is used here only to render the map for the log line.
        Gson gson = new Gson();
        Log.d(TAG, "handleQueryInspectionRecord params info " + gson.toJson(params));
        HttpManager.getInstance().post(HttpAPI.getInspectRecordUrl(), httpListener, params, token );
    }

    /**
     * A null modelId sends an empty parameter map.
     */
    public static void handleQueryInspectionTemplate(HttpManager.HttpListener httpListener, String token, String modelId) {
        HashMap<String, Object> params = new HashMap<>();
        if (modelId != null) {
            params.put("ModelId", modelId);
        }
        Gson gson = new Gson();
        Log.d(TAG, " will getInspectTemplate with param " + gson.toJson(params));
        HttpManager.getInstance().post(HttpAPI.getInspectTemplateUrl(), httpListener, params, token);
    }

    /**
     * Accepts either a JSON array of templates or one template object, converting each with
     * fastjson's toJavaObject and keeping only beans with a non-null id. Returns true if at least
     * one bean was appended. Example: [{"Id":"a"},{}] appends one bean and returns true. Any parse
     * exception is caught, so beans appended before the failure stay in the list.
     */
    private static boolean parserInspectionTemplate(@NonNull String response, List<InspectionTemplateBean> inspectionTemplateBeanList) {
        boolean added = false;
        Log.w(TAG, "parserInspectionTemplate  " + response);
        try {
            Object object = JSON.parse(response);
            if (object instanceof JSONArray) {
                JSONArray templateList = (JSONArray) object;
                Log.w(TAG, " is an Array item Count " + templateList.size());
                if (templateList != null) {
                    for (int i = 0; i < templateList.size(); i++) {
                        JSONObject jsonObject = templateList.getJSONObject(i);
                        InspectionTemplateBean inspectionTemplateBean = jsonObject.toJavaObject(InspectionTemplateBean.class);
                        if (inspectionTemplateBean != null && inspectionTemplateBean.getId() != null) {
                            if (inspectionTemplateBeanList != null) {
                                inspectionTemplateBeanList.add(inspectionTemplateBean);
                                added = true;
                            }
                        }
                    }
                }
            } else if (object instanceof JSONObject) {
                InspectionTemplateBean inspectionTemplateBean = ((JSONObject) object).toJavaObject(InspectionTemplateBean.class);
                if (inspectionTemplateBean != null && inspectionTemplateBean.getId() != null) {
                    if (inspectionTemplateBeanList != null) {
                        inspectionTemplateBeanList.add(inspectionTemplateBean);
                        added = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return added;
    }

    @Override
    public int getResponseMessageType() {
        // Unknown types give 0, which onSuccess treats as unsupported and passes to the base
        // class.
        int msgWhat = 0;
        switch (mType) {
            case 106: // get template
                msgWhat = 521;
                break;
            case 107:
                msgWhat = 522;
                break;
            case 108:
                msgWhat = 523;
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
        Object object = null;
        if (msgWhat ==0) {//not supported
            super.onSuccess(body);
            return;
        }
        try {
            // The body is read once here; a null body gives a null response string.
            String response = body != null ? body.string() : null;
            switch (mType) {
                case 106: { // get  template
                    List<InspectionTemplateBean> inspectionTemplateBeanList = new LinkedList<>();
                    // The boolean result is ignored, so an empty list is still delivered when
                    // nothing parsed.
                    parserInspectionTemplate(response, inspectionTemplateBeanList);
                    object = inspectionTemplateBeanList;
                    break;
                }
                case 107: //upload Template inspection record
                case 108: {
                    List<InspectionReportBean> inspectionReportBeanList = new LinkedList<>();
                    // parseObjectInfo is inherited from BaseHttpHelper and fills the list with
                    // InspectionReportBean objects.
                    parseObjectInfo(response, InspectionReportBean.class, inspectionReportBeanList);
                    object = inspectionReportBeanList;
                    break;
                }
                default:
                    break;
            }

        } catch (Exception e) {
            // Read or parse failures are only printed; control falls through and the message is
            // still sent with whatever object holds.
            e.printStackTrace();
        }
        if (msgWhat != 0) {
            // If no message can be obtained, the result is dropped without notice.
            Message message = obtainMessage(msgWhat);
            if (message == null) return;
            // arg1 is set to 1 for every handled type, even when the list is empty or parsing
            // threw.
            message.arg1 = 1;
            if (object != null) {
                message.obj = object;
            }
            sendMessage(message);
        }
    }

}
