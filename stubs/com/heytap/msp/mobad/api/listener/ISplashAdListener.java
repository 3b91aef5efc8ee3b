// Stand-in for the ad SDK's splash listener (not the vendor's code).
package com.heytap.msp.mobad.api.listener;

public interface ISplashAdListener {
    void onAdShow();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick();

    void onAdDismissed();

    void onAdShow(String msg);
}
