package com.pelvevan.forklift.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.Harness;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabMessageSlideFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** The messages tab as the user reaches it, and the message service HomeActivity starts. */
public abstract class MessageHarness extends Harness {
    private final List<ServiceController<VIAMessageService>> services = new ArrayList<>();

    /**
     * A fresh install knows no alert read: MessageUtil keeps the store it opened first for the
     * whole JVM, which would carry read marks from one test to the next.
     */
    @Before
    public void noAlertRead() throws Exception {
        java.lang.reflect.Field store = com.pelvevan.forklift.utils.MessageUtil.class.getDeclaredField("sp");
        store.setAccessible(true);
        ((android.content.SharedPreferences) store.get(null)).edit().clear().commit();
    }

    /** Stops the services started here, so their polling ends with the test. */
    @After
    public void stopServices() {
        for (ServiceController<VIAMessageService> service : services) {
            service.destroy();
        }
    }

    /** Taps the bottom navigation's messages item and returns the messages tab. */
    protected static TabMessageSlideFragment openMessages(Activity home) {
        home.findViewById(R.id.item_message).performClick();
        TabMessageSlideFragment[] tab = new TabMessageSlideFragment[1];
        waitFor("messages tab", () -> (tab[0] = find(home, TabMessageSlideFragment.class)) != null && tab[0].getView() != null);
        return tab[0];
    }

    /** The child page of the messages tab of this class, once its view exists. */
    protected static <T extends Fragment> T page(TabMessageSlideFragment tab, Class<T> cls) {
        Object[] page = new Object[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) {
                    page[0] = f;
                }
            }
            return page[0] != null;
        });
        return cls.cast(page[0]);
    }

    private static <T extends Fragment> T find(Activity activity, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Starts the message service the way HomeActivity asked for it. */
    protected VIAMessageService startMessageService() {
        Intent[] intent = new Intent[1];
        waitFor("message service start", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (next.getComponent().getClassName().equals(VIAMessageService.class.getName())) {
                    intent[0] = next;
                }
            }
            return intent[0] != null;
        });
        ServiceController<VIAMessageService> service = Robolectric.buildService(VIAMessageService.class, intent[0]).create().startCommand(0, 1);
        services.add(service);
        return service.get();
    }

    /** The row of the list showing this text, laid out. */
    protected static View row(RecyclerView list, String text) {
        View[] row = new View[1];
        waitFor("row " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Every text shown in the view, joined. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((android.widget.TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Sends a request to the stand-in backend as a device or a person with curl would. */
    protected static JSONObject post(String path, JSONObject body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + backend.port + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(body.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return JSONObject.parseObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
    }
}
