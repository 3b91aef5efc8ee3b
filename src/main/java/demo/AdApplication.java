/*
 * Reads SDK keys from the manifest's application meta-data into the shared Params fields and
 * pre-initialises Umeng analytics when the app starts. Full setup is left to initSdk, which runs
 * Umeng, the game-center SDK and the ad SDK in that order. Each init method checks and sets its
 * own Params flag, so a repeat call returns early. The platform and ad steps use
 * MainActivity.myMainActivity, so that static must already be set when initSdk runs.
 */
package demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import prinoRio.ApkManager;

public class AdApplication extends Application {

    /**
     * Static handle to the running application; Params reads and writes its private key files
     * through it, so it must be set before any Params key access.
     */
    public static AdApplication myAdAPP;

    @Override
    public void onCreate() {
       Log.d(Params.TAG,"Application::onCreate..");
        super.onCreate();
        myAdAPP = this;
        boolean userAgreed;
        // Reads a file through myAdAPP, which is why the assignment above comes first; the stored
        // consent decides below whether initBugly runs.
        userAgreed = Params.getUserAgreed();

        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            //获取友盟设置的appKey
            Params.umengKey = appInfo.metaData.getString("umeng1");
            //获取友盟设置的AppChannel
            Params.umengChannel = appInfo.metaData.getString("umengChannel");
            Log.d(Params.TAG, "SBUmeng key>>>>>>" + Params.umengKey+", channel >>> "+ Params.umengChannel);

            Log.d(Params.TAG, "userAgreed:" + userAgreed);
            // Only pre-initialisation happens here; the full UMConfigure.init call is deferred to
            // initUmengSDK.
            UMConfigure.preInit(this, Params.umengKey, Params.umengChannel);

            Params.APP_ID = appInfo.metaData.getString("aaid");
            Params.APP_Secret = appInfo.metaData.getString("bbky");

            //去掉最前面的一个字符
            if(Params.APP_ID.length()>0){
                // For example a meta-data value of "x123" gives the ad app id "123"; an empty
                // value is left as it is.
                Params.APP_ID = Params.APP_ID.substring(1);
            }

            Params.buglyKey = appInfo.metaData.getString("buglyKey");
            if (userAgreed) {
                initBugly();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        closeAndroidPDialog();
    }

    public void initBugly() {
        // Returns early if the flag is already set or no key was read from the meta-data;
        // otherwise it only sets the flag and logs the key.
        if (Params.buglySdkInited || Params.buglyKey == null || Params.buglyKey.length() == 0) {
            return;
        }
        else{
            Params.buglySdkInited = true;
            Log.d(Params.TAG, "initBugly:"+Params.buglyKey);
        }
    }

    public void initUmengSDK() {
        Log.d(Params.TAG, "initUmengSDK:"+ Params.UmengInited);
        if (Params.UmengInited) {
            return;
        }

        // 在此处调用基础组件包提供的初始化函数
        // 参数一：当前上下文context；
        // 参数二：应用申请的Appkey；
        // 参数三：渠道名称；
        // 参数四：设备类型，UMConfigure.DEVICE_TYPE_PHONE表示手机；
        // 参数五：Push推送业务的secret
        UMConfigure.init(this, Params.umengKey, Params.umengChannel, UMConfigure.DEVICE_TYPE_PHONE,
                null);
        // Set only after init returns, so if init throws the flag stays false and a later call
        // tries again.
        Params.UmengInited = true;
    }

    public void initPlatFormSdk() {
        Log.d(Params.TAG, "initPlatFormSdk:"+ Params.platFormSdkInited);
        // The SDK is initialised whatever autoLogin is; only the login below depends on it.
        if (Params.platFormSdkInited) return;
        else {
            try {

                //初始化SDK
                GameCenterSDK.init(Params.APP_Secret, MainActivity.myMainActivity);
                // The flag is set before the login attempt, so if oppoLogin throws, the catch
                // below logs it and later calls run neither init nor login again.
                Params.platFormSdkInited = true;
                if (Params.autoLogin) {
                    Log.d(Params.TAG, "oppoLogin");
                    MainActivity.myMainActivity.oppoLogin();
                } else {
                    Log.d(Params.TAG, "noLogin");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initAdSdk() {
        Log.d(Params.TAG, "initAdSdk:"+ Params.adSdkInited);
        if (Params.adSdkInited) return;
        InitParams params = new InitParams.Builder().setDebug(false).build();
        try {
            //初始化adsdk
            Log.d(Params.TAG, "initAdSdk start");
            MobAdManager.getInstance().init(this, Params.APP_ID, params);
            Log.d(Params.TAG, "initAdSdk success");
            // Set only after init succeeds, so a failure leaves the flag false and initAdSdk can
            // be retried; MainActivity's initAd runs only after a successful init.
            Params.adSdkInited = true;
            MainActivity.myMainActivity.initAd();
        }catch (Exception e) {
            Log.d(Params.TAG, "initAdSdk failed");
            e.printStackTrace();
        }
    }

    /**
     * 初始化各种SDK
     */
    public void initSdk() {

        initUmengSDK();
        initPlatFormSdk();
        initAdSdk();
    }

    @SuppressLint("PrivateApi")
    private void closeAndroidPDialog() {
        try {
            // Reflectively gets the current ActivityThread instance and sets its
            // mHiddenApiWarningShown field to true; any failure, such as the field being absent on
            // a given Android version, is caught and only logged.
            final String activityThread = "android.app.ActivityThread";
            Class<?> aClass = Class.forName(activityThread);
            Method method = aClass.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            Object activityThreadObj = method.invoke(null);
            Field mHiddenApiPolicyField = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiPolicyField.setAccessible(true);
            mHiddenApiPolicyField.setBoolean(activityThreadObj, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void killMyself() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void checkUnderAgeVerify() {
        // Asks for verification only once the game-center SDK has been initialised; otherwise
        // isUnderAge keeps its value and only the lifecycle callback below is registered.
        if (Params.platFormSdkInited && GameCenterSDK.getInstance() != null) {
            GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
                @Override
                public void onSuccess(String resultMsg) {
                    try {
                        // resultMsg is read as an age: "16" sets isUnderAge and "18" clears it,
                        // while a non-numeric message throws, is logged, and leaves the flag
                        // unchanged.
                        if (Integer.parseInt(resultMsg) < 18) {
                            Log.d(Params.TAG, "已实名但未成年");
                            //判断未成年,开启防沉迷系统
                            Params.isUnderAge = true;
                        } else {
                            Log.d(Params.TAG, "已实名且已成年");
                            Params.isUnderAge = false;
                        }

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached on every success path, including a failed parse.
                    ApkManager.initUnderAgeTimer();
                }
                @Override
                public void onFailure(String resultMsg, int resultCode) {
                    // Code 1012 lets play continue under the under-age rules and 1013 shows the
                    // exit dialog; any other code leaves isUnderAge unchanged, and the timer
                    // starts in all three cases.
                    if (resultCode == 1012) {
                        //实名认证失败，但还可以继续玩游戏
                        Params.isUnderAge = true;
                        //判断未成年,开启防沉迷系统
                        Log.d(Params.TAG, "实名认证失败，但还可以继续玩游戏");
                    } else if (resultCode == 1013) {
                        //实名认证失败，按照国家规定，无法继续游戏
                        ApkManager.showExitProgramDialog("实名认证失败，按照国家规定，无法继续游戏");
                    }
                    ApkManager.initUnderAgeTimer();
                }
            });
        }

        // Registered on every call, whichever verification branch ran above, so each call adds one
        // more listener.
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Re-applies the system UI adjustment each time any activity of the app comes to
                // the foreground.
                ApkManager.myApp.adjustSystemUI_byPandQ();
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public boolean getIsUnderAge() {
        // Reads the shared flag written by the verification callbacks; it stays false until one of
        // them sets it.
        return Params.isUnderAge;
    }

}
