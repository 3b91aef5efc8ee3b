/*
 * Shows a full-screen splash ad from the ad SDK, then finishes and starts MainActivity. onCreate
 * reads the orientation, ad slot ID and app title from manifest meta-data and picks a layout. On
 * API 23 and above it first asks for the phone-state and storage permissions before fetching the
 * ad. The permission result, the SDK callbacks and the onPause/onResume pair all go through
 * next(). The mCanJump flag normally holds back the jump until the activity is in the foreground,
 * so an ad dismissed while paused is followed by the jump on the next resume.
 */
package demo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.velvenia.apk.R;

import java.util.ArrayList;
import java.util.List;

import prinoRio.AdManager;

public class SplashActivity extends Activity implements ISplashAdListener {
    /**
     * 开屏广告获取超时时间
     */
    private static final int FETCH_TIME_OUT = 3000;

    /**
     * 开屏广告位ID，读取自Activity的meta-data（splash2，去掉首字符）
     */
    private static String OPPO_SPLASH_ID = "";
    /**
     * 请在app的Manifest中的appname处使用您申请的app名称，也要与OPPO联盟官网上填写的app名称一致
     */
    private static String APP_TITLE = "";
    /**
     * 开屏广告简短描述
     */
    private static final String APP_DESC = "打发时间的好游戏";

    /**
     * 申请权限code
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * 申请SDK运行必须的Android权限
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();

    /**
     * Set in onCreate when the application meta-data screenMode equals "landscape"; it chooses
     * both the layout and whether LandSplashAd or SplashAd is built.
     */
    private boolean isLandScape = false;

    /**
     * 用于标识是否需要跳转，防止出现父窗口弹出多个子Activity的情况
     */
    private boolean mCanJump = false;

    /**
     * 开屏广告引用，Activity销毁时需要调用该引用的destroyAd方法释放资源
     */
    private SplashAd mSplashAd = null;

    /**
     * Only one of mSplashAd and mLandSplashAd is created per fetch, depending on isLandScape.
     */
    private LandSplashAd mLandSplashAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.d(Params.TAG, "SplashActivity.onCreate");
        try {
            // Orientation comes from application-level meta-data, while the title and slot ID come
            // from this activity's own meta-data entries.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String orient = appInfo.metaData.getString("screenMode");
            if (orient.equals("landscape")) {
                isLandScape = true;
            }
            APP_TITLE = activityInfo.metaData.getString("appname");
            // substring(1) drops the first character, so a meta-data value of "a12345" yields the
            // ID "12345".
            OPPO_SPLASH_ID = activityInfo.metaData.getString("splash2").substring(1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // From API 28, short-edges cutout mode lets the splash layout extend into a display cutout
        // area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }
        if (isLandScape) {
            setContentView(R.layout.activity_splash_landscape);
        } else {
            setContentView(R.layout.activity_splash);
        }
        // Runtime permission checks apply above LOLLIPOP_MR1, that is from API 23; older devices
        // fetch at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkAndRequestPermissions();
        } else {
            fetchSplashAd();
        }
    }

    /**
     * 拉取开屏广告，开发者可以在回调中拿到广告内容后再展示
     */
    private void fetchSplashAd() {
        try {
            Log.d(Params.TAG, "fetchSplashAd");
            SplashAdParams splashAdParams =
                    new SplashAdParams.Builder().setFetchTimeout(FETCH_TIME_OUT).setTitle(APP_TITLE).setDesc(APP_DESC).build();
            // No separate load call follows construction here; outcomes are reported through the
            // listener callbacks below, with this activity as listener.
            if (isLandScape) {
                mLandSplashAd = new LandSplashAd(this, OPPO_SPLASH_ID, this, splashAdParams);
            } else {
                mSplashAd = new SplashAd(this, OPPO_SPLASH_ID, this, splashAdParams);
            }
            Log.d(Params.TAG, "fetchSplashAd 2");
        } catch (Exception e) {
            Log.w(Params.TAG, "fetchSplashAd Error:" + e.toString());
            // Setting mCanJump first makes next() leave at once instead of only arming the flag.
            mCanJump = true;
            next();
        }
    }

