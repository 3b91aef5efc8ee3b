/*
 * Hosts the game engine's view and connects it to an ad SDK, a game-center SDK for login and exit,
 * and an analytics agent. onCreate records screen metrics, applies the orientation named in the
 * application meta-data and goes full screen, then calls initAd. initAd reads the ad position ids
 * from the activity meta-data and, depending on user agreement and missing runtime permissions,
 * either starts SplashActivity and finishes or calls gameInit. gameInit starts the splash dialog
 * and the engine once per instance, and then, after user agreement, creates the banner,
 * interstitial, video and native ads. Game code reaches the public show and hide methods, which
 * post prepared Runnables to the UI thread. Ad state is reported back through AdManager, and
 * failed loads retry on the shared nativeTimer.
 */
package demo;

import static demo.Params.TAG;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.androidquery.AQuery;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;
import com.nearme.game.sdk.common.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.velvenia.apk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;

import org.json.JSONException;
import org.json.JSONObject;

import prinoRio.AdManager;
import prinoRio.ApkManager;

/**
 * 主程序类
 */
@SuppressLint("LongLogTag")
public class MainActivity extends Activity implements IRewardVideoAdListener {

    public static final int AR_CHECK_UPDATE = 1;
    /**
     * Passed to requestPermissions in hasNecessaryPMSGrantedForOppo; onRequestPermissionsResult
     * ignores results that carry any other code.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Assigned to the newest instance in onCreate. Because it is static, it keeps referring to
     * that instance until another onCreate replaces it.
     */
    public static MainActivity myMainActivity;
    /**
     * Created and shown in gameInit, guarded by mainActivityAlreadyStarted, so each activity
     * instance shows it at most once.
     */
    public static SplashDialog mSplashDialog;    // 闪屏
    /**
     * The five position ids are filled by initAd from activity meta-data with their first
     * character removed. An empty id turns that ad type off, because the matching init and show
     * paths check length() > 0 first.
     */
    private static String BANNER_POSITION_ID = "";
    private static String INTERSTITIAL_POSITION_ID = "";
    private static String VIDEO_POSITION_ID = "";
    private static String NATIVE_POSITION_ID = "";
    private static String SPLASH_POSITION_ID = "";
    /**
     * Raw success string from the user-info call. It stays "" until a call succeeds, and
     * getUserInfo returns it as is.
     */
    private static String playerInfo = "";
    /**
     * Combined with the position ids, it gates the ad init and show Runnables. It starts true, and
     * the permission paths set it to true again when nothing is missing.
     */
    private static boolean adSwitch = true;
    /**
     * screenWidth and screenHeight come from Display.getSize in onCreate. The banner code sizes
     * its views from screenWidth.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * widthPixels and heightPixels come from DisplayMetrics. getSize can report a smaller area
     * than the metrics when system bars are excluded.
     */
    private static int widthPixels;
    private static int heightPixels;
    /**
     * Pixels per dp, used to turn the banner heights into pixels. At density 3.0, the 66 dp
     * container is 198 px and the 60 dp ad is 180 px.
     */
    private static float screenDensity;
    /**
     * The engine plugin and its runtime proxy stay null until initEngine runs, which is why the
     * lifecycle callbacks check isLoad before touching mPlugin.
     */
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    private View gameView;
    /**
     * Set to true only at the end of initEngine. onPause, onResume and onDestroy forward to the
     * engine only while it is true, so they are safe before the engine exists.
     */
    boolean isLoad = false;
    boolean isExit = false;
    /**
     * Posted by the onUserAgreed() method of the same name. Java keeps field and method names
     * apart. The Runnable only calls userAgreed, which logs.
     */
    Runnable onUserAgreed = new Runnable() {
        @Override
        public void run() {
            userAgreed();
        }
    };
    /**
     * Replaced by initVideoAd, which runs on the caller's thread at start-up and on the timer
     * thread for the 10 s rebuilds. volatile makes the newest instance visible to the UI thread,
     * which calls showAd on it.
     */
    private volatile RewardVideoAd mRewardVideoAd;
    private BannerAd mBannerAd;
    private InterstitialAd mInterstitialAd;
    private NativeAdvanceAd mNativeAdvanceAd;
    /**
     * First entry of the most recent successful native load. placeNativeAd and showAd read it, so
     * they do nothing useful until a load has succeeded.
     */
    private INativeAdvanceData mINativeAdData;
    /**
     * Guards the one-time splash and engine start in gameInit. The permission paths also read it
     * to decide between launching SplashActivity and calling gameInit again.
     */
    private boolean mainActivityAlreadyStarted = false;
    /**
     * Posted by PressBack. This exit path does not call killMyself, while onBackPressed does.
     */
    Runnable PressBackThread = new Runnable() {
        @Override
        public void run() {
            exitThroughGameCenter();
        }
    };
    private Button nativeAdBtn = null;
    /**
     * Created lazily in initNativeAd. It is built on the activity, so its id() lookups in showAd
     * search the whole activity window.
     */
    private AQuery mAQuery;
    /**
     * Hides the native view, destroys the ad and queues a fresh load 3 s later. The old task is
     * cancelled first so that only one reload waits on the timer.
     */
    Runnable destroyNativeAdThread = new Runnable() {
        @Override
        public void run() {
            try {
                // If no native view has been placed yet, nativeAdView is null here. The exception
                // is caught below, and in that case no reload is scheduled.
                if (adSwitch && NATIVE_POSITION_ID.length() > 0) {
                    nativeAdView.setVisibility(View.GONE);
                    mNativeAdvanceAd.destroyAd();
                    if (nativeTask != null) {
                        nativeTask.cancel();
                    }
                    // A new TimerTask is needed for every schedule call, because Timer rejects a
                    // task that was already scheduled or cancelled.
                    createNativeTask();
                    nativeTimer.schedule(nativeTask, 3000);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * This Timer is shared by the native-ad, video and token retries. Its tasks run in order
     * on one background thread, not the UI thread. If an exception escapes any task, the Timer
     * ends and every later schedule call throws IllegalStateException. onDestroy cancels it.
     */
    Timer nativeTimer = new Timer();
    /**
     * The single pending native reload. Both the failure path in initNativeAd and
     * destroyNativeAdThread cancel it before replacing it.
     */
    TimerTask nativeTask;
    /**
     * The "extra" string from the game's placement JSON. The value "laya.view" makes
     * processNativeView remove the container's first child.
     */
    private String nativeAdExtra = "";
    /**
     * Posted by showNativeAd. Any exception thrown while placing the view, including one raised
     * because no ad data has loaded, is caught and printed here.
     */
    Runnable showNativeAdThread = new Runnable() {
        @Override
        public void run() {
            try {
                if (adSwitch && NATIVE_POSITION_ID.length() > 0) {
                    Log.d(TAG, "placeNativeAd()");
                    placeNativeAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The inflated native-ad layout, added over the game view by placeNativeAd. It is removed and
     * rebuilt on each placement.
     */
    private View nativeAdView;
    private NativeAdvanceContainer nativeAdContainer;
    /**
     * Built on first use by showUnderAgeVerifyDialog and then shown again as the same instance.
     */
    AlertDialog underAgeVerifyDialog;
    /**
     * The container that holds the banner. It is written through ApkManager.myApp, which onCreate
     * points at this instance, and stays null until initBannerAdThread has run.
     */
    ViewGroup viewBannerAD;

    /**
     * Adds a bottom-anchored container 66 dp high across the screen width, then creates the
     * BannerAd and puts its view inside at 60 dp. This Runnable only builds the banner.
     * showBannerThread requests the ad.
     */
    Runnable initBannerAdThread = new Runnable() {
        @SuppressLint("InflateParams")
        @Override
        public void run() {
            try {
                if (adSwitch && BANNER_POSITION_ID.length() > 0) {
                    try {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.webview_layout, null);
                        // Worked size: at density 2.75, 66 dp gives 181.5, which the cast
                        // truncates to 181 px.
                        FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(screenWidth, (int) (screenDensity * 66));
                        _params.gravity = Gravity.BOTTOM;
                        // addContentView overlays the layout on the engine view that is already
                        // set. setContentView would replace that view.
                        ApkManager.myApp.addContentView(view, _params);
                        ApkManager.myApp.viewBannerAD = view.findViewById(R.id.banner_container);
                        Log.d(TAG, "initBannerAdThread");
                        mBannerAd = new BannerAd(ApkManager.myApp, BANNER_POSITION_ID);
                        // The (int, String) failure reports 0 to the game and onAdShow reports 1.
                        // The single-string failure overload does nothing.
                        mBannerAd.setAdListener(new IBannerAdListener() {
                            @Override
                            public void onAdFailed(String str) {
                            }

                            @Override
                            public void onAdShow() {
                                Log.d(TAG, "banner onAdShow");
                                AdManager.ShowBannerAdCallbackToJs(1);
                            }

                            @Override
                            public void onAdReady() {
                                Log.d(TAG, "banner onAdReady");
                            }

                            @Override
                            public void onAdFailed(int code, String msg) {
                                Log.d(TAG, "请求banner广告失败, code:" + code + ",msg:" + msg);
                                AdManager.ShowBannerAdCallbackToJs(0);
                            }

                            @Override
                            public void onAdClose() {
                                Log.d(TAG, "banner onAdClose");
                            }

                            @Override
                            public void onAdClick() {
                                Log.d(TAG, "banner onAdClick");
                            }

                        });

                        // When the SDK returns no view, nothing is added and the container stays
                        // empty, though it is still on screen.
                        View adv = mBannerAd.getAdView();
                        if (adv != null) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, (int) (60 * screenDensity));
                            params.gravity = Gravity.BOTTOM;
                            viewBannerAD.addView(adv, params);

                        }
                        Log.d(TAG, "initBannerAd done");
                    } catch (Exception e) {
                        Log.d(TAG, "initBannerAd failed:" + e.toString());
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * When the container was hidden by hideBannerThread, it is made visible again and reported as
     * shown without a new request. Otherwise loadAd starts a request, and the listener reports the
     * result.
     */
    Runnable showBannerThread = new Runnable() {
        @Override
        public void run() {
            try {
                if (adSwitch && BANNER_POSITION_ID.length() > 0) {
                    // If initBannerAdThread has not run, viewBannerAD is null and this line
                    // throws. The catch below logs "showBannerAD failed".
                    if (viewBannerAD.getVisibility() == View.GONE) {
                        Log.d(TAG, "showBannerAD 1");
                        viewBannerAD.setVisibility(View.VISIBLE);
                        AdManager.ShowBannerAdCallbackToJs(1);
                    } else {
                        Log.d(TAG, "showBannerAD 2");
                        mBannerAd.loadAd();
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "showBannerAD failed");
                e.printStackTrace();
            }
        }
    };
    /**
     * Only hides the container. The BannerAd is kept, so a later show can reveal it without
     * reloading.
     */
    Runnable hideBannerThread = new Runnable() {
        @Override
        public void run() {
            try {
                if (adSwitch && BANNER_POSITION_ID.length() > 0 && viewBannerAD != null) {
                    viewBannerAD.setVisibility(View.GONE);
                    AdManager.setBannerAdShow(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Set to true when an interstitial is ready and to false on failure or close. The shown code
     * only writes this flag.
     */
    private boolean mInterstitialAdLoaded = false;
    /**
     * Each show request starts a new load. The listener's onAdReady shows the ad as soon as it
     * arrives, so one request covers both load and display.
     */
    Runnable interstitialThread = new Runnable() {
        @Override
        public void run() {
            try {
                if (adSwitch && INTERSTITIAL_POSITION_ID.length() > 0) {
                    Log.d(TAG, "mInterstitialAd.loadAd");
                    mInterstitialAd.loadAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Plays whatever the current mRewardVideoAd has loaded. The game learns whether a video is
     * available through AdManager.setVideoShow, which the load callbacks update.
     */
    Runnable videoThread = new Runnable() {
        @Override
        public void run() {
            try {
                if (adSwitch && VIDEO_POSITION_ID.length() > 0) {
                    mRewardVideoAd.showAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 用户同意协议后调用
     */
    public void onUserAgreed() {
        // The agreement is stored in Params before the Runnable is posted, so isUserAgreed already
        // returns true by the time the Runnable runs.
        Log.d(TAG, "onUserAgreed");
        Params.setUserAgreed();
        runOnUiThread(onUserAgreed);
    }


    public void userAgreed() {
        Log.d(TAG, "userAgreed");
    }

    /**
     * 是否同意用户协议
     */
    public boolean isUserAgreed() {
        return Params.getUserAgreed();
    }


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // From here on, both static references point at this instance. Most show and hide methods
        // post their Runnables through ApkManager.myApp.
        myMainActivity = this;
        ApkManager.myApp = this;

        super.onCreate(savedInstanceState);
        // Records the app-open event only if analytics was initialised earlier in the process.
        if (Params.UmengInited) {
            ApkManager.updateUmengOpenApp();
        }
        // Reports disk and network access on this thread. penaltyLog only writes these to the log,
        // so such access does not stop the app.
        StrictMode.ThreadPolicy mPolicy = new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build();

        StrictMode.setThreadPolicy(mPolicy);
        // Portrait is the default. Only the exact meta-data value "landscape" switches to sensor
        // landscape, and any other value keeps portrait.
        int sOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        try {

            PackageManager mPackageManager = getPackageManager();
            ApplicationInfo info = mPackageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String orientation = info.metaData.getString("screenMode");
            if (orientation.equals("landscape")) {
                sOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            } else {
                sOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        setRequestedOrientation(sOrientation);


        // Both measurements are taken before any content is set, and the static fields keep them
        // for the banner and layout code.
        Point outSize = new Point();
        Display mDisplay = getWindowManager().getDefaultDisplay();
        mDisplay.getSize(outSize);
        screenWidth = outSize.x;
        screenHeight = outSize.y;

        DisplayMetrics dm = new DisplayMetrics();
        mDisplay.getMetrics(dm);
        screenDensity = dm.density;
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;

        /*
         * 设置为全屏幕的一种方式。
         */
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Hides the system bars before the engine view is attached. The method depends on the
        // Android version.
        adjustSystemUI();
        JSBridge.mMainActivity = this;
        Log.d(TAG, "getApplicationId:" + Params.getApplicationId());
        Log.d(TAG, "getAppName:" + Params.getAppName());
        Log.d(TAG, "getVersionName:" + Params.getVersionName());
        Log.d(TAG, "getVersionCode:" + Params.getVersionCode());

        // initAd runs last because it can reach initEngine, whose setContentView must follow the
        // requestFeature call above. Android accepts window features only before content is added.
        initAd();
    }


    /**
     * Reads the activity meta-data key "appname". If the activity cannot be found, it logs and
     * returns "".
     */
    public String getAppName() {
        String packageName = "";
        try {
            PackageManager packageManager = getPackageManager();
            ActivityInfo activityInfo = packageManager.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            packageName = activityInfo.metaData.getString("appname");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "AppName:" + packageName);
        return packageName;
    }

    /**
     * Same lookup as getAppName, for the key "Application_Id".
     */
    public String getApplicationId() {
        String packageName = "";
        try {
            PackageManager packageManager = getPackageManager();
            ActivityInfo activityInfo = packageManager.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            packageName = activityInfo.metaData.getString("Application_Id");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "Application_Id:" + packageName);
        return packageName;
    }


    /**
     * Each key's value has its first character removed, so a meta-data value "x123" gives the id
     * "123", and "" stays "".
     */
    public void initAd() {
        Log.d(TAG, "initAd");
        try {
            final PackageManager mPackageManager = getPackageManager();
            ActivityInfo info = mPackageManager.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);

            BANNER_POSITION_ID = info.metaData.getString("banner");
            if (BANNER_POSITION_ID.length() > 0) {
                BANNER_POSITION_ID = BANNER_POSITION_ID.substring(1);
            }
            INTERSTITIAL_POSITION_ID = info.metaData.getString("interstitial");
            if (INTERSTITIAL_POSITION_ID.length() > 0) {
                INTERSTITIAL_POSITION_ID = INTERSTITIAL_POSITION_ID.substring(1);
            }
            VIDEO_POSITION_ID = info.metaData.getString("video");
            if (VIDEO_POSITION_ID.length() > 0) {
                VIDEO_POSITION_ID = VIDEO_POSITION_ID.substring(1);
            }
            NATIVE_POSITION_ID = info.metaData.getString("native");
            if (NATIVE_POSITION_ID.length() > 0) {
                NATIVE_POSITION_ID = NATIVE_POSITION_ID.substring(1);
            }
            SPLASH_POSITION_ID = info.metaData.getString("splash");
            if (SPLASH_POSITION_ID.length() > 0) {
                SPLASH_POSITION_ID = SPLASH_POSITION_ID.substring(1);
            }
            // Native is not part of this test. With agreement and at least one splash, banner,
            // interstitial or video id on API 23 or higher, permissions are checked first. Every
            // other case starts the game directly.
            if (isUserAgreed() && (SPLASH_POSITION_ID.length() > 0 || BANNER_POSITION_ID.length() > 0 || INTERSTITIAL_POSITION_ID.length() > 0 || VIDEO_POSITION_ID.length() > 0)) {
                Log.d(TAG, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hasNecessaryPMSGrantedForOppo();
                } else {
                    gameInit();
                }
            } else {
                gameInit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Can run more than once. Only the first call per instance starts the splash and engine, while
     * each call after agreement calls initOppoAd, which returns early after the first time, and
     * initBugly.
     */
    public void gameInit() {
        Log.d(TAG, "gameInit..");
        if (!mainActivityAlreadyStarted) {
            mainActivityAlreadyStarted = true;
            mSplashDialog = new SplashDialog(this);
            mSplashDialog.showSplash();

            initEngine();
        }

        if (isUserAgreed()) {
            initOppoAd();
            AdApplication.myAdAPP.initBugly();
        }
    }

    /**
     * 初始化oppo广告
     */

    public void initOppoAd() {
        // Params.adInited is set before any ad work begins, so later calls return at once, even
        // calls from a new activity instance.
        Log.d(TAG, "initOppoAd,Params.adInited:" + Params.adInited);
        if (Params.adInited) {
            return;
        }
        Params.adInited = true;
        Log.d(TAG, "initOppoAd,start");

        // initBannerAd only posts its work to the UI thread. When called on the UI thread, the
        // banner is built after initOppoAd returns, so the "success" logs mean only that the calls
        // returned.
        initBannerAd();
        Log.d(TAG, "initOppoAd,bannerAD success");

        initInterstitialAd();
        Log.d(TAG, "initOppoAd,interestitialAD success");

        initVideoAd();
        Log.d(TAG, "initOppoAd,videoAD success");

        // A second initVideoAd runs 10 s later on the timer thread. It creates a new RewardVideoAd
        // that replaces the first and loads it.
        nativeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                initVideoAd();
            }
        }, 10000);

        initNativeAd();
        Log.d(TAG, "initOppoAd,nativeAD success");

        Log.d(TAG, "initOppoAd,all finish");
    }

    /**
     * Does nothing unless the platform SDK is initialised. Success and failure both run the
     * under-age check, and only success goes on to fetch the token and ssoid.
     */
    public void oppoLogin() {
        if (Params.platFormSdkInited && GameCenterSDK.getInstance() != null) {
            GameCenterSDK.getInstance().doLogin(this, new ApiCallback() {
                @Override
                public void onSuccess(String result) {
                    AdApplication.myAdAPP.checkUnderAgeVerify();
                    getTokenAndSsoid();
                }

                @Override
                public void onFailure(String resultMsg, int resultCode) {
                    AdApplication.myAdAPP.checkUnderAgeVerify();
                }
            });
        }
    }

    /**
     * On success, the JSON result must contain both "token" and "ssoid". If either is missing, the
     * JSONException is printed and nothing is retried, because retries happen only in onFailure.
     */
    private void getTokenAndSsoid() {
        if (Params.platFormSdkInited && GameCenterSDK.getInstance() != null) {
            GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String token = jsonObject.getString("token");
                        String ssoid = jsonObject.getString("ssoid");
                        getUserInfo_Client(token, ssoid);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String resultMsg, int resultCode) {
                    Log.e(TAG, "getTokenAndSsoid onFailure: " + resultMsg + ", code = " + resultCode);
                    // Every failure retries after 10 s, with no limit.
                    retryTokenAndSsoidLater();
                }
            });
        }
    }

    /**
     * Runs getTokenAndSsoid on the shared timer thread 10 s later. The next callback then arrives
     * from whatever thread the SDK uses.
     */
    private void retryTokenAndSsoidLater() {
        nativeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getTokenAndSsoid();
            }
        }, 10000);
    }


    /**
     * Returns the raw string saved by the last successful user-info call, or "" before one has
     * succeeded.
     */
    public String getUserInfo() {
        return playerInfo;
    }

    /**
     * Needs the token and ssoid from getTokenAndSsoid. On success, the raw result replaces
     * playerInfo.
     */
    private void getUserInfo_Client(String token, String ssoid) {
        if (Params.platFormSdkInited && GameCenterSDK.getInstance() != null) {
            GameCenterSDK.getInstance().doGetUserInfo(new ReqUserInfoParam(token, ssoid), new ApiCallback() {
                @Override
                public void onSuccess(String resultMsg) {
                    playerInfo = resultMsg;
                }

                // A failed user-info call restarts from the token fetch 10 s later, because the
                // token and ssoid are not kept.
                @Override
                public void onFailure(String resultMsg, int resultCode) {
                    // 处理失败逻辑
                    retryTokenAndSsoidLater();
                    Log.e(TAG, "getUserInfo_Client onFailure: " + resultMsg + ", code = " + resultCode);
                }
            });
        }
    }

    /**
     * The proxy and options must be set before game_plugin_init, and the view exists only after
     * init. setContentView replaces any earlier content with that view.
     */
    public void initEngine() {
        mProxy = new RuntimeProxy(this);

        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);

        mPlugin.game_plugin_set_option("localize", "true");
        mPlugin.game_plugin_set_option("gameUrl", "http://stand.alone.version/index.html");

        mPlugin.game_plugin_init(0x03);
        gameView = mPlugin.game_plugin_get_view();
        setContentView(gameView);

        // Setting isLoad last means the lifecycle callbacks forward to the engine only once
        // mPlugin and its view are ready.
        isLoad = true;
    }

    /**
     * context is cast to Activity by both buttons, so it must be an Activity. The chosen settings
     * screen is opened with networkType as the request code, and the empty onActivityResult
     * ignores its result.
     */
    public void settingNetwork(final Context context, final int networkType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    Intent intent = null;
                    // Above GINGERBREAD_MR1 the public wireless-settings action is used. Older
                    // releases open the settings component explicitly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(
                                android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, networkType);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog noticeDialog = builder.create();
        // A tap outside does not close the dialog. The back key still can, because the builder
        // leaves it cancelable.
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }

    /**
     * ApkManager is told the game is hidden before the framework pause. The engine is paused only
     * if initEngine has run.
     */
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        ApkManager.onShow(false);
        super.onPause();
        if (Params.UmengInited) {
            MobclickAgent.onPause(this);// 友盟集成统计功能
        }
        if (isLoad)
            mPlugin.game_plugin_onPause();
    }

    /**
     * Reverses the onPause order: framework, analytics and engine resume first, and
     * ApkManager.onShow(true) comes last.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        if (Params.UmengInited) {
            MobclickAgent.onResume(this);// 友盟集成统计功能
        }
        if (isLoad)
            mPlugin.game_plugin_onResume();
        ApkManager.onShow(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isLoad)
            mPlugin.game_plugin_onDestory();
        // Cancelling here drops every pending native, video and token retry.
        nativeTimer.cancel();

    }


    /**
     * Safe to call from any thread, because the dialog is built and shown on the UI thread.
     */
    public void showUnderAgeVerifyDialog() {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (underAgeVerifyDialog == null) {
                    initUnderAgeVerifyDialog();
                }
                underAgeVerifyDialog.show();
            }
        });

    }


    /**
     * Built as non-cancelable, so the player has to pick a button. "Continue" only dismisses, and
     * "rest" ends the process only when ApkManager.needCloseApp is true.
     */
    private void initUnderAgeVerifyDialog() {
        underAgeVerifyDialog = new AlertDialog.Builder(MainActivity.this)
                .setCancelable(false)
                .setTitle("夜深了")
                .setMessage("游戏虽好玩，记得休息哦！")
                .setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("休息", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        if (ApkManager.needCloseApp) {
                            AdApplication.myAdAPP.killMyself();
                        }
                    }
                })
                .create();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 回退退出游戏
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does not finish the activity on its own.
        // When the platform SDK is not initialised, back does nothing.
        if (Params.platFormSdkInited && GameCenterSDK.getInstance() != null) {
            GameCenterSDK.getInstance().onExit(this, new GameExitCallback() {
                @Override
                public void exitGame() {
                    // CP开发者提供的退出游戏逻辑
                    MobAdManager.getInstance().exit(MainActivity.this);
                    // In the exit callback, the ad SDK is shut down and the orientation is locked
                    // before the game process is exited and killMyself runs.
                    MainActivity.this.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                    AppUtil.exitGameProcess(MainActivity.this);

                    AdApplication.myAdAPP.killMyself();
                }
            });
        }
    }

    /**
     * Finishes the activity and then ends the process through the application object.
     */
    public void exitMyself() {
        Log.d(TAG, "exitMyself");
        finish();
        AdApplication.myAdAPP.killMyself();
    }

    /**
     * Posts exitThroughGameCenter, which runs the same SDK exit steps as onBackPressed but does
     * not call killMyself afterwards.
     */
    public void PressBack() {
        ApkManager.myApp.runOnUiThread(PressBackThread);
    }

    /**
     * Shows a non-cancelable message with a single button that only dismisses it. Nothing here
     * exits the app.
     */
    public void showExitProgram(final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(MainActivity.this)
                        .setCancelable(false)
                        .setTitle("温馨提示")
                        .setMessage(tips)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });

    }

    public void exitThroughGameCenter() {
        if (Params.platFormSdkInited && GameCenterSDK.getInstance() != null) {
            GameCenterSDK.getInstance().onExit(this, new GameExitCallback() {
                @Override
                public void exitGame() {
                    // CP开发者提供的退出游戏逻辑
                    MobAdManager.getInstance().exit(MainActivity.this);
                    MainActivity.this.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                    AppUtil.exitGameProcess(MainActivity.this);
                }
            });
        }
    }

    /**
     * Collects the permissions still missing. READ_PHONE_STATE is checked only below API 29. If
     * nothing is missing, it either routes to SplashActivity or calls gameInit. Otherwise it asks
     * the user, and onRequestPermissionsResult continues the flow.
     */
    private void hasNecessaryPMSGrantedForOppo() {

        List<String> mList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                mList.add(Manifest.permission.READ_PHONE_STATE);
            }
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (mList.size() == 0) {
            adSwitch = true;
            Log.d(TAG, "+++---+++---+++=1");
            // The splash route needs user agreement, a splash id and
            // AdManager.getNeedShowSplash(). If any of these is missing, the game starts here
            // directly.
            if (isUserAgreed() && SPLASH_POSITION_ID.length() > 0 && AdManager.getNeedShowSplash()) {
                // Before the engine starts, this instance is finished in favour of SplashActivity.
                // Once started, it just calls gameInit again.
                if (!mainActivityAlreadyStarted) {
                    Intent mIntent = new Intent(this, SplashActivity.class);
                    startActivity(mIntent);
                    finish();
                } else {
                    gameInit();
                }
            } else {
                gameInit();
            }
        } else {
            String[] permissions = new String[mList.size()];
            mList.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * Ignores grantResults and checks the current permission state again, with the same rules as
     * hasNecessaryPMSGrantedForOppo.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            List<String> mList = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            } else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    mList.add(Manifest.permission.READ_PHONE_STATE);
                }
            }

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                mList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (mList.size() == 0) {
                adSwitch = true;
                Log.d(TAG, "+++---+++---+++=2");
                if (isUserAgreed() && SPLASH_POSITION_ID.length() > 0 && AdManager.getNeedShowSplash()) {
                    if (!mainActivityAlreadyStarted) {
                        Intent mIntent = new Intent(this, SplashActivity.class);
                        startActivity(mIntent);
                        finish();
                    } else {
                        gameInit();
                    }
                } else {
                    gameInit();
                }
            } else {
                // The game still starts when some permissions are denied. Only the splash route
                // needs all of them.
                gameInit();
            }

        }
    }

    /**
     * Left empty and without a super call, so results such as the one from settingNetwork's
     * settings screen are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Needs ImageLoader to be initialised first, which placeNativeAd does before it calls showAd.
     */
    private void showImage(String url, ImageView image) {
        ImageLoader.getInstance().displayImage(url, image);
    }

    /**
     * Runs on the caller's thread: the caller of initOppoAd the first time, and the timer thread
     * for retries. A success stores the first ad and hands its fields to the game as JSON. A
     * failure schedules a fresh attempt 10 s later.
     */
    private void initNativeAd() {
        try {
            if (adSwitch && NATIVE_POSITION_ID.length() > 0) {
                if (mAQuery == null) {
                    mAQuery = new AQuery(this);
                }

                Log.d(TAG, "开始加载原生广告");
                mNativeAdvanceAd = new NativeAdvanceAd(this, NATIVE_POSITION_ID, new INativeAdvanceLoadListener() {

                    @Override
                    public void onAdSuccess(List<INativeAdvanceData> list) {
                        // An empty or null list changes nothing. No data is stored, nothing is
                        // reported and no retry is scheduled.
                        if (list != null && list.size() > 0) {
                            mINativeAdData = list.get(0);

                            try {
                                JSONObject mJsonObject = new JSONObject();
                                mJsonObject.put("adId", NATIVE_POSITION_ID);
                                mJsonObject.put("title", mINativeAdData.getTitle());
                                mJsonObject.put("desc", mINativeAdData.getDesc());
                                mJsonObject.put("clickBtnTxt", mINativeAdData.getClickBnText());
                                mJsonObject.put("creativeType", mINativeAdData.getCreativeType());
                                // "icon", "imgUrlList" and "logoUrl" are included only when the
                                // SDK provides them. "imgUrlList" holds only the first image's
                                // URL, as a plain string.
                                if (mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size() > 0) {

                                    mJsonObject.put("icon", mINativeAdData.getIconFiles().get(0).getUrl());
                                }

                                if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0) {
                                    mJsonObject.put("imgUrlList", mINativeAdData.getImgFiles().get(0).getUrl());

                                }

                                if (mINativeAdData.getLogoFile() != null) {
                                    mJsonObject.put("logoUrl", mINativeAdData.getLogoFile().getUrl());
                                }

                                String obj = mJsonObject.toString();
                                AdManager.setNativeAdData(obj);

                                Log.d(TAG, "加载原生广告成功：" + obj);
                                // "ready" is sent only after the JSON has been stored, so the game
                                // can read the data as soon as it hears the notice.
                                AdManager.nativeAdNotify("ready");
                            } catch (JSONException e) {
                                Log.e(TAG, "加载原生广告成功：" + e);
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(int code, String msg) {
                        Log.e(TAG, "加载原生广告" + NATIVE_POSITION_ID +
                                "失败,错误码：" + code + ",msg:" + msg+ "，延迟10秒继续加载");
                        // The same cancel-and-recreate pattern as destroyNativeAdThread keeps only
                        // one pending reload, this time after a 10 s wait.
                        if (nativeTask != null) {
                            nativeTask.cancel();
                        }
                        createNativeTask();
                        nativeTimer.schedule(nativeTask, 10000);
                    }

                });

                mNativeAdvanceAd.loadAd();
                Log.d(TAG, "initNativeAd done");
            }
        } catch (Exception e) {
            Log.d(TAG, "initNativeAd failed");
            e.printStackTrace();
        }
    }

    /**
     * Opens NativeAdvance320X210Activity as a separate screen, unlike placeNativeAd, which
     * overlays a view on this activity.
     */
    private void startNativeAdvanceActivity() {
        Log.d(TAG, "startNativeAdvanceActivity");
        Intent mIntent = new Intent(this, NativeAdvance320X210Activity.class);
        startActivity(mIntent);
    }

    public void showNativeAd() {
        ApkManager.myApp.runOnUiThread(showNativeAdThread);
    }

    public void destroyNativeAd() {
        ApkManager.myApp.runOnUiThread(destroyNativeAdThread);
    }

    /**
     * A new TimerTask every time, because Timer.schedule throws on a task that was already
     * scheduled or cancelled.
     */
    private void createNativeTask() {
        nativeTask = new TimerTask() {
            @Override
            public void run() {
                initNativeAd();
            }
        };
    }

    private void initNativeAdView() {
        nativeAdView.findViewById(R.id.native_ad_container).setVisibility(View.GONE);
    }

    /**
     * Does nothing unless a view has been placed and the loaded data is still valid. In that case
     * no callback reaches the game.
     */
    public void showAd() {
        Log.d(TAG, "showAd");
        if (nativeAdView != null && mINativeAdData != null && mINativeAdData.isAdValid()) {
            Log.d(TAG, "init native start");

            nativeAdView.findViewById(R.id.native_ad_container).setVisibility(View.VISIBLE);
            if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0) {
                showImage(mINativeAdData.getImgFiles().get(0).getUrl(), nativeAdView.findViewById(R.id.img_iv));
            }
            if (mINativeAdData.getLogoFile() != null) {
                showImage(mINativeAdData.getLogoFile().getUrl(), nativeAdView.findViewById(R.id.logo_iv));
            }

            // mAQuery searches the whole activity by id. placeNativeAd removes the previous layout
            // first so these lookups reach the current one.
            mAQuery.id(R.id.title_tv).text(mINativeAdData.getTitle() != null ? mINativeAdData.getTitle() : "");
            mAQuery.id(R.id.desc_tv).text(mINativeAdData.getDesc() != null ? mINativeAdData.getDesc() : "");
            // The close button hides the container and releases the ad data. The field keeps its
            // reference, so the next showAd depends on isAdValid.
            mAQuery.id(R.id.close_iv).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nativeAdView.findViewById(R.id.native_ad_container).setVisibility(View.GONE);
                    if (mINativeAdData != null) {
                        mINativeAdData.release();
                    }
                }

            });
            mAQuery.id(R.id.click_bn).text(mINativeAdData.getClickBnText() != null ? mINativeAdData.getClickBnText() : "点击");

            NativeAdvanceContainer container = nativeAdView.findViewById(R.id.native_ad_container);
            List<View> clickViews = new ArrayList<View>();
            clickViews.add(nativeAdView.findViewById(R.id.click_bn));
            // Both the button and the whole inflated layout are registered as click targets, so a
            // tap anywhere on the ad counts as a click.
            clickViews.add(nativeAdView);

            // After binding, the SDK reports impressions and clicks through the interact listener
            // that placeNativeAd set.
            mINativeAdData.bindToView(this, container, clickViews);

            // Runs after binding so it sees every child that binding placed in the container.
            processNativeView();

            Log.d(TAG, "init native done");
        }
    }

    /**
     * Acts only when extra is "laya.view". When the container holds more than one child, the one
     * at index 0 is removed, so 3 children become 2 and a single child is left alone. The log
     * prints the count from before the removal.
     */
    private void processNativeView() {
        if (nativeAdExtra.equals("laya.view")) {
            Log.d(TAG, "from:" + nativeAdExtra);
            NativeAdvanceContainer container = nativeAdView.findViewById(R.id.native_ad_container);
            if (container != null) {
                int n = container.getChildCount();
                Log.d(TAG, "n:" + n);
                if (n > 1) {
                    container.removeViewAt(0);
                }
                Log.d(TAG, "layout.removeView():" + n);
            }
        }
    }

    /**
     * Fields are read in order. If the JSON lacks "height", for example, top, left and width keep
     * their parsed values while height stays 0 and extra stays "". Negative top and left are
     * raised to 0. Width and height are not clamped, so -1 and -2 mean MATCH_PARENT and
     * WRAP_CONTENT.
     */
    private void placeNativeAd() {
        nativeAdExtra = "";
        int iTop = 0;
        int iLeft = 0;
        int iWidth = 0;
        int iHeight = 0;
        try {
            JSONObject mJsonObject = new JSONObject(AdManager.getNativeAdParam());
            iTop = mJsonObject.getInt("top");
            iLeft = mJsonObject.getInt("left");
            iWidth = mJsonObject.getInt("width");
            iHeight = mJsonObject.getInt("height");
            nativeAdExtra = mJsonObject.getString("extra");
        } catch (JSONException e) {
            Log.d(TAG, "JSONObject Parse Error:" + e.toString());
        }
        Log.d(TAG, "_extra:" + nativeAdExtra);
        if (iTop < 0)
            iTop = 0;
        if (iLeft < 0)
            iLeft = 0;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iWidth, iHeight);
        params.topMargin = iTop;
        params.leftMargin = iLeft;
        // Each call inflates and adds a new view. The previous one is taken out of the layout, so
        // the activity-wide lookups in showAd find the new one.
        if (nativeAdView != null) {
            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
            nativeAdView = null;
        }
        // The inflated layout starts with its ad container hidden. showAd reveals it only once
        // valid data is bound.
        if (nativeAdView == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            nativeAdView = inflater.inflate(R.layout.activity_native_advance_text_img_320_210, null);
            // ImageLoader is initialised here before showAd loads any image into the new view.
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
            ImageLoader.getInstance().init(config);
            nativeAdView.findViewById(R.id.native_ad_container).setVisibility(View.GONE);
            addContentView(nativeAdView, params);
            nativeAdContainer = nativeAdView.findViewById(R.id.native_ad_container);
        } else {
            nativeAdView.setVisibility(View.VISIBLE);
            nativeAdView.setLayoutParams(params);
        }

        // Needs mINativeAdData from a successful load. Without it, this line throws after the view
        // has already been added, and showNativeAdThread catches the exception.
        mINativeAdData.setInteractListener(new INativeAdvanceInteractListener() {

            @Override
            public void onShow() {
                AdManager.nativeAdNotify("success");
                Log.d(TAG, "--原生广告自己想展示");

            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "--原生广告出错，code:" + code + ",msg:" + msg);

            }

            @Override
            public void onClick() {
                Log.d(TAG, "--原生广告点击");
                AdManager.clickNativeAd(NATIVE_POSITION_ID);
            }
        });

        showAd();
    }

