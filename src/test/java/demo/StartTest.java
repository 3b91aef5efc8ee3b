/*
 * Checks what the app does at process start and on first launch: the meta-data values read into
 * Params, the analytics pre-init, the splash shown before the player agrees, and what changes once
 * agreement is given. Each test drives the app through the AppTest helpers and checks logged lines
 * by tag, so an assertion only holds once the calls before it in its test have run in that order.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import prinoRio.AdManager;
import prinoRio.ApkManager;

public class StartTest extends AppTest {

    @Test
    public void appStartReadsMetaDataAndPreInitsUmeng() {
        assertEquals("30000001", Params.APP_ID);
        assertEquals("game-app-secret", Params.APP_Secret);
        assertEquals("bugly-app-id", Params.buglyKey);
        assertTrue(logs("UMConfigure").contains("preInit umeng-app-key oppo"));
        // Before any agreement is stored, the agreement flag and buglySdkInited are both false,
        // even though the keys above have already been read.
        assertFalse(Params.getUserAgreed());
        assertFalse(Params.buglySdkInited);
    }

    @Test
    public void launchWithoutAgreementShowsLoadingSplashOverEngineViewFullScreen() {
        MainActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SplashDialog && dialog.isShowing());
        assertNotNull(shadowOf(activity).getContentView());
        assertTrue(logs("GameEngine").contains("init 3 http://stand.alone.version/index.html"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // Ads stay uninitialised while the splash waits for agreement.
        assertFalse(Params.adInited);
    }

    @Test
    public void storedAgreementSurvivesNewProcessAndStartsBugly() throws Exception {
        launch();
        // Sending initSDK is how agreement reaches the app in this test, and it stores the value 1
        // under userAgreedKey.
        ApkManager.sendMsg("initSDK", "");
        assertEquals(1, Params.getKeyLong(Params.userAgreedKey));
        // After a new process the stored 1 is read back, so agreement holds and Bugly starts
        // without another initSDK.
        newProcess();
        assertTrue(Params.getUserAgreed());
        assertTrue(Params.buglySdkInited);
    }

    @Test
    public void adIdsLoseFirstCharacterAndAnEmptyIdLeavesThatAdOff() throws Exception {
        // Robolectric's mutable package info is edited before agreed(), so the setup that runs
        // after agreement reads an empty video id.
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        for (ActivityInfo activity : info.activities) {
            if (activity.name.equals(MainActivity.class.getName())) {
                activity.metaData.putString("video", "");
            }
        }
        agreed();
        assertTrue(logs("MobAdManager").contains("init 30000001 debug=false"));
        assertTrue(logs("MobAd").contains("native advance load 1004"));
        // With the empty id no video load is logged, while the native advance load still is.
        assertFalse(logs("MobAd").contains("video load 1003"));
        // Showing a video that was never loaded answers the JS side with Fail.
        AdManager.ShowVideoAd();
        assertEquals("AdManager.ShowVideoAd(Fail)", lastJs("AdManager.ShowVideoAd"));
    }
}
