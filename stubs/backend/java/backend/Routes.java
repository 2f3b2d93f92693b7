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
        b.route("GET apk/checkVersion", true, c -> d.getJSONObject("ota"));
        b.route("GET policyAgreement/", true, c -> "<html><body><h1>" + c.path.replaceFirst(".*/", "")
                .replace(".html", "").replace('_', ' ') + "</h1></body></html>");
        // By hand or from a test: push {action, data} on the notification websocket, e.g. logout.
        b.route("POST stub/push", true, c -> {
            JSONObject out = new JSONObject();
            out.put("sent", b.notify.push(c.body.getString("action"), c.body.get("data"), c.body.getString("UserId")));
            return out;
        });
    }

    /** The user as the app reads it: no password, roles in full. */
    static JSONObject userView(JSONObject d, JSONObject user) {
        JSONObject out = new JSONObject(new java.util.LinkedHashMap<>(user));
        out.remove("Password");
        out.remove("RoleIds");
        JSONArray roles = new JSONArray();
        for (Object id : user.getJSONArray("RoleIds")) {
            roles.add(Store.byId(d.getJSONArray("roles"), (String) id));
        }
        out.put("Roles", roles);
        return out;
    }
}
