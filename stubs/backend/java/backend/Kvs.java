/*
 * Stand-in for AWS Kinesis Video signalling and for the forklift camera device's side of it, which
 * cannot be had here. A device turned on for calibration (device/command "on") opens a channel
 * named after it and the backend pushes its name ("init-channel") to the user; "off" closes it.
 * The Kinesis Video calls reach the S3 stand-in's HTTPS server (the regions file names it for
 * kinesisvideo): describeSignalingChannel and getSignalingChannelEndpoint answer from the open
 * channels, get-ice-server-config from the channel too. The signalling websocket is a plain ws://
 * server on loopback that takes a viewer only with a valid SigV4-signed URL (checked against the
 * keys GET credentials/web handed out) and answers its SDP offer with an answer of the WebRTC
 * stand-in, as the device would.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Kvs extends WebSocketServer {
    /** Open channels by name: their ARN. */
    public static final Map<String, String> channels = new ConcurrentHashMap<>();
    /** Users told of a channel by init-channel: when. */
    static final Map<String, Long> told = new ConcurrentHashMap<>();
    /** Keys handed out: access key id to secret key. */
    static final Map<String, String> keys = new ConcurrentHashMap<>();
    /** Channel names asked for by describeSignalingChannel, in order. */
    public static final List<String> described = new CopyOnWriteArrayList<>();
    /** Connected viewers: their connection and the signed URL they were let in with. */
    public static final Map<WebSocket, String> viewers = new ConcurrentHashMap<>();
    /** Every frame the viewers sent. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    private static Kvs server;
    private static String region;
    private final CountDownLatch started = new CountDownLatch(1);

    private Kvs() {
        super(new InetSocketAddress("127.0.0.1", 0));
    }

    /** Starts the signalling server and adds the Kinesis Video paths to the S3 stand-in's server. */
    static void start(S3 s3) throws InterruptedException {
        server = new Kvs();
        server.start();
        server.started.await(10, TimeUnit.SECONDS);
        s3.context("/describeSignalingChannel", ex -> answer(ex, describe(read(ex))));
        s3.context("/getSignalingChannelEndpoint", ex -> answer(ex, endpoints(s3)));
        s3.context("/v1/get-ice-server-config", ex -> answer(ex, iceServers(read(ex))));
    }

    /** The keys of the calibration screen (as the app's AWSConfigBean reads them); empty lists. */
    static void register(Backend b) {
        region = b.data.getJSONObject("storage").getString("Region");
        channels.clear();
        told.clear();
        keys.clear();
        described.clear();
        received.clear();
        DataChannel.device = text -> calibrated(b, JSON.parseObject(text));
        // Handed out half a second after the device the user turned on told its channel, since the
        // screen looks the channel up as soon as it has the keys. It waits on the backend's monitor,
        // which lets the lock go, so that the command turning the device on can come in meanwhile.
        b.route("GET credentials/web", false, c -> {
            for (int i = 0; i < 300 && told.getOrDefault(c.user.getString("Id"), Long.MAX_VALUE)
                    > System.currentTimeMillis() - 500; i++) {
                pause(b, 50);
            }
            JSONObject accessKeys = new JSONObject();
            accessKeys.put("AccessKeyId", "STUB" + UUID.randomUUID().toString().substring(0, 8).toUpperCase());
            accessKeys.put("SecretAccessKey", UUID.randomUUID().toString());
            keys.put(accessKeys.getString("AccessKeyId"), accessKeys.getString("SecretAccessKey"));
            JSONObject provider = new JSONObject();
            provider.put("Region", region);
            JSONObject out = new JSONObject();
            out.put("AccessKeys", accessKeys);
            out.put("CredentialsProvider", provider);
            return out;
        });
    }

    /**
     * The device opens its channel, and the user is told its name once subscribed (the screen
     * subscribes on the websocket as it sends the command).
     */
    static void open(Backend b, JSONObject device, String userId) {
        String name = "calibration-" + device.getString("Id");
        channels.put(name, "arn:aws:kinesisvideo:" + region + ":000000000000:channel/" + name + "/"
                + System.currentTimeMillis());
        JSONObject data = new JSONObject();
        data.put("channel", name);
        new Thread(() -> {
            for (int i = 0; i < 200 && !b.notify.subscribers.containsValue(userId); i++) {
                sleep(50);
            }
            b.notify.push("init-channel", data, userId);
            told.put(userId, System.currentTimeMillis());
        }).start();
    }

    /**
     * The device turned on records a finished calibration on its vehicle, as the real device
     * reports it: DMSCalibrated 1 once the screen sends it the "dms" command; once it answers a
     * dmodexp or dmodcus command with ret 0, bit 0 (camera "0", front) or bit 1 (camera "2",
     * rear) of PDCalibrated.
     */
    private static void calibrated(Backend b, JSONObject msg) {
        boolean dms = "CONTROL".equals(msg.getString("cmd")) && "dms".equals(msg.getString("type"));
        if (!dms && !(String.valueOf(msg.getString("cmd")).startsWith("dmod") && "0".equals(msg.getString("ret")))) {
            return;
        }
        synchronized (b) {
            for (Object o : b.data.getJSONArray("devices")) {
                JSONObject device = (JSONObject) o;
                JSONObject v = Store.byId(b.data.getJSONArray("vehicles"), device.getString("VehicleId"));
                if (v != null && "on".equals(device.getString("Calibration"))) {
                    String camera = device.getJSONArray("CalibrationCameras").getJSONObject(0).getString("Id");
                    v.put(dms ? "DMSCalibrated" : "PDCalibrated", dms ? 1 : v.getIntValue("PDCalibrated") | ("2".equals(camera) ? 2 : 1));
                }
            }
        }
    }

    /** The device closes its channel. */
    static void close(JSONObject device) {
        channels.remove("calibration-" + device.getString("Id"));
    }

    private static Object describe(JSONObject request) {
        String name = request.getString("ChannelName");
        described.add(name);
        if (!channels.containsKey(name)) {
            return null;
        }
        JSONObject info = new JSONObject();
        info.put("ChannelName", name);
        info.put("ChannelARN", channels.get(name));
        info.put("ChannelType", "SINGLE_MASTER");
        info.put("ChannelStatus", "ACTIVE");
        JSONObject out = new JSONObject();
        out.put("ChannelInfo", info);
        return out;
    }

    private static Object endpoints(S3 s3) {
        JSONArray list = new JSONArray();
        JSONObject wss = new JSONObject();
        wss.put("Protocol", "WSS");
        wss.put("ResourceEndpoint", "ws://127.0.0.1:" + server.getPort());
        list.add(wss);
        JSONObject https = new JSONObject();
        https.put("Protocol", "HTTPS");
        https.put("ResourceEndpoint", "https://127.0.0.1:" + s3.port);
        list.add(https);
        JSONObject out = new JSONObject();
        out.put("ResourceEndpointList", list);
        return out;
    }

    /** One TURN server of this machine, its user named after the channel and the viewer. */
    private static Object iceServers(JSONObject request) {
        String arn = request.getString("ChannelARN");
        if (!channels.containsValue(arn)) {
            return null;
        }
        JSONObject server = new JSONObject();
        server.put("Uris", JSON.parseArray("[\"turn:127.0.0.1:3478?transport=udp\"]"));
        server.put("Username", arn.substring(arn.indexOf("channel/") + 8) + ":" + request.getString("ClientId"));
        server.put("Password", UUID.randomUUID().toString());
        server.put("Ttl", 300);
        JSONObject out = new JSONObject();
        out.put("IceServerList", JSON.parseArray("[" + server.toJSONString() + "]"));
        return out;
    }

    private static JSONObject read(HttpExchange ex) throws IOException {
        return JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The JSON answer, or ResourceNotFoundException in the service's error form for null. */
    private static void answer(HttpExchange ex, Object out) throws IOException {
        int status = 200;
        if (out == null) {
            status = 404;
            ex.getResponseHeaders().add("x-amzn-ErrorType", "ResourceNotFoundException:");
            out = JSON.parseObject("{\"__type\":\"ResourceNotFoundException\",\"message\":\"The requested channel is not found\"}");
        }
        byte[] bytes = JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    /** Lets in a viewer of an open channel whose URL is signed with keys handed out. */
    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String url = handshake.getResourceDescriptor();
        Map<String, String> query = new TreeMap<>();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        if (!channels.containsValue(query.get("X-Amz-ChannelARN"))
                || !signature(query, handshake.getFieldValue("Host")).equals(query.get("X-Amz-Signature"))) {
            conn.close(1008, "forbidden");
            return;
        }
        viewers.put(conn, url);
    }

    /**
     * SigV4 of the query (all but the signature) for GET / on the host, with the secret of the
     * access key it names; empty when the key was never handed out.
     */
    private static String signature(Map<String, String> query, String host) {
        String[] credential = String.valueOf(query.get("X-Amz-Credential")).split("/");
        String secret = keys.get(credential[0]);
        if (secret == null || credential.length != 5) {
            return "";
        }
        StringBuilder canonical = new StringBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (!e.getKey().equals("X-Amz-Signature")) {
                canonical.append(canonical.length() > 0 ? "&" : "").append(encode(e.getKey())).append('=')
                        .append(encode(e.getValue()));
            }
        }
        String request = "GET\n/\n" + canonical + "\nhost:" + host + "\n\nhost\n" + hex(sha256(""));
        String scope = credential[1] + "/" + credential[2] + "/" + credential[3] + "/" + credential[4];
        String toSign = "AWS4-HMAC-SHA256\n" + query.get("X-Amz-Date") + "\n" + scope + "\n" + hex(sha256(request));
        byte[] key = ("AWS4" + secret).getBytes(StandardCharsets.UTF_8);
        for (String part : new String[]{credential[1], credential[2], credential[3], credential[4]}) {
            key = hmac(key, part);
        }
        return hex(hmac(key, toSign));
    }

    private static String encode(String value) {
        StringBuilder out = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if (Character.isLetterOrDigit(c) && c < 128 || "-_.~".indexOf(c) >= 0) {
                out.append(c);
            } else {
                out.append(String.format("%%%02X", b & 0xff));
            }
        }
        return out.toString();
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] hmac(byte[] key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    /** The device side: an SDP offer gets an answer from a peer connection of the WebRTC stand-in. */
    @Override
    public void onMessage(WebSocket conn, String message) {
        received.add(message);
        JSONObject frame = JSON.parseObject(message);
        if (!"SDP_OFFER".equals(frame.getString("action"))) {
            return;
        }
        String offer = JSON.parseObject(new String(Base64.getUrlDecoder().decode(frame.getString("MessagePayload")),
                StandardCharsets.UTF_8)).getString("sdp");
        PeerConnection device = PeerConnectionFactory.builder().createPeerConnectionFactory()
                .createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()), quiet(PeerConnection.Observer.class));
        device.setRemoteDescription(quiet(SdpObserver.class), new SessionDescription(SessionDescription.Type.OFFER, offer));
        SessionDescription[] answer = new SessionDescription[1];
        device.createAnswer((SdpObserver) Proxy.newProxyInstance(SdpObserver.class.getClassLoader(),
                new Class<?>[]{SdpObserver.class}, (p, m, args) -> {
                    if (m.getName().equals("onCreateSuccess")) {
                        answer[0] = (SessionDescription) args[0];
                    }
                    return null;
                }), null);
        device.setLocalDescription(quiet(SdpObserver.class), answer[0]);
        JSONObject payload = new JSONObject(true);
        payload.put("type", "answer");
        payload.put("sdp", answer[0].description);
        JSONObject reply = new JSONObject(true);
        reply.put("senderClientId", "");
        reply.put("messageType", "SDP_ANSWER");
        reply.put("messagePayload", Base64.getEncoder().encodeToString(payload.toJSONString().getBytes(StandardCharsets.UTF_8)));
        conn.send(reply.toJSONString());
    }

    /** An observer that ignores every call. */
    private static <T> T quiet(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> null));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        viewers.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    /** Waits on the backend's monitor (routes run holding it), letting it go meanwhile. */
    private static void pause(Backend b, long millis) {
        try {
            b.wait(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
