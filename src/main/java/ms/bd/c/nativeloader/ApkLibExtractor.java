/*
 * Copies a named native library out of the app's installed APKs to a given file. extractLibrary
 * asks findLibEntry for the first lib/<abi>/<name> entry across the base and split APKs, trying
 * the caller's ABIs in order, and gets back the matching ZipEntry with its still-open ZipFile. The
 * bytes are copied to destination in up to five attempts, each checked by comparing the byte count
 * with the file length, and the ZipFile is closed in a finally block. When nothing matches,
 * findAbisWithLib scans every entry so the thrown LibExtractionException can report which ABIs do
 * carry the library.
 */
package ms.bd.c.nativeloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkLibExtractor implements NativeLibLoader.LibExtractor {
    /**
     * Returns the first match with its ZipFile left open for the caller to close; an APK with no
     * match is closed before the next one is tried.
     */
    private LibEntry findLibEntry(Context context, String[] abis, String libName, ExtractionLogger logger) {
        for (String apkPath : getApkPaths(context)) {
            // Try to open the APK up to 5 times
            ZipFile zipFile = null;
            for (int attempt = 0; attempt < 5; attempt++) {
                try {
                    // If all five opens fail, this APK is skipped.
                    zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
                    break;
                } catch (IOException e) {
                    // retry
                }
            }

            if (zipFile != null) {
                for (int attempt = 0; attempt < 5; attempt++) {
                    // The base APK is searched before splits, and within an APK the order of abis
                    // decides the winner: abis {"arm64-v8a", "armeabi-v7a"} against an APK holding
                    // only the armeabi-v7a copy returns that entry.
                    for (String abi : abis) {
                        String entryPath = "lib" + File.separatorChar + abi + File.separatorChar + libName;
                        // A null logger throws NullPointerException here, but only once some APK
                        // has opened.
                        Objects.requireNonNull(logger);
                        ZipEntry entry = zipFile.getEntry(entryPath);
                        if (entry != null) {
                            return new LibEntry(zipFile, entry);
                        }
                    }
                }

                try {
                    zipFile.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }

        return null;
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * The base APK path always comes first; from API 21 any split paths follow in their given
     * order, so one base plus two splits gives three paths.
     */
    private String[] getApkPaths(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] splitSourceDirs = appInfo.splitSourceDirs;
            if (splitSourceDirs != null && splitSourceDirs.length != 0) {
                String[] paths = new String[splitSourceDirs.length + 1];
                paths[0] = appInfo.sourceDir;
                System.arraycopy(splitSourceDirs, 0, paths, 1, splitSourceDirs.length);
                return paths;
            }
        }

        return new String[]{appInfo.sourceDir};
    }

    // Collects the ABI directories that contain the given library in any of the APKs
    private String[] findAbisWithLib(Context context, String libName) {
        // The group captures the directory between lib and the library name, so an entry for x86
        // adds "x86".
        Pattern pattern = Pattern.compile("lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)"
                + File.separatorChar + libName);
        HashSet<String> abis = new HashSet<>();
        String[] apkPaths = getApkPaths(context);

        for (String apkPath : apkPaths) {
            ZipFile zipFile;
            try {
                zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
            } catch (IOException e) {
                // An APK that cannot be opened is skipped; the HashSet drops an ABI found in
                // several APKs.
                continue;
            }

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                Matcher matcher = pattern.matcher(entries.nextElement().getName());
                if (matcher.matches()) {
                    abis.add(matcher.group(1));
                }
            }

            try {
                zipFile.close();
            } catch (IOException e) {
                // ignored
            }
        }

        return abis.toArray(new String[abis.size()]);
    }

    public void extractLibrary(Context context, String[] abis, String libName, File destination, ExtractionLogger logger) {
        LibEntry libEntry = null;
        try {
            libEntry = findLibEntry(context, abis, libName, logger);

            if (libEntry == null) {
                String[] foundAbis;
                try {
                    // Diagnostics only: a failure while scanning is reported by putting its text
                    // in place of the ABI list.
                    foundAbis = findAbisWithLib(context, libName);
                } catch (Exception e) {
                    foundAbis = new String[]{e.toString()};
                }
                throw new LibExtractionException(libName, abis, foundAbis);
            }

            // Up to 5 extraction attempts
            for (int attempt = 0; attempt < 5; attempt++) {
                try {
                    // Creates the file if absent; a failed creation uses up one of the five
                    // attempts.
                    if (!destination.exists() && !destination.createNewFile()) {
                        continue;
                    }
                } catch (IOException e) {
                    continue;
                }

                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    inputStream = libEntry.zipFile.getInputStream(libEntry.entry);
                    // FileOutputStream truncates an existing file, so destination.length() should
                    // afterwards equal the bytes written in this attempt, e.g. 1000 copied gives
                    // length 1000.
                    outputStream = new FileOutputStream(destination);

                    long written = 0L;
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                        written += read;
                    }
                    outputStream.flush();
                    // sync() forces the data to disk before the length check reads the file size.
                    outputStream.getFD().sync();

                    // Incomplete copy: try again
                    if (written != destination.length()) {
                        continue;
                    }
                } catch (IOException e) {
                    continue;
                } finally {
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                }

                // Reached only after a verified copy: readable and executable by everyone,
                // writable by the owner. If all five attempts fail, the loop ends and the method
                // returns without throwing.
                destination.setReadable(true, false);
                destination.setExecutable(true, false);
                destination.setWritable(true);
                return;
            }
        } finally {
            try {
                // Runs on success, after exhausted attempts and on exceptions alike; libEntry is
                // null when nothing matched, and findLibEntry has then already closed every APK.
                if (libEntry != null && libEntry.zipFile != null) {
                    libEntry.zipFile.close();
                }
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * Pairs a matching entry with the ZipFile it came from, because the entry is read through that
     * open file.
     */
    private static class LibEntry {
        public ZipFile zipFile;
        public ZipEntry entry;

        public LibEntry(ZipFile zipFile, ZipEntry entry) {
            this.zipFile = zipFile;
            this.entry = entry;
        }
    }
}
