/*
 * Runs a service that registers with the default EventBus and creates a VIAMessageHelper bound to
 * that bus. On Android O and later it also creates a high-importance notification channel and
 * moves itself to the foreground. Each start command hands the optional "MsgTo" extra to the
 * helper's start. MessageEvents arrive off the main thread and are routed by their type string to
 * helper methods, and unknown types are ignored. onDestroy reverses onCreate by deleting the
 * channel, destroying the helper and unregistering from the bus.
 */
package com.pelvevan.forklift.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.config.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VIAMessageService extends Service {
    private static final String TAG = VIAMessageService.class.getSimpleName();
    private static final boolean DEBUG = true;
    private static final String CHANNEL_ID = "com.pelvevan.forklift.message";
    private VIAMessageHelper viaMessageHelper;
    private EventBus mEventBus;

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DEBUG) Log.d(TAG, "onCreate ");
        mEventBus = EventBus.getDefault();
        // Registration happens before the helper exists, so an event delivered in between hits the
        // null check in onEvent and is dropped.
        mEventBus.register(this);
        viaMessageHelper = VIAMessageHelper.newInstance(getBaseContext(), mEventBus);
        createNotificationChannel();
    }

    @Override
    public void onDestroy() {
        if (DEBUG) Log.d(TAG, "onDestroy ");
        // The channel is deleted before the helper is destroyed and the bus unregistered, which is
        // the reverse of the order used in onCreate.
        destroyNotificationChannel();
        if(viaMessageHelper != null)
            viaMessageHelper.destroy();
        mEventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DEBUG) Log.d(TAG, "onStartCommand ");
        // When the system restarts a sticky service the intent can be null, so msgTo may be null
        // here.
        String msgTo = intent != null ? intent.getStringExtra("MsgTo") : null;
        if (viaMessageHelper != null)
            viaMessageHelper.start(msgTo);
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, which leads
        // back to the null-intent case above.
        return START_STICKY;
    }

    private void createNotificationChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The id of the channel.
        CharSequence name = getString(R.string.app_name) + getString(R.string.message_channel);
        String description = getString(R.string.message_channel_desc);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Both channel creation and startForeground run only on O and later, so on older versions
        // the service is never promoted to the foreground.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);

            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this channel, if the
            // device supports this feature.
            mChannel.setLightColor(Color.RED);

            mChannel.enableVibration(true);
            // Android reads this array as alternating off and on durations in milliseconds,
            // starting with a delay.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            mNotificationManager.createNotificationChannel(mChannel);

            // Gives an id in 1..10000. For example, a clock ending in ...123456 gives 3457.
            int notifyID = (int) (System.currentTimeMillis() % 10000) + 1;
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(getString(R.string.app_name) + " " + getString(R.string.message_service))
                    .setContentText(getString(R.string.message_service_notification_content))
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .build();

            // A fresh id is picked on each onCreate, so a recreated service posts its foreground
            // notification under a new id.
            startForeground(notifyID, notification);
        }
    }

    private void destroyNotificationChannel(){
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.deleteNotificationChannel(CHANNEL_ID);
        }
    }

    /**
     * In BACKGROUND mode EventBus delivers on the posting thread if that is not the main thread,
     * and otherwise on its own background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(MessageEvent event) {
        if (DEBUG) Log.d(TAG, "onMessageEvent " + (event.getType() != null ? event.getType() : "NA"));
        onEvent(event.getType(), event.getData());
    }

    /**
     * Every branch needs the helper, so all events are ignored until onCreate has built it.
     */
    public void onEvent(@NonNull String type, Object object){
        if (DEBUG) Log.d(TAG, "onEvent " + type);
        if(viaMessageHelper != null){
            switch (type){
                case "MessageRequireDataSet":
                    viaMessageHelper.postMessages(object);
                    break;
                case "NotifyMessageRemove":
                    viaMessageHelper.notifyMessageRemove(object);
                    break;
                case "NotifyMessageAllRead":
                    viaMessageHelper.notifyMessageGroupRead(object);
                    break;
                case "MessageRequireMarkAllRead":
                    viaMessageHelper.markMessageGroupRead(object);
                    break;
                // These two type strings fall through to the same refresh request.
                case "update_message":
                case "MessageRequireFresh":
                    viaMessageHelper.requireMessageRefresh(object);
                    break;
                case "MessageRequireLoadMore":
                    viaMessageHelper.requireMessagesLoadMode(object);
                    break;
                case "MessageGroupQueryStatus":
                    viaMessageHelper.queryMessageDataStatus(object);
                    break;
                default:
                    break;
            }
        }
    }

}
