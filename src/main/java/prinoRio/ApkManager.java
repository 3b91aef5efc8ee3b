/*
 * Serves JS calls for app info, exit, back press, logging and SDK messages, mostly by forwarding
 * to the static MainActivity in myApp, which must be set first. It runs two timers. One watches
 * loading progress and hides the splash once reports stop. The other checks once a minute whether
 * an under-age player should see a verification dialog during night hours. Umeng events are sent
 * at most once each per process, through guard flags in updateUmengStat.
 */
package prinoRio;

import android.util.Log;

import com.nearme.game.sdk.GameCenterSDK;
import com.umeng.analytics.MobclickAgent;

import demo.AdApplication;
import demo.JSBridge;
import demo.MainActivity;
import demo.Params;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import layaair.game.browser.ExportJavaFunction;

public class ApkManager {
    enum UmengEvent {
        openApp, startGame, loadingComplete
    }

    public static MainActivity myApp;
    /**
     * Fixed at 2 here and reported by CheckChannel.
     */
    private static int channelType = 2;

    public static void CheckChannel() {
        ExportJavaFunction.CallBackToJS(ApkManager.class, "CheckChannel", channelType);
    }

    public static void showExitProgramDialog(String s) {
        myApp.showExitProgram(s);
    }

    public static void ExitGame() {
        myApp.exitMyself();
    }

    public static void ShowMoreGame() {
        // The jump only happens once the platform SDK is flagged as initialized and an SDK
        // instance exists.
        if (Params.platFormSdkInited) {
            if (GameCenterSDK.getInstance() != null) {
                GameCenterSDK.getInstance().jumpLeisureSubject();
            }
        }
    }

    public static void GetApplicationId() {
        ExportJavaFunction.CallBackToJS(ApkManager.class, "GetApplicationId", myApp.getApplicationId());
    }

    public static void GetAppName() {
        ExportJavaFunction.CallBackToJS(ApkManager.class, "GetAppName", myApp.getAppName());
    }

    public static void GetAppInfo() {
        String packageName = Params.getApplicationId();
        String appName = Params.getAppName();
        String appVersion = Params.getVersionName();
        // Example: package a.b, name G and version 1.0 give
        // {"packageName":"a.b","appName":"G","appVersion":"1.0"}.
        String jsonStr = "{\"packageName\":\"" + packageName + "\",\"appName\":\"" + appName + "\",\"appVersion\":\"" + appVersion + "\"}";
        ExportJavaFunction.CallBackToJS(ApkManager.class, "GetAppInfo", jsonStr);
    }

    public static void PressBack() {
        Log.e(Params.TAG, "PressBack: ");
        myApp.PressBack();
    }

