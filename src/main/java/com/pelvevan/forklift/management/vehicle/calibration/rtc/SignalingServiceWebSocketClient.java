package com.pelvevan.forklift.management.vehicle.calibration.rtc;

import android.util.Log;

import com.pelvevan.forklift.management.vehicle.calibration.rtc.model.Message;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * WebSocket client of the Kinesis Video signaling channel. The constructor connects to the signed
 * WSS URL and waits for the result (at most CONNECT_TIMEOUT_SECONDS), so isOpen() tells right
 * after whether the channel is usable. Incoming frames are handed to the listener on the executor.
 */
public class SignalingServiceWebSocketClient {
    private static final String TAG = "SignalingWebSocket";
    private static final long CONNECT_TIMEOUT_SECONDS = 10;

    private final WebSocketClient webSocketClient;
    private final ExecutorService executorService;

    public SignalingServiceWebSocketClient(String uri, final SignalingListener signalingListener,
                                           ExecutorService executorService) {
        this.executorService = executorService;
        webSocketClient = new WebSocketClient(URI.create(uri)) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.d(TAG, "onOpen: " + handshakedata.getHttpStatus());
            }

            @Override
            public void onMessage(final String message) {
                dispatch(() -> signalingListener.onMessage(message));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.d(TAG, "onClose: " + code + " " + reason + " remote " + remote);
            }

            @Override
            public void onError(final Exception ex) {
                Log.e(TAG, "onError: " + ex);
                dispatch(() -> signalingListener.onException(ex));
            }
        };
        try {
            webSocketClient.connectBlocking(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isOpen() {
        return webSocketClient.isOpen();
    }

    public void sendSdpOffer(Message offer) {
        send(offer);
    }

    public void sendSdpAnswer(Message answer) {
        send(answer);
    }

    public void sendIceCandidate(Message candidate) {
        send(candidate);
    }

    /**
     * Closes the socket and stops the executor; messages still queued are dropped.
     */
    public void disconnect() {
        webSocketClient.close();
        executorService.shutdownNow();
    }

    /**
     * Runs a listener call on the executor, unless disconnect() has already stopped it.
     */
    private void dispatch(Runnable runnable) {
        if (!executorService.isShutdown()) {
            executorService.submit(runnable);
        }
    }

    /**
     * Sends the message as JSON if the socket is open; otherwise it is dropped with a log line.
     */
    private void send(Message message) {
        String json = message.toJson();
        if (!webSocketClient.isOpen()) {
            Log.e(TAG, "send: socket not open, dropped " + json);
            return;
        }
        webSocketClient.send(json);
    }
}
