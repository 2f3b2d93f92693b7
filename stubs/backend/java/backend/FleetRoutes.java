/* The stand-in backend's fleet endpoints, answered from its data (see Backend). */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

class FleetRoutes {
    static void register(Backend b) {
        JSONObject d = b.data;
        JSONArray fleets = d.getJSONArray("fleets");

        // The company's fleets (or the one with the body's Id), with managers, vehicles and drivers.
        b.route("POST fleet", false, c -> {
            JSONArray out = new JSONArray();
            for (Object o : fleets) {
                JSONObject fleet = (JSONObject) o;
                if (c.body.getString("Id") == null || c.body.getString("Id").equals(fleet.getString("Id"))) {
                    out.add(view(b, fleet));
                }
            }
            return out;
        });
        // Adds a fleet (no Id) or changes one: the fields sent, and the managers, vehicles and
        // drivers in the add/del lists. A name another fleet has is refused.
        b.route("PUT fleet", false, c -> {
            String name = c.body.getString("FleetName");
            JSONObject same = Store.find(fleets, "FleetName", name);
            if (same != null && !same.getString("Id").equals(c.body.getString("Id"))) {
                throw new Backend.Fail(400, 507001, "fleet name exists already");
            }
            JSONObject fleet = Store.byId(fleets, c.body.getString("Id"));
            if (fleet == null) {
                fleet = new JSONObject();
                fleet.put("Id", "f" + UUID.randomUUID().toString().substring(0, 8));
                fleet.put("FleetManager", new JSONArray());
                fleets.add(fleet);
            }
            for (String k : new String[]{"FleetName", "Remark", "PicPath"}) {
                if (c.body.containsKey(k)) {
                    fleet.put(k, c.body.get(k));
                }
            }
            fleet.put("CompanyId", c.user.getString("CompanyId"));
            JSONArray managers = fleet.getJSONArray("FleetManager");
            managers.removeIf(m -> list(c.body, "delFleetManager").contains(id(m)));
            for (Object id : list(c.body, "addFleetManager")) {
                JSONObject m = new JSONObject();
                m.put("Id", id);
                managers.add(m);
            }
            assign(d.getJSONArray("vehicles"), "FleetId", list(c.body, "addFleetVehicle"), fleet.getString("Id"));
            assign(d.getJSONArray("vehicles"), "FleetId", list(c.body, "delFleetVehicle"), "");
            assign(d.getJSONArray("users"), "DriverFleetId", list(c.body, "addFleetDriver"), fleet.getString("Id"));
            assign(d.getJSONArray("users"), "DriverFleetId", list(c.body, "delFleetDriver"), "");
            for (Object o : d.getJSONArray("users")) {
                JSONObject u = (JSONObject) o;
                if (u.containsKey("DriverFleetId")) {
                    JSONObject in = Store.byId(fleets, u.getString("DriverFleetId"));
                    u.put("DriverFleetName", in == null ? null : in.getString("FleetName"));
                }
            }
            return view(b, fleet);
        });
        // Drivers of the caller's company in no fleet.
        b.route("POST driver/unassigned", false, c -> {
            JSONArray out = new JSONArray();
            for (Object o : d.getJSONArray("users")) {
                JSONObject u = (JSONObject) o;
                if (u.getIntValue("IsDriver") == 1 && u.getString("CompanyId").equals(c.user.getString("CompanyId"))
                        && (u.getString("DriverFleetId") == null || u.getString("DriverFleetId").isEmpty())) {
                    out.add(Routes.userView(d, u));
                }
            }
            return out;
        });
        // The profile's password change: the old password must be the user's.
        b.route("PUT user/password", false, c -> {
            JSONObject user = Store.byId(d.getJSONArray("users"), c.body.getString("Id"));
            if (user == null || !user.getString("Password").equals(c.body.getString("OldPassword"))) {
                throw new Backend.Fail(400, 100, "wrong old password");
            }
            user.put("Password", c.body.getString("Password"));
            return Routes.userView(d, user);
        });
        b.route("DELETE fleet", false, c -> {
            fleets.remove(Store.byId(fleets, c.body.getString("Id")));
            return null;
        });
    }

    /** The fleet as the app reads it: managers with names, ids of its vehicles and drivers, picture URL. */
    static JSONObject view(Backend b, JSONObject fleet) {
        JSONObject out = new JSONObject(new java.util.LinkedHashMap<>(fleet));
        JSONArray managers = new JSONArray();
        for (Object o : fleet.getJSONArray("FleetManager")) {
            JSONObject user = Store.byId(b.data.getJSONArray("users"), id(o));
            JSONObject m = new JSONObject();
            m.put("Id", id(o));
            m.put("UserName", user == null ? null : user.getString("UserName"));
            managers.add(m);
        }
        out.put("FleetManager", managers);
        out.put("FleetVehicle", ids(b.data.getJSONArray("vehicles"), "FleetId", fleet.getString("Id")));
        out.put("FleetDriver", ids(b.data.getJSONArray("users"), "DriverFleetId", fleet.getString("Id")));
        out.put("PicPath", StorageRoutes.url(b, fleet.getString("PicPath")));
        return out;
    }

    /** A manager entry's user id: the seed names managers as {Id, UserName}. */
    static String id(Object manager) {
        return manager instanceof JSONObject ? ((JSONObject) manager).getString("Id") : String.valueOf(manager);
    }

    private static JSONArray ids(JSONArray list, String field, String value) {
        JSONArray out = new JSONArray();
        for (Object o : list) {
            if (value.equals(((JSONObject) o).getString(field))) {
                out.add(((JSONObject) o).getString("Id"));
            }
        }
        return out;
    }

    private static JSONArray list(JSONObject body, String key) {
        return body.getJSONArray(key) == null ? new JSONArray() : body.getJSONArray(key);
    }

    private static void assign(JSONArray entries, String field, JSONArray ids, String fleetId) {
        for (Object id : ids) {
            JSONObject entry = Store.byId(entries, (String) id);
            if (entry != null) {
                entry.put(field, fleetId);
            }
        }
    }
}
