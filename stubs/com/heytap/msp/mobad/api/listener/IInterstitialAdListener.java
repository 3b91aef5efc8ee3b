// Stand-in for the ad SDK's interstitial listener (not the vendor's code).
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialAdListener {
    void onAdReady();

    void onAdFailed(int code, String msg);

    void onAdFailed(String msg);

    void onAdShow();

    void onAdClose();

    void onAdClick();
}
