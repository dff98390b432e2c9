/*
 * Checks how LewaTypeface picks sans typefaces. With no font files in /data/system/face/fonts, the
 * lookups return the platform defaults. Once regular and bold files are copied there, the same
 * calls return the FLIPFONT pair. The font files are removed again in a finally block, so other
 * tests start from the default state.
 */
package android.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Puts fonts into the framework's /data/system/face/fonts (the tests run as root). */
@RunWith(RobolectricTestRunner.class)
public class LewaTypefaceTest {

    @Test
    public void sansStylesTakeTheFontFilesElseThePlatformDefaults() throws Exception {
        File fonts = new File("/data/system/face/fonts");
        File regular = new File(fonts, "Roboto-Regular.ttf");
        File bold = new File(fonts, "Roboto-Bold.ttf");
        // These deletes can run before the directory exists; File.delete then just returns false,
        // so no setup step is needed.
        regular.delete();
        bold.delete();
        new File(fonts, "DroidSansFallback.ttf").delete();

        assertSame(Typeface.DEFAULT, LewaTypeface.getDefaultTypeface(null));
        assertSame(Typeface.DEFAULT_BOLD, LewaTypeface.getChangedTypeface(Typeface.SERIF, LewaTypeface.SANS_INDEX, 1));
        assertSame(Typeface.SERIF, LewaTypeface.getChangedTypeface(Typeface.SERIF, LewaTypeface.SERIF_INDEX, 0));
        // Only the sans request with style 1 is mapped here; a serif index, or style 4, gives back
        // the typeface passed in.
        assertSame(Typeface.SERIF, LewaTypeface.getChangedTypeface(Typeface.SERIF, LewaTypeface.SANS_INDEX, 4));

        // Files.copy needs the parent directory, and the deletes above do not create it.
        fonts.mkdirs();
        Files.copy(Paths.get("src/main/assets/fonts/NeoSans-Light.otf"), regular.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(Paths.get("src/main/assets/fonts/NeoSans.otf"), bold.toPath(), StandardCopyOption.REPLACE_EXISTING);
        try {
            // The same call is made again after the copy, so the lookup must read the directory at
            // call time rather than keep its first answer.
            Typeface loaded = LewaTypeface.getDefaultTypeface(null);
            assertNotSame(Typeface.DEFAULT, loaded);
            assertSame(LewaTypeface.FLIPFONT, loaded);
            assertSame(LewaTypeface.FLIPFONT_BOLD, LewaTypeface.getChangedTypeface(Typeface.SERIF, LewaTypeface.SANS_INDEX, 1));
            assertEquals(Typeface.BOLD, LewaTypeface.FLIPFONT_BOLD.getStyle());
            assertSame(Typeface.MONOSPACE, LewaTypeface.getChangedTypeface(Typeface.MONOSPACE, LewaTypeface.MONOSPACE_INDEX, 0));
        } finally {
            regular.delete();
            bold.delete();
        }
    }
}
