// Stand-in for the ad SDK's reward video listener (not the vendor's code).
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick(long seconds);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String msg);

    void onVideoPlayClose(long seconds);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... objs);
}
