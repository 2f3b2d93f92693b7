/* The stand-in backend's storage endpoints, answered from its data (see Backend). */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

class StorageRoutes {
    /** The backend whose S3 stand-in url(key) names. */
    private static Backend backend;

    static void register(Backend b) {
        backend = b;
        JSONObject storage = b.data.getJSONObject("storage");

        // Upload credentials for one purpose (User, Vehicle, Fleet, Maintenance): the bucket and
        // region of the data, a fresh key prefix and session credentials (the S3 stand-in does not
        // check them).
        b.route("POST credentials/web", false, c -> {
            JSONObject out = grant(storage, String.valueOf(c.body.getString("Purpose")).toLowerCase()
                    + "/" + UUID.randomUUID().toString().substring(0, 8) + "/");
            out.put("Credentials", out.remove("credentials"));
            return out;
        });
        // Face photo credentials for one driver: lower-case "credentials" and the new FRVersion.
        b.route("GET fr/app/getCredentials", false, c -> {
            String version = String.valueOf(System.currentTimeMillis());
            JSONObject out = grant(storage, "fr/" + c.header("DriverId") + "/" + version + "/");
            out.put("FRVersion", version);
            return out;
        });
    }

    private static JSONObject grant(JSONObject storage, String key) {
        JSONObject credentials = new JSONObject();
        credentials.put("AccessKeyId", "STUB" + UUID.randomUUID().toString().substring(0, 8).toUpperCase());
        credentials.put("SecretAccessKey", UUID.randomUUID().toString());
        credentials.put("SessionToken", UUID.randomUUID().toString());
        JSONObject out = new JSONObject();
        out.put("Bucket", storage.getString("Bucket"));
        out.put("Region", storage.getString("Region"));
        out.put("Key", key);
        out.put("credentials", credentials);
        return out;
    }

    /**
     * Where the app reads a stored picture from: an object key the app saved (e.g. PicPath) as a
     * URL of the S3 stand-in; a URL or an empty value as it is.
     */
    static String url(String key) {
        return url(backend, key);
    }

    static String url(Backend b, String key) {
        if (key == null || key.isEmpty() || key.contains("://")) {
            return key;
        }
        return b.s3.url(b.data.getJSONObject("storage").getString("Bucket"), key);
    }
}
