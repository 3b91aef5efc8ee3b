// Stand-in for the game-centre sign-in SDK (not the vendor's code): a plain signed-in adult
// account. A run or a test may set verifiedAge, verifiedFailCode or tokenFailCode to pick another
// answer.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GameCenterSDK {
    private static final String TAG = "GameCenterSDK";

    /** The account's verified age that doGetVerifiedInfo answers. */
    public static int verifiedAge = 30;
    /** When not 0, doGetVerifiedInfo fails with this code instead. */
    public static int verifiedFailCode = 0;
    /** When not 0, doGetTokenAndSsoid fails with this code, as it does with the device offline. */
    public static int tokenFailCode = 0;

    private static GameCenterSDK sInstance;

    private final String mAppSecret;
    private String mToken;
    private String mSsoid;

    private GameCenterSDK(String appSecret) {
        mAppSecret = appSecret;
    }

    public static void init(String appSecret, Context context) {
        Log.d(TAG, "init " + appSecret);
        sInstance = new GameCenterSDK(appSecret);
    }

    public static GameCenterSDK getInstance() {
        return sInstance;
    }

    public void doLogin(Context context, ApiCallback callback) {
        mToken = UUID.randomUUID().toString();
        mSsoid = String.valueOf(Math.abs(mAppSecret.hashCode()));
        Log.d(TAG, "login " + mSsoid);
        callback.onSuccess("login success");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (tokenFailCode != 0) {
            callback.onFailure("token unavailable", tokenFailCode);
            return;
        }
        try {
            callback.onSuccess(new JSONObject().put("token", mToken).put("ssoid", mSsoid).toString());
        } catch (JSONException e) {
            callback.onFailure(e.toString(), -1);
        }
    }

    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
        try {
            callback.onSuccess(new JSONObject().put("ssoid", param.getSsoid())
                    .put("nickName", "player" + param.getSsoid()).toString());
        } catch (JSONException e) {
            callback.onFailure(e.toString(), -1);
        }
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        if (verifiedFailCode != 0) {
            callback.onFailure("verification failed", verifiedFailCode);
        } else {
            callback.onSuccess(String.valueOf(verifiedAge));
        }
    }

    /** The player confirms the exit at once. */
    public void onExit(Activity activity, GameExitCallback callback) {
        Log.d(TAG, "onExit");
        callback.exitGame();
    }

    public void jumpLeisureSubject() {
        Log.d(TAG, "jumpLeisureSubject");
    }
}
