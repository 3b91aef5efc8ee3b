package demo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.heytap.msp.mobad.api.ad.AdStandIn;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import prinoRio.AdManager;
import prinoRio.ApkManager;

/**
 * Runs the app as Android starts it. Each test is one process: the static state of the app and
 * of the stand-ins goes back to its first values after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Statics are reset only for the classes listed here; any other class keeps its static state
     * from one test into the next.
     */
    private static final Class<?>[] STATEFUL = {Params.class, MainActivity.class, JSBridge.class,
            AdManager.class, ApkManager.class, GameCenterSDK.class, AdStandIn.class};
    private static Map<Field, Object> firstValues;

    @BeforeClass
    public static void keepFirstValues() throws Exception {
        // Only the first call fills the map, so values a test has changed are never recorded as
        // first values.
        if (firstValues != null) {
            return;
        }
        firstValues = new HashMap<>();
        for (Class<?> cls : STATEFUL) {
            for (Field field : cls.getDeclaredFields()) {
                // Final statics are skipped because reflection cannot set them back.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    firstValues.put(field, field.get(null));
                }
            }
        }
    }

    @After
    public void endProcess() throws Exception {
        // The live activity's native timer is cancelled first, so none of its tasks run after the
        // test.
        if (MainActivity.myMainActivity != null) {
            MainActivity.myMainActivity.nativeTimer.cancel();
        }
        for (Map.Entry<Field, Object> entry : firstValues.entrySet()) {
            Object now = entry.getKey().get(null);
            // A Timer or TimerTask that differs from its first value was made during the test.
            // Cancelling it before the reset keeps it from firing later.
            if (now != entry.getValue() && now instanceof Timer) {
                ((Timer) now).cancel();
            }
            if (now != entry.getValue() && now instanceof TimerTask) {
                ((TimerTask) now).cancel();
            }
            entry.getKey().set(null, entry.getValue());
        }
    }

    /** A new process on the same files: the Application is created again. */
    protected void newProcess() throws Exception {
        // After the reset, onCreate runs again on the same Application, so only what the app
        // stored outside static fields carries over.
        endProcess();
        app().onCreate();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The game starts, the player agrees with every permission granted, and the ads load. */
    protected static MainActivity agreed() {
        MainActivity activity = launch();
        grantPermissions();
        ApkManager.sendMsg("initSDK", "");
        idle();
        return activity;
    }

    /** What went to the game's JS through one call, as Class.method(value). */
    protected static List<String> js(String call) {
        List<String> calls = new ArrayList<>();
        for (String message : logs("CallBackToJS")) {
            // Matching on the name plus "(" stops a name from also matching a longer name that
            // begins with it.
            if (message.startsWith(call + "(")) {
                calls.add(message);
            }
        }
        return calls;
    }

    protected static String lastJs(String call) {
        List<String> calls = js(call);
        // Returns null rather than an empty string when nothing was sent, so a test can assert
        // that no report has gone out yet.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Keeps what is scheduled on it for the test to run. */
    protected static class ManualTimer extends Timer {
        /**
         * Tasks are kept in the order they were scheduled, and tests pick them by index.
         */
        final List<TimerTask> tasks = new ArrayList<>();

        ManualTimer() {
            // cancel stops the real Timer's thread at once. The two overridden schedule methods
            // never call Timer's own, so the cancelled state does not throw, and tasks run only
            // when a test calls run.
            cancel();
        }

        @Override
        public void schedule(TimerTask task, long delay) {
            tasks.add(task);
        }

        @Override
        public void schedule(TimerTask task, long delay, long period) {
            tasks.add(task);
        }
    }
}
