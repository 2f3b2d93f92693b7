/* Small look-ups over the stand-in backend's in-memory data. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Store {
    /** The entry of the list whose Id is the given one, or null. */
    static JSONObject byId(JSONArray list, String id) {
        return find(list, "Id", id);
    }

    /** The first entry whose field equals the value (compared as text), or null. */
    static JSONObject find(JSONArray list, String field, Object value) {
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (value != null && String.valueOf(value).equals(o.getString(field))) {
                return o;
            }
        }
        return null;
    }
}
