/*
 * A started Android service that, while alive, sends a JSON ping over the shared
 * NotificationWebSocket every five minutes by having a Handler repost one Runnable. Each start
 * command resets the timer, and destroying the service stops the chain and closes the socket
 * connection.
 */
package com.pelvevan.forklift.task;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.websocket.NotificationWebSocket;

public class TaskService extends Service {
    private static final String TAG = TaskService.class.getSimpleName();
    private static final boolean DEBUG = true;

    /**
     * Created with no Looper argument, so it uses the looper of the thread that builds the
     * service, and the runnable runs on that thread.
     */
    private final Handler handler = new Handler();

    private final int duration = 5 * 60 * 1000;  //任务间隔5分钟

    public TaskService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        handler.removeCallbacks(runnable);
        NotificationWebSocket.getInstance().closeConnect();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "TaskService onStartCommand");
        // Removing first keeps repeated start commands from stacking a second ping chain; the
        // first ping comes a full interval after each start, not at once.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, duration);
        return super.onStartCommand(intent, flags, startId);
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "TaskService RUN");
            ping();
            // Reposting after the ping makes the interval count from the end of each ping. The
            // chain continues until the service is destroyed.
            handler.postDelayed(this, duration);
        }
    };

    /********************************************  WebSocket  **************************************************************************/
    private void ping() {
        JSONObject jo = new JSONObject();
        jo.put("action", "ping");
        Log.d(TAG, "NotificationWebSocket PING");
        //send
        NotificationWebSocket.getInstance().sendMessage(jo.toJSONString());
    }
}
