/*
 * Serializable alert record made of four strings: timestamp, plate, event and image path. It can
 * render itself as a fastjson JSONObject, or as a HashMap built from that JSON.
 */
package com.pelvevan.forklift.bean;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.Serializable;
import java.util.HashMap;

public class AlertBean implements Serializable {
    private static final String TAG = "AlertBean";
    private String Timestamp;
    private String PlateNo;
    private String Event;
    private String ImagesPath;

    /**
     * JSON.toJSON reads the bean through its getters, and the result is cast to JSONObject. The
     * JSON is logged at debug level on each call.
     */
    public JSONObject toJSON() {
        JSONObject json = (JSONObject) JSON.toJSON(this);
        Log.d(TAG, "toJson " + json.toString());
        return json;
    }

    public HashMap<String, Object> toHashMap() {
        // Serializes to a JSON string and parses it back into a HashMap, so values come back as
        // the types fastjson parses. Each call logs the map at error level.
        JSONObject jsonObject = toJSON();
        HashMap<String, Object> params = JSONObject.parseObject(jsonObject.toJSONString(), new TypeReference<HashMap<String, Object>>() {
        });
        Log.e(TAG, "============================toHashMap params " + params.toString());
        return params;
    }

    public void setTimestamp(String Timestamp) {
        this.Timestamp = Timestamp;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setPlateNo(String PlateNo) {
        this.PlateNo = PlateNo;
    }

    public String getPlateNo() {
        return PlateNo;
    }

    public void setEvent(String Event) {
        this.Event = Event;
    }

    public String getEvent() {
        return Event;
    }

    public void setImagesPath(String ImagesPath) {
        this.ImagesPath = ImagesPath;
    }

    public String getImagesPath() {
        return ImagesPath;
    }

    /**
     * The Event value is printed without quotes, while the other three values are quoted.
     */
    @Override
    public String toString() {
        return "AlertBean{" +
                " Timestamp='" + Timestamp + '\'' +
                ", PlateNo='" + PlateNo + '\'' +
                ", Event=" + Event +
                ", ImagesPath='" + ImagesPath + '\'' +
                '}';
    }
}
