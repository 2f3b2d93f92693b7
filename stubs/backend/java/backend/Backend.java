/*
 * Stand-in for the company backend, the OTA host, the policy page host and the notification
 * websocket, none of which can be had here. It listens on loopback only: HTTP on the given port,
 * the websocket on the port after it. Data lives in memory, seeded from stubs/backend/seed.json,
 * and every answer is made from that data and from what earlier requests stored.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class Backend {
    /** What a route gets: the verb and path, the JSON body (or the raw text), headers and caller. */
    public static class Call {
        public String path;
        public String raw;
        public JSONObject body;
        public Map<String, String> headers = new HashMap<>();
        public JSONObject user;

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** A refused request: a non-2xx status with {code, message}. */
    public static class Fail extends RuntimeException {
        final int status;
        final int code;

        public Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public interface Route {
        /** Returns a JSON object or array, a String sent as it is, or null for an empty body. */
        Object handle(Call call);
    }

    private static Backend instance;

    public final JSONObject data;
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** "VERB path" of every request, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private HttpServer http;
    public Notify notify;
    public int port;
    /** The S3 stand-in the AWS SDK is pointed at (see S3). */
    public S3 s3;

    private final String seedFile;

    public Backend(String seedFile) throws IOException {
        this.seedFile = seedFile;
        data = seed();
        Routes.register(this);
    }

    private JSONObject seed() throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
    }

    /** Back to the seed data, keeping each list's identity; sessions and calls are dropped. */
    public synchronized void reset() throws IOException {
        JSONObject fresh = seed();
        for (String key : fresh.keySet()) {
            Object old = data.get(key);
            if (old instanceof JSONArray) {
                ((JSONArray) old).clear();
                ((JSONArray) old).addAll(fresh.getJSONArray(key));
            } else if (old instanceof JSONObject) {
                ((JSONObject) old).clear();
                ((JSONObject) old).putAll(fresh.getJSONObject(key));
            } else {
                data.put(key, fresh.get(key));
            }
        }
        tokens.clear();
        calls.clear();
        notify.subscribers.clear();
        // Again, for what the areas derive from the seed when they register.
        Routes.register(this);
    }

    /** Starts one backend for this JVM on a free port and points the app's hosts at it. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            instance = new Backend("stubs/backend/seed.json");
            instance.listen(0);
            System.setProperty("forklift.host", "127.0.0.1:" + instance.port);
            instance.startS3();
        }
        return instance;
    }

    /** Starts the S3 stand-in on a free port and points the AWS SDK's regions at it. */
    public void startS3() throws Exception {
        s3 = new S3();
        s3.listen();
        s3.writeRegions();
        Kvs.start(s3);
    }

    /** Adds a route; public routes need no token. */
    public void route(String verbAndPath, boolean isPublic, Route route) {
        routes.put(verbAndPath, route);
        open.put(verbAndPath, isPublic);
    }

    /** Listens on the wanted port (0: any free one), the websocket on the port after it. */
    public void listen(int wanted) throws Exception {
        for (int tries = 0; ; tries++) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", wanted), 0);
            port = http.getAddress().getPort();
            notify = new Notify(this, port + 1);
            if (notify.open()) {
                break;
            }
            http.stop(0);
            if (wanted != 0 || tries > 20) {
                throw new IOException("port " + (port + 1) + " is taken");
            }
        }
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public void stop() throws Exception {
        http.stop(0);
        notify.stop();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String key = ex.getRequestMethod() + " " + path;
        calls.add(key);
        Call call = new Call();
        call.path = path;
        call.raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        ex.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
        if (ex.getRequestURI().getQuery() != null) {
            for (String pair : ex.getRequestURI().getQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                call.headers.put(kv[0].toLowerCase(), kv.length > 1 ? kv[1] : "");
            }
        }
        int status = 200;
        String out;
        try {
            Route route = routes.get(key);
            if (route == null && path.startsWith("policyAgreement/")) {
                route = routes.get("GET policyAgreement/");
                key = "GET policyAgreement/";
            }
            if (route == null) {
                throw new Fail(404, 404, "no such endpoint: " + key);
            }
            if (!open.get(key)) {
                String userId = call.header("Authorization") == null ? null : tokens.get(call.header("Authorization"));
                if (userId == null) {
                    throw new Fail(401, 401, "token expired");
                }
                call.user = Store.byId(data.getJSONArray("users"), userId);
            }
            if (call.raw.trim().startsWith("{")) {
                call.body = JSON.parseObject(call.raw);
            } else {
                call.body = new JSONObject();
            }
            Object result;
            synchronized (this) {
                result = route.handle(call);
            }
            // Every object in full, as a real server writes it: no fastjson {"$ref":..} for one
            // written before (e.g. the model shared by vehicles).
            out = result == null ? "" : result instanceof String ? (String) result
                    : JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect);
        } catch (Fail f) {
            status = f.status;
            JSONObject err = new JSONObject();
            err.put("code", f.code);
            err.put("message", f.getMessage());
            out = err.toJSONString();
        } catch (RuntimeException e) {
            status = 500;
            out = "{\"code\":500,\"message\":\"" + e + "\"}";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", path.endsWith(".html") ? "text/html" : "application/json");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Gives the user a new session token. */
    public String newToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /** Runs the backend by hand: java ... backend.Backend [port]. */
    public static void main(String[] args) throws Exception {
        Backend backend = new Backend("stubs/backend/seed.json");
        backend.listen(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        backend.startS3();
        System.out.println("backend on 127.0.0.1:" + backend.port + ", websocket on " + (backend.port + 1)
                + ", S3 on " + backend.s3.port + " (regions file " + System.getProperty("com.amazonaws.regions.RegionUtils.fileOverride") + ")");
    }

    static JSONArray array(Object... items) {
        JSONArray a = new JSONArray();
        for (Object o : items) {
            a.add(o);
        }
        return a;
    }
}
