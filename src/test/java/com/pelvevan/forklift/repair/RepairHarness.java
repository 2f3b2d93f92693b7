package com.pelvevan.forklift.repair;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.Harness;
import com.pelvevan.forklift.R;

import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Ways through the screens that the repair and inspection tests share. The screen is tall enough
 * for every row of the forms, so no row holder is reused for another row.
 */
@Config(qualifiers = "h4000dp")
abstract class RepairHarness extends Harness {

    /** Picks the bottom navigation item and returns the view of the page fragment it shows. */
    static View tab(Activity home, int itemId, Class<? extends Fragment> page) {
        return openTab(home, itemId, page).getView();
    }

    /** Adds an order of this moment to the backend, as one filed by the seeded driver. */
    static JSONObject order(String id, String status) {
        JSONObject m = new JSONObject();
        m.put("Id", id);
        m.put("VehicleId", "v1");
        m.put("PlateNo", "FL-001");
        m.put("FleetName", "North fleet");
        m.put("Category", 2);
        m.put("TypeId", "mty2");
        m.put("Type", "Breakdown repair");
        m.put("TypeName", "Breakdown repair");
        m.put("Items", new JSONArray(java.util.Arrays.asList("Tyres")));
        m.put("Status", status);
        m.put("CreateUserId", "u2");
        m.put("CreateUser", "Dan Driver");
        m.put("CreateTime", System.currentTimeMillis() / 1000);
        backend.data.getJSONArray("maintenances").add(m);
        return m;
    }

    /** Hands the result the finished activity set back to the one that started it. */
    static void back(Activity from, Activity to) {
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(from);
        org.robolectric.Shadows.shadowOf(to).receiveResult(from.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Lays the whole screen out on a tall display, as drawing it would. */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 8000);
    }

    /** Taps the view at the point, as a finger does. */
    static void tap(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The shown rows of a list, laid out as on a screen. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** Every text the views show, one per line; a list not laid out yet gives its items. */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) view).getChildCount() == 0) {
            android.widget.Adapter adapter = ((android.widget.AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                out.append(adapter.getItem(i)).append("\n");
            }
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The row whose text view of the given id contains the text, or null. */
    static View row(RecyclerView list, int id, String text) {
        for (View v : rows(list)) {
            TextView t = v.findViewById(id);
            if (t != null && t.getText().toString().contains(text)) {
                return v;
            }
        }
        return null;
    }
}
