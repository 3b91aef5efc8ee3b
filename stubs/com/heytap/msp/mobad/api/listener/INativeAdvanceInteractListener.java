// Stand-in for the ad SDK's native advance interaction listener (not the vendor's code).
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceInteractListener {
    void onShow();

    void onError(int code, String msg);

    void onClick();
}
