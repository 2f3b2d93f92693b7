package com.pelvevan.forklift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.utils.HttpManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.Backend;

/**
 * Runs each test in Robolectric with the app from the manifest, against the stand-in backend of
 * stubs/ (one per test JVM, on a free loopback port named by the forklift.host setting).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** Each test starts from the backend's seed data. */
    @Before
    public void freshBackend() throws Exception {
        backend.reset();
    }

    /**
     * A new process would start with none of the app's in-memory state. ButterKnife's click
     * debounce is one static flag, turned on again by a runnable posted to the clicked view; an
     * earlier test whose view never ran it would leave every click off.
     */
    @Before
    public void freshProcess() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        FMApplication.clearAppDB();
        FMApplication.clearLoginInfoDB();
        FMApplication.setCompanyIDSetting(null);
        FMApplication.setCompanyCompanyDomainType(0);
    }

    /** Starts the manifest's launcher activity the way the launcher does. */
    protected static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Screens started before this launch are no answer to what it starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates, starts and resumes the activity the intent names. */
    protected static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the activity to start another one, and starts that one. */
    protected static Activity follow(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    /**
     * Leaves the stored company, user and password that an earlier login with "remember
     * password" left, then launches: the welcome screen logs in by itself and opens home.
     */
    protected static Activity loginAs(String loginId, String password) throws Exception {
        FMApplication.getSharedPreferences().edit()
                .putBoolean("HideCustomerConsent", true)
                .putString("CompanyId", "PELVEVAN")
                .putString("CompanyIDSetting", "PELVEVAN")
                .putInt("CompanyDomainType", 2)
                .putBoolean("AgreePolicy", true)
                .putBoolean("EnableSavePassword", true)
                .putString("LoginId", loginId)
                .putString(loginId, password)
                .commit();
        return follow(launch());
    }

    /**
     * Runs the service the app started last, as Android would: Robolectric only records a start.
     */
    protected static void runStartedService(Class<? extends android.app.Service> cls) {
        Intent[] intent = new Intent[1];
        waitFor(cls.getSimpleName() + " started", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (next.getComponent().getClassName().equals(cls.getName())) {
                    intent[0] = next;
                }
            }
            return intent[0] != null;
        });
        Robolectric.buildService(cls, intent[0]).create().startCommand(0, 1);
    }

    /** The activity's fragment of this class, once it has its view. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        Object[] found = new Object[1];
        waitFor("a " + cls.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }

    /** Picks the bottom navigation item, as a tap does, and returns its page once it has its view. */
    protected static <T extends Fragment> T openTab(Activity home, int itemId, Class<T> cls) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        return fragment((FragmentActivity) home, cls);
    }

    /** What the user does on a screen. */
    protected interface Act {
        void on(Activity screen) throws Exception;
    }

    /** Starts the screen `from` asked a result of, lets the user act there and hands the result back. */
    protected static void pickForResult(Activity from, Act user) throws Exception {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor("a screen started for a result", () -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        Activity screen = start(next[0].intent);
        user.on(screen);
        waitFor("the picked result", screen::isFinishing);
        shadowOf(from).receiveResult(next[0].intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the QR code the image view shows; a drawn code is read as a pure one. */
    protected static String qrText(android.widget.ImageView image) throws Exception {
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /** No request of the app still waits for its answer: HttpManager drops a client once its call has answered. */
    protected static boolean answered() {
        try {
            java.lang.reflect.Field clients = HttpManager.class.getDeclaredField("mClients");
            clients.setAccessible(true);
            return ((java.util.List<?>) clients.get(HttpManager.getInstance())).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Makes the backend answer the calls of this route that `held` picks only once `late` is
     * counted down, and counts `asked` down when one comes. The backend answers holding its lock:
     * waiting on it lets the other calls through. Backend.reset() puts the route back.
     */
    @SuppressWarnings("unchecked")
    protected static void holdBack(String route, Predicate<Backend.Call> held, CountDownLatch asked, CountDownLatch late) throws Exception {
        java.lang.reflect.Field routes = Backend.class.getDeclaredField("routes");
        routes.setAccessible(true);
        Backend.Route answer = ((Map<String, Backend.Route>) routes.get(backend)).get(route);
        backend.route(route, false, call -> {
            if (held.test(call)) {
                asked.countDown();
                while (late.getCount() > 0) {
                    try {
                        backend.wait(50);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            return answer.handle(call);
        });
    }

    /** Runs the main looper until the condition holds; replies come in on OkHttp's threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
