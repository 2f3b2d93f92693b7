/* The stand-in backend's message endpoints, answered from its data (see Backend). */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

class MessageRoutes {
    static void register(Backend b) {
        JSONObject d = b.data;
        // Stand-in for the forklift's alert device: records one alert as the device reports it,
        // e.g. {VehicleId, DriverId, Event, Level, Speed, Timestamp, Latitude, Longitude,
        // ZoneName, ImagesPath, VideosPath}; the paths are lists of file URLs (or the JSON text
        // keyed "0".."2" the app reads).
        b.route("POST stub/alert", true, c -> {
            if (Store.byId(d.getJSONArray("vehicles"), c.body.getString("VehicleId")) == null) {
                throw new Backend.Fail(400, 400, "no such vehicle");
            }
            JSONObject alert = new JSONObject(new java.util.LinkedHashMap<>(c.body));
            alert.put("Id", "a" + java.util.UUID.randomUUID().toString().substring(0, 8));
            if (!alert.containsKey("Timestamp")) {
                alert.put("Timestamp", System.currentTimeMillis() / 1000);
            }
            for (String key : new String[]{"ImagesPath", "VideosPath"}) {
                if (alert.get(key) instanceof JSONArray) {
                    JSONObject keyed = new JSONObject(new java.util.LinkedHashMap<>());
                    JSONArray paths = alert.getJSONArray(key);
                    for (int i = 0; i < paths.size(); i++) {
                        keyed.put(String.valueOf(i), paths.getString(i));
                    }
                    alert.put(key, keyed.toJSONString());
                }
            }
            d.getJSONArray("alerts").add(alert);
            return alert;
        });

        // Alerts between StartTime and EndTime (epoch seconds), with the vehicle, fleet and driver
        // they concern; the only answer wrapped in {data}.
        b.route("POST app/alert", false, c -> {
            dateSeeded(d);
            JSONArray out = new JSONArray();
            for (Object o : d.getJSONArray("alerts")) {
                JSONObject alert = (JSONObject) o;
                long ts = alert.getLongValue("Timestamp");
                if (ts < c.body.getLongValue("StartTime") || ts > c.body.getLongValue("EndTime")
                        || (c.body.getString("VehicleId") != null && !c.body.getString("VehicleId").equals(alert.getString("VehicleId")))) {
                    continue;
                }
                JSONObject view = new JSONObject(new java.util.LinkedHashMap<>(alert));
                JSONObject vehicle = Store.byId(d.getJSONArray("vehicles"), alert.getString("VehicleId"));
                JSONObject fleet = vehicle == null ? null : Store.byId(d.getJSONArray("fleets"), vehicle.getString("FleetId"));
                JSONObject driver = Store.byId(d.getJSONArray("users"), alert.getString("DriverId"));
                view.put("PlateNo", vehicle == null ? null : vehicle.getString("PlateNo"));
                view.put("FleetName", fleet == null ? null : fleet.getString("FleetName"));
                view.put("DriverName", driver == null ? null : driver.getString("UserName"));
                view.put("Mobile", driver == null ? null : driver.getString("Mobile"));
                JSONArray permitted = vehicle == null ? null : vehicle.getJSONArray("Drivers");
                view.put("IsAuth", driver != null && permitted != null && permitted.contains(driver.getString("Id")) ? "Y" : "N");
                out.add(view);
            }
            JSONObject res = new JSONObject();
            res.put("data", out);
            return res;
        });

        // Stand-in for the geocoder: the Address of the nearest alert that names one (within about
        // a kilometre), else the coordinates themselves.
        b.route("GET map/address", false, c -> {
            double lat = Double.parseDouble(c.header("Lat"));
            double lng = Double.parseDouble(c.header("Lng"));
            String address = String.format(java.util.Locale.ROOT, "%.5f, %.5f", lat, lng);
            double best = 0.01;
            for (Object o : d.getJSONArray("alerts")) {
                JSONObject alert = (JSONObject) o;
                double dist = Math.abs(alert.getDoubleValue("Latitude") - lat) + Math.abs(alert.getDoubleValue("Longitude") - lng);
                if (alert.getString("Address") != null && dist < best) {
                    best = dist;
                    address = alert.getString("Address");
                }
            }
            return address;
        });

        // The caller's notifications of the given categories created in [TimestampFrom,
        // TimestampTo], newest first, not deleted.
        b.route("POST message", false, c -> {
            dateSeeded(d);
            long to = c.body.containsKey("TimestampTo") ? c.body.getLongValue("TimestampTo") : Long.MAX_VALUE;
            makeMessages(d, Math.min(System.currentTimeMillis() / 1000, to));
            JSONArray categories = c.body.getJSONArray("Category");
            JSONArray out = new JSONArray();
            int unread = 0;
            for (Object o : d.getJSONArray("messages")) {
                JSONObject m = (JSONObject) o;
                long ts = m.getLongValue("CreateTime");
                if (!c.user.getString("Id").equals(m.getString("MsgTo")) || m.getIntValue("IsDel") != 0
                        || (categories != null && !categories.contains(m.getInteger("Category")))
                        || ts < c.body.getLongValue("TimestampFrom") || ts > to) {
                    continue;
                }
                out.add(m);
                unread += m.getIntValue("IsRead") == 0 ? 1 : 0;
            }
            out.sort((x, y) -> Long.compare(((JSONObject) y).getLongValue("CreateTime"), ((JSONObject) x).getLongValue("CreateTime")));
            JSONObject res = new JSONObject();
            res.put("UnreadCount", unread);
            res.put("NextToken", null);
            res.put("data", out);
            return res;
        });
        b.route("PUT message/setRead", false, c -> {
            for (Object id : ids(c, "MessageId")) {
                JSONObject m = Store.byId(d.getJSONArray("messages"), String.valueOf(id));
                if (m != null && c.user.getString("Id").equals(m.getString("MsgTo"))) {
                    m.put("IsRead", 1);
                }
            }
            return null;
        });
        b.route("DELETE message", false, c -> {
            for (Object id : ids(c, "Id")) {
                JSONObject m = Store.byId(d.getJSONArray("messages"), String.valueOf(id));
                if (m != null && c.user.getString("Id").equals(m.getString("MsgTo"))) {
                    m.put("IsDel", 1);
                }
            }
            return null;
        });
    }

