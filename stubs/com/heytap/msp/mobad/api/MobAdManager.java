// Stand-in for the ad SDK's entry point (not the vendor's code): it logs init and exit.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.util.Log;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams params) {
        Log.d("MobAdManager", "init " + appId + " debug=" + params.debug);
    }

    public void exit(Context context) {
        Log.d("MobAdManager", "exit");
    }
}