    public static void onShow(boolean visibility) {
        // Any Throwable from the callback is printed and never reaches the caller.
        try {
            ExportJavaFunction.CallBackToJS(ApkManager.class, "onShow", visibility);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void GetUserInfo() {
        ExportJavaFunction.CallBackToJS(ApkManager.class, "GetUserInfo", myApp.getUserInfo());
    }

    /**
     * One shared timer drives the loading watch; a null loadWaitingTask means no watch is
     * scheduled.
     */
    private static Timer loadingTimer = new Timer();
    private static TimerTask loadWaitingTask;
    private static int loadingCountDown = 5;

    public static void setLoadingProgress(String progress) {
        // Non-numeric text throws NumberFormatException here, before JSBridge.loading is reached.
        int p = Integer.valueOf(progress);
        JSBridge.loading(p);
        // Progress of zero or less is forwarded to JSBridge.loading but neither starts the watch
        // nor resets the countdown.
        if (p > 0) {
            if (loadWaitingTask == null) {
                loadWaitingTask = new TimerTask() {
                    @Override
                    public void run() {
                        checkLoadingProgress();
                    }
                };
                // The first tick comes after 500 ms, then one every 200 ms.
                loadingTimer.schedule(loadWaitingTask, 500, 200);
            }
            // Each positive report resets the countdown, so the splash stays up while reports keep
            // arriving.
            loadingCountDown = 5;
        }
    }

    private static void checkLoadingProgress() {
        // From 5, five ticks bring the count to 0 and the sixth hides the splash, about 1.2 s
        // after the last reset.
        if (loadingCountDown > 0) {
            --loadingCountDown;
        } else {
            // Cancelling and nulling the task lets a later positive report schedule a fresh one on
            // the same timer.
            loadWaitingTask.cancel();
            loadWaitingTask = null;
            hideLoadingView();
        }
    }

    public static void hideLoadingView() {
        // When called directly, this cancels any running watch but leaves the reference set.
        if (loadWaitingTask != null) {
            loadWaitingTask.cancel();
        }
        updateUmengStat(UmengEvent.loadingComplete);
        JSBridge.hideSplash();
    }

    private static boolean backBtnPress;

    public static void setBackBtnPress(boolean press) {
        backBtnPress = press;
    }

    public static void LogFromGame(String str) {
        Log.d(Params.TAG, "GameLog: " + str);
    }

    public static void ErrorFromGame(String str) {
        Log.e(Params.TAG, "GameError: " + str);
    }

    public static void ReportJSError(String error) {
        myApp.reportJSError(error);
    }

    /**
     * Each flag makes its Umeng event go out at most once per process, however often its trigger
     * runs.
     */
    private static boolean updateOpenApp = false;
    private static boolean updateLoadingComplete = false;
    private static boolean updateStartGame = false;

    private static void updateUmengStat(UmengEvent event) {
        if (event == UmengEvent.openApp) {
            if (updateOpenApp) {
                return;
            }
            updateOpenApp = true;

            MobclickAgent.onEvent(AdApplication.myAdAPP, "openApp");
        } else if (event == UmengEvent.startGame) {
            if (updateStartGame) {
                return;
            }
            updateStartGame = true;

            MobclickAgent.onEvent(AdApplication.myAdAPP, "startGame");
        } else if (event == UmengEvent.loadingComplete) {
            if (updateLoadingComplete) {
                return;
            }
            updateLoadingComplete = true;

            MobclickAgent.onEvent(AdApplication.myAdAPP, "loadingComplete");
        }
    }

    public static void updateUmengOpenApp() {
        updateUmengStat(UmengEvent.openApp);
    }

    public static void updateUmengStartGame() {
        updateUmengStat(UmengEvent.startGame);
    }

    public static boolean needCloseApp = true;

    public static void setUnderAgeCloseSwitch(boolean b) {
        needCloseApp = b;
    }

    public static Timer underAgeTimer;

    public static TimerTask oneMinuteLoop;

    public static Calendar calendar;

    /**
     * Each piece is created only when null, so repeated calls never schedule a second loop.
     */
    public static void initUnderAgeTimer() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
            // A fixed GMT+8 zone makes the hour check independent of the device's time zone.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        }
        if (underAgeTimer == null) {
            underAgeTimer = new Timer();
        }
        if (oneMinuteLoop == null) {
            oneMinuteLoop = new TimerTask() {
                @Override
                public void run() {
                    checkUnderAge();
                }
            };
            // Runs immediately, then every 60000 ms.
            underAgeTimer.schedule(oneMinuteLoop, 0, 60000);
        }
    }

    // 每分钟检查一次，整点时若处于 22 点到 9 点之间且为未成年人则弹出验证框
    private static void checkUnderAge() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only minute 0 triggers, so with one-minute ticks the dialog can appear about once per
        // hour. Example: 22:00 and 08:00 prompt, 09:00 does not, so the window is 22:00 to 08:59.
        if (calendar.get(Calendar.MINUTE) == 0) {
            int tempHour = calendar.get(Calendar.HOUR_OF_DAY);
            if ((tempHour > 21 || tempHour < 9)) {
                if (AdApplication.myAdAPP.getIsUnderAge()) {
                    myApp.showUnderAgeVerifyDialog();
                }
            }
        }
    }

    /**
     * Each type is compared on its own with equals, so an unknown or null type matches nothing.
     * "initSDK" calls onUserAgreed before initSdk.
     */
    public static void sendMsg(String type, String msg) {
        Log.d(Params.TAG, "=sendMsg:" + type);
        if ("initSDK".equals(type)) {
            Log.d(Params.TAG, "=start init sdk...");
            MainActivity.myMainActivity.onUserAgreed();
            AdApplication.myAdAPP.initSdk();
        }
        if ("noLogin".equals(type)) {
            Log.d(Params.TAG, "=noLogin...");
            Params.autoLogin = false;
        }
        if ("showFirstSplash".equals(type)) {
            Log.d(Params.TAG, "=showFirstSplash...");
            Params.showFirstSplash = true;
        }
        if ("showMoreGame".equals(type)) {
            ShowMoreGame();
        }
        // Every call gets the acknowledgment 0, whatever the type.
        ExportJavaFunction.CallBackToJS(ApkManager.class, "sendMsg", 0);
    }
}
