package ms.bd.c.nativeloader;

/**
 * Receives the progress of a library extraction.
 */
public interface ExtractionLogger {
}
