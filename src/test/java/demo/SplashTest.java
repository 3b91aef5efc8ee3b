/*
 * Checks start-up through SplashActivity. After an agreed launch with permissions, MainActivity
 * hands over to the splash, which fetches a splash ad, swallows back and home, and opens the game
 * after three seconds, but only while in the foreground. A failed ad or a refused permission goes
 * straight to the game. Permissions refused at launch keep the game with its loading dialog, and a
 * landscape screenMode turns both screens.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.heytap.msp.mobad.api.ad.AdStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import prinoRio.AdManager;

public class SplashTest extends AppTest {

    /**
     * Stores the agreement, starts a fresh process, then launches MainActivity and returns the
     * first activity it started. With permissions granted that is the splash; without them it is a
     * permission request.
     */
    private Intent launchAgreed() throws Exception {
        Params.setKeyLong(Params.userAgreedKey, 1);
        newProcess();
        return shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
    }

    private static String next(SplashActivity splash) {
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // Returns null while nothing has been started, so a test can assert that no jump has
        // happened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void agreedLaunchWithPermissionsShowsSplashAdThenOpensGame() throws Exception {
        grantPermissions();
        Intent intent = launchAgreed();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(MainActivity.myMainActivity.isFinishing());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        assertTrue(logs("MobAd").contains("SplashAd fetch 1005 Velvenia"));
        assertNull(next(splash));
        // onKeyDown returns true for both keys, so both are consumed and neither leaves the
        // splash.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));

        // Three seconds of looper time pass, and the splash then opens MainActivity and turns off
        // the need to show the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        assertFalse(AdManager.getNeedShowSplash());
    }

    @Test
    public void splashJumpsOnlyInTheForeground() throws Exception {
        grantPermissions();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        controller.pause();
        // While the splash is paused, the elapsed time starts nothing. The jump happens only on
        // resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(next(controller.get()));
        controller.resume();
        assertEquals(MainActivity.class.getName(), next(controller.get()));
    }

    @Test
    public void failedSplashAdOrRefusedPermissionsGoStraightToGame() {
        grantPermissions();
        AdStandIn.noFill = true;
        SplashActivity failed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals(MainActivity.class.getName(), next(failed));

        shadowOf(app()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // -1 is the refusal result. The toast must name the refused permission before the game
        // opens.
        refused.onRequestPermissionsResult(100, new String[]{android.Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("READ_PHONE_STATE"));
        assertEquals(MainActivity.class.getName(), next(refused));
    }

    @Test
    public void refusedPermissionsAtLaunchStartTheGameWithoutSplash() throws Exception {
        // Without granted permissions, Robolectric records the request as an intent with
        // ACTION_REQUEST_PERMISSIONS. Refusing it keeps the game with its loading dialog and marks
        // the ads as set up, starting no splash.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, launchAgreed().getAction());
        MainActivity main = MainActivity.myMainActivity;
        main.onRequestPermissionsResult(100, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertTrue(Params.adInited);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void landscapeScreenModeTurnsGameAndSplash() {
        // Puts screenMode=landscape into the app's meta-data before launch. The game then asks for
        // sensor landscape, and the splash fetches the landscape splash ad.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("screenMode", "landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, launch().getRequestedOrientation());
        grantPermissions();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(logs("MobAd").contains("LandSplashAd fetch 1005 Velvenia"));
    }
}
