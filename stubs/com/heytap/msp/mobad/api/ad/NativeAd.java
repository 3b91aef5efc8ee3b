// Stand-in for the ad SDK's native ad (not the vendor's code).
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    private final String mPosId;
    private final INativeAdListener mListener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAd() {
        Log.d(AdStandIn.TAG, "native load " + mPosId);
        AdStandIn.answer(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noFill) {
                    mListener.onAdFailed(new NativeAdError(AdStandIn.NO_FILL_CODE, AdStandIn.NO_FILL_MSG));
                } else {
                    List<INativeAdData> list = new ArrayList<>();
                    // The list here always holds one locally built ad, while the SDK's list holds
                    // the ads its server returned.
                    list.add(new AdStandIn.Content(mPosId));
                    mListener.onAdSuccess(list);
                }
            }
        });
    }

    public void destroyAd() {
        Log.d(AdStandIn.TAG, "native destroy " + mPosId);
    }
}
