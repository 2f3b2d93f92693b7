package com.pelvevan.forklift;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvevan.forklift.app.FMApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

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

    /** A new process would start with none of the app's in-memory state. */
    @Before
    public void freshProcess() {
        FMApplication.clearAppDB();
        FMApplication.clearLoginInfoDB();
        FMApplication.setCompanyIDSetting(null);
        FMApplication.setCompanyCompanyDomainType(0);
    }

    /** Runs the main looper until the condition holds; replies come in on OkHttp's threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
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
