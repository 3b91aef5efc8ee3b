// Stand-in for the ad SDK's interstitial (not the vendor's code): a dialog that stays until the
// player closes it.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {
    private final Activity mActivity;
    private final String mPosId;
    private IInterstitialAdListener mListener;

    public InterstitialAd(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        Log.d(AdStandIn.TAG, "interstitial load " + mPosId);
        AdStandIn.answer(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noFill) {
                    mListener.onAdFailed(AdStandIn.NO_FILL_CODE, AdStandIn.NO_FILL_MSG);
                } else {
                    mListener.onAdReady();
                }
            }
        });
    }

    public void showAd() {
        // A plain system alert dialog naming the position id stands where the SDK shows the
        // interstitial creative it fetched.
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setMessage("Interstitial ad " + mPosId)
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mListener.onAdClose();
            }
        });
        dialog.show();
        mListener.onAdShow();
    }
}
