/*
 * Describes one maintenance type: id, name, integer category, remark, and a list of items that
 * each have an id, name, info text and integer type. Like the other beans, it converts itself to a
 * fastjson JSONObject or a HashMap of parameters by letting fastjson read its getters, nested
 * items included. Its log lines appear under the MaintenanceTypeListBean tag.
 */
package com.pelvevan.forklift.bean;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class MaintenanceTypeDetailBean implements Serializable {


    private static final String TAG = "MaintenanceTypeListBean";

    private String Id;

    private String Name;

    private List<Item> Items;

    private int Category;

    private String Remark;

    /**
     * Static nested class so fastjson can build item objects without an outer instance.
     */
    public static class Item {

        private String ItemId;
        private String ItemName;
        private String ItemInfo;
        private int ItemType;

        public void setItemId(String ItemId) {
            this.ItemId = ItemId;
        }

        public String getItemId() {
            return ItemId;
        }

        public void setItemName(String ItemName) {
            this.ItemName = ItemName;
        }

        public String getItemName() {
            return ItemName;
        }

        public void setItemInfo(String ItemInfo) {
            this.ItemInfo = ItemInfo;
        }

        public String getItemInfo() {
            return ItemInfo;
        }

        public void setItemType(int ItemType) {
            this.ItemType = ItemType;
        }

        public int getItemType() {
            return ItemType;
        }

        @Override
        public String toString() {
            return "Items{" +
                    "ItemId='" + ItemId + '\'' +
                    ", ItemName='" + ItemName + '\'' +
                    ", ItemInfo=" + ItemInfo + '\'' +
                    ", ItemType='" + ItemType + '\'' +
                    '}';
        }
    }


    /**
     * fastjson converts the Items list along with the bean, so the returned object holds the items
     * as a nested array; with default settings, null strings are left out.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = null;
        jsonObject = (JSONObject) JSON.toJSON(MaintenanceTypeDetailBean.this);
        Log.d(TAG, "toJson " + jsonObject.toString());
        return jsonObject;
    }

    /**
     * Re-parses the JSON text into a HashMap; top-level keys become map entries, while the items
     * stay a nested fastjson array value inside the map.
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

    public void setItems(List<Item> Item) {
        this.Items = Item;
    }

    public List<Item> getItems() {
        return Items;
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

    /**
     * Prints Items through the list's own toString, which calls Item.toString on each entry, or
     * prints null when there is no list.
     */
    @Override
    public String toString() {
        return "MaintenanceTypeListBean{" +
                " Id='" + Id + '\'' +
                ", Name='" + Name + '\'' +
                ", Category=" + Category +
                ", Items=" + Items +
                ", Remark='" + Remark + '\'' +
                '}';
    }
}

/*
{
  "Id": "string",
  "Name": "string",
  "Items": [
    {
      "ItemId": "string",
      "ItemName": "string",
      "ItemInfo": "string",
      "ItemType": 0
    }
  ],
  "Category": 0,
  "Remark": "string"
}
*/
