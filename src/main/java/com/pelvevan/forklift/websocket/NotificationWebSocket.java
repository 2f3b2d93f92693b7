/*
 * Keeps one process-wide WebSocket client that subscribes to server notifications and turns them
 * into EventBus events. Callers use getInstance().initial() to build the client and then connect()
 * to open it. The client field is shared by connect, sendMessage and closeConnect, and
 * closeConnect clears it, so initial() must run again before reconnecting. When the socket opens,
 * a subscribe request carrying the stored token is sent, and each incoming text message is parsed
 * as JSON and dispatched on its action value in handleMessage.
 */
package com.pelvevan.forklift.websocket;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.config.WebRtcSocketEvent;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

import javax.websocket.CloseReason;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class NotificationWebSocket {
    private static final String url = HttpAPI.local("wss://dev-ws.notify.example");
    private static final String TAG = NotificationWebSocket.class.getSimpleName();
    private static final boolean DEBUG = true;
    private static final String KEY_ACTION = "action";
    private static final String KEY_DATA = "data";
    private static final String KEY_TOPICS = "Topics";
    private WebSocketClient client;
    private static NotificationWebSocket instance = null;
    private SharedPreferences mSp = null;
    private static final String SUBSCRIBE = "subscribe";

    private NotificationWebSocket() {
    }

    /**
     * Creates the single instance on the first call; later calls return that same object.
     */
    public static NotificationWebSocket getInstance() {
        if (instance == null) {
            instance = new NotificationWebSocket();
        }
        return instance;
    }

    /**
     * Only builds the client for the fixed url, throwing URISyntaxException if it is not a valid
     * URI; no connection is made until connect() is called.
     */
    public NotificationWebSocket initial() throws URISyntaxException {
        client = new WebSocketClient(new URI(url)) {
            //打开连接的回调
            @Override
            public void onOpen(ServerHandshake onOpen) {
                if (DEBUG) {
                    Log.d(TAG, "onOpen2");
                }
                // Builds the subscribe request with fields action "subscribe", data
                // {"Topics":["event"]}, tag "fm" and token, which is read from the app's shared
                // preferences and is empty when none is stored.
                JSONObject jo = new JSONObject();
                jo.put(KEY_ACTION, SUBSCRIBE);
                JSONObject jdata = new JSONObject();
                String[] Topics = {"event"};
                jdata.put(KEY_TOPICS, Topics);
                mSp = FMApplication.getSharedPreferences();
                jo.put(KEY_DATA, jdata);
                jo.put("token", mSp.getString("token", ""));
                jo.put("tag", "fm");
                sendMessage(jo.toJSONString());
            }

            @Override
            public void onMessage(String message) {
                // Null and empty frames are only logged; any other text must be a JSON object,
                // since it is parsed here for logging and again in handleMessage.
                if (!TextUtils.isEmpty(message)) {
                    JSONObject jsonObject = JSON.parseObject(message);
                    String action = jsonObject.getString(KEY_ACTION);
                    String data = jsonObject.getString(KEY_DATA);
                    if (DEBUG) {
                        Log.d(TAG, "onMessage ( " + action + " , " + data + " )");
                    }
                    handleMessage(message);
                } else {
                    Log.w(TAG, "onMessage empty message " + (message != null ? message : "NA"));
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                if (DEBUG) {
                    Log.d(TAG, "onClose reason " + reason + " , code " + code + " isRemote = " + remote);
                }
            }

            @Override
            public void onError(Exception ex) {
                if (DEBUG) {
                    Log.e(TAG, "onError" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        };
        return this;
    }

    /**
     * Blocks the calling thread for up to ten seconds while the handshake completes; does nothing
     * if initial() has not run or closeConnect cleared the client.
     */
    public void connect() throws InterruptedException {
        if (DEBUG) {
            Log.d(TAG, "connect enter ");
        }
        if (client != null) {
            client.connectBlocking(10, TimeUnit.SECONDS);
        }
        if (DEBUG) {
            Log.d(TAG, "connect leave");
        }
    }

    public void closeConnect() {
        if(DEBUG) {
            Log.d(TAG, "closeConnect enter ");
        }
        if(client != null) {
            // Clearing the field after closing makes later sendMessage calls drop their message
            // and connect() do nothing until initial() builds a new client.
            client.close(CloseReason.CloseCodes.NORMAL_CLOSURE.getCode(), "closeConnect  by self");
            client = null;
        }
    }

    public void sendMessage(String message) {
        // Reading the field once means the open check and the send use the same client even if
        // closeConnect clears the field in between.
        WebSocketClient current = client;
        if (current == null || !current.isOpen()) {
            // The message may carry the login token, so its content is not logged
            Log.w(TAG, "invalid client or not open, drop the message");
        } else {
            current.send(message);
        }
    }

    /**
     * Dispatches on the action string, matched against WebEventType values, and takes data as
     * text; for example {"action":"init-channel","data":{"channel":"c1"}} posts
     * WebRtcSocketEvent("message_webrtc", "c1").
     */
    private void handleMessage(String message) {
        JSONObject jsonObject = JSON.parseObject(message);
        String eType = jsonObject.getString(KEY_ACTION);
        String eData = jsonObject.getString(KEY_DATA);
        if (TextUtils.isEmpty(eType)) {
            Log.w(TAG, "handleMessage drop the empty action");
            return;
        }
        switch (eType) {
            case WebEventType.EVENT_KEY_PING:
                Log.d(TAG, eData);
                break;
            case WebEventType.EVENT_KEY_DIAL_REQUEST:
            // DialRequest and event actions both post the same update_message event.
            case WebEventType.EVENT_KEY_EVENT: {
                Log.e(TAG, "handleMessage move" + eType);
                EventBus.getDefault().post(new MessageEvent("update_message"));
                break;
            }
            case WebEventType.EVENT_KEY_INIT_CHANNEL:
                JSONObject object = JSONObject.parseObject(eData);
                EventBus.getDefault().post(new WebRtcSocketEvent("message_webrtc",object.getString("channel")));
                break;
            case WebEventType.EVENT_KEY_DIAL:
                break;
            case WebEventType.EVENT_KEY_CONNECTION_ID:
                break;
            case WebEventType.EVENT_KEY_NEWS:
                break;
            case WebEventType.EVENT_KEY_LOGOUT: {
                Log.e(TAG, "handleMessage logout " + eType);
                EventBus.getDefault().post(new MessageEvent("EventLogout"));
                break;
            }
            case WebEventType.EVENT_KEY_FIRMWARE_AVAILABLE:
                break;
            default:
                break;
        }
    }
}
