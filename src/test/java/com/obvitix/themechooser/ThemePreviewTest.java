/*
 * Tests that pressing apply in an online preview activity sends a theme-change intent to the
 * system theme service and writes the chosen package into the "theme_status" preferences. Most
 * tests first install themes through ThemeTestSupport, then clear SystemThemeService.RECEIVED so
 * that only the intents from the apply step remain. The apply helper opens the preview with a
 * ThemeBase built from the store's JSON, presses the apply menu item, waits for the activity to
 * finish, and then runs the services it started. Each test then checks the received intents, the
 * status preferences, the activity result and Themes.getAppliedTheme.
 */
package com.obvitix.themechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obvitix.themechooser.custom.preview.online.OnLineIconPreview;
import com.obvitix.themechooser.custom.preview.online.OnLineLockScreenStylePreview;
import com.obvitix.themechooser.custom.preview.online.OnLineSystemAppPreivew;
import com.obvitix.themechooser.pojos.ThemeBase;
import com.obvitix.themes.provider.ThemeItem;
import com.obvitix.themes.provider.Themes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubs.Device;
import stubs.ProxyServer;
import stubs.SystemThemeService;
import stubs.ThemeStoreServer;

@RunWith(RobolectricTestRunner.class)
public class ThemePreviewTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        ProxyServer.start();
        // 1L << 30 is 1,073,741,824 bytes, so the device has 1 GiB of storage for theme downloads.
        Device.mountStorage(1L << 30);
        // Deletes packages that earlier tests downloaded, so a theme never looks already
        // downloaded from a previous run.
        ThemeTestSupport.clearCard();
        app = RuntimeEnvironment.getApplication();
        // Registers the theme service with this application, so the intents the app sends to it
        // can be read later from RECEIVED.
        SystemThemeService.register(app);
    }

    /**
     * Copies name, pkg and themeId from the store record and derives both URLs from pkg: a pkg of
     * "x.lwt" gives a thumbnail ending "thumbnail/x.png" and a download ending "lwt/x.lwt";
     * getString throws if the record lacks a field.
     */
    private static ThemeBase base(String packageName) throws Exception {
        JSONObject theme = ThemeStoreServer.theme(packageName);
        String pkg = theme.getString("pkg");
        return ThemeBase.fromJson(new JSONObject().put("name", theme.getString("name")).put("pkg", pkg)
                .put("packageName", packageName).put("themeId", theme.getString("themeId"))
                .put("thumbnail", "http://store.obvitix.example/themes/thumbnail/" + pkg.replace(".lwt", ".png"))
                .put("download", "http://store.obvitix.example/themes/lwt/" + pkg));
    }

    private <T extends Activity> T apply(Class<T> preview, String packageName) throws Exception {
        Intent intent = new Intent(app, preview).putExtra("themeBase", base(packageName));
        // setup() drives the activity through create, start and resume, so its options menu exists
        // before the apply item is pressed.
        T activity = Robolectric.buildActivity(preview, intent).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.apply));
        // Polls isFinishing for up to 100 rounds of 100 ms of looper time, then idles once more,
        // so the apply work queued on the main looper has run.
        ThemeTestSupport.settle(activity::isFinishing);
        // Runs the services that apply started, including any ThemeInstallService, so the theme
        // change reaches RECEIVED before the asserts read it.
        ThemeTestSupport.runServices(app);
        return activity;
    }

    private SharedPreferences status() {
        // Mode 0 is MODE_PRIVATE; this is the same file the preview writes its pkg_ and thumbnail_
        // keys to.
        return app.getSharedPreferences("theme_status", 0);
    }

    @Test
    public void iconsOfAnInstalledThemeGoOverTheAppliedTheme() throws Exception {
        ThemeTestSupport.install(app, "com.lewa.theme.spring", true);
        ThemeTestSupport.install(app, "com.lewa.theme.round", false);
        // Drops the intents sent while installing, so index 0 is the change caused by apply.
        SystemThemeService.RECEIVED.clear();

        Activity preview = apply(OnLineIconPreview.class, "com.lewa.theme.round");

        Intent change = SystemThemeService.RECEIVED.get(0);
        assertEquals(Themes.getThemeUri(app, "com.lewa.theme.spring", "spring"), change.getData());
        assertTrue(change.getBooleanExtra("com.obvitix.intent.extra.theme.EXTENDED_THEME_CHANGE", false));
        assertEquals(Themes.getThemeUri(app, "com.lewa.theme.round", "round").buildUpon().appendPath("icons").build(),
                change.getParcelableExtra("com.obvitix.intent.extra.theme.ICONS_URI"));
        assertEquals("com.lewa.theme.round", status().getString("pkg_4", null));
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        ThemeItem applied = Themes.getAppliedTheme(app);
        assertEquals("com.lewa.theme.spring", applied.getPackageName());
        applied.close();
    }

    @Test
    public void aThemeNeitherInstalledNorDownloadedIsDownloadedInstalledAndApplied() throws Exception {
        // The card was cleared in setUp and nothing was installed, so apply has to download,
        // install and apply night itself; afterwards the applied theme has icons but no
        // lockscreen.
        apply(OnLineIconPreview.class, "com.lewa.theme.night");

        ThemeItem applied = Themes.getAppliedTheme(app);
        assertEquals("com.lewa.theme.night", applied.getPackageName());
        assertNotNull(applied.getIconsUri());
        assertNull(applied.getLockscreenUri());
        applied.close();
        assertEquals(Themes.getThemeUri(app, "com.lewa.theme.night", "night"), SystemThemeService.RECEIVED.get(0).getData());
    }

    @Test
    public void lockscreenStyleWithAndWithoutItsLockWallpaper() throws Exception {
        ThemeTestSupport.install(app, "com.lewa.theme.spring", true);
        ThemeTestSupport.install(app, "com.lewa.theme.clock", false);
        ThemeTestSupport.install(app, "com.lewa.theme.plain", false);
        SystemThemeService.RECEIVED.clear();

        // The test expects type 7 with both a lockscreen and a lock-wallpaper URI for clock, and
        // pkg_2 written as an empty string rather than left absent.
        apply(OnLineLockScreenStylePreview.class, "com.lewa.theme.clock");
        Intent change = SystemThemeService.RECEIVED.get(0);
        assertEquals(7, change.getIntExtra("type", 0));
        assertNotNull(change.getParcelableExtra("com.obvitix.intent.extra.theme.LOCKSCREEN_URI"));
        assertNotNull(change.getParcelableExtra("com.obvitix.intent.extra.theme.LOCK_WALLPAPER_URI"));
        assertEquals("com.lewa.theme.clock", status().getString("pkg_3", null));
        assertEquals("", status().getString("pkg_2", null));

        // RECEIVED is not cleared between the two applies, so plain's change is at index 1; it
        // carries no lock-wallpaper extra.
        apply(OnLineLockScreenStylePreview.class, "com.lewa.theme.plain");
        assertFalse(SystemThemeService.RECEIVED.get(1).hasExtra("com.obvitix.intent.extra.theme.LOCK_WALLPAPER_URI"));
        assertEquals("com.lewa.theme.plain", status().getString("pkg_3", null));
    }

    @Test
    public void systemAppsKeepThePreviousThemesThumbnails() throws Exception {
        ThemeTestSupport.install(app, "com.lewa.theme.spring", true);
        ThemeTestSupport.install(app, "com.lewa.theme.flat", false);
        SystemThemeService.RECEIVED.clear();

        apply(OnLineSystemAppPreivew.class, "com.lewa.theme.flat");

        Intent change = SystemThemeService.RECEIVED.get(0);
        assertEquals(Themes.getThemeUri(app, "com.lewa.theme.flat", "flat"), change.getData());
        assertEquals(8, change.getIntExtra("type", 0));
        // The status stores the preview images as one comma-separated string of paths.
        assertEquals("preview/framework_apps_0.png,preview/framework_apps_1.png", status().getString("thumbnail_6", null));
    }

    @Test
    public void nothingWithoutAnAppliedTheme() throws Exception {
        // Round is installed but nothing is applied, so the apply step sends no intent and leaves
        // pkg_4 unset.
        ThemeTestSupport.install(app, "com.lewa.theme.round", false);
        SystemThemeService.RECEIVED.clear();
        apply(OnLineIconPreview.class, "com.lewa.theme.round");
        assertTrue(SystemThemeService.RECEIVED.isEmpty());
        assertNull(status().getString("pkg_4", null));
    }
}
