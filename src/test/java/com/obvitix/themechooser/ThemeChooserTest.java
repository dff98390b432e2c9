/*
 * Tests the theme chooser with storage mounted. It covers the eight online tabs and their first
 * entries, the no-network view, thumbnail reuse and sizing, opening previews and passing back the
 * picked theme, the low-memory cache purge, and the one-key wallpaper shortcut and service. Each
 * test opens ThemeChooser from an intent that must resolve to it, and reaches a tab's grid through
 * page().
 */
package com.obvitix.themechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.obvitix.themechooser.appwidget.OnekeyWallpaperService;
import com.obvitix.themechooser.appwidget.OnekeyWallpaperShortcut;
import com.obvitix.themechooser.custom.preview.online.OnLineIconPreview;
import com.obvitix.themechooser.custom.preview.online.OnLineLockScreenStylePreview;
import com.obvitix.themechooser.custom.preview.online.OnLineSystemAppPreivew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import stubs.Device;
import stubs.DeviceWallpaper;
import stubs.ProxyServer;

import util.ThemeUtil;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWallpaper.class)
public class ThemeChooserTest {
    /**
     * These are the first entry names on the eight tabs, in tab order; tabs 0, 1, 4, 6 and 7 are
     * also used by index below.
     */
    private static final String[] FIRST = {"Spring", "Round icons", "Sea", "Leaves", "Rain", "Sans", "Clock lock", "Flat apps"};
    private Application app;

    @Before
    public void setUp() throws Exception {
        ProxyServer.start();
        Device.mountStorage(1L << 30);
        ThemeTestSupport.clearCard();
        app = RuntimeEnvironment.getApplication();
    }

    private ThemeChooser open(Intent intent) {
        // Resolving through the package manager checks that the intent filters route this intent
        // to ThemeChooser before the activity is built from it.
        ResolveInfo chooser = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(ThemeChooser.class.getName(), chooser.activityInfo.name);
        return Robolectric.buildActivity(ThemeChooser.class, intent).setup().get();
    }

