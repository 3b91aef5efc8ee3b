// Stand-in for the LayaAir engine's plug-in interfaces (not the engine's code): only what the
// shell calls.
package layaair.game;

import android.view.View;

public interface IMarket {

    interface IPlugin {
        void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy);

        void game_plugin_set_option(String key, String value);

        void game_plugin_init(int flags);

        View game_plugin_get_view();

        void game_plugin_onPause();

        void game_plugin_onResume();

        void game_plugin_onDestory();
    }

    /** What the host hands the engine; the shell calls nothing of it. */
    interface IPluginRuntimeProxy {
    }
}
