package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.List;

import prinoRio.AdManager;
import prinoRio.ApkManager;

public class AppInfoTest extends AppTest {

    @Test
    public void appInfoForJs() throws Exception {
        launch();
        ApkManager.CheckChannel();
        ApkManager.GetApplicationId();
        ApkManager.GetAppName();
        ApkManager.GetAppInfo();
        assertEquals("ApkManager.CheckChannel(2)", lastJs("ApkManager.CheckChannel"));
        assertEquals("ApkManager.GetApplicationId(com.velvenia.apkfkxcxb.nearme.gamecenter)", lastJs("ApkManager.GetApplicationId"));
        assertEquals("ApkManager.GetAppName(Velvenia)", lastJs("ApkManager.GetAppName"));
        String call = lastJs("ApkManager.GetAppInfo");
        // Strips the leading Class.method( and the closing ) so that only the JSON object is
        // parsed.
        JSONObject info = new JSONObject(call.substring(call.indexOf('(') + 1, call.length() - 1));
        assertEquals("com.velvenia.apkfkxcxb.nearme.gamecenter", info.getString("packageName"));
        assertEquals("Velvenia", info.getString("appName"));
        assertEquals("1.1.0", info.getString("appVersion"));
    }

    @Test
    public void exitThroughGameCentreEndGameAndNotice() {
        MainActivity activity = launch();
        ApkManager.showExitProgramDialog("bye");
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("bye", shadowOf(notice).getMessage().toString());

        // Back does nothing until initSDK has started the game centre. After that it finishes the
        // activity and logs the ad SDK's exit, but the process is killed only by ExitGame.
        ApkManager.PressBack();
        assertFalse(activity.isFinishing());
        ApkManager.sendMsg("initSDK", "");
        ApkManager.PressBack();
        assertTrue(activity.isFinishing());
        assertTrue(logs("MobAdManager").contains("exit"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        ApkManager.ExitGame();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void gameLogsAndStatisticsEachEventOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ApkManager.LogFromGame("level 2");
        ApkManager.ErrorFromGame("bad sprite");
        assertTrue(logs("GameLog").containsAll(Arrays.asList("GameLog: level 2", "GameError: bad sprite")));
        // Before initSDK, neither the JS error nor a pause and resume reaches the statistics log.
        // The JS still hears onShow true, false, true for resume, pause, resume.
        ApkManager.ReportJSError("early");
        controller.pause().resume();
        assertTrue(logs("MobclickAgent").isEmpty());
        assertEquals(Arrays.asList("ApkManager.onShow(true)", "ApkManager.onShow(false)", "ApkManager.onShow(true)"), js("ApkManager.onShow"));

        ApkManager.sendMsg("initSDK", "");
        ApkManager.ReportJSError("TypeError");
        // Each event is logged once, however often it is asked for. Creating a second MainActivity
        // adds nothing after the onResume entry.
        ApkManager.updateUmengOpenApp();
        ApkManager.updateUmengOpenApp();
        ApkManager.updateUmengStartGame();
        ApkManager.updateUmengStartGame();
        controller.pause().resume();
        Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(Arrays.asList("reportError TypeError", "onEvent openApp", "onEvent startGame",
                "onPause MainActivity", "onResume MainActivity"), logs("MobclickAgent"));

        ApkManager.ShowMoreGame();
        List<String> centre = logs("GameCenterSDK");
        assertEquals("jumpLeisureSubject", centre.get(centre.size() - 1));
        // ShowFloatAd must send nothing to the JS, so the CallBackToJS count must stay the same.
        int calls = logs("CallBackToJS").size();
        AdManager.ShowFloatAd(10, 20);
        assertEquals(calls, logs("CallBackToJS").size());
    }

    @Test
    public void networkPromptOpensWirelessSettingsOrFinishes() {
        MainActivity activity = launch();
        // 7 is the request code. The positive button must pass it on when opening the wireless
        // settings, and the negative button finishes the activity.
        activity.settingNetwork(activity, 7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started.intent.getAction());
        assertEquals(7, started.requestCode);
        assertFalse(activity.isFinishing());

        activity.settingNetwork(activity, 7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
