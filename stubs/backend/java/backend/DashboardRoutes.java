/*
 * The stand-in backend's dashboard endpoints, answered from its data (see Backend). A vehicle or
 * driver is online while one of its shifts runs; a vehicle is in maintenance from the start of an
 * agreed ("101") maintenance order on; alerts count by their Event name (an AlertTotalBean field)
 * and belong to the fleet of their vehicle; an inspection record with Result "0" failed.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

class DashboardRoutes {
    static void register(Backend b) {
        JSONObject d = b.data;

        b.route("POST dashboard/vehiclestatus", false, c -> vehicleStatus(d, c.body.getString("FleetId"), now()));
        b.route("POST dashboard/driverstatus", false, c -> {
            JSONObject out = new JSONObject();
            int online = 0;
            JSONArray drivers = drivers(d, c.body.getString("FleetId"));
            for (Object u : drivers) {
                online += shiftSecs(d, "DriverId", ((JSONObject) u).getString("Id"), now(), now() + 1) > 0 ? 1 : 0;
            }
            out.put("Total", drivers.size());
            out.put("Online", online);
            return out;
        });
        b.route("POST dashboard/workhours", false, c -> {
            String fleetId = c.body.getString("FleetId");
            ZoneId zone = zone(c.body);
            long from = day(c.body.getString("AvgFrom"), zone);
            long to = day(c.body.getString("AvgTo"), zone);
            long total = 0;
            for (Object v : vehicles(d, fleetId)) {
                total += shiftSecs(d, "VehicleId", ((JSONObject) v).getString("Id"), from, Math.min(to + 86400, now()));
            }
            long today = 0;
            for (Object v : vehicles(d, fleetId)) {
                today += shiftSecs(d, "VehicleId", ((JSONObject) v).getString("Id"), to, now());
            }
            JSONObject out = new JSONObject();
            out.put("Total", today);
            out.put("Average", total / ((to - from) / 86400 + 1));
            return out;
        });
        b.route("POST dashboard/avgalert", false, c -> {
            ZoneId zone = zone(c.body);
            long from = day(c.body.getString("AvgFrom"), zone);
            long to = day(c.body.getString("AvgTo"), zone);
            JSONObject out = new JSONObject();
            out.put("AvgAlert", (double) alerts(d, c.body.getString("FleetId"), from, to + 86400).size() / ((to - from) / 86400 + 1));
            return out;
        });
        b.route("POST dashboard/vehiclebyhours", false, c -> {
            JSONObject out = new JSONObject();
            for (long t = c.body.getLongValue("TimestampFrom"); t <= c.body.getLongValue("TimestampTo"); t += 1800) {
                out.put(String.valueOf(t), vehicleStatus(d, c.body.getString("FleetId"), t));
            }
            return out;
        });
        b.route("POST dashboard/alerts", false, c -> {
            JSONObject out = new JSONObject();
            for (long t = c.body.getLongValue("TimestampFrom"); t <= c.body.getLongValue("TimestampTo"); t += 1800) {
                JSONObject counts = new JSONObject();
                for (String k : new String[]{"Collision", "UnpermittedDriver", "Phone", "Fatigue", "Smoking", "FrontCritical",
                        "RearCritical", "BlockedCamera", "NoSeatBelt", "Speeding", "LeaveZone", "EnterZone"}) {
                    counts.put(k, 0);
                }
                for (Object a : alerts(d, c.body.getString("FleetId"), t, t + 1800)) {
                    String event = ((JSONObject) a).getString("Event");
                    if (counts.containsKey(event)) {
                        counts.put(event, counts.getIntValue(event) + 1);
                    }
                }
                out.put(String.valueOf(t), counts);
            }
            return out;
        });
        b.route("POST dashboard/vehicleusage", false, c -> {
            JSONArray out = new JSONArray();
            JSONArray vehicles = vehicles(d, c.body.getString("FleetId"));
            ZoneId zone = zone(c.body);
            for (long t = day(c.body.getString("DateFrom"), zone); t <= day(c.body.getString("DateTo"), zone); t += 86400) {
                long secs = 0;
                for (Object v : vehicles) {
                    secs += shiftSecs(d, "VehicleId", ((JSONObject) v).getString("Id"), t, Math.min(t + 86400, now()));
                }
                JSONObject entry = new JSONObject();
                entry.put("Date", Instant.ofEpochSecond(t).atZone(zone).toLocalDate().toString());
                entry.put("TotalSecs", secs);
                entry.put("Percentage", vehicles.isEmpty() ? 0 : Math.round(secs * 1000.0 / (vehicles.size() * 86400L)) / 10.0);
                out.add(entry);
            }
            return out;
        });
        b.route("POST dashboard/inspections", false, c -> {
            JSONArray out = new JSONArray();
            ZoneId zone = zone(c.body);
            for (long t = day(c.body.getString("DateFrom"), zone); t <= day(c.body.getString("DateTo"), zone); t += 86400) {
                int online = 0, uninspected = 0, pass = 0, fail = 0;
                for (Object o : vehicles(d, c.body.getString("FleetId"))) {
                    String vehicleId = ((JSONObject) o).getString("Id");
                    boolean used = shiftSecs(d, "VehicleId", vehicleId, t, t + 86400) > 0;
                    boolean inspected = false;
                    for (Object r : d.getJSONArray("inspectionRecords")) {
                        JSONObject record = (JSONObject) r;
                        long at = record.getLongValue("InspectionDate");
                        if (vehicleId.equals(record.getString("VehicleId")) && at >= t && at < t + 86400) {
                            inspected = true;
                            if ("0".equals(record.getString("Result"))) {
                                fail++;
                            } else {
                                pass++;
                            }
                        }
                    }
                    online += used ? 1 : 0;
                    uninspected += used && !inspected ? 1 : 0;
                }
                JSONObject entry = new JSONObject();
                entry.put("Date", Instant.ofEpochSecond(t).atZone(zone).toLocalDate().toString());
                entry.put("Online", online);
                entry.put("Uninspect", uninspected);
                entry.put("Fail", fail);
                entry.put("Pass", pass);
                out.add(entry);
            }
            return out;
        });
        b.route("POST dashboard/driverranking", false, c -> {
            long from = c.body.getLongValue("TimestampFrom");
            long to = c.body.getLongValue("TimestampTo");
            JSONArray out = new JSONArray();
            for (Object o : drivers(d, c.body.getString("FleetId"))) {
                JSONObject user = (JSONObject) o;
                int alerts = 0;
                for (Object a : alerts(d, c.body.getString("FleetId"), from, to)) {
                    alerts += user.getString("Id").equals(((JSONObject) a).getString("DriverId")) ? 1 : 0;
                }
                JSONObject entry = new JSONObject();
                entry.put("UserName", user.getString("UserName"));
                entry.put("EmpNo", user.getString("EmpNo"));
                entry.put("WorkSecs", shiftSecs(d, "DriverId", user.getString("Id"), from, to));
                entry.put("Alerts", alerts);
                out.add(entry);
            }
            out.sort((x, y) -> Long.compare(((JSONObject) y).getLongValue("WorkSecs"), ((JSONObject) x).getLongValue("WorkSecs")));
            return out;
        });
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static ZoneId zone(JSONObject body) {
        return ZoneId.of(body.getString("TimeZone") == null ? "Asia/Shanghai" : body.getString("TimeZone"));
    }

    /** The epoch second at which the "yyyy-MM-dd" date starts in the zone. */
    static long day(String date, ZoneId zone) {
        return LocalDate.parse(date).atStartOfDay(zone).toEpochSecond();
    }

    static JSONArray vehicles(JSONObject d, String fleetId) {
        JSONArray out = new JSONArray();
        for (Object v : d.getJSONArray("vehicles")) {
            if (fleetId != null && fleetId.equals(((JSONObject) v).getString("FleetId"))) {
                out.add(v);
            }
        }
        return out;
    }

    static JSONArray drivers(JSONObject d, String fleetId) {
        JSONArray out = new JSONArray();
        for (Object u : d.getJSONArray("users")) {
            JSONObject user = (JSONObject) u;
            if (user.getIntValue("IsDriver") == 1 && fleetId != null && fleetId.equals(user.getString("DriverFleetId"))) {
                out.add(user);
            }
        }
        return out;
    }

    /** Seconds of [from, to) covered by the shifts whose field (VehicleId or DriverId) is the id. */
    static long shiftSecs(JSONObject d, String field, String id, long from, long to) {
        long secs = 0;
        for (Object s : d.getJSONArray("shifts")) {
            JSONObject shift = (JSONObject) s;
            if (id.equals(shift.getString(field))) {
                secs += Math.max(0, Math.min(to, shift.getLongValue("TimestampTo")) - Math.max(from, shift.getLongValue("TimestampFrom")));
            }
        }
        return secs;
    }

    /** The alerts of the fleet's vehicles with a Timestamp in [from, to). */
    static JSONArray alerts(JSONObject d, String fleetId, long from, long to) {
        JSONArray out = new JSONArray();
        JSONArray vehicles = vehicles(d, fleetId);
        MessageRoutes.dateSeeded(d);
        for (Object a : d.getJSONArray("alerts")) {
            JSONObject alert = (JSONObject) a;
            long at = alert.getLongValue("Timestamp");
            if (at >= from && at < to && Store.byId(vehicles, alert.getString("VehicleId")) != null) {
                out.add(alert);
            }
        }
        return out;
    }

    static JSONObject vehicleStatus(JSONObject d, String fleetId, long t) {
        int online = 0, maintenance = 0;
        JSONArray vehicles = vehicles(d, fleetId);
        for (Object o : vehicles) {
            JSONObject vehicle = (JSONObject) o;
            boolean repairing = false;
            for (Object m : d.getJSONArray("maintenances")) {
                JSONObject order = (JSONObject) m;
                repairing |= "101".equals(order.getString("Status")) && order.getLongValue("TimestampFrom") <= t
                        && (vehicle.getString("Id").equals(order.getString("VehicleId")) || vehicle.getString("PlateNo").equals(order.getString("PlateNo")));
            }
            if (repairing) {
                maintenance++;
            } else if (shiftSecs(d, "VehicleId", vehicle.getString("Id"), t, t + 1) > 0) {
                online++;
            }
        }
        JSONObject out = new JSONObject();
        out.put("Total", vehicles.size());
        out.put("Online", online);
        out.put("Offline", vehicles.size() - online - maintenance);
        out.put("Maintenance", maintenance);
        return out;
    }
}