    private GridView page(ThemeChooser chooser, int tab) throws InterruptedException {
        ViewPager pager = chooser.findViewById(R.id.content);
        chooser.getActionBar().setSelectedNavigationItem(tab);
        ThemeTestSupport.settle(10);
        // The pager is measured at exactly 320 × 400 and laid out so its pages get positions. The
        // page for tab t sits at left t × 320 (tab 4 at 1280), and its online_theme_grid is
        // returned.
        pager.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 320, 400);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == tab * 320) {
                return pager.getChildAt(i).findViewById(R.id.online_theme_grid);
            }
        }
        throw new AssertionError("no page " + tab);
    }

    @Test
    public void theEightListsShowTheirCategoriesWithThumbnails() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent started by chooseThemeAndApply is read back from the launcher's shadow and
        // opened.
        ThemeChooserActions.chooseThemeAndApply(launcher, null);
        ThemeChooser chooser = open(shadowOf(launcher).getNextStartedActivity());
        for (int tab = 0; tab < FIRST.length; tab++) {
            GridView grid = page(chooser, tab);
            View cell = grid.getAdapter().getView(0, null, grid);
            assertEquals(FIRST[tab], ((android.widget.TextView) cell.findViewById(R.id.theme_name)).getText().toString());
        }
        GridView themes = page(chooser, 0);
        // The first tab lists two themes, and Spring's thumbnail is saved under
        // THEME_ONLINE_THUMBNAIL as theme_spring.
        assertEquals(2, themes.getAdapter().getCount());
        ThemeTestSupport.settle(() -> new File(ThemeConstants.THEME_ONLINE_THUMBNAIL, "theme_spring").exists());
        assertTrue(new File(ThemeConstants.THEME_ONLINE_THUMBNAIL, "theme_spring").exists());
    }

    @Test
    public void noNetworkShowsTheNoNetworkView() throws Exception {
        // With http.proxyPort set to 1 the chooser shows its no-network view; the finally block
        // calls ProxyServer.start again, as setUp does.
        System.setProperty("http.proxyPort", "1");
        try {
            Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
            ThemeChooserActions.chooseThemeAndReturnResult(launcher, null, 5);
            ThemeChooser chooser = open(shadowOf(launcher).getNextStartedActivity());
            ThemeTestSupport.settle(10);
            assertEquals(View.VISIBLE, chooser.findViewById(R.id.theme_network_set_nonetwork).getVisibility());
        } finally {
            ProxyServer.start();
        }
    }

    @Test
    public void aThumbnailOnDiskIsNotDownloadedAgainAndLiveWallpapersAreTaller() throws Exception {
        File thumbnail = new File(ThemeConstants.THEME_ONLINE_THUMBNAIL, "theme_spring");
        thumbnail.getParentFile().mkdirs();
        // A 7 × 9 PNG is written where the Spring thumbnail is kept. The grid then shows a
        // 7-pixel-wide bitmap, so the file on disk is used.
        try (FileOutputStream out = new FileOutputStream(thumbnail)) {
            Bitmap.createBitmap(7, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ThemeChooser chooser = open(new Intent("com.obvitix.intent.action.SET_THEME"));
        GridView grid = page(chooser, 0);
        ImageView image = grid.getAdapter().getView(0, null, grid).findViewById(R.id.thumbnail);
        ThemeTestSupport.settle(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(7, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // Tab 4's first entry, Rain, is a live wallpaper whose thumbnail height equals
        // dynamic_wallpaper_image_height.
        GridView live = page(chooser, 4);
        ImageView rain = live.getAdapter().getView(0, null, live).findViewById(R.id.thumbnail);
        ThemeTestSupport.settle(() -> rain.getDrawable() instanceof BitmapDrawable);
        Bitmap taller = ((BitmapDrawable) rain.getDrawable()).getBitmap();
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.dynamic_wallpaper_image_height), taller.getHeight());
        // getNameNoBuffix drops a .lwt suffix and leaves a name without one unchanged.
        assertEquals("spring", ThemeUtil.getNameNoBuffix("spring.lwt"));
        assertEquals("plain", ThemeUtil.getNameNoBuffix("plain"));
    }

    @Test
    public void tappingIconLockscreenAndSystemAppThemesOpensTheirPreviewsWhoseResultIsPicked() throws Exception {
        ThemeChooser chooser = open(new Intent(Intent.ACTION_PICK).setType("vnd.lewa.cursor.dir/theme"));
        Intent preview = null;
        // Tabs 1, 6 and 7 (Round icons, Clock lock, Flat apps) open the icon, lock-screen and
        // system-app previews for a result, each with a themeBase extra.
        int[] tabs = {1, 6, 7};
        Class<?>[] previews = {OnLineIconPreview.class, OnLineLockScreenStylePreview.class, OnLineSystemAppPreivew.class};
        for (int i = 0; i < tabs.length; i++) {
            GridView grid = page(chooser, tabs[i]);
            grid.getAdapter().getView(0, null, grid).performClick();
            preview = shadowOf(chooser).getNextStartedActivityForResult().intent;
            assertEquals(previews[i].getName(), preview.getComponent().getClassName());
            assertNotNull(preview.getSerializableExtra("themeBase"));
        }
        android.net.Uri picked = com.obvitix.themes.provider.Themes.getThemeUri(app, "com.lewa.theme.flat", "flat");
        // Only the last preview's request is answered. An OK result makes the chooser finish with
        // RESULT_OK and the same theme Uri.
        shadowOf(chooser).receiveResult(preview, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(picked, shadowOf(chooser).getResultIntent().getData());
    }

    @Test
    public void lowMemoryEmptiesTheImageCache() {
        // sImageCache is static on the application class, and onLowMemory empties it.
        ThemeAppliction.sImageCache.put("x", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        app.onLowMemory();
        assertNull(ThemeAppliction.sImageCache.get("x"));
    }

    @Test
    public void oneKeyWallpaperShortcutAndItsNextWallpaper() throws Exception {
        Activity shortcut = Robolectric.buildActivity(OnekeyWallpaperShortcut.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        // For ACTION_CREATE_SHORTCUT the activity returns a shortcut named onekey_wallpaper whose
        // intent opens the same activity.
        Intent result = shadowOf(shortcut).getResultIntent();
        assertEquals(app.getString(R.string.onekey_wallpaper), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent open = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(OnekeyWallpaperShortcut.class.getName(), open.getComponent().getClassName());

        Activity opened = Robolectric.buildActivity(OnekeyWallpaperShortcut.class, open).setup().get();
        Intent start;
        // Other started services are skipped until the wallpaper service's intent comes up.
        do {
            start = shadowOf(opened).getNextStartedService();
        } while (!OnekeyWallpaperService.class.getName().equals(start.getComponent().getClassName()));
        assertEquals(OnekeyWallpaperService.class.getName(), start.getComponent().getClassName());
        android.content.res.TypedArray wallpapers = app.getResources().obtainTypedArray(R.array.wallpapers);
        // Each pass builds a new service, yet the wallpapers set run through entries 0, 1 and 2,
        // then 0 again for i = 3. The position therefore survives the service instance and wraps
        // after three entries.
        for (int i = 0; i < 4; i++) {
            Robolectric.buildService(OnekeyWallpaperService.class, start).create().startCommand(0, i);
            assertEquals(wallpapers.getResourceId(i % 3, -1), DeviceWallpaper.current);
        }
        wallpapers.recycle();
    }
}