    /**
     * The banner is built later on the UI thread by initBannerAdThread, which does nothing while
     * adSwitch is false or the id is empty.
     */
    private void initBannerAd() {
        Log.d(TAG, "initBannerAd adSwitch:" + adSwitch + ",BANNER_POSITION_ID:" + BANNER_POSITION_ID);
        ApkManager.myApp.runOnUiThread(initBannerAdThread);
    }

    /**
     * 显示广告
     */
    public void showBannerAD() {
        Log.d(TAG, "showBannerAD");
        ApkManager.myApp.runOnUiThread(showBannerThread);
    }

    /**
     * Hiding only changes visibility, so a later showBannerAD can reveal the banner again without
     * a new request.
     */
    public void hideBannerAd() {

        ApkManager.myApp.runOnUiThread(hideBannerThread);

    }

    /**
     * 显示插屏
     */
    public void showInterstitialAD() {
        // Loading starts here, and showing follows in the listener's onAdReady.
        ApkManager.myApp.runOnUiThread(interstitialThread);
    }

    /**
     * Only creates the ad and its listener on the caller's thread. Nothing loads until
     * showInterstitialAD.
     */
    public void initInterstitialAd() {
        if (adSwitch && INTERSTITIAL_POSITION_ID.length() > 0) {
            try {
                mInterstitialAd = new InterstitialAd(this, INTERSTITIAL_POSITION_ID);
                mInterstitialAd.setAdListener(new IInterstitialAdListener() {

                    @Override
                    public void onAdReady() {
                        mInterstitialAdLoaded = true;
                        // Shown as soon as it is ready, and AdManager records it as on screen.
                        mInterstitialAd.showAd();
                        AdManager.setInterstitialShow(true);
                    }

                    // Reports 0 to the game and clears the loaded flag, so the game learns no
                    // interstitial will appear.
                    @Override
                    public void onAdFailed(int code, String msg) {
                        Log.d(TAG, "插屏广告加载失败: code" + code + ",msg:" + msg);
                        AdManager.setInterstitialShow(false);
                        AdManager.InterstitialCallbackToJs(0);
                        mInterstitialAdLoaded = false;

                    }

                    @Override
                    public void onAdFailed(String msg) {

                    }

                    @Override
                    public void onAdShow() {

                    }

                    // Closing reports 1 to the game. This is the only success signal the game
                    // receives for an interstitial.
                    @Override
                    public void onAdClose() {
                        mInterstitialAdLoaded = false;
                        AdManager.InterstitialCallbackToJs(1);
                    }

                    @Override
                    public void onAdClick() {

                    }

                });
                Log.d(TAG, "initInterstitialAd done");
            } catch (Exception e) {
                Log.d(TAG, "initInterstitialAd failed");
                e.printStackTrace();
            }
        }
    }


