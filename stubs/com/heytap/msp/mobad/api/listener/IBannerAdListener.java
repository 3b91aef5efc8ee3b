// Stand-in for the ad SDK's banner listener (not the vendor's code).
package com.heytap.msp.mobad.api.listener;

public interface IBannerAdListener {
    void onAdFailed(String msg);

    void onAdShow();

    void onAdReady();

    void onAdFailed(int code, String msg);

    void onAdClose();

    void onAdClick();
}