    /**
     * Two-step gate: with mCanJump false a call only arms the flag, and with it true it finishes
     * and opens MainActivity. Example: an ad dismissed while paused (flag false) arms it, then
     * onResume sees true and calls next() again to leave.
     */
    private void next() {
        if (mCanJump) {
            // Finishing before startActivity keeps the splash from staying under MainActivity.
            finish();
            AdManager.setNeedShowSplash();

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            mCanJump = true;
        }
    }

    /************************************************
     *
     *                   Splash流程回调
     *
     *************************************************/

    @Override
    public void onAdShow() {
        Log.d(Params.TAG, "onAdShow");
    }


    /**
     * 请先阅读OPPO联盟开发者文档中，广告接入流程(必看)->3.开发者自行处理异常(必看)的注意事项
     *
     * @param s
     */
    @Override
    public void onAdFailed(String s) {
        // This overload only logs; the int-code overload below is the one that moves on to
        // MainActivity.
        Log.d(Params.TAG, "onAdFailed");
    }

    /**
     * 请先阅读OPPO联盟开发者文档中，广告接入流程(必看)->3.开发者自行处理异常(必看)的注意事项
     *
     * @param code
     * @param msg
     */
    @Override
    public void onAdFailed(int code, String msg) {
        Log.d(Params.TAG, "onAdFailed code:" + code + ", errMsg=" + msg);
        mCanJump = true;
        next();
    }

    @Override
    public void onAdClick() {
        Log.d(Params.TAG, "onAdClick");
    }

    @Override
    public void onAdDismissed() {
        Log.d(Params.TAG, "onAdDismissed");
        // No forced flag here: if the activity is paused when the ad closes, leaving waits for
        // onResume.
        next();
    }

    @Override
    public void onAdShow(String s) {
        Log.d(Params.TAG, "onAdShow:" + s);
    }

    @Override
    protected void onResume() {
        Log.d(Params.TAG, "onResume");
        super.onResume();
        // On the first resume the flag is still false, so this only arms it; a later resume after
        // a deferred next() performs the jump.
        if (mCanJump) {
            next();
        }
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        Log.d(Params.TAG, "onPause");
        super.onPause();
        // Clearing the flag while in the background makes any next() call in the meantime defer
        // instead of starting MainActivity.
        mCanJump = false;
    }

    @Override
    protected void onDestroy() {
        Log.d(Params.TAG, "onDestroy");
        // Either field may still be null if fetching never ran, for example when permissions were
        // denied.
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
        }
        if (mLandSplashAd != null) {
            mLandSplashAd.destroyAd();
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so Back cannot close the splash before the ad flow
        // reaches next().
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            //屏蔽返回键和HOME键
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 检查并申请SDK运行必须的权限：
     * READ_PHONE_STATE
     * WRITE_EXTERNAL_STORAGE
     */
    private void checkAndRequestPermissions() {
        Log.d(Params.TAG, "checkAndRequestPermissions");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // An empty list means both permissions are already granted, so no dialog is shown.
        if (mNeedRequestPMSList.size() == 0) {
            fetchSplashAd();
        } else {
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            // The answer arrives in onRequestPermissionsResult with REQUEST_PERMISSIONS_CODE.
            ActivityCompat.requestPermissions(this, temp, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(Params.TAG, "onRequestPermissionsResult");
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE: {
                // Both permissions are checked again directly rather than read from grantResults;
                // denying either one skips the ad and goes straight to MainActivity.
                if (hasNecessaryPMSGranted()) {
                    fetchSplashAd();
                } else {
                    Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                    mCanJump = true;
                    next();
                }
                break;
            }
        }
    }

    /**
     * True only when READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are both currently granted.
     */
    private boolean hasNecessaryPMSGranted() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
}
