// Stand-in for the ad SDK's native advance ad (not the vendor's code).
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.ArrayList;
import java.util.List;

public class NativeAdvanceAd {
    private final String mPosId;
    private final INativeAdvanceLoadListener mListener;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAd() {
        Log.d(AdStandIn.TAG, "native advance load " + mPosId);
        AdStandIn.answer(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noFill) {
                    mListener.onAdFailed(AdStandIn.NO_FILL_CODE, AdStandIn.NO_FILL_MSG);
                } else {
                    List<INativeAdvanceData> list = new ArrayList<>();
                    // One locally built ad fills the list in this stub, whereas the SDK passes on
                    // the ads its server filled.
                    list.add(new AdStandIn.Content(mPosId));
                    mListener.onAdSuccess(list);
                }
            }
        });
    }

    public void destroyAd() {
        Log.d(AdStandIn.TAG, "native advance destroy " + mPosId);
    }
}
