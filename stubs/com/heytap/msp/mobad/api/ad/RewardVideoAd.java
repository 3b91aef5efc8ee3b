// Stand-in for the ad SDK's reward video (not the vendor's code): showAd plays through start,
// reward, complete and close at once.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {
    private static final long VIDEO_SECONDS = 15;

    private final String mPosId;
    private final IRewardVideoAdListener mListener;
    private boolean mLoaded;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    /**
     * The params, and so their fetch timeout, go unused in this stub, while the SDK fetches a
     * video within that timeout.
     */
    public void loadAd(RewardVideoAdParams params) {
        Log.d(AdStandIn.TAG, "video load " + mPosId);
        AdStandIn.answer(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noFill) {
                    mListener.onAdFailed(AdStandIn.NO_FILL_CODE, AdStandIn.NO_FILL_MSG);
                } else {
                    mLoaded = true;
                    mListener.onAdSuccess();
                }
            }
        });
    }

    public void showAd() {
        AdStandIn.answer(new Runnable() {
            @Override
            public void run() {
                if (!mLoaded) {
                    mListener.onVideoPlayError("no video loaded");
                    return;
                }
                mLoaded = false;
                mListener.onVideoPlayStart();
                mListener.onReward();
                mListener.onVideoPlayComplete();
                mListener.onVideoPlayClose(VIDEO_SECONDS);
            }
        });
    }

    /** The reward is given once the video has played to its end. */
    public int getRewardScene() {
        return 1;
    }
}
