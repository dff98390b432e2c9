/*
 * Looks up theme files, integers and strings for one package, first in this theme and then in the
 * object returned by getSystem() when this lookup comes up empty. The static factories build a
 * fresh top-level instance with no wrapped object and THEME_PATH_DATA metadata, and every call
 * creates a new instance. Theme file lookups are routed by cookie to a path prefix before any
 * system fallback.
 */
package lewa.content.res;

import android.content.res.Resources;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ThemeResourcesPackage extends LewaThemeResources {
    private static final String TAG = "ThemeResourcesPackage";
    private static final boolean DBG = false;
    protected ThemeResourcesPackage(ThemeResourcesPackage wrapped,
            Resources resources, String packageName, MetaData metaData) {
        super(wrapped, resources, packageName, metaData);
    }

    private static final Map<String, WeakReference<ThemeResourcesPackage>> sPackageResources =
            new HashMap<String, WeakReference<ThemeResourcesPackage>>();

    public static ThemeResourcesPackage getThemeResources(Resources resources, String packageName) {
        ThemeResourcesPackage themeResources = null;
        if (null == themeResources) {
            themeResources = getTopLevelThemeResources(resources, packageName);
        }
        return themeResources;
    }

    public static ThemeResourcesPackage getThemeResources(Resources resources, String packageName, String originatingPackageName) {
        ThemeResourcesPackage themeResources = null;
        if (null == themeResources) {
            themeResources = getTopLevelThemeResources(resources, packageName);
        }
        return themeResources;
    }

    /**
     * Passes null as the wrapped object, so the instance built here wraps no other package theme.
     */
    public static ThemeResourcesPackage getTopLevelThemeResources(Resources resources, String packageName) {
        return new ThemeResourcesPackage(null, resources, packageName, THEME_PATH_DATA);
    }

    // Cookie 1 selects framework resources, cookie 2 selects lewa resources.
    @Override
    public ThemeZipFile.ThemeFileInfo getThemeFileStream(int cookie, String fileName) {
        ThemeZipFile.ThemeFileInfo tfi;
        // For cookie 1 and "a.png", this theme is searched for "framework-res/a.png"; on null, the
        // system theme is asked with the unprefixed "a.png" and the same cookie.
        if (1 == cookie) {
            tfi = getThemeFileStream("framework-res/" + fileName);
            if (tfi == null) {
                if (getSystem() != null) {
                    tfi = getSystem().getThemeFileStream(cookie, fileName);
                }
            }
        } else if (2 == cookie) {
            // The "lewa-res/" prefix is used only when a system theme exists; otherwise the bare
            // file name is looked up in this theme alone.
            if (getSystem() != null) {
                tfi = getThemeFileStream("lewa-res/" + fileName);
                if (tfi == null) {
                    if (getSystem() != null) {
                        tfi = getSystem().getThemeFileStream(cookie, fileName);
                    }
                }
            } else {
                tfi = getThemeFileStream(fileName);
            }
        } else {
            // Any other cookie uses the unprefixed name and has no system fallback.
            tfi = getThemeFileStream(fileName);
        }
        return tfi;
    }

    @Override
    public Integer getThemeInt(String name) {
        // A value from this theme wins; the system theme, where there is one, is asked only when
        // this yields null.
        Integer ret = super.getThemeInt(name);
        if (ret == null && getSystem() != null) {
            ret = getSystem().getThemeInt(name);
        }
        return ret;
    }

    @Override
    public CharSequence getThemeCharSequence(String name) {
        // Same order as getThemeInt: this theme first, the system theme only on null.
        CharSequence ret = super.getThemeCharSequence(name);
        if (ret == null && getSystem() != null) {
            ret = getSystem().getThemeCharSequence(name);
        }
        return ret;
    }

    @Override
    public boolean hasValues() {
        // The system theme is consulted only when this theme reports no values of its own.
        return super.hasValues() || ((getSystem() != null) && (getSystem().hasValues()));
    }
}
