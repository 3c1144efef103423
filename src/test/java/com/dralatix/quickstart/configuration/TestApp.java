/*
 * Helpers shared by the tests. app prepares the running test's app once, insert runs SQL on its
 * database, setField writes a component setting, and waitFor drives the main looper until a
 * condition holds. Every helper calls app first, so whichever one a test uses first does the
 * preparation.
 */
package com.dralatix.quickstart.configuration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.dralatix.quickstart.QMApplication;
import com.dralatix.stubs.PlatformServer;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared test helper: the app of the running test, the server stand-in, attendee A1 (token T1) signed in. */
public final class TestApp {

    /**
     * The application last prepared; Robolectric makes a new one for each test, so a different
     * object means a new test.
     */
    private static Application sPrepared;
    /**
     * The previous test's quick event, whose components are torn down when the next test prepares.
     */
    private static QMQuickEvent sPrevious;

    /**
     * On its first call in a test it starts and resets the stand-in and signs A1 in. The previous
     * test's components leave the app's one bus. FileProvider keeps its roots statically, and each
     * test has another cache folder: they are forgotten.
     */
    public static QMQuickEvent app() {
        Application application = RuntimeEnvironment.getApplication();
        QMQuickEvent quickEvent = QMApplication.getQuickEvent(application);
        if (sPrepared != application) {
            sPrepared = application;
            if (sPrevious != null) {
                for (QMComponent component : sPrevious.getQMComponentsByName().values()) {
                    component.tearDown();
                }
            }
            sPrevious = quickEvent;
            try {
                // sCache is read by reflection; if FileProvider has no such field, the
                // AssertionError below stops every test.
                Field cache = FileProvider.class.getDeclaredField("sCache");
                cache.setAccessible(true);
                ((Map<?, ?>) cache.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // reset follows start because the server outlives the tests; without it, likes,
            // uploads, tokens and links from earlier tests would stay.
            PlatformServer.start().reset();
            // Sign-in comes after the reset, so A1 with token T1 is the attendee the app's calls
            // carry.
            quickEvent.getQMUserManager().signIn("A1", "T1");
        }
        return quickEvent;
    }

    /**
     * Writes straight into mFields; the component must be a QMComponentBase, or the cast fails.
     */
    public static void setField(String component, String key, String value) {
        ((QMComponentBase) app().getQMComponentsByName().get(component)).mFields.put(key, value);
    }

    public static void insert(String sql, Object... args) {
        app().getDatabase().getWritableDatabase().execSQL(sql, args);
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        // The looper is idled before each check, so pending tasks run even when the condition
        // already holds. The deadline is tested only after the check, so a condition met on the
        // last pass still returns.
        for (long end = System.currentTimeMillis() + 10000; ; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The 10 ms pause lets other threads, such as those serving network calls, make
                // progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
