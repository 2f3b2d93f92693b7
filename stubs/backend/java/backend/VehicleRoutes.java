/* The stand-in backend's vehicle endpoints, answered from its data (see Backend). */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class VehicleRoutes {
    static void register(Backend b) {
        JSONObject d = b.data;
        JSONArray vehicles = d.getJSONArray("vehicles");
        JSONArray devices = d.getJSONArray("devices");
        Kvs.register(b);
        // Register ids handed out by app/device/register, waiting for a device to read them.
        Map<String, String> registrations = new HashMap<>();

        // Id, or FleetId, or every vehicle (IsIncludeUnassigned "Y") or every fleet's vehicle;
        // DriverId keeps those the driver may drive. A caller without the vehicle resource sees
        // only the vehicles it may drive.
        b.route("POST vehicle", false, c -> {
            String driverId = c.body.getString("DriverId");
            if (driverId == null && c.body.getString("Id") == null && !hasFunction(d, c.user, "appresvehicle")) {
                driverId = c.user.getString("Id");
            }
            JSONArray out = new JSONArray();
            for (Object o : vehicles) {
                JSONObject v = (JSONObject) o;
                String fleetId = c.body.getString("FleetId");
                boolean keep = c.body.containsKey("Id") ? v.getString("Id").equals(c.body.getString("Id"))
                        : fleetId != null ? fleetId.equals(v.getString("FleetId"))
                        : "Y".equals(c.body.getString("IsIncludeUnassigned")) || !isEmpty(v.getString("FleetId"));
                if (keep && (driverId == null || drivers(v).contains(driverId))) {
                    out.add(view(d, v));
                }
            }
            return out;
        });
        b.route("POST vehicle/unassigned", false, c -> {
            JSONArray out = new JSONArray();
            for (Object o : vehicles) {
                if (isEmpty(((JSONObject) o).getString("FleetId"))) {
                    out.add(view(d, (JSONObject) o));
                }
            }
            return out;
        });
        // Adds (no Id) or updates a vehicle with the fields sent; addDriver/delDriver change its
        // permitted drivers.
        b.route("PUT vehicle", false, c -> {
            JSONObject v = Store.byId(vehicles, c.body.getString("Id"));
            JSONObject same = Store.find(vehicles, "PlateNo", c.body.getString("PlateNo"));
            if (same != null && same != v) {
                throw new Backend.Fail(400, 519001, "vehicle " + c.body.getString("PlateNo") + " exists already");
            }
            if (v == null) {
                v = new JSONObject();
                v.put("Id", "v" + UUID.randomUUID().toString().substring(0, 8));
                v.put("CompanyId", c.user.getString("CompanyId"));
                v.put("Drivers", new JSONArray());
                vehicles.add(v);
            }
            for (String k : c.body.keySet()) {
                if (!k.equals("Id") && !k.equals("addDriver") && !k.equals("delDriver")) {
                    v.put(k, c.body.get(k));
                }
            }
            JSONArray drivers = drivers(v);
            for (Object id : c.body.getJSONArray("addDriver") == null ? new JSONArray() : c.body.getJSONArray("addDriver")) {
                if (!drivers.contains(id)) {
                    drivers.add(id);
                }
            }
            if (c.body.getJSONArray("delDriver") != null) {
                drivers.removeAll(c.body.getJSONArray("delDriver"));
            }
            v.put("Drivers", drivers);
            return view(d, v);
        });
        // Refused while anything still refers to the vehicle.
        b.route("DELETE vehicle", false, c -> {
            JSONObject v = Store.byId(vehicles, c.body.getString("Id"));
            if (v == null) {
                throw new Backend.Fail(404, 404, "no such vehicle");
            }
            if (!isEmpty(v.getString("DeviceId"))) {
                throw new Backend.Fail(400, 519005, "the vehicle has a device bound");
            }
            if (!drivers(v).isEmpty()) {
                throw new Backend.Fail(400, 519007, "the vehicle has permitted drivers");
            }
            if (Store.find(d.getJSONArray("shifts"), "VehicleId", v.getString("Id")) != null
                    || Store.find(d.getJSONArray("shiftLoops"), "VehicleId", v.getString("Id")) != null) {
                throw new Backend.Fail(400, 519006, "the vehicle has shifts");
            }
            if (Store.find(d.getJSONArray("maintenances"), "VehicleId", v.getString("Id")) != null) {
                throw new Backend.Fail(400, 519008, "the vehicle has maintenance orders");
            }
            vehicles.remove(v);
            return null;
        });
        // The device with the Id, or the one bound to the VehicleId, or all.
        b.route("POST deviceList", false, c -> {
            JSONArray out = new JSONArray();
            for (Object o : devices) {
                JSONObject device = (JSONObject) o;
                if ((!c.body.containsKey("Id") || c.body.getString("Id").equals(device.getString("Id")))
                        && (!c.body.containsKey("VehicleId") || c.body.getString("VehicleId").equals(device.getString("VehicleId")))) {
                    out.add(device);
                }
            }
            return out;
        });
        // A register id for the vehicle, which the app shows as a QR code for the device to read.
        b.route("POST app/device/register", false, c -> {
            JSONObject v = Store.byId(vehicles, c.body.getString("VehicleId"));
            if (v == null) {
                throw new Backend.Fail(404, 404, "no such vehicle");
            }
            String r = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            registrations.put(r, v.getString("Id"));
            JSONObject out = new JSONObject();
            out.put("R", r);
            out.put("VehicleId", v.getString("Id"));
            out.put("PlateNo", v.getString("PlateNo"));
            return out;
        });
        // By hand or from a test, as the forklift's device that read the QR code:
        // {R or RegisterId, DeviceId} binds that device to the code's vehicle.
        b.route("POST stub/bind", true, c -> {
            String r = c.body.containsKey("R") ? c.body.getString("R") : c.body.getString("RegisterId");
            JSONObject v = Store.byId(vehicles, registrations.remove(r));
            if (v == null) {
                throw new Backend.Fail(404, 404, "no such register id");
            }
            JSONObject device = Store.byId(devices, c.body.getString("DeviceId"));
            if (device == null) {
                device = new JSONObject();
                device.put("Id", c.body.getString("DeviceId"));
                device.put("CompanyId", v.getString("CompanyId"));
                devices.add(device);
            }
            device.put("VehicleId", v.getString("Id"));
            device.put("PlateNo", v.getString("PlateNo"));
            device.put("FleetId", v.getString("FleetId"));
            v.put("DeviceId", device.getString("Id"));
            return view(d, v);
        });
        b.route("POST vehicle/unbindDevice", false, c -> {
            JSONObject v = Store.byId(vehicles, c.body.getString("Id"));
            if (v == null || !c.body.getString("DeviceId").equals(v.getString("DeviceId"))) {
                throw new Backend.Fail(400, 400, "the device is not bound to this vehicle");
            }
            JSONObject device = Store.byId(devices, v.getString("DeviceId"));
            if (device != null) {
                device.remove("VehicleId");
                device.remove("PlateNo");
                device.remove("FleetId");
            }
            v.remove("DeviceId");
            return null;
        });
        // Which cameras of the vehicle are calibrated: DMSCalibrated 0/1, PDCalibrated bit 0 the
        // front camera, bit 1 the rear.
        b.route("POST vehicle/calibrated", false, c -> {
            JSONObject v = Store.byId(vehicles, c.body.getString("Id"));
            if (v == null) {
                throw new Backend.Fail(404, 404, "no such vehicle");
            }
            JSONObject state = new JSONObject();
            state.put("Id", v.getString("Id"));
            state.put("DMSCalibrated", v.getIntValue("DMSCalibrated"));
            state.put("PDCalibrated", v.getIntValue("PDCalibrated"));
            return Backend.array(state);
        });
        // Calibration "on" (with the camera) or "off", recorded on the device for the device side.
        b.route("POST device/command", false, c -> {
            JSONObject device = Store.byId(devices, c.body.getString("DeviceId"));
            if (device == null) {
                throw new Backend.Fail(404, 404, "no such device");
            }
            device.put(c.body.getString("Type"), c.body.getString("Command"));
            device.put(c.body.getString("Type") + "Cameras", c.body.get("Cameras"));
            if ("on".equals(c.body.getString("Command"))) {
                Kvs.open(b, device, c.user.getString("Id"));
            } else {
                Kvs.close(device);
            }
            JSONObject out = new JSONObject();
            out.put("Result", "ok");
            return out;
        });
    }

    /** The vehicle as the app reads it: fleet name, model and permitted drivers in full, picture URL. */
    static JSONObject view(JSONObject d, JSONObject v) {
        JSONObject out = new JSONObject(new java.util.LinkedHashMap<>(v));
        out.remove("Drivers");
        JSONObject fleet = Store.byId(d.getJSONArray("fleets"), v.getString("FleetId"));
        out.put("FleetName", fleet == null ? null : fleet.getString("FleetName"));
        out.put("Model", Store.byId(d.getJSONArray("models"), v.getString("ModelId")));
        JSONArray driver = new JSONArray();
        for (Object id : drivers(v)) {
            JSONObject user = Store.byId(d.getJSONArray("users"), (String) id);
            if (user != null) {
                JSONObject one = new JSONObject();
                one.put("Id", user.getString("Id"));
                one.put("EmpNo", user.getString("EmpNo"));
                one.put("DriverName", user.getString("UserName"));
                driver.add(one);
            }
        }
        out.put("Driver", driver);
        out.put("PicPath", StorageRoutes.url(v.getString("PicPath")));
        return out;
    }

    static JSONArray drivers(JSONObject v) {
        return v.getJSONArray("Drivers") == null ? new JSONArray() : v.getJSONArray("Drivers");
    }

    /** Whether one of the user's roles has the app function (e.g. appresvehicle). */
    static boolean hasFunction(JSONObject d, JSONObject user, String clientId) {
        for (Object roleId : user.getJSONArray("RoleIds") == null ? new JSONArray() : user.getJSONArray("RoleIds")) {
            JSONObject role = Store.byId(d.getJSONArray("roles"), (String) roleId);
            JSONArray app = role == null ? null : role.getJSONObject("Functions").getJSONArray("app");
            if (app != null && Store.find(app, "ClientId", clientId) != null) {
                return true;
            }
        }
        return false;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
