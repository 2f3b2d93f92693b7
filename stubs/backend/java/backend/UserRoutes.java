/* The stand-in backend's user endpoints, answered from its data (see Backend). */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

class UserRoutes {
    static void register(Backend b) {
        JSONObject d = b.data;
        JSONArray users = d.getJSONArray("users");
        JSONArray licenses = d.getJSONArray("driverLicenses");

        // Users of the caller's company matching Id / DriverFleetId / OrganizationId; IsDriver
        // true keeps drivers only and IsUnassignedDriver "N" drops drivers without a fleet.
        b.route("POST user", false, c -> {
            JSONArray out = new JSONArray();
            for (Object o : users) {
                JSONObject u = (JSONObject) o;
                if (!u.getString("CompanyId").equals(c.user.getString("CompanyId"))
                        || !same(c.body, u, "Id") || !same(c.body, u, "DriverFleetId") || !same(c.body, u, "OrganizationId")
                        || c.body.getBooleanValue("IsDriver") && u.getIntValue("IsDriver") != 1
                        || "N".equals(c.body.getString("IsUnassignedDriver")) && empty(u.getString("DriverFleetId"))) {
                    continue;
                }
                out.add(view(b, u));
            }
            return out;
        });

        // Adds a user (no Id; Password given) or changes one; addVehicle / delVehicle change the
        // vehicles the driver may use. Login ID, employee number and mobile must stay unique.
        b.route("PUT user", false, c -> {
            c.body = pascal(c.body);
            JSONObject user = Store.byId(users, c.body.getString("Id"));
            if (user == null && c.body.getString("Id") != null) {
                throw new Backend.Fail(400, 518009, "user not found");
            }
            unique(users, user, c.body, "LoginId", 518002, "duplicate login id");
            unique(users, user, c.body, "EmpNo", 518003, "duplicate employee number");
            unique(users, user, c.body, "Mobile", 518004, "duplicate mobile");
            if (user == null) {
                user = new JSONObject();
                user.put("Id", "u" + UUID.randomUUID().toString().substring(0, 8));
                user.put("CompanyId", c.user.getString("CompanyId"));
                user.put("RoleIds", new JSONArray());
                users.add(user);
            }
            for (String k : c.body.keySet()) {
                if (!k.equals("Id") && !k.equals("Vehicles") && !k.equals("Roles") && !k.equals("Fleets")
                        && !k.equals("AddVehicle") && !k.equals("DelVehicle")) {
                    user.put(k, c.body.get(k));
                }
            }
            if (c.body.containsKey("FRPictures") && c.body.get("FRPictures") instanceof String) {
                user.put("FRPictures", Backend.array(c.body.getString("FRPictures")));
            }
            JSONObject fleet = Store.byId(d.getJSONArray("fleets"), user.getString("DriverFleetId"));
            user.put("DriverFleetName", fleet == null ? null : fleet.getString("FleetName"));
            JSONObject org = Store.byId(d.getJSONArray("organizations"), user.getString("OrganizationId"));
            user.put("OrganizationName", org == null ? null : org.getString("OrganizationName"));
            for (Object o : d.getJSONArray("vehicles")) {
                JSONObject v = (JSONObject) o;
                if (v.getJSONArray("Drivers") == null) {
                    v.put("Drivers", new JSONArray());
                }
                JSONArray drivers = v.getJSONArray("Drivers");
                if (c.body.getJSONArray("DelVehicle") != null && c.body.getJSONArray("DelVehicle").contains(v.getString("Id"))) {
                    drivers.remove(user.getString("Id"));
                }
                if (c.body.getJSONArray("AddVehicle") != null && c.body.getJSONArray("AddVehicle").contains(v.getString("Id"))
                        && !drivers.contains(user.getString("Id"))) {
                    drivers.add(user.getString("Id"));
                }
            }
            return view(b, user);
        });

        // Refused for oneself, for a fleet manager and for a driver with a shift not yet over.
        b.route("DELETE user", false, c -> {
            JSONObject user = Store.byId(users, c.body.getString("Id"));
            if (user == null) {
                throw new Backend.Fail(400, 518009, "user not found");
            }
            if (user == c.user) {
                throw new Backend.Fail(400, 51813, "cannot delete your own account");
            }
            for (Object o : d.getJSONArray("fleets")) {
                for (Object m : ((JSONObject) o).getJSONArray("FleetManager") == null ? new JSONArray() : ((JSONObject) o).getJSONArray("FleetManager")) {
                    if (user.getString("Id").equals(FleetRoutes.id(m))) {
                        throw new Backend.Fail(400, 518012, "user is a fleet manager");
                    }
                }
            }
            if (shiftExists(d, System.currentTimeMillis() / 1000, 0, null, user.getString("Id"), null)) {
                throw new Backend.Fail(400, 518011, "user has a shift that is not over");
            }
            users.remove(user);
            for (Object o : d.getJSONArray("vehicles")) {
                JSONArray drivers = ((JSONObject) o).getJSONArray("Drivers");
                if (drivers != null) {
                    drivers.remove(user.getString("Id"));
                }
            }
            licenses.removeIf(l -> user.getString("Id").equals(((JSONObject) l).getString("DriverId")));
            return null;
        });

        // Whether a shift of the driver / vehicle / fleet, one-off or of a loop, runs at or after
        // TimestampFrom (and before TimestampTo when given).
        b.route("POST shift/isexist", false, c -> {
            JSONObject out = new JSONObject();
            out.put("IsExist", shiftExists(d, c.body.getLongValue("TimestampFrom"), c.body.getLongValue("TimestampTo"),
                    c.body.getString("FleetId"), c.body.getString("DriverId"), c.body.getString("VehicleId")));
            return out;
        });

        // The face photos just put in storage become the driver's, with their version.
        b.route("POST fr/app/publishFRPhotos", false, c -> {
            JSONObject user = Store.byId(users, c.body.getString("DriverId"));
            if (user == null) {
                throw new Backend.Fail(400, 518009, "user not found");
            }
            user.put("FRPictures", c.body.getJSONArray("Keys"));
            user.put("FRPictureVersion", c.body.getLongValue("FRVersion"));
            JSONObject out = new JSONObject();
            out.put("Result", true);
            return out;
        });

        b.route("POST certificate", false, c -> d.getJSONArray("certificates"));

        b.route("POST driver/license", false, c -> {
            JSONArray out = new JSONArray();
            for (Object o : licenses) {
                if (same(c.body, (JSONObject) o, "DriverId")) {
                    out.add(o);
                }
            }
            return out;
        });

        // Adds a licence (no Id) or changes one; the type name follows the certificate.
        b.route("PUT driver/license", false, c -> {
            c.body = pascal(c.body);
            JSONObject license = Store.byId(licenses, c.body.getString("Id"));
            if (license == null) {
                license = new JSONObject();
                license.put("Id", "l" + UUID.randomUUID().toString().substring(0, 8));
                license.put("CompanyId", c.user.getString("CompanyId"));
                licenses.add(license);
            }
            for (String k : c.body.keySet()) {
                if (!k.equals("Id")) {
                    license.put(k, c.body.get(k));
                }
            }
            JSONObject certificate = Store.byId(d.getJSONArray("certificates"), license.getString("CertificateId"));
            if (certificate != null) {
                license.put("Type", certificate.getString("Type"));
            }
            return Backend.array(license);
        });

        // The body is the plain list of licence ids.
        b.route("DELETE driver/license", false, c -> {
            JSONArray ids = JSON.parseArray(c.raw);
            licenses.removeIf(l -> ids.contains(((JSONObject) l).getString("Id")));
            return null;
        });
    }

