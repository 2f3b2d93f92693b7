/* The stand-in backend's endpoints, answered from its data (see Backend). */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Routes {
    static void register(Backend b) {
        JSONObject d = b.data;

        b.route("POST auth/login", true, c -> {
            JSONObject user = Store.find(d.getJSONArray("users"), "LoginId", c.body.getString("LoginId"));
            if (user == null || !user.getString("CompanyId").equalsIgnoreCase(String.valueOf(c.body.getString("CompanyId")))
                    || !user.getString("Password").equals(c.body.getString("Password"))) {
                throw new Backend.Fail(400, 100, "wrong login id or password");
            }
            JSONObject out = new JSONObject();
            out.put("code", 200);
            out.put("token", b.newToken(user.getString("Id")));
            out.put("user", Backend.array(userView(d, user)));
            return out;
        });
        b.route("POST driver/app/checkCompanyId", true, c -> {
            JSONObject out = new JSONObject();
            out.put("Result", Store.find(d.getJSONArray("companies"), "CompanyId", c.body.getString("CompanyId")) != null);
            return out;
        });
        b.route("GET auth/touch", false, c -> new JSONObject());
        // The file's url is given relative to this server.
        b.route("GET apk/checkVersion", true, c -> {
            JSONObject ota = (JSONObject) d.getJSONObject("ota").clone();
            JSONArray files = new JSONArray();
            for (Object o : ota.getJSONArray("files")) {
                JSONObject file = (JSONObject) ((JSONObject) o).clone();
                JSONObject source = new JSONObject();
                source.put("url", "http://127.0.0.1:" + b.port + "/" + file.getJSONObject("fileSource").getString("url"));
                file.put("fileSource", source);
                files.add(file);
            }
            ota.put("files", files);
            return ota;
        });
        b.route("GET policyAgreement/", true, c -> "<html><body><h1>" + c.path.replaceFirst(".*/", "")
                .replace(".html", "").replace('_', ' ') + "</h1></body></html>");
        collection(b, "user", "users");
        collection(b, "vehicle", "vehicles");
        collection(b, "fleet", "fleets");
        collection(b, "model", "models");
        collection(b, "organization", "organizations");
        // Each area's own endpoints, which may replace the plain ones above.
        PunchRoutes.register(b);
        ScheduleRoutes.register(b);
        DashboardRoutes.register(b);
        ReminderRoutes.register(b);
        StorageRoutes.register(b);
        FleetRoutes.register(b);
        RepairRoutes.register(b);
        VehicleRoutes.register(b);
        UserRoutes.register(b);
        MessageRoutes.register(b);
        b.route("POST company", false, c -> Store.find(d.getJSONArray("companies"), "CompanyId", c.user.getString("CompanyId")));

        // By hand or from a test: push {action, data} on the notification websocket, e.g. logout.
        b.route("POST stub/push", true, c -> {
            JSONObject out = new JSONObject();
            out.put("sent", b.notify.push(c.body.getString("action"), c.body.get("data"), c.body.getString("UserId")));
            return out;
        });
    }

    /**
     * Plain list, save and delete of one kind of entry: POST lists the entries whose fields equal
     * every non-empty body value the entries have a field for (a list field must contain it), PUT
     * updates the entry with the body's Id or adds a new one, DELETE removes the body's Id. Area
     * routes replace these where the app needs more.
     */
    static void collection(Backend b, String path, String key) {
        JSONArray list = b.data.getJSONArray(key);
        b.route("POST " + path, false, c -> {
            JSONArray out = new JSONArray();
            for (Object o : list) {
                if (matches((JSONObject) o, c.body)) {
                    out.add(key.equals("users") ? userView(b.data, (JSONObject) o) : o);
                }
            }
            return out;
        });
        b.route("PUT " + path, false, c -> {
            JSONObject entry = Store.byId(list, c.body.getString("Id"));
            if (entry == null) {
                entry = new JSONObject();
                entry.put("Id", key.substring(0, 1) + java.util.UUID.randomUUID().toString().substring(0, 8));
                entry.put("CompanyId", c.user.getString("CompanyId"));
                list.add(entry);
            }
            for (String k : c.body.keySet()) {
                if (!k.equals("Id")) {
                    entry.put(k, c.body.get(k));
                }
            }
            return key.equals("users") ? userView(b.data, entry) : entry;
        });
        b.route("DELETE " + path, false, c -> {
            list.remove(Store.byId(list, c.body.getString("Id")));
            return null;
        });
    }

    static boolean matches(JSONObject entry, JSONObject filter) {
        for (String k : filter.keySet()) {
            Object want = filter.get(k);
            Object have = entry.get(k);
            if (want == null || "".equals(want) || !entry.containsKey(k)) {
                continue;
            }
            if (have instanceof JSONArray ? !((JSONArray) have).contains(want) : !String.valueOf(want).equals(String.valueOf(have))) {
                return false;
            }
        }
        return true;
    }

    /** The user as the app reads it: no password, roles in full. */
    static JSONObject userView(JSONObject d, JSONObject user) {
        JSONObject out = new JSONObject(new java.util.LinkedHashMap<>(user));
        out.remove("Password");
        out.remove("RoleIds");
        out.put("PicPath", StorageRoutes.url((String) user.get("PicPath")));
        JSONArray roles = new JSONArray();
        for (Object id : user.getJSONArray("RoleIds") == null ? new JSONArray() : user.getJSONArray("RoleIds")) {
            roles.add(Store.byId(d.getJSONArray("roles"), (String) id));
        }
        out.put("Roles", roles);
        return out;
    }
}
