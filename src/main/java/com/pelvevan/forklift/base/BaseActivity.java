package com.pelvevan.forklift.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.config.WebRtcSocketEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's activities. Views are bound with ButterKnife after setContentView, and the
 * activity stays registered on the default EventBus from onCreate to onDestroy, so activities in
 * the back stack also receive events.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    /**
     * A forced logout or an invalid host ends the session. Only the current activity acts on
     * them, so the login screen is opened once. Every event is then passed to onEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String type = event.getType();
        if (this == FMApplication.getCurActivity()
                && ("EventLogout".equals(type) || "EventEmptyHost".equals(type))) {
            FMApplication.handleLogout(this);
        }
        onEvent(type, event.getData());
    }

    /**
     * Subclasses override this to react to typed events. Called on the main thread.
     */
    public void onEvent(String type, Object data) {
    }

    /**
     * Subclasses override this without @Subscribe; EventBus invokes it through this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebRtcSocketEvent event) {
    }

    public void postMessageEvent(MessageEvent event) {
        EventBus.getDefault().post(event);
    }
}
