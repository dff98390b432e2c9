/*
 * Swaps the platform's default sans typefaces for a font file in a fixed fonts folder, when such a
 * file exists. The two public methods go through getTypefaceFlipFont, which, only for the sans
 * index, calls setTypefaceFlipFont to rebuild the four FLIPFONT variants and write them into
 * Typeface.sDefaults, then returns one slot of that table. The loaded font is cached in static
 * fields shared by all callers and reloaded only when the file's last-modified time differs from
 * mLastModified.
 */
package android.graphics;

import android.util.Log;

import java.io.File;

public class LewaTypeface {
    private static final String DROID_SANS = "/data/system/face/fonts/Roboto-Regular.ttf";
    private static final String DROID_SANS_BOLD = "/data/system/face/fonts/Roboto-Bold.ttf";
    private static final String DROID_SANS_FALLBACK = "/data/system/face/fonts/DroidSansFallback.ttf";
    private static final String[] DROID_SANS_FONTS;
    private static final String[] DROID_SANS_FONTS_BOLD;
    public static Typeface FLIPFONT;
    public static Typeface FLIPFONT_BOLD;
    public static Typeface FLIPFONT_BOLD_ITALIC;
    public static Typeface FLIPFONT_ITALIC;
    private static final String FONTS_FOLDER = "/data/system/face/fonts/";
    public static final int MONOSPACE_INDEX = 3;
    public static final int SANS_INDEX = 1;
    public static final int SERIF_INDEX = 2;
    /**
     * Cache key for the loaded font; it starts at 0 and is set only after a successful load.
     */
    private static long mLastModified;

    static {
        FLIPFONT = Typeface.DEFAULT;
        FLIPFONT_BOLD = Typeface.DEFAULT_BOLD;
        FLIPFONT_ITALIC = Typeface.create((String) null, Typeface.ITALIC);
        FLIPFONT_BOLD_ITALIC = Typeface.create((String) null, Typeface.BOLD_ITALIC);
        // Order matters: the fallback font is checked first, so it wins over Roboto-Regular when
        // both files exist.
        DROID_SANS_FONTS = new String[] {DROID_SANS_FALLBACK, DROID_SANS};
        DROID_SANS_FONTS_BOLD = new String[] {DROID_SANS_BOLD};
    }

    /**
     * Non-sans styles or types outside 0 to 3 yield null from getTypefaceFlipFont, so oldtf comes
     * back unchanged; for example, style 2 (serif) always returns oldtf.
     */
    public static Typeface getChangedTypeface(Typeface oldtf, int flipfontStyle, int flipfontType) {
        Typeface flipTypeface = getTypefaceFlipFont(flipfontStyle, flipfontType);
        if (flipTypeface == null) {
            return oldtf;
        }
        return flipTypeface;
    }

    public static Typeface getDefaultTypeface(Typeface tf) {
        if (tf == null) {
            // A null typeface becomes sDefaults[0], the regular slot, after a reload check.
            tf = getTypefaceFlipFont(SANS_INDEX, 0);
        }
        return tf;
    }

    /**
     * Returns the first existing path from the regular list (type 0) or the bold list (type 1), or
     * an empty string for a non-sans style or when no listed file exists.
     */
    private static String getFlipFontPath(int flipfontStyle, int flipfontType) {
        if (flipfontStyle != SANS_INDEX) {
            return "";
        }
        String[] pathlist = null;
        if (0 == flipfontType) {
            pathlist = DROID_SANS_FONTS;
        } else if (1 == flipfontType) {
            pathlist = DROID_SANS_FONTS_BOLD;
        }
        for (String filepath : pathlist) {
            if (new File(filepath).exists()) {
                return filepath;
            }
        }
        return "";
    }

    private static Typeface getTypefaceFlipFont(int style, int flipfontType) {
        Typeface typefont = null;
        // MONOSPACE_INDEX (3) serves here as the last of the four style slots that
        // setTypefaceFlipFont fills, so types 0 to 3 pass.
        if (style == SANS_INDEX && flipfontType >= 0 && flipfontType <= MONOSPACE_INDEX) {
            setTypefaceFlipFont();
            // The type picks a style slot; for example, type 1 returns sDefaults[BOLD], which now
            // holds FLIPFONT_BOLD.
            typefont = Typeface.sDefaults[flipfontType];
        }
        return typefont;
    }

    private static void setTypefaceFlipFont() {
        String fontpath_regular = getFlipFontPath(SANS_INDEX, 0);
        String fontpath_bold = getFlipFontPath(SANS_INDEX, 1);
        File file = new File(fontpath_regular);
        // With no font file, fall back to the platform defaults.
        if (fontpath_regular.isEmpty()) {
            FLIPFONT = Typeface.DEFAULT;
            FLIPFONT_BOLD = Typeface.DEFAULT_BOLD;
            FLIPFONT_ITALIC = Typeface.create((String) null, Typeface.ITALIC);
            FLIPFONT_BOLD_ITALIC = Typeface.create((String) null, Typeface.BOLD_ITALIC);
        }
        // Reload the font only when the file on disk has changed
        if (mLastModified != file.lastModified()) {
            try {
                FLIPFONT = Typeface.createFromFile(fontpath_regular);
                FLIPFONT_BOLD = Typeface.create(FLIPFONT, Typeface.BOLD);
                FLIPFONT_ITALIC = Typeface.create(FLIPFONT, Typeface.ITALIC);
                // Bold italic is derived from the bold face rather than from the regular one.
                FLIPFONT_BOLD_ITALIC = Typeface.create(FLIPFONT_BOLD, Typeface.BOLD_ITALIC);
                mLastModified = file.lastModified();
            } catch (RuntimeException e) {
                // On failure the previous FLIPFONT values stay and mLastModified is unchanged, so
                // the next call tries the load again.
                Log.e("LewaTypeface", "setTypefaceFlipFont");
            }
        }
        // The table is written on every call, even when nothing was reloaded, so sDefaults always
        // matches the current FLIPFONT fields.
        Typeface.sDefaults[Typeface.NORMAL] = FLIPFONT;
        Typeface.sDefaults[Typeface.BOLD] = FLIPFONT_BOLD;
        Typeface.sDefaults[Typeface.ITALIC] = FLIPFONT_ITALIC;
        Typeface.sDefaults[Typeface.BOLD_ITALIC] = FLIPFONT_BOLD_ITALIC;
    }
}
