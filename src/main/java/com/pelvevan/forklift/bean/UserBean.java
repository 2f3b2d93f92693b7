/*
 * Holds one user record as a fleet resource, and turns it into fastjson objects and hash maps for
 * sending to or logging against a server. toJSON is the base conversion, and toHashMap round-trips
 * its JSON text into a plain map with every key. toUploadHashMap converts the bean again and drops
 * each key named in EXCLUDE_KEYS through isExcludeType. The nested FleetInfoDTO and VehicleDTO
 * classes carry the fleet and vehicle lists. VehicleDTO can be filled from a VehicleBean. The
 * Driver constructor seeds a user from a driver with only its id, name and employee number.
 */
package com.pelvevan.forklift.bean;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserBean extends FleetResourceBean {

    /**
     * Field names start with a capital letter. isExcludeType compares serialized keys with the
     * strings in EXCLUDE_KEYS exactly and case-sensitively, so renaming an excluded field or its
     * getter can let that key slip into the upload map.
     */
    private String Id;
    private String UserName;
    private String LoginId;
    private String Mobile;
    private String ContactPerson;
    private String PicPath;
    private String Alias;
    private String ContactNumber;
    private String Email;
    private String EmpNo;
    private String IsEnable;
    private String Remark;
    /**
     * IsDriver is an int while IsEnable is a String, so the two flags must be set and compared
     * with different types.
     */
    private int IsDriver;
    private String BadgeNo;
    private String DriverFleetId;
    private String DriverFleetName;
    private String OrganizationId;
    private String OrganizationName;
    private String CompanyId;
    private String CreatorId;
    private String Creator;
    private long CreateTime;
    private String ModifierId;
    private String Modifier;
    private long ModifyTime;
    private List<RoleBean> Roles;
    private List<VehicleDTO> Vehicles;
    private List<FleetInfoDTO> Fleets;
    /**
     * FRPictureVersion defaults to 0 and FRPictures to null until they are set. Nothing in this
     * class ties the version to the list contents.
     */
    private long FRPictureVersion;
    private List<String> FRPictures;
    private boolean HasFeature;

    private static final String KEY_ROLES = "Roles";
    private static final String KEY_VEHICLES = "Vehicles";
    private static final String KEY_FLEETS = "Fleets";
    /**
     * These are the exact keys that toUploadHashMap leaves out: the three nested lists and the six
     * creator and modifier audit fields. Any other key, for example UserName, is kept.
     */
    private static final String[] EXCLUDE_KEYS = {KEY_ROLES, KEY_VEHICLES, KEY_FLEETS,
            "ModifyTime", "Modifier", "ModifierId", "Creator", "CreatorId", "CreateTime"};

    private static final String TAG = "UserBean";

    /**
     * The cast assumes super.clone returns a UserBean. This method copies none of the list fields
     * itself.
     */
    @NonNull
    @Override
    public UserBean clone()
            throws CloneNotSupportedException {
        return (UserBean) super.clone();
    }

    /**
     * Builds the JSON object from the bean's properties through fastjson and logs the full result
     * on every call.
     */
    public JSONObject toJSON() {
        JSONObject json = (JSONObject) JSON.toJSON(this);
        Log.d(TAG, "toJson " + json.toString());
        return json;
    }

    /**
     * Serializes toJSON's result to text and parses it back into a HashMap. No key is removed
     * here, unlike toUploadHashMap, so roles, vehicles, fleets and audit fields all stay in the
     * result.
     */
    public HashMap<String, Object> toHashMap() {
        JSONObject jsonObject = toJSON();

        HashMap<String, Object> params = JSONObject
                .parseObject(jsonObject.toJSONString(), new TypeReference<HashMap<String, Object>>() {
                });
        Log.e(TAG, "============================toHashMap params " + params.toString());
        return params;
    }

    /**
     * 判断该字段是否需要在上传时排除
     * @param inKey Key
     * @return 如果返回true则说明淘汰该项
     * */
    public static boolean isExcludeType(@NonNull String inKey)
    {
        // This is a linear scan over a fixed array. Null or empty entries are skipped, and the
        // first exact match returns true. With "Roles" the result is true, and with "roles" it is
        // false.
        if(EXCLUDE_KEYS != null && EXCLUDE_KEYS.length > 0)
        {
            for (String excludeString:EXCLUDE_KEYS)
            {
                if(excludeString != null && !excludeString.isEmpty())
                {
                    if(excludeString.equals(inKey))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Produces the map meant for upload, leaving out every key for which isExcludeType returns
     * true.
     */
    public HashMap<String, Object> toUploadHashMap()
    {
        HashMap<String, Object> params = new HashMap<>();
        // Converts the bean directly instead of calling toJSON, so no debug log is written on this
        // path.
        JSONObject jsonObject = (JSONObject) JSON.toJSON(this);

        Iterator<Map.Entry<String, Object>> it = jsonObject.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, Object> entry = it.next();
            // Values are copied as fastjson produced them, so a kept list such as FRPictures
            // arrives as a fastjson array and not as the bean's own List.
            if(!isExcludeType(entry.getKey())){
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    public UserBean(){}

    /**
     * Copies only the id, name and employee number from the driver. Every other field keeps its
     * default of null, 0 or false.
     */
    public UserBean(Driver driver)
    {
        Id = driver.getId();
        UserName = driver.getDriverName();
        EmpNo = driver.getEmpNo();
    }

    public void setCompanyId(String CompanyId) {
        this.CompanyId = CompanyId;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setLoginId(String LoginId) {
        this.LoginId = LoginId;
    }

    public String getLoginId() {
        return LoginId;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setContactPerson(String ContactPerson) {
        this.ContactPerson = ContactPerson;
    }

    public String getContactPerson() {
        return ContactPerson;
    }

    public void setIsEnable(String IsEnable) {
        this.IsEnable = IsEnable;
    }

    public String getIsEnable() {
        return IsEnable;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return Remark;
    }

    public void setIsDriver(int IsDriver) {
        this.IsDriver = IsDriver;
    }

    public int getIsDriver() {
        return IsDriver;
    }

    public void setBadgeNo(String BadgeNo) {
        this.BadgeNo = BadgeNo;
    }

    public String getBadgeNo() {
        return BadgeNo;
    }

    public void setDriverFleetId(String DriverFleetId) {
        this.DriverFleetId = DriverFleetId;
    }

    public String getDriverFleetId() {
        return DriverFleetId;
    }

    public void setDriverFleetName(String DriverFleetName) {
        this.DriverFleetName = DriverFleetName;
    }

    public String getDriverFleetName() {
        return DriverFleetName;
    }

    public void setOrganizationId(String OrganizationId) {
        this.OrganizationId = OrganizationId;
    }

    public String getOrganizationId() {
        return OrganizationId;
    }

    public void setOrganizationName(String OrganizationName) {
        this.OrganizationName = OrganizationName;
    }

    public String getOrganizationName() {
        return OrganizationName;
    }

    public void setCreatorId(String CreatorId) {
        this.CreatorId = CreatorId;
    }

    public String getCreatorId() {
        return CreatorId;
    }

    public void setCreator(String Creator) {
        this.Creator = Creator;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreateTime(long CreateTime) {
        this.CreateTime = CreateTime;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setModifierId(String ModifierId) {
        this.ModifierId = ModifierId;
    }

    public String getModifierId() {
        return ModifierId;
    }

    public void setModifier(String Modifier) {
        this.Modifier = Modifier;
    }

    public String getModifier() {
        return Modifier;
    }

    public void setModifyTime(long ModifyTime) {
        this.ModifyTime = ModifyTime;
    }

    public long getModifyTime() {
        return ModifyTime;
    }

    public void setRoles(List<RoleBean> Roles) {
        this.Roles = Roles;
    }

    public List<RoleBean> getRoles() {
        return Roles;
    }

    public void setVehicles(List<VehicleDTO> Vehicles) {
        this.Vehicles = Vehicles;
    }

    public List<VehicleDTO> getVehicles() {
        return Vehicles;
    }

    @Override
    public void setId(String Id) {
        this.Id = Id;
    }

    @Override
    public String getId() {
        return Id;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getPicPath() {
        return PicPath;
    }

    public void setPicPath(String PicPath) {
        this.PicPath = PicPath;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        Alias = alias;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }

    public String getEmpNo() {
        return EmpNo;
    }

    public void setEmpNo(String empNo) {
        EmpNo = empNo;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setFleets(List<FleetInfoDTO> Fleets) {
        this.Fleets = Fleets;
    }

    public List<FleetInfoDTO> getFleets() {
        return Fleets;
    }

    public void setFRPictures(List<String> FRPictures) {
        this.FRPictures = FRPictures;
    }

    public List<String> getFRPictures() {
        return FRPictures;
    }

    public long getFRPictureVersion() {
        return FRPictureVersion;
    }

    public void setFRPictureVersion(long FRPictureVersion) {
        this.FRPictureVersion = FRPictureVersion;
    }

    /**
     * HasFeature has no set source in this class and stays false until setHasFeature is called.
     */
    public boolean getHasFeature() {
        return HasFeature;
    }

    public void setHasFeature(boolean hasFeature) {
        HasFeature = hasFeature;
    }

    /**
     * As a fleet resource, a user reports the fleet it drives for, so the fleet id and name come
     * from DriverFleetId and DriverFleetName.
     */
    @Override
    public String getFleetId() {
        return getDriverFleetId();
    }

    @Override
    public String getFleetName() {
        return getDriverFleetName();
    }

    /**
     * This is one entry of the Fleets list, holding only a fleet id and a fleet name.
     */
    public static class FleetInfoDTO implements Serializable {

        private String FleetId;
        private String FleetName;

        public String getFleetId() {
            return FleetId;
        }

        public void setFleetId(String fleetId) {
            FleetId = fleetId;
        }

        public String getFleetName() {
            return FleetName;
        }

        public void setFleetName(String fleetName) {
            FleetName = fleetName;
        }
    }

    /**
     * This is one entry of the Vehicles list. It is a reduced view of a vehicle that adds
     * FRVersion and FRPictures.
     */
    public static class VehicleDTO implements Serializable {

        private String VehicleId;
        private String PlateNo;
        private String AssetNo;
        private String ModelId;
        private String DeviceId;
        private long FRVersion;
        private List<String> FRPictures;
        //车型名
        private String ModelName;

        public VehicleDTO(){}

        /**
         * Fills the DTO from a full vehicle. FRVersion stays 0 and FRPictures stays null, because
         * VehicleBean supplies neither.
         */
        public VehicleDTO(@NonNull VehicleBean vehicleBean)
        {
            VehicleId = vehicleBean.getId();
            PlateNo = vehicleBean.getPlateNo();
            AssetNo = vehicleBean.getAssetNo();
            ModelId = vehicleBean.getModelId();
            // A vehicle without a model is allowed, and ModelName then stays null.
            if(vehicleBean.getModel() != null)
            {
                ModelName = vehicleBean.getModel().getModelName();
            }
            DeviceId = vehicleBean.getDeviceId();
        }

        public List<String> getFRPictures() {
            return FRPictures;
        }

        public void setFRPictures(List<String> FRPictures) {
            this.FRPictures = FRPictures;
        }

        public long getFRVersion() {
            return FRVersion;
        }

        public void setFRVersion(long FRVersion) {
            this.FRVersion = FRVersion;
        }

        public String getVehicleId() {
            return VehicleId;
        }

        public void setVehicleId(String vehicleId) {
            this.VehicleId = vehicleId;
        }

        public String getPlateNo() {
            return PlateNo;
        }

        public void setPlateNo(String plateNo) {
            this.PlateNo = plateNo;
        }

        public String getAssetNo() {
            return AssetNo;
        }

        public void setAssetNo(String assetNo) {
            this.AssetNo = assetNo;
        }

        public String getModelId() {
            return ModelId;
        }

        public void setModelId(String modelId) {
            this.ModelId = modelId;
        }

        public void setModelName(String ModelName) {
            this.ModelName = ModelName;
        }

        public String getModelName() {
            return this.ModelName;
        }

        public String getDeviceId() {
            return DeviceId;
        }

        public void setDeviceId(String deviceId) {
            DeviceId = deviceId;
        }
    }
}
