package ms.bd.c.nativeloader;

import java.util.Arrays;

/**
 * Thrown when none of the ABIs asked for holds the library.
 */
public class LibExtractionException extends RuntimeException {

    public LibExtractionException(String libName, String[] abis, String[] foundAbis) {
        super("No " + libName + " for ABIs " + Arrays.toString(abis)
                + "; the APKs hold it for " + Arrays.toString(foundAbis));
    }
}
