// Stand-in for the ad SDK's banner (not the vendor's code): its view shows the position id.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {
    private final String mPosId;
    private final TextView mView;
    private IBannerAdListener mListener;

    public BannerAd(Activity activity, String posId) {
        mPosId = posId;
        mView = new TextView(activity);
        mView.setGravity(Gravity.CENTER);
        mView.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        mView.setTextColor(Color.BLACK);
        mView.setText("Banner ad " + posId);
    }

    public void setAdListener(IBannerAdListener listener) {
        mListener = listener;
    }

    public View getAdView() {
        return mView;
    }

    /**
     * Reports ready and then shown with no ad request made, whereas the SDK's banner fetches its
     * creative over the network first.
     */
    public void loadAd() {
        Log.d(AdStandIn.TAG, "banner load " + mPosId);
        AdStandIn.answer(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noFill) {
                    mListener.onAdFailed(AdStandIn.NO_FILL_CODE, AdStandIn.NO_FILL_MSG);
                } else {
                    mListener.onAdReady();
                    mListener.onAdShow();
                }
            }
        });
    }
}