    public void showVideoComfirm() {
        String tips = "";
        // Scenes 1 to 3 choose the hint text. Any other scene leaves tips empty, so the dialog
        // shows an empty message.
        int adScene = mRewardVideoAd.getRewardScene();
        switch (adScene) {
            case 1:
                tips = "视频播放完成可以获取奖励";
                break;
            case 2:
                tips = "视频播完后，成功安装应用可以获取奖励";
                break;
            case 3:
                tips = "视频播完后，安装应用并点击打开可以获取奖励";
                break;
            default:
                break;
        }
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("获取奖励提示")
                .setMessage(tips)
                .setPositiveButton("播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRewardVideoAd.showAd();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AdManager.CheckVideoComplete();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 显示视频
     */
    public void showVideoAD() {
        ApkManager.myApp.runOnUiThread(videoThread);
    }

    /**
     * Each call builds a new RewardVideoAd with this activity as listener, replaces the field and
     * starts loading. Exceptions are logged and the previous instance is lost.
     */
    public void initVideoAd() {
        try {
            if (adSwitch && VIDEO_POSITION_ID.length() > 0) {
                mRewardVideoAd = new RewardVideoAd(this, VIDEO_POSITION_ID, this);
                //加载广告
                loadVideo();

                Log.d(TAG, "initVideoAd done");
            }
        } catch (Exception e) {
            Log.d(TAG, "initVideoAd failed");
            e.printStackTrace();
        }
    }

    /**
     * The video is marked unavailable before each request and marked available again only in
     * onAdSuccess. Each fetch waits at most 3000 ms.
     */
    private void loadVideo() {
        AdManager.setVideoShow(false);
        RewardVideoAdParams params = new RewardVideoAdParams.Builder()
                .setFetchTimeout(3000)
                .build();

        mRewardVideoAd.loadAd(params);
        printStatusMsg("请求加载视频广告.");
    }

    @Override
    public void onAdSuccess() {
        printStatusMsg("请求视频广告成功.");
        AdManager.setVideoShow(true);
    }

    @Override
    public void onAdFailed(String msg) {
        AdManager.setVideoShow(false);
    }

    /**
     * Keeps the current RewardVideoAd and loads it again after 10 s. Play errors, in contrast,
     * rebuild the ad from scratch.
     */
    @Override
    public void onAdFailed(int code, String msg) {
        AdManager.setVideoShow(false);
        printStatusMsg("请求视频广告失败. code:" + code + ",msg:" + msg);

        //10秒之后，继续加载
        nativeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                loadVideo();
            }
        }, 10000);
    }

    @Override
    public void onAdClick(long progress) {
        printStatusMsg("视频广告被点击，当前播放进度 = " + progress + " 秒");
    }

    /**
     * Marked unavailable once playback starts, so the game does not offer the same video twice.
     */
    @Override
    public void onVideoPlayStart() {
        printStatusMsg("视频开始播放.");
        AdManager.setVideoShow(false);
    }

    /**
     * The next video starts loading right away. The reward itself is reported separately through
     * onReward.
     */
    @Override
    public void onVideoPlayComplete() {
        AdManager.setVideoShow(false);
        loadVideo();
        printStatusMsg("视频广告播放完成,给用户发放奖励.");
    }

    /**
     * The error string goes to the game unchanged. Any exception from that call is logged here so
     * the rebuild is still scheduled, and 10 s later initVideoAd creates a new ad.
     */
    @Override
    public void onVideoPlayError(String str) {
        printStatusMsg("视频播放错误，错误信息=" + str);
        try {
            AdManager.VideoCallbackToJs(str);
        } catch (Exception e) {
            printStatusMsg("视频播放错误，错误信息无法转换成Int=" + str);
            e.printStackTrace();
        }
        nativeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                initVideoAd();
            }
        }, 10000);
    }

    /**
     * Each close reports "Fail", whatever the progress was. A completed view is signalled
     * separately by onReward through VideoComplete.
     */
    @Override
    public void onVideoPlayClose(long progress) {
        printStatusMsg("视频广告被关闭，当前播放进度 = " + progress + " 秒");
        AdManager.VideoCallbackToJs("Fail");
    }

    @Override
    public void onLandingPageOpen() {
        printStatusMsg("视频广告落地页打开.");
    }

    @Override
    public void onLandingPageClose() {
        // After the landing page closes, AdManager checks whether the video was completed.
        AdManager.CheckVideoComplete();
        printStatusMsg("视频广告落地页关闭.");
    }

    /**
     * Null messages are skipped instead of being passed to the log.
     */
    private void printStatusMsg(String msg) {
        if (msg != null) {
            Log.d(TAG, msg);
        }
    }

    @Override
    public void onReward(Object... objs) {
        printStatusMsg("给用户发放奖励.");
        // The only path in this class that tells AdManager a reward was earned.
        AdManager.VideoComplete();
    }

    /**
     * Forwarded only when analytics was initialised, and otherwise dropped.
     */
    public void reportJSError(String e) {
        if (Params.UmengInited) {
            MobclickAgent.reportError(this, e);
        }
    }

    public void adjustSystemUI() {
        // Below API 28 only the status bar is hidden, through FLAG_FULLSCREEN. From API 28 the
        // window may draw into the short-edge display cutout, and the immersive-sticky flags hide
        // both bars, which return on a swipe and hide again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    /**
     * 在UI线程上重新调整系统UI
     */
    public void adjustSystemUI_byPandQ() {
        // Safe to call from any thread, because adjustSystemUI touches the window and must run on
        // the UI thread.
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adjustSystemUI();
            }
        });
    }
}
