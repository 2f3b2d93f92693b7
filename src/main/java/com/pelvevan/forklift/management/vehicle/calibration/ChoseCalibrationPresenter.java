/*
 * Fetches a vehicle's calibration state from the server and reports its DMS and PD flags to the
 * calibration camera-choice activity. request posts the vehicle id with a token. The callback
 * parses a JSON array, picks the entry for this vehicle, and calls onGetCalibrationStateSuccess
 * with that entry's two flags, or with 0 and 0 when no entry matches. Failures are only logged, so
 * the activity gets no callback then.
 */
package com.pelvevan.forklift.management.vehicle.calibration;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.management.vehicle.calibration.bean.CalibrationStateBean;
import com.pelvevan.forklift.utils.Code;
import com.pelvevan.forklift.utils.HttpListenerDecorate;
import com.pelvevan.forklift.utils.HttpManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoseCalibrationPresenter {
    /**
     * Must be a ChoseCalibrationCameraActivity, because the success callback casts it to that
     * type.
     */
    private Context mContext;
    private static final String TAG="ChoseCalibrationPresent";
    public ChoseCalibrationPresenter(Context context){
        mContext =context;
    }



    public void request(final String vehicleId,  String token) {
        Map<String, Object> map = new HashMap<>();
        // The response is parsed as a list of entries, so the vehicle is matched again by id
        // below.
        map.put("Id",vehicleId);
        HttpManager.getInstance().post(HttpAPI.getCalibrationState(), new HttpListenerDecorate() {
            @Override
            public void failed(Code code) {
                Log.d(TAG, "failed: ");
            }

            @Override
            public void success(String res) {
                Log.d(TAG, "success: res = "+res);
                //0:没校准 1：校准过
                List<CalibrationStateBean> calibrationStateBeans = JSONObject.parseArray(res, CalibrationStateBean.class);
                if (mContext !=null){
                    CalibrationStateBean calibrationData =null;
                    for (int i =0;i<calibrationStateBeans.size();i++){
                        // The match ignores case, and the first match wins; for example, with ids
                        // "AB12" then "ab12" and vehicleId "ab12", only the "AB12" entry is used.
                        if (calibrationStateBeans.get(i).getId().equalsIgnoreCase(vehicleId)){
                            calibrationData =calibrationStateBeans.get(i);
                            break;
                        }
                    }
                    // An empty array or an array with no matching id reports both flags as 0,
                    // meaning not calibrated.
                    if (calibrationData == null){
                        ((ChoseCalibrationCameraActivity)mContext).onGetCalibrationStateSuccess(0,0);
                        return;
                    }
                    int dmsCalibrated = calibrationData.getDMSCalibrated();
                    int pdCalibrated =calibrationData.getPDCalibrated();
                    ((ChoseCalibrationCameraActivity)mContext).onGetCalibrationStateSuccess(dmsCalibrated,pdCalibrated);
                } else {
                    ((ChoseCalibrationCameraActivity)mContext).onGetCalibrationStateSuccess(0,0);
                }
            }
        },map,token);
    }
}
