package ms.bd.c.nativeloader;

import android.content.Context;

import java.io.File;

/**
 * Loads native libraries; an extractor copies them out of the app's APKs.
 */
public class NativeLibLoader {

    public interface LibExtractor {
        void extractLibrary(Context context, String[] abis, String libName, File destination, ExtractionLogger logger);
    }
}
