/*
 * Posts one phone alert for vehicle v1, with its photo served by a local HTTP server, then opens
 * its detail screen from the alerts tab. It goes through the FL-001 row and then the phone alert
 * row. The test checks the title, event, level, speed, time, driver, photo, video URL, map and
 * looked-up address. The tall screen lets the detail list lay out all its rows, since row and
 * findViewById only see laid-out children.
 */
package com.pelvevan.forklift.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabAlertFragment;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h3000dp")
public class AlertDetailTest extends MessageHarness {

    @Test
    public void aDeviceAlertShowsInFullWithItsAddress() throws Exception {
        // The host the device's photos and videos are stored on: here, one photo.
        com.sun.net.httpserver.HttpServer media = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // Serves an image from the app's own drawables as the alert photo, so the photo decodes
        // into a bitmap.
        byte[] photo = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable-nodpi/forklift_1.png"));
        // Only /p1.png has a handler, so the video URL is never fetched with content. Only the URL
        // handed to the player is checked.
        media.createContext("/p1.png", ex -> {
            ex.sendResponseHeaders(200, photo.length);
            ex.getResponseBody().write(photo);
            ex.close();
        });
        media.start();
        // Port 0 lets the system pick a free port; the URLs are built from the port actually
        // bound.
        String host = "http://127.0.0.1:" + media.getAddress().getPort();

        // The forklift's device reports a phone alert by the loading dock.
        long now = System.currentTimeMillis() / 1000;
        JSONObject alert = new JSONObject();
        alert.put("VehicleId", "v1");
        alert.put("DriverId", "u2");
        alert.put("Event", "Phone");
        // Level 2 is expected to show as the critical grade.
        alert.put("Level", 2);
        alert.put("Speed", 12);
        alert.put("Timestamp", now);
        alert.put("Latitude", 31.2304);
        alert.put("Longitude", 121.4737);
        alert.put("ImagesPath", new JSONArray(java.util.List.of(host + "/p1.png")));
        alert.put("VideosPath", new JSONArray(java.util.List.of(host + "/v1.mp4")));
        assertNotNull(post("stub/alert", alert).getString("Id"));

        Activity home = loginAs("admin", "admin123");
        RecyclerView list = page(openMessages(home), TabAlertFragment.class).getView().findViewById(R.id.rv_message);
        row(list, "FL-001").performClick();
        Activity vehicle = follow(home);
        row(vehicle.findViewById(R.id.rv_message), vehicle.getString(R.string.phone)).performClick();
        Activity detail = follow(vehicle);

        // The title is the plate followed by the alert word.
        assertEquals("FL-001 " + detail.getString(R.string.alert), ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.event)).getText().toString().endsWith(detail.getString(R.string.phone)));
        assertTrue(((TextView) detail.findViewById(R.id.grade)).getText().toString().endsWith(detail.getString(R.string.critical)));
        assertEquals("12 km/h", ((TextView) detail.findViewById(R.id.speed)).getText().toString());
        // The shown time must equal the list screen's own formatting of the same seconds value.
        assertEquals(AlertMessageActivity.timeStamp2Date(String.valueOf(now)), ((TextView) detail.findViewById(R.id.timestamp)).getText().toString());
        RecyclerView rows = detail.findViewById(R.id.warning_list);
        assertTrue(texts(row(rows, "Dan Driver")).contains("Dan Driver"));
        assertNotNull(row(rows, detail.getString(R.string.alert_image)));
        // Waits for the photo download, since the image view only gets a BitmapDrawable once it
        // has been fetched and decoded.
        waitFor("photo shown", () -> ((android.widget.ImageView) rows.findViewById(R.id.photo)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals(alert.getJSONArray("VideosPath").getString(0), ((StandardGSYVideoPlayer) rows.findViewById(R.id.video_player_1)).getUrl());
        assertNotNull(rows.findViewById(R.id.map));
        // The address of the point comes from map/address.
        row(rows, "Dock 3, Warehouse North");
        media.stop(0);
    }
}
