/*
 * Checks how the app starts its SDKs from the game's sendMsg messages. initSDK stores the player's
 * agreement, starts the statistics, game-centre and ad SDKs, and asks for permissions before the
 * ads are built. Other tests cover the token retry on the native timer, the noLogin path, the back
 * key, and the 0 that acknowledges each message.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.view.KeyEvent;

import com.nearme.game.sdk.GameCenterSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

import prinoRio.AdManager;
import prinoRio.ApkManager;

public class SdkTest extends AppTest {

    @Test
    public void initSdkStoresAgreementStartsSdksAndBuildsAdsOncePermissionsGranted() throws Exception {
        MainActivity activity = launch();
        ApkManager.sendMsg("initSDK", "");
        assertEquals("ApkManager.sendMsg(0)", lastJs("ApkManager.sendMsg"));
        assertEquals(1, Params.getKeyLong(Params.userAgreedKey));
        assertTrue(logs("UMConfigure").contains("init umeng-app-key oppo 1"));
        assertTrue(logs("GameCenterSDK").contains("init game-app-secret"));
        ApkManager.GetUserInfo();
        String userInfo = lastJs("ApkManager.GetUserInfo");
        JSONObject user = new JSONObject(userInfo.substring(userInfo.indexOf('(') + 1, userInfo.length() - 1));
        // The expected ssoid is the absolute hash code of the game secret that was passed to the
        // game centre at init.
        assertEquals(String.valueOf(Math.abs("game-app-secret".hashCode())), user.getString("ssoid"));
        assertTrue(logs("MobAdManager").contains("init 30000001 debug=false"));

        // Only storage and location are requested here. No banner exists until the result for
        // request code 100 arrives with both granted.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked));
        assertNull(activity.viewBannerAD);
        grantPermissions();
        activity.onRequestPermissionsResult(100, asked, new int[]{0, 0});
        idle();
        assertNotNull(activity.viewBannerAD);
        AdManager.CheckVideoAdStatus();
        assertEquals("AdManager.CheckVideoAdStatus(true)", lastJs("AdManager.CheckVideoAdStatus"));
    }

    @Test
    public void failedTokenFetchIsRetriedLaterNotAtOnce() throws Exception {
        GameCenterSDK.tokenFailCode = -1;
        MainActivity activity = launch();
        ManualTimer timer = new ManualTimer();
        activity.nativeTimer = timer;
        ApkManager.sendMsg("initSDK", "");
        // A failed token fetch leaves one task on the timer instead of retrying at once. Running
        // that task after the failure code is cleared gives user info with an ssoid.
        assertEquals(1, timer.tasks.size());
        GameCenterSDK.tokenFailCode = 0;
        timer.tasks.get(0).run();
        ApkManager.GetUserInfo();
        assertTrue(lastJs("ApkManager.GetUserInfo").contains("ssoid"));
    }

    @Test
    public void noLoginStillInitialisesGameCentreWithoutLoginAndBackReachesItsExit() {
        MainActivity activity = launch();
        // noLogin before initSDK still creates the game-centre instance, but no login call is
        // logged.
        ApkManager.sendMsg("noLogin", "");
        ApkManager.sendMsg("initSDK", "");
        assertNotNull(GameCenterSDK.getInstance());
        assertFalse(logs("GameCenterSDK").stream().anyMatch(m -> m.startsWith("login")));
        assertTrue(logs("GameLog").contains("noLogin"));

        // A full back press, down then up, reaches the exit: it logs the ad SDK's exit, sets
        // NOSENSOR orientation, finishes the activity and kills the process.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(logs("MobAdManager").contains("exit"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backDoesNothingBeforeTheGameCentreStarts() {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void otherMessagesAreAckedAndActAsWritten() {
        launch();
        ApkManager.sendMsg("showFirstSplash", "");
        assertTrue(Params.showFirstSplash);
        // showMoreGame does nothing before initSDK, but it is still acknowledged.
        ApkManager.sendMsg("showMoreGame", "");
        assertFalse(logs("GameCenterSDK").contains("jumpLeisureSubject"));
        ApkManager.sendMsg("initSDK", "");
        ApkManager.sendMsg("showMoreGame", "");
        assertTrue(logs("GameCenterSDK").contains("jumpLeisureSubject"));
        ApkManager.sendMsg("unknown", "");
        // Five messages in all, the unknown one included, and each is acknowledged with 0.
        assertEquals(5, js("ApkManager.sendMsg").size());
        assertTrue(js("ApkManager.sendMsg").stream().allMatch(m -> m.equals("ApkManager.sendMsg(0)")));
    }
}
