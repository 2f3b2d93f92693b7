/*
 * Builds a vehicle inspection report from template items, groups those items by category, tallies
 * their results into one report result code, and turns the report into JSON or maps for
 * submission. The constructors copy items from a template, and groupItemsByCategory builds the
 * group list once, with InspectionGroupInfo.addChild stamping each item's group and child index.
 * statsInspectionResult groups the items if needed, has each group recount its children, then
 * stores the totals and picks Result. The count getters, getCriticalFailedItems and
 * toReportHashMap read state left by grouping and the last stats call, so they only give full
 * results after statsInspectionResult has run.
 */
package com.pelvevan.forklift.bean;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class InspectionReportBean {
    private static final String TAG = InspectionReportBean.class.getName();

    /**
     * Result codes chosen by statsInspectionResult; the empty code is chosen whenever any item is
     * still uninspected and nothing failed critically.
     */
    public static final String REPORT_RESULT_INVALID = "";
    public static final String REPORT_RESULT_CRITICAL_FAIL = "0";
    public static final String REPORT_RESULT_IS_PASS = "1";
    public static final String REPORT_RESULT_UNCRITICAL_FAIL = "2";

    /**
     * Tallies are written only by statsInspectionResult and stay 0 until it runs; serialize=false
     * keeps them out of the JSON.
     */
    @JSONField(serialize = false)
    public int FailedCount = 0; // Include critical failed items
    @JSONField(serialize = false)
    public int CriticalFailedCount = 0;
    @JSONField(serialize = false)
    public int QuitCount = 0;
    @JSONField(serialize = false)
    public int CheckedCount = 0;

    private List<AddAttachFiles> addAttachFiles;
    private String DriverId;
    private String DriverName;
    /**
     * Null until groupItemsByCategory first builds it; later calls to that method do not rebuild
     * it, so replacing Items afterwards leaves the old grouping in place.
     */
    @JSONField(serialize = false)
    private List<InspectionGroupInfo> inspectionGroupInfoList;
    private List<InspectionTemplateBean.Item> Items;
    private long InspectionDate;
    private List<DelAttachFiles> delAttachFiles;
    private List<String> RepairId;
    private int IsManualSelectVehicle;
    private String ModelId;
    private String VehicleId;
    private String ModelName;
    private String FleetName;
    private String Remark;
    private String FleetId;
    private String PlateNo;
    private String VehiclePic;
    private String Id;
    private String TemplateId;
    private String Result;

    public InspectionReportBean() {
    }

    /**
     * A null template leaves every field null, so there is nothing to group or count.
     */
    public InspectionReportBean(InspectionTemplateBean bean) {
        if (bean != null) {
            Items = bean.getItems();
            TemplateId = bean.getId();
            ModelName = bean.getModelName();
            ModelId = bean.getModelId();
        }
    }

    public InspectionReportBean(List<InspectionTemplateBean.Item> items, String templateId) {
        this.Items = items;
        this.TemplateId = templateId;
    }

    //=={ Inspect Items
    @JSONField(serialize = false)
    public List<InspectionGroupInfo> getInspectionGroupInfoList() {
        return inspectionGroupInfoList;
    }

    /**
     * Only items with a non-empty category are grouped; the others get no indexes and never reach
     * a group. Groups are created in order of first appearance, and globalIndex follows the
     * original item order. Example with categories A, B, A: the first A item gets 0, B gets 1 and
     * the second A gets 2. The gap of 2 from A's last index sets needReCheck, so the renumbering
     * gives A-first 0, A-second 1, B 2.
     */
    public void groupItemsByCategory() {
        HashMap<String, InspectionGroupInfo> groupMap = new HashMap<>();
        int globalIndex = 0;
        InspectionGroupInfo groupInfo = null;

        if ((inspectionGroupInfoList == null) && (Items != null)) {
            boolean needReCheck = false;

            for (InspectionTemplateBean.Item item : Items) {
                String groupTag = item.getCategory();

                if ((groupTag == null) || groupTag.isEmpty())
                    continue;

                groupInfo = groupMap.get(groupTag);

                if (groupInfo == null) {
                    if (inspectionGroupInfoList == null) {
                        inspectionGroupInfoList = new ArrayList<>();
                    }
                    int groupIndex = inspectionGroupInfoList.size();
                    groupInfo = new InspectionGroupInfo(groupTag, groupIndex);

                    inspectionGroupInfoList.add(groupInfo);
                    groupMap.put(groupTag, groupInfo);
                } else {
                    // A gap larger than 1 means another category's item sat between this one and
                    // the group's previous child.
                    InspectionTemplateBean.Item lastItem = groupInfo.getChild(groupInfo.getChildCount() - 1);
                    if ((globalIndex - lastItem.getGlobalIndex()) > 1) {
                        needReCheck = true;
                        Log.d(TAG, "global index jumps from " + globalIndex +
                                " last global index = " + lastItem.getGlobalIndex());
                    }
                }
                item.setGlobalIndex(globalIndex);

                groupInfo.addChild(item);

                globalIndex++;
            }

            // Renumber the global indexes so that they increase simply by 1 in group order.
            if (needReCheck && (inspectionGroupInfoList != null) && !inspectionGroupInfoList.isEmpty()) {
                globalIndex = 0;
                for (InspectionGroupInfo grpInfo : inspectionGroupInfoList) {
                    if ((grpInfo != null) && (grpInfo.ChildItems != null)) {
                        for (InspectionTemplateBean.Item templItem : grpInfo.ChildItems) {
                            templItem.setGlobalIndex(globalIndex);
                            globalIndex++;
                        }
                    }
                }
            }
        } else {
            // Reached when the groups already exist or Items is null; it only logs, so calling the
            // method again is harmless.
            Log.d(TAG, " sortItemsByCategory groupList " + (inspectionGroupInfoList != null ? inspectionGroupInfoList.toString() : "NA") + " items " + (Items != null ? Items.toString() : " NA"));
        }
    }

    @JSONField(serialize = false)
    public int getItemCount() {
        return (Items != null) && !Items.isEmpty() ? Items.size() : 0;
    }

    @JSONField(serialize = false)
    public int getGroupCount() {
        return inspectionGroupInfoList != null ? inspectionGroupInfoList.size() : 0;
    }

    /**
     * Returns null only when there are no groups; an out-of-range index on a non-empty list makes
     * List.get throw IndexOutOfBoundsException.
     */
    public InspectionGroupInfo getGroupInfo(int groupIndex) {
        InspectionGroupInfo groupInfo = null;

        if ((inspectionGroupInfoList != null) && !inspectionGroupInfoList.isEmpty()) {
            groupInfo = inspectionGroupInfoList.get(groupIndex);
        }

        return groupInfo;
    }

    public InspectionTemplateBean.Item getInspectItem(int groupIndex, int childIndex) {
        InspectionTemplateBean.Item item = null;
        InspectionGroupInfo groupInfo = getGroupInfo(groupIndex);
        if (groupInfo != null) {
            item = groupInfo.getChild(childIndex);
        }

        return item;
    }

    /**
     * fastjson builds the object from the getters and fields, skipping every member marked
     * serialize=false, so the counts and the group list are left out.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = (JSONObject) JSON.toJSON(this);
        Log.d(TAG, "toJson " + jsonObject.toString());
        return jsonObject;
    }

    public HashMap<String, Object> toHashMap() {
        JSONObject jsonObject = toJSON();
        // The round trip through a JSON string yields a HashMap of plain values in place of the
        // JSONObject.
        HashMap<String, Object> params = JSONObject.parseObject(jsonObject.toJSONString(), new TypeReference<HashMap<String, Object>>(){});
        Log.w(TAG, "============================toHashMap params " + params.toString());
        return params;
    }

    /**
     * Builds the submission payload from the groups, not from Items, so it has no item entries
     * before grouping, and items without a category never appear. Only items whose isInspected()
     * is true are sent, each as its id plus a pass value converted from its result.
     */
    public HashMap<String, Object> toReportHashMap() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("TemplateId", getTemplateId());
        if (getFleetId() != null) {
            params.put("FleetId", getFleetId());
        }
        params.put("VehicleId", getVehicleId());
        params.put("DriverId", getDriverId());
        params.put("Result", getResult());
        // Uses the current time in seconds, not the stored InspectionDate; for example 12345 ms
        // becomes 12.
        params.put("InspectionDate", new Date().getTime() / 1000);

        ArrayList<ReportItem> list = new ArrayList<>();
        for (int gIdx = 0; gIdx < getGroupCount(); gIdx++) {
            InspectionGroupInfo groupInfo = getGroupInfo(gIdx);
            // groupInfo is non-null here because getGroupInfo only returns null when the group
            // count is 0, and then this loop does not run.
            for (int cIdx = 0; cIdx < groupInfo.getChildCount(); cIdx++) {
                InspectionTemplateBean.Item item = groupInfo.getChild(cIdx);
                if (item.isInspected()) {
                    ReportItem reportItem = new ReportItem(item.getId(), InspectionTemplateBean.Item.transResultToIsPass(item.getResult()));
                    list.add(reportItem);
                }

            }
        }
        params.put("Items", list);
        params.put("IsManualSelectVehicle", IsManualSelectVehicle);
        // The JSONObject is built only for the log line; the caller gets the raw map.
        JSONObject jsonObject = new JSONObject(params);
        Log.w(TAG, "============================toReportHashMap params " + jsonObject.toString());
        return params;
    }

    //=============================For Json==========================
    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return this.Id;
    }

    public void setTemplateId(String TemplateId) {
        this.TemplateId = TemplateId;
    }

    public String getTemplateId() {
        return this.TemplateId;
    }

    public void setVehicleId(String VehicleId) {
        this.VehicleId = VehicleId;
    }

    public String getVehicleId() {
        return this.VehicleId;
    }

    public void setDriverId(String DriverId) {
        this.DriverId = DriverId;
    }

    public String getDriverId() {
        return this.DriverId;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }

    public String getResult() {
        return this.Result;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return this.Remark;
    }

    public void setInspectionDate(long InspectionDate) {
        this.InspectionDate = InspectionDate;
    }

    public long getInspectionDate() {
        return this.InspectionDate;
    }

    public void setRepairId(List<String> RepairId) {
        this.RepairId = RepairId;
    }

    public List<String> getRepairId() {
        return this.RepairId;
    }

    public void setItems(List<InspectionTemplateBean.Item> Item) {
        this.Items = Item;
    }

    public List<InspectionTemplateBean.Item> getItems() {
        return this.Items;
    }

    public void setAddAttachFiles(List<AddAttachFiles> addAttachFiles) {
        this.addAttachFiles = addAttachFiles;
    }

    public List<AddAttachFiles> getAddAttachFiles() {
        return this.addAttachFiles;
    }

    public void setDelAttachFiles(List<DelAttachFiles> delAttachFiles) {
        this.delAttachFiles = delAttachFiles;
    }

    public List<DelAttachFiles> getDelAttachFiles() {
        return this.delAttachFiles;
    }

    //=================Extra property
    public void setIsManualSelectVehicle(int isManualSelectVehicle) {
        IsManualSelectVehicle = isManualSelectVehicle;
    }

    public int getIsManualSelectVehicle() {
        return this.IsManualSelectVehicle;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getDriverName() {
        return this.DriverName;
    }


    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    public String getModelName() {
        return this.ModelName;
    }

    public void setModelId(String modelId) {
        this.ModelId = modelId;
    }

    public String getModelId() {
        return this.ModelId;
    }


    public void setPlateNo(String plateNo) {
        PlateNo = plateNo;
    }

    public String getPlateNo() {
        return this.PlateNo;
    }

    public void setVehiclePic(String vehiclePic) {
        VehiclePic = vehiclePic;
    }

    public String getVehiclePic() {
        return VehiclePic;
    }

    public void setFleetId(String fleetId) {
        FleetId = fleetId;
    }

    public String getFleetId() {
        return this.FleetId;
    }

    public void setFleetName(String fleetName) {
        FleetName = fleetName;
    }

    public String getFleetName() {
        return this.FleetName;
    }

    /**
     * FileUrl is the only field; the two subclasses only tell added files from deleted ones by
     * type in the serialized lists.
     */
    public static class AttachFile {

        String FileUrl;
    }

    public static class AddAttachFiles extends AttachFile {

    }

    public static class DelAttachFiles extends AttachFile {

    }

    //===============For Report================================
    public boolean statsInspectionResult() {
        int criticalFailedCount = 0;
        // These locals shadow the fields of the same name, which is why the stores below use this.
        int QuitCount = 0;
        int FailedCount = 0; // Include critical failed items
        int PassedCount = 0;
        boolean isValid = false;

        if ((inspectionGroupInfoList == null) || inspectionGroupInfoList.isEmpty()) {
            if ((Items != null) && !Items.isEmpty()) {
                groupItemsByCategory();
            }
        }

        for (int groupIdx = 0; groupIdx < getGroupCount(); groupIdx++) {
            InspectionGroupInfo grpInfo = inspectionGroupInfoList.get(groupIdx);

            if (grpInfo != null) {
                grpInfo.collectChildResults();
                FailedCount += grpInfo.getFailedCount();
                QuitCount += grpInfo.getQuitCount();
                criticalFailedCount += grpInfo.getCriticalFailedCount();
                isValid = true;
            }
        }

        CriticalFailedCount = criticalFailedCount;
        this.QuitCount = QuitCount;
        this.FailedCount = FailedCount;

        if (criticalFailedCount > 0) {
            this.Result = REPORT_RESULT_CRITICAL_FAIL;
        } else if (this.QuitCount > 0) {
            this.Result = REPORT_RESULT_INVALID;
        } else if (this.FailedCount == 0) {
            this.Result = REPORT_RESULT_IS_PASS;
        } else {
            this.Result = REPORT_RESULT_UNCRITICAL_FAIL;
        }

        return isValid;
    }

    @JSONField(serialize = false)
    public int getNotInspectedCount() {
        return QuitCount;
    }

    @JSONField(serialize = false)
    public int getFailedItemCount() {
        return FailedCount;
    }

    @JSONField(serialize = false)
    public int getCriticalFailedCount() {
        return CriticalFailedCount;
    }

    @JSONField(serialize = false)
    public int getPassCount() {
        // Total comes from Items, not from the groups. Example: 10 items, 2 uninspected and 3
        // failed give 5.
        return getItemCount() - QuitCount - FailedCount;
    }

    public List<InspectionTemplateBean.Item> getCriticalFailedItems() {
        // The list is null when the last stats call found no critical failure. Each group adds
        // items only when its own critical count is positive.
        List<InspectionTemplateBean.Item> itemList = CriticalFailedCount > 0 ? new LinkedList<InspectionTemplateBean.Item>() : null;

        if (inspectionGroupInfoList != null) {
            for (InspectionGroupInfo groupInfo : inspectionGroupInfoList) {
                groupInfo.collectCriticalFailedItems(itemList);
            }
        }

        return itemList;
    }

    /**
     * Holds one category's items in insertion order, its position in the parent list, and
     * per-group tallies written by collectChildResults.
     */
    public static class InspectionGroupInfo {
        public int GroupIndex = 0;
        public String GroupName = null;
        public List<InspectionTemplateBean.Item> ChildItems = null;

        public int FailedCount = 0;
        public int CriticalFailedCount = 0;
        public int QuitCount = 0;

        public InspectionGroupInfo(String groupName, int groupIndex) {
            this.GroupName = String.copyValueOf(groupName.toCharArray());
            this.GroupIndex = groupIndex;
        }

        public boolean isSameGroup(String groupTag) {
            // Match is by substring, so a tag such as "Brake" matches a group named "Brakes"; null
            // or empty on either side never matches.
            return (groupTag != null) && !groupTag.isEmpty() && (GroupName != null) && !GroupName.isEmpty() && GroupName.contains(groupTag);
        }

        /**
         * Rejects a null item, a null category or a non-matching category and returns false. On
         * success the item's child index is its position in ChildItems before the add, so indexes
         * run 0, 1, 2 within the group.
         */
        public boolean addChild(InspectionTemplateBean.Item item) {
            boolean res = false;
            if ((item != null) && (item.getCategory() != null) && ((GroupName == null) || isSameGroup(item.getCategory()))) {
                if (GroupName == null) {
                    GroupName = String.copyValueOf(item.getCategory().toCharArray());
                }
                if (ChildItems == null) {
                    ChildItems = new ArrayList<InspectionTemplateBean.Item>();
                }

                item.setGroupIndex(GroupIndex);
                item.setChildIndex(ChildItems.size());

                ChildItems.add(item);
                res = true;
            }
            return res;
        }

        public InspectionTemplateBean.Item getChild(int childIndex) {
            return ChildItems != null ? ChildItems.get(childIndex) : null;
        }

        public int getChildCount() {
            return ChildItems != null ? ChildItems.size() : 0;
        }

        /**
         * A result of 0 is first replaced by the value converted from IsPass and written back into
         * the item, so later calls see the converted result. Results other than 0, 1 and 2 are
         * counted nowhere. Returns true if any child was non-null.
         */
        public boolean collectChildResults() {
            int FailedCount = 0;
            int QuitCount = 0;
            int passCount = 0;
            int criticalFailedCount = 0;
            boolean isValid = false;

            if (ChildItems != null) {
                for (InspectionTemplateBean.Item item : ChildItems) {
                    if (item != null) {
                        // Result 0: not inspected, 1: pass, 2: fail
                        if (item.getResult() == 0) {
                            int result = InspectionTemplateBean.Item.transIsPassToResult(item.getIsPass());
                            item.setResult(result);
                        }

                        switch (item.getResult()) {
                            case 2: {
                                FailedCount++;
                                // A critical failure is counted in both FailedCount and
                                // criticalFailedCount.
                                if (item.getIsCritical() != 0) {
                                    criticalFailedCount++;
                                }
                                break;
                            }
                            case 1: {
                                passCount++;
                                break;
                            }
                            case 0: {
                                QuitCount++;
                                break;
                            }
                            default: {
                                break;
                            }
                        }

                        isValid = true;
                    }
                }
            }

            this.FailedCount = FailedCount;
            this.QuitCount = QuitCount;
            this.CriticalFailedCount = criticalFailedCount;

            return isValid;
        }

        public int getFailedCount() {
            return FailedCount;
        }

        public int getQuitCount() {
            return QuitCount;
        }

        public int getCriticalFailedCount() {
            return CriticalFailedCount;
        }

        /**
         * Depends on collectChildResults having set both CriticalFailedCount and the items'
         * converted results; it appends in child order.
         */
        public void collectCriticalFailedItems(@NonNull List<InspectionTemplateBean.Item> itemList) {
            if (CriticalFailedCount > 0) {
                if (ChildItems != null) {
                    for (InspectionTemplateBean.Item item : ChildItems) {
                        if (item != null) {
                            if ((item.getResult() == 2) && (item.getIsCritical() != 0)) {
                                itemList.add(item);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One entry of the Items list built by toReportHashMap: the item id and its pass value.
     */
    private static class ReportItem {
        String Id;
        String IsPass;

        public ReportItem(String id, String isPass) {
            this.Id = id;
            this.IsPass = isPass;
        }

        public String getId() {
            return Id;
        }

        public String getIsPass() {
            return IsPass;
        }
    }
}
