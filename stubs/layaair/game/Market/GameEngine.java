// Stand-in for the LayaAir game engine (not the engine's code): it keeps its options and shows a
// plain view where the real engine renders the game. It logs each call.
package layaair.game.Market;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket;

public class GameEngine implements IMarket.IPlugin {
    private static final String TAG = "GameEngine";

    private final Context mContext;
    private final Map<String, String> mOptions = new HashMap<>();
    private IMarket.IPluginRuntimeProxy mProxy;
    private View mView;

    public GameEngine(Context context) {
        mContext = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IMarket.IPluginRuntimeProxy proxy) {
        mProxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        Log.d(TAG, "option " + key + "=" + value);
        mOptions.put(key, value);
    }

    @Override
    public void game_plugin_init(int flags) {
        Log.d(TAG, "init " + flags + " " + mOptions.get("gameUrl"));
        mView = new View(mContext);
        mView.setBackgroundColor(Color.rgb(0x1A, 0x23, 0x7E));
    }

    @Override
    public View game_plugin_get_view() {
        return mView;
    }

    @Override
    public void game_plugin_onPause() {
        Log.d(TAG, "onPause");
    }

    @Override
    public void game_plugin_onResume() {
        Log.d(TAG, "onResume");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.d(TAG, "onDestroy");
    }
}
