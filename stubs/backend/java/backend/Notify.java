/*
 * Stand-in for the notification websocket server: takes subscriptions (with the session token)
 * and pings, and pushes {action, data} messages such as "logout" to the subscribed clients.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Notify extends WebSocketServer {
    private final Backend backend;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile boolean failed;
    /** Each subscribed connection with the user it subscribed as, and every message received. */
    public final Map<WebSocket, String> subscribers = new ConcurrentHashMap<>();
    public final List<String> received = new CopyOnWriteArrayList<>();

    Notify(Backend backend, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.backend = backend;
        setReuseAddr(false);
    }

    /** Starts and waits until the port is bound; false when it could not be. */
    boolean open() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return !failed;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failed = true;
            started.countDown();
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        subscribers.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        received.add(message);
        JSONObject msg = JSON.parseObject(message);
        String action = msg.getString("action");
        if ("ping".equals(action)) {
            conn.send("{\"action\":\"ping\",\"data\":\"pong\"}");
        } else if ("subscribe".equals(action)) {
            String userId = backend.tokens.get(String.valueOf(msg.getString("token")));
            if (userId != null) {
                subscribers.put(conn, userId);
            }
        }
    }

    /** Sends {action, data} to every subscriber, or to the given user's connections only. */
    public int push(String action, Object data, String userId) {
        JSONObject msg = new JSONObject();
        msg.put("action", action);
        msg.put("data", data);
        int sent = 0;
        for (Map.Entry<WebSocket, String> e : subscribers.entrySet()) {
            if (userId == null || userId.equals(e.getValue())) {
                e.getKey().send(JSON.toJSONString(msg, SerializerFeature.DisableCircularReferenceDetect));
                sent++;
            }
        }
        return sent;
    }
}