    /** The user as the app reads it: pictures as URLs, with the vehicles the driver may use. */
    static JSONObject view(Backend b, JSONObject user) {
        JSONObject d = b.data;
        JSONObject out = Routes.userView(d, user);
        out.put("PicPath", StorageRoutes.url(b, user.getString("PicPath")));
        if (user.getJSONArray("FRPictures") != null) {
            JSONArray pictures = new JSONArray();
            for (Object key : user.getJSONArray("FRPictures")) {
                pictures.add(StorageRoutes.url(b, (String) key));
            }
            out.put("FRPictures", pictures);
        }
        JSONArray vehicles = new JSONArray();
        for (Object o : d.getJSONArray("vehicles")) {
            JSONObject v = (JSONObject) o;
            if (v.getJSONArray("Drivers") != null && v.getJSONArray("Drivers").contains(user.getString("Id"))) {
                JSONObject dto = new JSONObject();
                dto.put("VehicleId", v.getString("Id"));
                dto.put("PlateNo", v.getString("PlateNo"));
                dto.put("AssetNo", v.getString("AssetNo"));
                dto.put("ModelId", v.getString("ModelId"));
                dto.put("DeviceId", v.getString("DeviceId"));
                vehicles.add(dto);
            }
        }
        out.put("Vehicles", vehicles);
        return out;
    }

    static boolean shiftExists(JSONObject d, long from, long to, String fleetId, String driverId, String vehicleId) {
        JSONObject filter = new JSONObject();
        filter.put("FleetId", fleetId);
        filter.put("DriverId", driverId);
        filter.put("VehicleId", vehicleId);
        for (Object o : d.getJSONArray("shifts")) {
            if (owns(filter, (JSONObject) o) && ScheduleRoutes.overlaps((JSONObject) o, from, to)) {
                return true;
            }
        }
        for (Object o : d.getJSONArray("shiftLoops")) {
            if (owns(filter, (JSONObject) o) && !ScheduleRoutes.loopShifts((JSONObject) o, from, to, 1).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the shift or loop is of the fleet, driver and vehicle the filter names (an empty one matches any). */
    static boolean owns(JSONObject filter, JSONObject entry) {
        return same(filter, entry, "FleetId") && same(filter, entry, "DriverId") && same(filter, entry, "VehicleId");
    }

    /**
     * The body with each key's first letter in upper case: the app sends beans the way fastjson
     * writes them (userName, loginId), and the backend takes field names in either case.
     */
    static JSONObject pascal(JSONObject body) {
        JSONObject out = new JSONObject();
        for (String k : body.keySet()) {
            out.put(k.isEmpty() ? k : Character.toUpperCase(k.charAt(0)) + k.substring(1), body.get(k));
        }
        return out;
    }

    /** True when the filter does not name the field or names the entry's value. */
    static boolean same(JSONObject filter, JSONObject entry, String field) {
        return empty(filter.getString(field)) || filter.getString(field).equals(entry.getString(field));
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Refuses a non-empty value that another user of the same company already has. */
    static void unique(JSONArray users, JSONObject self, JSONObject body, String field, int code, String message) {
        String value = body.getString(field);
        if (empty(value)) {
            return;
        }
        for (Object o : users) {
            JSONObject u = (JSONObject) o;
            if (u != self && value.equals(u.getString(field))) {
                throw new Backend.Fail(400, code, message);
            }
        }
    }
}
