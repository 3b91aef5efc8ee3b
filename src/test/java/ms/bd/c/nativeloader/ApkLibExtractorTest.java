/*
 * Checks how ApkLibExtractor finds and copies a native library. It looks through the base APK and
 * the split APKs named in the app's ApplicationInfo for lib/<abi>/<name>, tries the asked ABIs in
 * order, and writes the first match to the destination file. When no asked ABI holds the library,
 * it throws LibExtractionException naming the library, the asked ABIs and the ABIs the APKs do
 * hold. Each test builds real zip files in a temporary folder and reads the copied bytes back to
 * see which entry was taken.
 */
package ms.bd.c.nativeloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.pm.ApplicationInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import demo.AppTest;

public class ApkLibExtractorTest extends AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An ExtractionLogger with nothing overridden; the tests check only the copied file and the
     * exception.
     */
    private final ExtractionLogger logger = new ExtractionLogger() {
    };

    /** An APK holding lib/<abi>/libgame.so for each ABI, with the ABI's name as its bytes. */
    private String apk(String name, String... abis) throws Exception {
        File file = folder.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.closeEntry();
            for (String abi : abis) {
                zip.putNextEntry(new ZipEntry("lib/" + abi + "/libgame.so"));
                zip.write(abi.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return file.getPath();
    }

    private void install(String base, String... splits) {
        ApplicationInfo info = app().getApplicationInfo();
        info.sourceDir = base;
        // With no splits the varargs give an empty array, not null.
        info.splitSourceDirs = splits;
    }

    private String extract(String... abis) throws Exception {
        // Every call writes to the same path in the temporary folder, which the rule removes after
        // each test.
        File destination = new File(folder.getRoot(), "libgame.so");
        new ApkLibExtractor().extractLibrary(app(), abis, "libgame.so", destination, logger);
        return new String(Files.readAllBytes(destination.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void copiesTheLibraryOfTheFirstAskedAbiFromTheBaseApk() throws Exception {
        install(apk("base.apk", "armeabi-v7a", "arm64-v8a"));
        // x86_64 is asked first but is absent, so arm64-v8a, the next one asked, wins even though
        // armeabi-v7a comes first in the zip.
        assertEquals("arm64-v8a", extract("x86_64", "arm64-v8a", "armeabi-v7a"));
    }

    @Test
    public void findsTheLibraryInASplitApk() throws Exception {
        // The base holds no library at all, so the match must come from the split.
        install(apk("base.apk"), apk("split_config.apk", "x86_64"));
        assertEquals("x86_64", extract("x86_64"));
    }

    @Test
    public void namesTheLibraryTheAskedAbisAndThoseThatHoldItWhenNoneMatches() throws Exception {
        install(apk("base.apk", "x86"), apk("split_config.apk", "mips"));
        try {
            extract("arm64-v8a", "armeabi-v7a");
            fail();
        } catch (LibExtractionException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("libgame.so"));
            assertTrue(e.getMessage(), e.getMessage().contains("[arm64-v8a, armeabi-v7a]"));
            // x86 is in the base and mips is in the split, so the message lists ABIs from both
            // APKs.
            assertTrue(e.getMessage(), e.getMessage().contains("x86") && e.getMessage().contains("mips"));
        }
    }
}
