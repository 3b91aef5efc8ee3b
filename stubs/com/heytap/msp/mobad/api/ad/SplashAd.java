// Stand-in for the ad SDK's portrait splash (not the vendor's code): it shows at once and is
// dismissed SHOW_MILLIS later.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class SplashAd {
    static final long SHOW_MILLIS = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The activity, the timeout and desc go unused here and no splash view appears, whereas the
     * SDK fetches and displays one.
     */
    public SplashAd(Activity activity, String posId, final ISplashAdListener listener, SplashAdParams params) {
        Log.d(AdStandIn.TAG, getClass().getSimpleName() + " fetch " + posId + " " + params.title);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noFill) {
                    listener.onAdFailed(AdStandIn.NO_FILL_CODE, AdStandIn.NO_FILL_MSG);
                    return;
                }
                listener.onAdShow();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                    }
                }, SHOW_MILLIS);
            }
        });
    }

    public void destroyAd() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
