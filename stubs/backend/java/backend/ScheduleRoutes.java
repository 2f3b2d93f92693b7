/* The stand-in backend's schedule endpoints, answered from its data (see Backend). */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One-off shifts live in "shifts". A repeating shift is one entry of "shiftLoops" (LoopId,
 * LoopMode D daily or W on LoopWeekDays 0 = Sunday, LoopBeginDate to LoopEndDate "yyyy-MM-dd",
 * TimeFrom "HH:mm" in TimeZone or the backend's zone, WorkTimeSec); its shifts are made from it
 * when asked for, one per work day, with the Id "<LoopId>-<yyyyMMdd>". A day taken out of the loop
 * (deleted, or edited on its own) is kept in the loop's SkipDates.
 */
class ScheduleRoutes {
    private static final DateTimeFormatter DAY_ID = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final String[] SHIFT_FIELDS = {"DriverId", "VehicleId", "TaskDesp", "Supervisor", "Location", "TimestampFrom"};
    private static final String[] LOOP_FIELDS = {"LoopMode", "LoopBeginDate", "LoopEndDate", "TimeFrom", "WorkTimeSec", "TimeZone",
            "LoopWeekDays", "DriverId", "VehicleId", "TaskDesp", "Supervisor", "Location"};

    static void register(Backend b) {
        JSONObject d = b.data;
        JSONArray shifts = d.getJSONArray("shifts");
        JSONArray loops = d.getJSONArray("shiftLoops");

        // {Id}: that shift; otherwise the shifts between TimestampFrom and TimestampTo, of the
        // FleetId, DriverId and VehicleId given.
        b.route("POST shift", false, c -> {
            JSONArray out = new JSONArray();
            if (c.body.getString("Id") != null) {
                JSONObject shift = findShift(d, c.body.getString("Id"));
                if (shift != null) {
                    out.add(shift);
                }
                return out;
            }
            for (JSONObject shift : shiftsBetween(d, c.body.getLongValue("TimestampFrom"), c.body.getLongValue("TimestampTo"))) {
                if (Routes.matches(shift, RepairRoutes.filter(c.body, "FleetId", "DriverId", "VehicleId"))) {
                    out.add(shift);
                }
            }
            return out;
        });
        // LoopId: one id or a list of them.
        b.route("POST shift/loop", false, c -> {
            Object ids = c.body.get("LoopId");
            JSONArray out = new JSONArray();
            for (Object o : loops) {
                JSONObject loop = (JSONObject) o;
                if (ids instanceof JSONArray ? ((JSONArray) ids).contains(loop.getString("LoopId")) : loop.getString("LoopId").equals(ids)) {
                    out.add(loop);
                }
            }
            return out;
        });
        // The held shifts that would clash with the one (or the loop) sent: same driver or same
        // vehicle at an overlapping time. EcpShiftId and EcpLoopId name the ones being edited.
        b.route("POST shift/overlap", false, c -> {
            c.body = UserRoutes.pascal(c.body);
            List<long[]> wanted = new ArrayList<>();
            long from = c.body.getLongValue("TimestampFrom");
            long to = c.body.getLongValue("TimestampTo");
            String mode = c.body.getString("LoopMode");
            if ("D".equals(mode) || "W".equals(mode)) {
                ZoneId zone = zone(c.body.getString("TimeZone"));
                LocalTime start = LocalTime.parse(c.body.getString("TimeFrom"));
                long work = LocalTime.parse(c.body.getString("TimeTo")).toSecondOfDay() - start.toSecondOfDay();
                work = work > 0 ? work : work + 86400;
                LocalDate last = Instant.ofEpochSecond(to).atZone(zone).toLocalDate();
                for (LocalDate day = Instant.ofEpochSecond(from).atZone(zone).toLocalDate(); !day.isAfter(last); day = day.plusDays(1)) {
                    if (isWorkDay(mode, c.body.getJSONArray("LoopWeekDays"), day)) {
                        long begin = day.atTime(start).atZone(zone).toEpochSecond();
                        wanted.add(new long[] {begin, begin + work});
                    }
                }
            } else {
                wanted.add(new long[] {from, to});
            }
            JSONArray out = new JSONArray();
            if (wanted.isEmpty()) {
                return out;
            }
            for (JSONObject shift : shiftsBetween(d, wanted.get(0)[0], wanted.get(wanted.size() - 1)[1])) {
                boolean mine = shift.getString("Id").equals(c.body.getString("EcpShiftId"))
                        || (shift.getString("LoopId") != null && shift.getString("LoopId").equals(c.body.getString("EcpLoopId")));
                boolean same = String.valueOf(c.body.getString("DriverId")).equals(shift.getString("DriverId"))
                        || String.valueOf(c.body.getString("VehicleId")).equals(shift.getString("VehicleId"));
                for (long[] w : wanted) {
                    if (!mine && same && w[0] < shift.getLongValue("TimestampTo") && shift.getLongValue("TimestampFrom") < w[1]) {
                        out.add(shift);
                        break;
                    }
                }
            }
            return out;
        });
        // Id: edits that shift (a loop's shift leaves its loop); LoopId: edits the loop; neither:
        // a new loop (LoopMode D or W) or a new shift. Shifts come as TimestampFrom + WorkTimeSec.
        b.route("PUT shift", false, c -> {
            c.body = UserRoutes.pascal(c.body);
            String id = c.body.getString("Id");
            String loopId = c.body.getString("LoopId");
            String mode = c.body.getString("LoopMode");
            JSONObject entry;
            if (id == null && (loopId != null || "D".equals(mode) || "W".equals(mode))) {
                entry = loopId == null ? null : Store.find(loops, "LoopId", loopId);
                if (entry == null) {
                    if (loopId != null) {
                        throw new Backend.Fail(404, 404, "no such loop " + loopId);
                    }
                    entry = created(c, "LoopId", "l");
                    loops.add(entry);
                }
                copy(c.body, entry, LOOP_FIELDS);
            } else {
                entry = id == null ? null : Store.byId(shifts, id);
                if (entry == null) {
                    JSONObject loopShift = id == null ? null : findShift(d, id);
                    if (id != null && loopShift == null) {
                        throw new Backend.Fail(404, 404, "no such shift " + id);
                    }
                    entry = created(c, "Id", "s");
                    if (loopShift != null) {
                        skip(d, loopShift);
                        entry.putAll(loopShift);
                        entry.remove("LoopId");
                        entry.remove("LoopMode");
                    }
                    shifts.add(entry);
                }
                long work = c.body.containsKey("WorkTimeSec") ? c.body.getLongValue("WorkTimeSec")
                        : entry.getLongValue("TimestampTo") - entry.getLongValue("TimestampFrom");
                copy(c.body, entry, SHIFT_FIELDS);
                entry.put("TimestampTo", entry.getLongValue("TimestampFrom") + work);
            }
            if (entry.getString("DriverId") == null || entry.getString("VehicleId") == null) {
                throw new Backend.Fail(400, 400, "a shift needs a driver and a vehicle");
            }
            named(d, entry);
            entry.put("ModifierId", c.user.getString("Id"));
            entry.put("Modifier", c.user.getString("UserName"));
            entry.put("ModifyTime", System.currentTimeMillis() / 1000);
            return entry.containsKey("Id") ? findShift(d, entry.getString("Id")) : entry;
        });
        // LoopId: the whole loop; otherwise the shift Id (a loop's shift leaves its loop).
        b.route("DELETE shift", false, c -> {
            String loopId = c.body.getString("LoopId");
            String id = c.body.getString("Id");
            JSONObject loop = loopId == null ? null : Store.find(loops, "LoopId", loopId);
            JSONObject shift = id == null ? null : findShift(d, id);
            if (loop != null) {
                loops.remove(loop);
            } else if (shift != null && shift.getString("LoopId") != null) {
                skip(d, shift);
            } else if (shift != null) {
                shifts.remove(Store.byId(shifts, id));
            } else {
                throw new Backend.Fail(404, 404, "no such shift");
            }
            return null;
        });
    }

    /** The shift with this Id: a one-off one, or a loop's shift on its day. */
    static JSONObject findShift(JSONObject d, String id) {
        JSONObject shift = Store.byId(d.getJSONArray("shifts"), id);
        if (shift != null) {
            return shift;
        }
        for (Object o : d.getJSONArray("shiftLoops")) {
            JSONObject loop = (JSONObject) o;
            String prefix = loop.getString("LoopId") + "-";
            if (id.startsWith(prefix) && id.length() == prefix.length() + 8) {
                return loopShift(loop, LocalDate.parse(id.substring(prefix.length()), DAY_ID));
            }
        }
        return null;
    }

    /** Every shift, one-off or of a loop, that overlaps from..to (seconds). */
    static List<JSONObject> shiftsBetween(JSONObject d, long from, long to) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : d.getJSONArray("shifts")) {
            JSONObject shift = (JSONObject) o;
            if (shift.getLongValue("TimestampFrom") < to && shift.getLongValue("TimestampTo") > from) {
                out.add(shift);
            }
        }
        for (Object o : d.getJSONArray("shiftLoops")) {
            out.addAll(loopShifts((JSONObject) o, from, to, Integer.MAX_VALUE));
        }
        return out;
    }

    /**
     * The loop's first shifts, at most max, that overlap from..to (seconds); when to is 0, those
     * that end after from, up to the loop's LoopEndDate.
     */
    static List<JSONObject> loopShifts(JSONObject loop, long from, long to, int max) {
        List<JSONObject> out = new ArrayList<>();
        ZoneId zone = zone(loop.getString("TimeZone"));
        LocalDate last = to == 0 ? LocalDate.parse(loop.getString("LoopEndDate")) : Instant.ofEpochSecond(to).atZone(zone).toLocalDate();
        // From the day before, for a shift that runs past midnight.
        for (LocalDate day = Instant.ofEpochSecond(from).atZone(zone).toLocalDate().minusDays(1); !day.isAfter(last) && out.size() < max; day = day.plusDays(1)) {
            JSONObject shift = loopShift(loop, day);
            if (shift != null && overlaps(shift, from, to)) {
                out.add(shift);
            }
        }
        return out;
    }

    /** Whether the shift ends after from and, unless to is 0, starts before to (seconds). */
    static boolean overlaps(JSONObject shift, long from, long to) {
        return shift.getLongValue("TimestampTo") > from && (to == 0 || shift.getLongValue("TimestampFrom") < to);
    }

    /** The loop's shift on that day, or null if the loop has no shift then. */
    static JSONObject loopShift(JSONObject loop, LocalDate day) {
        JSONArray skipped = loop.getJSONArray("SkipDates");
        if (day.isBefore(LocalDate.parse(loop.getString("LoopBeginDate"))) || day.isAfter(LocalDate.parse(loop.getString("LoopEndDate")))
                || !isWorkDay(loop.getString("LoopMode"), loop.getJSONArray("LoopWeekDays"), day)
                || (skipped != null && skipped.contains(day.toString()))) {
            return null;
        }
        JSONObject shift = new JSONObject();
        shift.put("Id", loop.getString("LoopId") + "-" + day.format(DAY_ID));
        for (String k : new String[] {"LoopId", "LoopMode", "DriverId", "DriverName", "VehicleId", "PlateNo", "FleetId", "TaskDesp",
                "Supervisor", "Location", "CreatorId", "Creator", "CreateTime", "ModifierId", "Modifier", "ModifyTime"}) {
            shift.put(k, loop.get(k));
        }
        long from = day.atTime(LocalTime.parse(loop.getString("TimeFrom"))).atZone(zone(loop.getString("TimeZone"))).toEpochSecond();
        shift.put("TimestampFrom", from);
        shift.put("TimestampTo", from + loop.getLongValue("WorkTimeSec"));
        return shift;
    }

    static boolean isWorkDay(String mode, JSONArray weekDays, LocalDate day) {
        return "D".equals(mode) || ("W".equals(mode) && weekDays != null && weekDays.contains(day.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : day.getDayOfWeek().getValue()));
    }

    /** Takes a loop's shift out of its loop. */
    static void skip(JSONObject d, JSONObject loopShift) {
        JSONObject loop = Store.find(d.getJSONArray("shiftLoops"), "LoopId", loopShift.getString("LoopId"));
        JSONArray skipped = loop.getJSONArray("SkipDates") == null ? new JSONArray() : loop.getJSONArray("SkipDates");
        String id = loopShift.getString("Id");
        skipped.add(LocalDate.parse(id.substring(id.length() - 8), DAY_ID).toString());
        loop.put("SkipDates", skipped);
    }

    static ZoneId zone(String timeZone) {
        return timeZone == null || timeZone.isEmpty() ? ZoneId.systemDefault() : ZoneId.of(timeZone);
    }

    static JSONObject created(Backend.Call c, String idField, String idPrefix) {
        JSONObject entry = new JSONObject();
        entry.put(idField, idPrefix + UUID.randomUUID().toString().substring(0, 8));
        entry.put("CompanyId", c.user.getString("CompanyId"));
        entry.put("CreatorId", c.user.getString("Id"));
        entry.put("Creator", c.user.getString("UserName"));
        entry.put("CreateTime", System.currentTimeMillis() / 1000);
        return entry;
    }

    static void copy(JSONObject from, JSONObject to, String[] fields) {
        for (String k : fields) {
            if (from.containsKey(k)) {
                to.put(k, from.get(k));
            }
        }
    }

    /** Fills in the driver's name and the vehicle's plate and fleet. */
    static void named(JSONObject d, JSONObject entry) {
        JSONObject driver = Store.byId(d.getJSONArray("users"), entry.getString("DriverId"));
        JSONObject vehicle = Store.byId(d.getJSONArray("vehicles"), entry.getString("VehicleId"));
        entry.put("DriverName", driver == null ? null : driver.getString("UserName"));
        entry.put("PlateNo", vehicle == null ? null : vehicle.getString("PlateNo"));
        entry.put("FleetId", vehicle == null ? null : vehicle.getString("FleetId"));
    }
}
