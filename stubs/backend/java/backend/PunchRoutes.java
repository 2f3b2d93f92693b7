/* The stand-in backend's punch endpoints, answered from its data (see Backend). */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class PunchRoutes {
    static void register(Backend b) {
        JSONObject d = b.data;
        JSONArray punchIns = d.getJSONArray("punchIns");

        // A new punch-in of the driver; the app shows the whole body as its QR code.
        b.route("POST driver/app/punchIn", false, c -> {
            JSONObject driver = Store.byId(d.getJSONArray("users"), c.body.getString("DriverId"));
            if (driver == null || driver.getIntValue("IsDriver") == 0) {
                throw new Backend.Fail(400, 400, "not a driver");
            }
            JSONObject punchIn = new JSONObject();
            punchIn.put("Id", "p" + java.util.UUID.randomUUID().toString().substring(0, 8));
            punchIn.put("CompanyId", driver.getString("CompanyId"));
            punchIn.put("DriverId", driver.getString("Id"));
            punchIn.put("Type", "QRCode");
            punchIn.put("IsFinished", false);
            punchIn.put("IsFailed", false);
            punchIn.put("CreateTime", now());
            punchIn.put("ModifyTime", now());
            punchIns.add(punchIn);
            JSONObject out = new JSONObject();
            out.put("P", punchIn.getString("Id"));
            return out;
        });
        // The driver's latest punch-in, as the QR-code kind of status (there is no face reader).
        b.route("POST driver/app/punchInStatus", false, c -> {
            JSONObject out = new JSONObject();
            JSONObject punchIn = c.body.getString("PunchInId") != null
                    ? Store.byId(punchIns, c.body.getString("PunchInId")) : latest(punchIns, c.body.getString("DriverId"));
            if (punchIn != null) {
                out.put("QRCode", punchIn);
            }
            return out;
        });
        // Frees the driver from the vehicle: the punch-in is back to not scanned.
        b.route("POST driver/app/cleanPunchInStatus", false, c -> {
            for (Object o : punchIns) {
                JSONObject punchIn = (JSONObject) o;
                if (punchIn.getString("DriverId").equals(c.body.getString("DriverId"))
                        && String.valueOf(c.body.getString("VehicleId")).equals(punchIn.getString("VehicleId"))) {
                    punchIn.remove("VehicleId");
                    punchIn.remove("PlateNo");
                    punchIn.remove("DeviceId");
                    punchIn.put("IsFinished", false);
                    punchIn.put("IsUnpermittedDriver", false);
                    punchIn.put("ModifyTime", now());
                }
            }
            return null;
        });
        // Stand-in for the forklift's device: it scanned the punch-in (by PunchId, else the
        // driver's latest) of the driver, who is now on that vehicle.
        b.route("POST stub/punch", true, c -> {
            JSONObject punchIn = c.body.getString("PunchId") != null
                    ? Store.byId(punchIns, c.body.getString("PunchId")) : latest(punchIns, c.body.getString("DriverId"));
            JSONObject vehicle = Store.byId(d.getJSONArray("vehicles"), c.body.getString("VehicleId"));
            if (punchIn == null || vehicle == null) {
                throw new Backend.Fail(404, 404, punchIn == null ? "no such punch-in" : "no such vehicle");
            }
            JSONArray drivers = vehicle.getJSONArray("Drivers");
            punchIn.put("VehicleId", vehicle.getString("Id"));
            punchIn.put("PlateNo", vehicle.getString("PlateNo"));
            punchIn.put("DeviceId", vehicle.getString("DeviceId"));
            punchIn.put("IsFinished", true);
            punchIn.put("IsUnpermittedDriver", drivers == null || !drivers.contains(punchIn.getString("DriverId")));
            punchIn.put("PunchInTime", now());
            punchIn.put("ModifyTime", now());
            return punchIn;
        });
        // The vehicles a driver is permitted to drive; without DriverId as the plain list does.
        b.route("POST vehicle", false, c -> {
            Object driverId = c.body.remove("DriverId");
            JSONArray out = new JSONArray();
            for (Object o : d.getJSONArray("vehicles")) {
                JSONObject vehicle = (JSONObject) o;
                JSONArray drivers = vehicle.getJSONArray("Drivers");
                if (Routes.matches(vehicle, c.body) && (driverId == null || drivers != null && drivers.contains(driverId))) {
                    out.add(vehicle);
                }
            }
            return out;
        });
        b.route("POST inspection/template", false, c -> {
            JSONArray out = new JSONArray();
            for (Object o : d.getJSONArray("inspectionTemplates")) {
                if (Routes.matches((JSONObject) o, c.body)) {
                    out.add(o);
                }
            }
            return out;
        });
        // Stores the record with the template's items and their results, and returns it.
        b.route("PUT inspection/record", false, c -> {
            JSONObject template = Store.byId(d.getJSONArray("inspectionTemplates"), c.body.getString("TemplateId"));
            JSONObject vehicle = Store.byId(d.getJSONArray("vehicles"), c.body.getString("VehicleId"));
            if (template == null || vehicle == null) {
                throw new Backend.Fail(400, 400, template == null ? "no such inspection template" : "no such vehicle");
            }
            JSONObject driver = Store.byId(d.getJSONArray("users"), c.body.getString("DriverId"));
            JSONObject fleet = Store.byId(d.getJSONArray("fleets"), vehicle.getString("FleetId"));
            JSONObject record = new JSONObject();
            record.put("Id", "r" + java.util.UUID.randomUUID().toString().substring(0, 8));
            record.put("CompanyId", c.user.getString("CompanyId"));
            record.put("TemplateId", template.getString("Id"));
            record.put("ModelId", template.getString("ModelId"));
            record.put("ModelName", template.getString("ModelName"));
            record.put("VehicleId", vehicle.getString("Id"));
            record.put("PlateNo", vehicle.getString("PlateNo"));
            record.put("FleetId", vehicle.getString("FleetId"));
            record.put("FleetName", fleet == null ? null : fleet.getString("FleetName"));
            record.put("DriverId", c.body.getString("DriverId"));
            record.put("DriverName", driver == null ? null : driver.getString("UserName"));
            record.put("Result", c.body.getString("Result"));
            record.put("InspectionDate", c.body.getLongValue("InspectionDate"));
            record.put("IsManualSelectVehicle", c.body.getIntValue("IsManualSelectVehicle"));
            JSONArray items = new JSONArray();
            for (Object o : template.getJSONArray("Items")) {
                JSONObject item = new JSONObject(new java.util.LinkedHashMap<>((JSONObject) o));
                JSONObject result = Store.byId(c.body.getJSONArray("Items"), item.getString("Id"));
                item.put("IsPass", result == null ? "" : result.getString("IsPass"));
                items.add(item);
            }
            record.put("Items", items);
            d.getJSONArray("inspectionRecords").add(record);
            return Backend.array(record);
        });
    }

    /** The driver's last punch-in, or null. */
    static JSONObject latest(JSONArray punchIns, String driverId) {
        JSONObject found = null;
        for (Object o : punchIns) {
            if (((JSONObject) o).getString("DriverId").equals(driverId)) {
                found = (JSONObject) o;
            }
        }
        return found;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
