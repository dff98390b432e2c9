/*
 * Builds theme zips under the framework theme path and reads files and values through
 * ThemeResourcesPackage, checking where each lookup is served from. The app theme is the named
 * package's zip, and the system theme is the framework-res zip. tearDown deletes both, so a later
 * test runs without a system theme. As the expected contents show, cookie 1 reads the
 * framework-res folder, cookie 2 the lewa-res folder and cookie 3 the zip root.
 */
package lewa.content.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes themes under the framework's theme path, /data/system/theme (the tests run as root). */
@RunWith(RobolectricTestRunner.class)
public class ThemeResourcesPackageTest {
    private static final File THEMES = new File(LewaThemeResources.THEME_PATH_DATA.themePath);

    /**
     * Takes alternating entry names and contents, so an odd-length argument list would fail on the
     * missing last content; parent directories are created first.
     */
    static void zip(File file, String... namesAndContents) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    /**
     * Reads the whole stream and closes it in finally, so each call releases the entry's stream
     * even if reading fails.
     */
    private static String read(ThemeZipFile.ThemeFileInfo info) throws IOException {
        try {
            return new String(info.mInput.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            info.mInput.close();
        }
    }

    @After
    public void tearDown() {
        new File(THEMES, "com.example.app").delete();
        new File(THEMES, "framework-res").delete();
    }

    @Test
    public void filesAndValuesComeFromTheThemeElseTheSystemTheme() throws Exception {
        zip(new File(THEMES, "com.example.app"),
                "framework-res/a.png", "app framework a", "lewa-res/b.png", "app lewa b", "c.png", "app c",
                "theme_values.xml", "<resources><integer name=\"x\">5</integer></resources>");
        zip(new File(THEMES, "framework-res"), "d.png", "system d", "lewa-res/e.png", "system lewa e",
                "theme_values.xml", "<resources><integer name=\"y\">7</integer><string name=\"s\">system text</string></resources>");
        ThemeResourcesPackage theme = ThemeResourcesPackage.getThemeResources(Resources.getSystem(), "com.example.app");

        assertEquals("app framework a", read(theme.getThemeFileStream(1, "a.png")));
        // d.png is missing from the app theme, so cookie 1 falls back to the system theme's root
        // entry.
        assertEquals("system d", read(theme.getThemeFileStream(1, "d.png")));
        assertEquals("app lewa b", read(theme.getThemeFileStream(2, "b.png")));
        // Cookie 2 falls back to the system theme's lewa-res folder.
        assertEquals("system lewa e", read(theme.getThemeFileStream(2, "e.png")));
        assertEquals("app c", read(theme.getThemeFileStream(3, "c.png")));
        // Cookie 3 has no fallback: an entry that only the system theme has yields null.
        assertNull(theme.getThemeFileStream(3, "d.png"));
        assertNull(theme.getThemeFileStream(1, "missing.png"));

        // Values merge the same way: x comes from the app's theme_values.xml, while y and s come
        // from the system one.
        assertEquals(Integer.valueOf(5), theme.getThemeInt("x"));
        assertEquals(Integer.valueOf(7), theme.getThemeInt("y"));
        assertEquals("system text", theme.getThemeCharSequence("s").toString());
        assertTrue(theme.hasValues());
    }

    @Test
    public void withoutASystemThemeTheLewaCookieTakesTheBareName() throws Exception {
        zip(new File(THEMES, "com.example.app"), "lewa-res/b.png", "app lewa b", "b.png", "app b");
        ThemeResourcesPackage theme = ThemeResourcesPackage.getTopLevelThemeResources(Resources.getSystem(), "com.example.app");

        // With no system theme, cookie 2 is served the root b.png rather than lewa-res/b.png.
        assertEquals("app b", read(theme.getThemeFileStream(2, "b.png")));
        assertNull(theme.getThemeFileStream(1, "b.png"));
        // The zip has no theme_values.xml, so there are no values.
        assertFalse(theme.hasValues());
    }

    @Test
    public void withoutASystemThemeAValueTheThemeLacksIsNull() throws Exception {
        zip(new File(THEMES, "com.example.app"), "theme_values.xml",
                "<resources><integer name=\"x\">5</integer><string name=\"s\">app text</string></resources>");
        ThemeResourcesPackage theme = ThemeResourcesPackage.getThemeResources(Resources.getSystem(), "com.example.app");

        assertEquals(Integer.valueOf(5), theme.getThemeInt("x"));
        assertEquals("app text", theme.getThemeCharSequence("s").toString());
        // Names found in neither theme give null rather than a default.
        assertNull(theme.getThemeInt("y"));
        assertNull(theme.getThemeCharSequence("t"));
    }
}
