/*
 * Summary form of a maintenance type, with id, name, integer category and remark but no item list.
 * fastjson can fill it, and it can turn itself into a JSONObject or a HashMap of request
 * parameters.
 */
package com.pelvevan.forklift.bean;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.Serializable;
import java.util.HashMap;

public class MaintenanceTypeListBean implements Serializable {


    private static final String TAG = "MaintenanceTypeListBean";

    private String Id;

    private String Name;

    private int Category;

    private String Remark;

    /**
     * Built from the four getters; with fastjson's default settings a null Name or Remark is left
     * out, while Category, a primitive, is always present and is 0 when unset.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = null;
        jsonObject = (JSONObject) JSON.toJSON(MaintenanceTypeListBean.this);
        Log.d(TAG, "toJson " + jsonObject.toString());
        return jsonObject;
    }

    /**
     * Round-trips through JSON text to get a plain HashMap for request parameters and logs the map
     * at error level on each call.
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

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return Name;
    }

    public void setCategory(int Category) {
        this.Category = Category;
    }

    public int getCategory() {
        return Category;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return Remark;
    }

    @Override
    public String toString() {
        return "MaintenanceTypeListBean{" +
                " Id='" + Id + '\'' +
                ", Name='" + Name + '\'' +
                ", Category=" + Category +
                ", Remark='" + Remark + '\'' +
                '}';
    }
}
