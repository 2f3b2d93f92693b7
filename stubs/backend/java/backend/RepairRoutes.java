/* The stand-in backend's repair endpoints, answered from its data (see Backend). */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class RepairRoutes {
    static void register(Backend b) {
        JSONObject d = b.data;
        JSONArray records = d.getJSONArray("inspectionRecords");
        JSONArray orders = d.getJSONArray("maintenances");
        JSONArray types = d.getJSONArray("maintenanceTypes");
        long started = System.currentTimeMillis() / 1000;

        // Inspection records in the date range; one who manages no fleet sees only his own.
        b.route("POST inspection/record", false, c -> {
            stamp(records, orders, started);
            boolean manager = false;
            for (Object f : d.getJSONArray("fleets")) {
                manager |= Store.find(((JSONObject) f).getJSONArray("FleetManager"), "Id", c.user.getString("Id")) != null;
            }
            JSONArray out = new JSONArray();
            for (Object o : records) {
                JSONObject r = (JSONObject) o;
                long at = r.getLongValue("InspectionDate");
                if (at < c.body.getLongValue("DateFrom") || at > c.body.getLongValue("DateTo")
                        || !Routes.matches(r, filter(c.body, "FleetId", "Id", "DriverId"))
                        || !manager && !c.user.getString("Id").equals(r.getString("DriverId"))) {
                    continue;
                }
                out.add(recordView(d, r));
            }
            return out;
        });

        // Orders created in the time range, for one vehicle if given.
        b.route("POST maintenance/list", false, c -> {
            stamp(records, orders, started);
            JSONArray out = new JSONArray();
            for (Object o : orders) {
                JSONObject m = (JSONObject) o;
                long at = m.getLongValue("CreateTime");
                if (at >= c.body.getLongValue("TimestampFrom") && at <= c.body.getLongValue("TimestampTo")
                        && Routes.matches(m, filter(c.body, "VehicleId"))) {
                    out.add(m);
                }
            }
            return out;
        });
        b.route("POST maintenance/type/list", false, c -> types);
        b.route("POST maintenance/type/detail", false, c -> type(types, c.body.getString("Id")));
        b.route("PUT maintenance/add", false, c -> {
            JSONObject vehicle = Store.byId(d.getJSONArray("vehicles"), c.body.getString("VehicleId"));
            if (vehicle == null) {
                throw new Backend.Fail(400, 520001, "no such vehicle");
            }
            if (Store.byId(d.getJSONArray("models"), vehicle.getString("ModelId")) == null) {
                throw new Backend.Fail(400, 520022, "the vehicle's model is unknown");
            }
            JSONObject m = new JSONObject(new java.util.LinkedHashMap<>(c.body));
            JSONObject type = type(types, c.body.getString("TypeId"));
            JSONObject fleet = Store.byId(d.getJSONArray("fleets"), vehicle.getString("FleetId"));
            m.put("Id", "mt" + java.util.UUID.randomUUID().toString().substring(0, 8));
            m.put("PlateNo", vehicle.getString("PlateNo"));
            m.put("FleetName", fleet == null ? "" : fleet.getString("FleetName"));
            m.put("Type", type.getString("Name"));
            m.put("TypeName", type.getString("Name"));
            m.put("Status", "000");
            m.put("CreateUserId", c.user.getString("Id"));
            m.put("CreateUser", c.user.getString("UserName"));
            m.put("CreateTime", System.currentTimeMillis() / 1000);
            orders.add(m);
            JSONObject out = new JSONObject();
            out.put("Id", m.getString("Id"));
            return out;
        });
        b.route("PUT maintenance/update", false, c -> {
            order(orders, c.body).put("AttachFiles", c.body.getJSONArray("AttachFiles"));
            return null;
        });
        b.route("PUT maintenance/approve", false, c -> {
            JSONObject m = order(orders, c.body);
            if (!"000".equals(m.getString("Status"))) {
                throw new Backend.Fail(400, 520010, "the order is not pending");
            }
            m.put("Status", c.body.getString("Status"));
            m.put("ApproveRemark", c.body.getString("ApproveRemark"));
            m.put("ApproveUserId", c.user.getString("Id"));
            m.put("ApproveUser", c.user.getString("UserName"));
            m.put("ApproveTime", System.currentTimeMillis() / 1000);
            return m;
        });
        b.route("PUT maintenance/close", false, c -> {
            JSONObject m = order(orders, c.body);
            if (!"101".equals(m.getString("Status"))) {
                throw new Backend.Fail(400, 520011, "the order is not agreed");
            }
            for (String k : new String[]{"Status", "TimestampFrom", "TimestampTo", "WorkingHours", "Cost", "Engineer", "CloseRemark"}) {
                if (c.body.containsKey(k)) {
                    m.put(k, c.body.get(k));
                }
            }
            m.put("CloseUserId", c.user.getString("Id"));
            m.put("CloseUser", c.user.getString("UserName"));
            m.put("CloseTime", System.currentTimeMillis() / 1000);
            return m;
        });
        // The order with its vehicle, its type's items and its photos, as JSON texts.
        b.route("POST maintenance/detail", false, c -> {
            stamp(records, orders, started);
            JSONObject m = order(orders, c.body);
            JSONObject out = new JSONObject(new java.util.LinkedHashMap<>(m));
            JSONObject vehicle = Store.byId(d.getJSONArray("vehicles"), m.getString("VehicleId"));
            JSONObject model = vehicle == null ? null : Store.byId(d.getJSONArray("models"), vehicle.getString("ModelId"));
            JSONObject v = new JSONObject();
            v.put("PlateNo", m.getString("PlateNo"));
            v.put("FleetName", m.getString("FleetName"));
            v.put("ModelName", model == null ? "" : model.getString("ModelName"));
            v.put("Brand", model == null || model.getString("Brand") == null ? "" : model.getString("Brand"));
            v.put("Power", model == null ? "" : String.valueOf(model.get("Power")));
            out.put("Vehicle", v.toJSONString());
            out.put("TypeItems", type(types, m.getString("TypeId")).getJSONArray("Items").toJSONString());
            JSONArray files = new JSONArray();
            for (Object o : m.getJSONArray("AttachFiles") == null ? new JSONArray() : m.getJSONArray("AttachFiles")) {
                JSONObject f = new JSONObject(new java.util.LinkedHashMap<>((JSONObject) o));
                f.put("Url", StorageRoutes.url(b, f.getString("Key")));
                files.add(f);
            }
            out.put("AttachFiles", files.toJSONString());
            return out;
        });
    }

    /** Seed entries without their times count as made, approved and closed when the backend started. */
    static void stamp(JSONArray records, JSONArray orders, long started) {
        for (Object o : records) {
            ((JSONObject) o).putIfAbsent("InspectionDate", started);
        }
        for (Object o : orders) {
            JSONObject m = (JSONObject) o;
            m.putIfAbsent("CreateTime", started);
            if (m.containsKey("ApproveUser")) {
                m.putIfAbsent("ApproveTime", started);
            }
            if (m.containsKey("CloseUser")) {
                m.putIfAbsent("CloseTime", started);
            }
        }
    }

    /** Only the named keys of the request body. */
    static JSONObject filter(JSONObject body, String... keys) {
        JSONObject out = new JSONObject();
        for (String k : keys) {
            out.put(k, body.get(k));
        }
        return out;
    }

    static JSONObject order(JSONArray orders, JSONObject body) {
        JSONObject m = Store.byId(orders, body.getString("Id"));
        if (m == null) {
            throw new Backend.Fail(400, 520002, "no such order");
        }
        return m;
    }

    static JSONObject type(JSONArray types, String id) {
        JSONObject t = Store.byId(types, id);
        if (t == null) {
            throw new Backend.Fail(400, 520003, "no such maintenance type");
        }
        return t;
    }

    /** A record with the names of its vehicle, fleet and driver, and each item's template text. */
    static JSONObject recordView(JSONObject d, JSONObject r) {
        JSONObject out = new JSONObject(new java.util.LinkedHashMap<>(r));
        JSONObject vehicle = Store.byId(d.getJSONArray("vehicles"), r.getString("VehicleId"));
        JSONObject fleet = Store.byId(d.getJSONArray("fleets"), r.getString("FleetId"));
        JSONObject driver = Store.byId(d.getJSONArray("users"), r.getString("DriverId"));
        JSONObject template = Store.byId(d.getJSONArray("inspectionTemplates"), r.getString("TemplateId"));
        out.putIfAbsent("PlateNo", vehicle == null ? null : vehicle.getString("PlateNo"));
        out.putIfAbsent("FleetName", fleet == null ? null : fleet.getString("FleetName"));
        out.putIfAbsent("DriverName", driver == null ? null : driver.getString("UserName"));
        JSONObject model = vehicle == null ? null : Store.byId(d.getJSONArray("models"), vehicle.getString("ModelId"));
        out.putIfAbsent("ModelName", model == null ? null : model.getString("ModelName"));
        JSONArray items = new JSONArray();
        for (Object o : r.getJSONArray("Items") == null ? new JSONArray() : r.getJSONArray("Items")) {
            JSONObject item = new JSONObject(new java.util.LinkedHashMap<>((JSONObject) o));
            JSONObject known = template == null ? null : Store.byId(template.getJSONArray("Items"), item.getString("Id"));
            if (known != null) {
                known.forEach(item::putIfAbsent);
            }
            items.add(item);
        }
        out.put("Items", items);
        return out;
    }
}
