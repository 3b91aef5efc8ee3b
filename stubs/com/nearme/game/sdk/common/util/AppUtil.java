// Stand-in for the game-centre SDK's process helper (not the vendor's code): it ends the activity.
package com.nearme.game.sdk.common.util;

import android.app.Activity;
import android.util.Log;

public class AppUtil {

    public static void exitGameProcess(Activity activity) {
        Log.d("AppUtil", "exitGameProcess");
        activity.finish();
    }
}
