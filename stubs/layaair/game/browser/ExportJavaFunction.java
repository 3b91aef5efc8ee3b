// Stand-in for the LayaAir engine's Java-to-JS bridge (not the engine's code): the engine hands
// the value to the game's JavaScript; here each callback is logged under the tag CallBackToJS as
// Class.method(value).
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {

    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i("CallBackToJS", cls.getSimpleName() + "." + method + "(" + value + ")");
    }
}
