/*
 * Holds a summary of one maintenance record (plate, fleet, status, type, times, working hours and
 * cost) and turns itself into request parameters. toJSON passes the bean to fastjson, which reads
 * its getters. toHashMap then re-parses that JSON text into a plain HashMap. Fields without a
 * getter are never read by these conversions.
 */
package com.pelvevan.forklift.bean;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

public class MaintenanceBean {

    private static final String TAG = "MaintenanceBean";

    private String Id;

    private String PlateNo;

    private String FleetName;

    private String Status;

    private String CreateUser;

    private String Type;

    private long CreateTime;

    private long TimestampFrom;

    private float WorkingHours;

    private float Cost;
    private String ApproveRemark;
    private long ApproveTime;
    private String ApproveUser;

    /**
     * fastjson's JSON.toJSON returns a JSONObject for a bean, so the cast holds. With default
     * settings, null strings are left out, while the primitive times, hours and cost always
     * appear, as 0 when unset.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = null;
        jsonObject = (JSONObject) JSON.toJSON(MaintenanceBean.this);
        Log.d(TAG, "toJson " + jsonObject.toString());
        return jsonObject;
    }

    /**
     * Goes through the JSON string and a TypeReference so the caller gets a HashMap<String,
     * Object> instead of the JSONObject itself; each call also logs the map at error level.
     */
    public HashMap<String, Object> toHashMap() {
        JSONObject jsonObject = toJSON();
        HashMap<String, Object> params = JSONObject.parseObject(jsonObject.toJSONString(), new TypeReference<HashMap<String, Object>>() {
        });
        Log.e(TAG, "============================toHashMap params " + params.toString());
        return params;
    }


    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return Id;
    }

    public void setPlateNo(String PlateNo) {
        this.PlateNo = PlateNo;
    }

    public String getPlateNo() {
        return PlateNo;
    }

    public void setFleetName(String FleetName) {
        this.FleetName = FleetName;
    }

    public String getFleetName() {
        return FleetName;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getStatus() {
        return Status;
    }

    public void setCreateUser(String CreateUser) {
        this.CreateUser = CreateUser;
    }

    public String getCreateUser() {
        return CreateUser;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getType() {
        return Type;
    }

    public void setCreateTime(long CreateTime) {
        this.CreateTime = CreateTime;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setTimestampFrom(long TimestampFrom) {
        this.TimestampFrom = TimestampFrom;
    }

    public long getTimestampFrom() {
        return TimestampFrom;
    }

    public void setWorkingHours(float WorkingHours) {
        this.WorkingHours = WorkingHours;
    }

    public float getWorkingHours() {
        return WorkingHours;
    }

    public void setCost(float Cost) {
        this.Cost = Cost;
    }

    public float getCost() {
        return Cost;
    }

    /**
     * Covers only five identity and status fields, not the times, hours or cost.
     */
    @Override
    public String toString() {
        return "MaintenanceBean{" +
                " Id='" + Id + '\'' +
                ", PlateNo='" + PlateNo + '\'' +
                ", FleetName=" + FleetName + '\'' +
                ", Status=" + Status + '\'' +
                ", CreateUser='" + CreateUser + '\'' +
                '}';
    }
}
