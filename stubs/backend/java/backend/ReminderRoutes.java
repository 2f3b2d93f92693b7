/*
 * The stand-in backend's reminder endpoints, answered from its data (see Backend). A reminder is
 * kept with its ids only; the names of its vehicle, driver, fleet and type are filled in on the
 * way out.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

class ReminderRoutes {
    static void register(Backend b) {
        JSONObject d = b.data;
        JSONArray reminders = d.getJSONArray("reminders");
        JSONArray types = d.getJSONArray("reminderTypes");
        // A seeded reminder is due DueInDays after the day the backend starts (Asia/Shanghai).
        long today = java.time.LocalDate.now(java.time.ZoneId.of("Asia/Shanghai")).atStartOfDay(java.time.ZoneId.of("Asia/Shanghai")).toEpochSecond();
        for (Object o : reminders) {
            JSONObject seeded = (JSONObject) o;
            if (seeded.containsKey("DueInDays")) {
                seeded.put("Date", today + 86400 * seeded.getLongValue("DueInDays"));
                seeded.remove("DueInDays");
            }
        }

        b.route("POST remind/list", false, c -> {
            JSONArray out = new JSONArray();
            for (Object o : reminders) {
                JSONObject view = view(d, (JSONObject) o);
                long date = view.getLongValue("Date");
                if (view.getString("CompanyId").equals(c.user.getString("CompanyId")) && Routes.matches(view, c.body)
                        && (!c.body.containsKey("StartTimestamp") || date >= c.body.getLongValue("StartTimestamp"))
                        && (!c.body.containsKey("EndTimestamp") || date <= c.body.getLongValue("EndTimestamp"))) {
                    out.add(view);
                }
            }
            return out;
        });
        b.route("PUT remind/add", false, c -> {
            JSONObject entry = new JSONObject();
            entry.put("Id", "r" + UUID.randomUUID().toString().substring(0, 8));
            entry.put("CompanyId", c.user.getString("CompanyId"));
            entry.put("IsFinish", 0);
            entry.put("Creator", c.user.getString("UserName"));
            entry.putAll(UserRoutes.pascal(c.body));
            reminders.add(entry);
            return Backend.array(view(d, entry));
        });
        b.route("PUT remind/update", false, c -> {
            JSONObject body = UserRoutes.pascal(c.body);
            JSONObject entry = Store.byId(reminders, body.getString("Id"));
            if (entry == null) {
                throw new Backend.Fail(404, 404, "no such reminder");
            }
            // Mirrors the app's rule: a reminder more than 29 days past due cannot be finished.
            if (body.getIntValue("IsFinish") == 1 && (DashboardRoutes.now() - entry.getLongValue("Date")) / 86400 > 29) {
                throw new Backend.Fail(400, 400, "a reminder more than 29 days past due cannot be finished");
            }
            entry.putAll(body);
            entry.put("Modifier", c.user.getString("UserName"));
            return Backend.array(view(d, entry));
        });
        b.route("DELETE remind/delete", false, c -> {
            if (!reminders.remove(Store.byId(reminders, c.body.getString("Id")))) {
                throw new Backend.Fail(404, 404, "no such reminder");
            }
            return null;
        });

        b.route("POST remind/type/list", false, c -> {
            JSONArray out = new JSONArray();
            for (Object o : types) {
                if (((JSONObject) o).getString("CompanyId").equals(c.user.getString("CompanyId")) && Routes.matches((JSONObject) o, c.body)) {
                    out.add(o);
                }
            }
            return out;
        });
        b.route("PUT remind/type/add", false, c -> {
            String name = c.body.getString("Name");
            if (name == null || name.trim().isEmpty()) {
                throw new Backend.Fail(400, 400, "a reminder type needs a name");
            }
            for (Object o : types) {
                JSONObject type = (JSONObject) o;
                if (type.getString("CompanyId").equals(c.user.getString("CompanyId")) && name.trim().equalsIgnoreCase(type.getString("Name"))
                        && String.valueOf(type.getString("Target")).equals(String.valueOf(c.body.getString("Target")))) {
                    throw new Backend.Fail(400, 400, "reminder type name already used");
                }
            }
            JSONObject type = new JSONObject();
            type.put("Id", "rt" + UUID.randomUUID().toString().substring(0, 8));
            type.put("CompanyId", c.user.getString("CompanyId"));
            type.put("Name", name.trim());
            type.put("Target", c.body.getString("Target"));
            type.put("Remark", c.body.getString("Remark"));
            types.add(type);
            return Backend.array(type);
        });
        // 525016 is the code the app knows for a type still used by a reminder.
        b.route("DELETE remind/type/delete", false, c -> {
            if (Store.find(reminders, "TypeId", c.body.getString("Id")) != null) {
                throw new Backend.Fail(400, 525016, "the reminder type is in use");
            }
            if (!types.remove(Store.byId(types, c.body.getString("Id")))) {
                throw new Backend.Fail(404, 404, "no such reminder type");
            }
            return null;
        });
    }

    /** The reminder as the app reads it: with plate, driver, fleet and type names. */
    static JSONObject view(JSONObject d, JSONObject entry) {
        JSONObject out = new JSONObject(new java.util.LinkedHashMap<>(entry));
        JSONObject vehicle = Store.byId(d.getJSONArray("vehicles"), entry.getString("VehicleId"));
        if (vehicle != null) {
            out.put("PlateNo", vehicle.getString("PlateNo"));
            out.put("FleetId", vehicle.getString("FleetId"));
            JSONObject fleet = Store.byId(d.getJSONArray("fleets"), vehicle.getString("FleetId"));
            out.put("FleetName", fleet == null ? null : fleet.getString("FleetName"));
        }
        JSONObject user = Store.byId(d.getJSONArray("users"), entry.getString("UserId"));
        if (user != null) {
            out.put("UserName", user.getString("UserName"));
            out.put("UserFleetId", user.getString("DriverFleetId"));
            out.put("UserFleetName", user.getString("DriverFleetName"));
        }
        JSONObject type = Store.byId(d.getJSONArray("reminderTypes"), entry.getString("TypeId"));
        out.put("TypeName", type == null ? null : type.getString("Name"));
        return out;
    }
}
