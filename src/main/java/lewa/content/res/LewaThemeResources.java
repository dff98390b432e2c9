package lewa.content.res;

import android.content.res.Resources;

import java.io.File;

/**
 * The theme of one package: its zip under the theme path (THEME_PATH_DATA + package name). The
 * system theme is the theme of framework-res, which holds the framework's files at its root and
 * the Lewa framework's under lewa-res/; it is the fallback of every package's theme.
 */
public class LewaThemeResources {
    public static final MetaData THEME_PATH_DATA = new MetaData("/data/system/theme/");
    public static final String SYSTEM_PACKAGE = "framework-res";

    private static LewaThemeResources sSystem;

    protected final LewaThemeResources mWrapped;
    protected final Resources mResources;
    protected final String mPackageName;
    protected final MetaData mMetaData;
    private final ThemeZipFile mZipFile;

    protected LewaThemeResources(LewaThemeResources wrapped, Resources resources, String packageName,
            MetaData metaData) {
        mWrapped = wrapped;
        mResources = resources;
        mPackageName = packageName;
        mMetaData = metaData;
        mZipFile = new ThemeZipFile(new File(metaData.themePath, packageName));
    }

    /**
     * The system theme, or null when there is none.
     */
    public static synchronized LewaThemeResources getSystem() {
        File file = new File(THEME_PATH_DATA.themePath, SYSTEM_PACKAGE);
        if (!file.isFile()) {
            sSystem = null;
        } else if (sSystem == null) {
            sSystem = new LewaThemeResources(null, Resources.getSystem(), SYSTEM_PACKAGE, THEME_PATH_DATA);
        }
        return sSystem;
    }

    /** The file at that path in this theme, or null. */
    public ThemeZipFile.ThemeFileInfo getThemeFileStream(String path) {
        return mZipFile.getInputStream(path);
    }

    /**
     * A file of the framework (cookie 1) or of the Lewa framework (cookie 2) in this theme, or a
     * file at its bare name for other cookies.
     */
    public ThemeZipFile.ThemeFileInfo getThemeFileStream(int cookie, String fileName) {
        return getThemeFileStream(cookie == 2 ? "lewa-res/" + fileName : fileName);
    }

    public Integer getThemeInt(String name) {
        return mZipFile.getThemeInt(name);
    }

    public CharSequence getThemeCharSequence(String name) {
        return mZipFile.getThemeCharSequence(name);
    }

    public boolean hasValues() {
        return mZipFile.hasValues();
    }
}
