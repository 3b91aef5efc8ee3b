package demo;

import android.util.Log;

/**
 * The game's bridge for its loading screen. Calls come from the JS and timer threads, so each
 * does its work on the UI thread of mMainActivity.
 */
public class JSBridge {

    public static MainActivity mMainActivity = null;

    public static void loading(final int percent) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setPercent(percent);
            }
        });
    }

    public static void hideSplash() {
        Log.d(Params.TAG, "hideSplash");
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }
}