    /**
     * Seeded entries without a time are taken as made when first asked for, a minute apart, so
     * that they fall in the app's windows (the day's alerts, the last 30 days of messages).
     */
    static void dateSeeded(JSONObject d) {
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < d.getJSONArray("alerts").size(); i++) {
            d.getJSONArray("alerts").getJSONObject(i).putIfAbsent("Timestamp", now - 60 * i);
        }
        for (int i = 0; i < d.getJSONArray("messages").size(); i++) {
            d.getJSONArray("messages").getJSONObject(i).putIfAbsent("CreateTime", now - 60 * i);
        }
    }

    /** The ids of the body's list field, or of a plain JSON array body. */
    private static JSONArray ids(Backend.Call c, String field) {
        if (c.raw.trim().startsWith("[")) {
            return com.alibaba.fastjson.JSON.parseArray(c.raw);
        }
        return c.body.getJSONArray(field) == null ? new JSONArray() : c.body.getJSONArray(field);
    }

    /**
     * Makes the notifications the backend owes for what it holds, once each: a saved shift or
     * shift loop to its driver and the fleet's managers (category 2), a reminder to push to its
     * PushTo users or else the fleet's managers (category 1), and a maintenance order waiting for
     * approval (Status "000") to the fleet's managers (category 3). They are kept in "messages"
     * with the seeded ones, so read and delete marks stay.
     */
    private static void makeMessages(JSONObject d, long now) {
        for (Object o : d.getJSONArray("shifts")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("LoopId") == null || s.getString("LoopId").isEmpty()) {
                owe(d, now, 2, s.getString("Id"), "shift", "New shift",
                        shiftText(d, s), recipients(d, s.getString("FleetId"), s.getString("DriverId")));
            }
        }
        for (Object o : d.getJSONArray("shiftLoops")) {
            JSONObject s = (JSONObject) o;
            owe(d, now, 2, s.getString("LoopId"), "shift.loop." + s.getString("LoopMode"), "New repeating shift",
                    shiftText(d, s), recipients(d, s.getString("FleetId"), s.getString("DriverId")));
        }
        for (Object o : d.getJSONArray("reminders")) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("IsPush") == 0 || r.getIntValue("IsFinish") != 0) {
                continue;
            }
            Set<String> to = new LinkedHashSet<>();
            JSONArray pushTo = r.getJSONArray("PushTo");
            if (pushTo != null && !pushTo.isEmpty()) {
                for (Object id : pushTo) {
                    to.add(String.valueOf(id));
                }
            } else {
                to = recipients(d, r.getString("FleetId") != null ? r.getString("FleetId") : r.getString("UserFleetId"), null);
            }
            String about = r.getString("PlateNo") != null ? r.getString("PlateNo") : r.getString("UserName");
            owe(d, now, 1, r.getString("Id"), "remind", "Reminder",
                    (r.getString("TypeName") == null ? "" : r.getString("TypeName") + ": ") + (about == null ? "" : about), to);
        }
        for (Object o : d.getJSONArray("maintenances")) {
            JSONObject m = (JSONObject) o;
            if (!"000".equals(m.getString("Status"))) {
                continue;
            }
            JSONObject vehicle = Store.byId(d.getJSONArray("vehicles"), m.getString("VehicleId"));
            String fleetId = m.getString("FleetId") != null ? m.getString("FleetId") : vehicle == null ? null : vehicle.getString("FleetId");
            owe(d, now, 3, m.getString("Id"), "maintenance", "Order waiting for approval",
                    (m.getString("PlateNo") == null ? "" : m.getString("PlateNo") + " ") + (m.getString("Remark") == null ? "" : m.getString("Remark")),
                    recipients(d, fleetId, null));
        }
    }

    private static String shiftText(JSONObject d, JSONObject s) {
        JSONObject vehicle = Store.byId(d.getJSONArray("vehicles"), s.getString("VehicleId"));
        JSONObject driver = Store.byId(d.getJSONArray("users"), s.getString("DriverId"));
        return (driver == null ? "" : driver.getString("UserName")) + (vehicle == null ? "" : " / " + vehicle.getString("PlateNo"))
                + (s.getString("TaskDesp") == null ? "" : " / " + s.getString("TaskDesp"));
    }

    /** The user named, if any, and the managers of the fleet (their ids, or entries with an Id). */
    private static Set<String> recipients(JSONObject d, String fleetId, String userId) {
        Set<String> to = new LinkedHashSet<>();
        if (userId != null) {
            to.add(userId);
        }
        JSONObject fleet = Store.byId(d.getJSONArray("fleets"), fleetId);
        if (fleet != null && fleet.getJSONArray("FleetManager") != null) {
            for (Object manager : fleet.getJSONArray("FleetManager")) {
                to.add(FleetRoutes.id(manager));
            }
        }
        return to;
    }

    /** Adds the message about refId for each recipient that has none yet. */
    private static void owe(JSONObject d, long now, int category, String refId, String functionId,
                            String subject, String content, Set<String> to) {
        JSONArray messages = d.getJSONArray("messages");
        for (String userId : to) {
            String id = "n" + category + "-" + refId + "-" + userId;
            if (refId == null || Store.byId(messages, id) != null) {
                continue;
            }
            JSONObject user = Store.byId(d.getJSONArray("users"), userId);
            JSONObject m = new JSONObject(new java.util.LinkedHashMap<>());
            m.put("Id", id);
            m.put("CompanyId", user == null ? null : user.getString("CompanyId"));
            m.put("MsgTo", userId);
            m.put("Category", category);
            m.put("Subject", subject);
            m.put("Content", content);
            m.put("IsRead", 0);
            m.put("IsDel", 0);
            m.put("CreateTime", now);
            m.put("RefId", refId);
            m.put("FunctionId", functionId);
            messages.add(m);
        }
    }
}
