/*
 * Holds an inspection template for one vehicle model: model and brand details, creator and
 * modifier fields, and a list of check items, all read and written by fastjson through getters and
 * setters. Each Item has two forms of its outcome. IsPass is the string that is serialized, and
 * Result is a local integer (0 untouched, 1 pass, 2 fail) kept out of JSON. The two static
 * converters map between them, and setIsPass(int) writes a Result code back into IsPass.
 * GroupIndex, ChildIndex and GlobalIndex are local-only positions that stay -1 until a caller
 * assigns them.
 */
package com.pelvevan.forklift.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class InspectionTemplateBean {

    private static final String RESULT_STRING_INVALID = "";
    /**
     * Y and N are the only IsPass values transIsPassToResult recognises; any other string reads
     * back as 0.
     */
    private static final String RESULT_STRING_PASS = "Y";
    private static final String RESULT_STRING_FAIL = "N";

    private String Id;
    private String ModelId;
    private String ModelName;
    private String Brand;
    /**
     * May be null when the JSON has no items; getInspectItem and getItemCount check for that, but
     * getItems returns it as is.
     */
    private List<Item> Items;
    private String CreatorId;
    private String Creator;
    private long CreateTime;
    private String ModifierId;
    private String Modifier;
    private long ModifyTime;

    /**
     * One check row of the template, nested static so fastjson can create it without an outer
     * instance.
     */
    public static class Item {
        private String Id;
        private String ItemNo;
        private String ItemName;
        private String Content;
        private int IsRequired;
        private int IsCritical;
        private int IsDynamic;
        private String Category;
        private int UnlockTime;
        private int MinTime;
        private int MaxTime;
        private int Seq;
        /**
         * Serialized pass state; it changes only through its two setters, so setResult alone
         * leaves it stale.
         */
        private String IsPass;

//    0为未操作（不通过和通过两者都为false时），
//    1为通过，
//    2为不通过
        @JSONField(serialize = false)
        private int Result;
        /**
         * serialize=false keeps these position fields out of JSON output, and -1 marks a position
         * that has not been assigned yet.
         */
        @JSONField(serialize = false)
        private int GroupIndex = -1;
        @JSONField(serialize = false)
        private int ChildIndex = -1;
        @JSONField(serialize = false)
        private int GlobalIndex = -1;

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getId() {
            return Id;
        }

        public void setItemNo(String ItemNo) {
            this.ItemNo = ItemNo;
        }

        public String getItemNo() {
            return ItemNo;
        }

        public void setItemName(String ItemName) {
            this.ItemName = ItemName;
        }

        public String getItemName() {
            return ItemName;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getContent() {
            return Content;
        }

        public void setIsRequired(int IsRequired) {
            this.IsRequired = IsRequired;
        }

        public int getIsRequired() {
            return IsRequired;
        }

        public void setIsCritical(int IsCritical) {
            this.IsCritical = IsCritical;
        }

        public int getIsCritical() {
            return IsCritical;
        }

        public void setIsDynamic(int IsDynamic) {
            this.IsDynamic = IsDynamic;
        }

        public int getIsDynamic() {
            return IsDynamic;
        }

        public void setCategory(String Category) {
            this.Category = Category;
        }

        public String getCategory() {
            return Category;
        }

        public void setUnlockTime(int UnlockTime) {
            this.UnlockTime = UnlockTime;
        }

        public int getUnlockTime() {
            return UnlockTime;
        }

        public void setMinTime(int MinTime) {
            this.MinTime = MinTime;
        }

        public int getMinTime() {
            return MinTime;
        }

        public void setMaxTime(int MaxTime) {
            this.MaxTime = MaxTime;
        }

        public int getMaxTime() {
            return MaxTime;
        }

        public void setSeq(int Seq) {
            this.Seq = Seq;
        }

        public int getSeq() {
            return Seq;
        }

        /**
         * Maps 0 to the invalid string, 1 to "Y" and 2 to "N"; any other number matches no case
         * and returns null, e.g. 3 gives null.
         */
        public static String transResultToIsPass(int result) {
            String ret = null;
            switch (result) {
                case 0:
                    ret = RESULT_STRING_INVALID;
                    break;
                case 1:
                    ret = RESULT_STRING_PASS;
                    break;
                case 2:
                    ret = RESULT_STRING_FAIL;
                    break;
            }
            return ret;
        }

        /**
         * Reverse mapping: null or empty gives 0, "Y" gives 1, "N" gives 2, and any other string,
         * such as lower-case "y", also gives 0 because equals is case-sensitive.
         */
        public static int transIsPassToResult(String isPass) {
            int ret = 0;
            if (!TextUtils.isEmpty(isPass)) {
                if (isPass.equals(RESULT_STRING_PASS)) {
                    ret = 1;
                } else if (isPass.equals(RESULT_STRING_FAIL)) {
                    ret = 2;
                }
            }
            return ret;
        }

        /**
         * Changes only the local state; IsPass keeps its old value until setIsPass(int) is called
         * with this code.
         */
        public void setResult(int result) {
            this.Result = result;
        }
        /**
         * The getter also carries serialize=false, because fastjson finds properties through
         * getters as well as fields.
         */
        @JSONField(serialize = false)
        public int getResult() {
            return Result;
        }

        public void setGroupIndex(int groupIndex) {
            this.GroupIndex = groupIndex;
        }

        public void setChildIndex(int childIndex) {
            this.ChildIndex = childIndex;
        }

        @JSONField(serialize = false)
        public int getGroupIndex() {
            return GroupIndex;
        }

        @JSONField(serialize = false)
        public int getChildIndex() {
            return ChildIndex;
        }

        @JSONField(serialize = false)
        public int getGlobalIndex() {
            return GlobalIndex;
        }

        public void setGlobalIndex(int globalIndex) {
            this.GlobalIndex = globalIndex;
        }

        /**
         * True only for Result 1 or 2; 0 and any out-of-range code count as not inspected.
         */
        public boolean isInspected() {
            boolean ret = false;
            if(Result == 1 || Result == 2){
                ret = true;
            }
            return ret;
        }

        public String getIsPass() {
            return IsPass;
        }

        public void setIsPass(String isPass) {
            IsPass = isPass;
        }

        /**
         * Converts a Result code into IsPass; a code outside 0 to 2 sets IsPass to null.
         */
        public void setIsPass(int result) {
            this.IsPass = transResultToIsPass(result);
        }

        /**
         * Prints only the identifying and text fields plus IsRequired and IsCritical; the result
         * and index fields are left out.
         */
        @Override
        public String toString() {
            return "Items{" +
                    "Id='" + Id + '\'' +
                    ", ItemNo='" + ItemNo + '\'' +
                    ", ItemName='" + ItemName + '\'' +
                    ", Content=" + Content + '\'' +
                    ", IsRequired='" + IsRequired + '\'' +
                    ", IsCritical='" + IsCritical + '\'' +
                    ", Category=" + Category + '\'' +
                    '}';
        }
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return Id;
    }

    public void setModelId(String ModelId) {
        this.ModelId = ModelId;
    }

    public String getModelId() {
        return ModelId;
    }

    public void setModelName(String ModelName) {
        this.ModelName = ModelName;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setBrand(String Brand) {
        this.Brand = Brand;
    }

    public String getBrand() {
        return Brand;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getItems and the
     * index methods.
     */
    public void setItems(List<Item> Item) {
        this.Items = Item;
    }

    public List<Item> getItems() {
        return Items;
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

    /**
     * @param index 获取第index个Item
     */
    public Item getInspectItem(int index){
        // Returns null only when Items is null; an index outside the list goes straight to
        // List.get, which throws IndexOutOfBoundsException.
        Item item = null;
        if(Items != null){
            item = Items.get(index);
        }
        return item;
    }

    /**
     * Returns 0 for both a null and an empty list, so a caller can loop from 0 to this count
     * without its own null check.
     */
    public int getItemCount(){
        int ret = 0;
        if(Items != null && !Items.isEmpty()){
            ret = Items.size();
        }
        return ret;
    }
}
