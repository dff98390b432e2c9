/*
 * Tests MyLauncherSettings through its list rows and through the values left in the shared
 * preferences from PreferencesProvider. Rows are tapped as a user would tap them, dialogs are
 * driven through ShadowAlertDialog, and the main looper is idled after clicks so posted work runs.
 * Some tests first prepare launcher.db or theme_item.db and then check what the piflow and reset
 * rows do to them.
 */
package com.obvitix.launcher.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.SeekBar;

import com.obvitix.launcher.LauncherModel;
import com.obvitix.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubs.ProxyServer;

@RunWith(RobolectricTestRunner.class)
public class MyLauncherSettingsTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        ProxyServer.start();
        context = RuntimeEnvironment.getApplication();
        prefs = PreferencesProvider.getSharedPreferences(context);
    }

    private MyLauncherSettings open() {
        return Robolectric.buildActivity(MyLauncherSettings.class).setup().get();
    }

    /** Taps the preference's row, as the user does. */
    private static void tap(MyLauncherSettings settings, String key) {
        ListView list = settings.getListView();
        Preference preference = settings.findPreference(key);
        // Rows are matched by identity with the Preference object, so a preference removed from
        // the screen has no row and ends in the AssertionError below. The click passes a null view
        // and uses the position as the id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    @Test
    public void preferencesSummariesAndBroadcasts() throws Exception {
        MyLauncherSettings settings = open();
        // keep_resident is not offered on this screen, and the about row shows the package's
        // versionName.
        assertNull(settings.findPreference("keep_resident"));
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        assertEquals("Version " + info.versionName, settings.findPreference("about_launcher").getSummary());

        tap(settings, "wallpaper_scrolling");
        // One tap must leave false stored; the read default is true, so a missing value fails the
        // check.
        assertFalse(prefs.getBoolean("wallpaper_scrolling", true));

        ListPreference effects = (ListPreference) settings.findPreference("pref_key_effects");
        assertEquals("Classic", effects.getSummary());
        // The change listener is called directly, which skips the preference's own saving. The
        // stored cube value and the prefs_changed flag therefore show that the listener writes
        // both itself.
        effects.getOnPreferenceChangeListener().onPreferenceChange(effects, "cube");
        assertEquals("Cube", effects.getSummary());
        assertEquals("cube", prefs.getString("pref_key_effects", null));
        assertTrue(prefs.getBoolean("prefs_changed", false));

        tap(settings, "change_wallpaper");
        // The wallpaper row sends a broadcast, checked as the first one recorded, rather than
        // starting an activity.
        assertEquals("lewa.intent.action.SET_WALLPAPER",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void normalScreenDropsTheLayoutChoiceAndItsFiveRows() {
        // On a normal screen a stored 4|5 layout is rewritten to 4|4 and the layout choice is
        // removed.
        prefs.edit().putString("pref_screen_layout", "4|5").commit();
        MyLauncherSettings settings = open();
        assertNull(settings.findPreference("pref_screen_layout"));
        assertEquals("4|4", prefs.getString("pref_screen_layout", null));
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenOffersTheLargeLayouts() {
        // With the large qualifier the choice stays, offers two entry values, and shows a stored
        // 4|5 as 4 × 5.
        prefs.edit().putString("pref_screen_layout", "4|5").commit();
        ListPreference layout = (ListPreference) open().findPreference("pref_screen_layout");
        assertNotNull(layout);
        assertEquals(2, layout.getEntryValues().length);
        assertEquals("4 × 5", layout.getSummary());
    }

    @Test
    public void piflowOnMovesTheDefaultScreenAndOffRemovesTheCustomScreen() {
        SQLiteDatabase db = context.openOrCreateDatabase("launcher.db", 0, null);
        // favorites gets one row on screen 0 and one on screen 1, with the default screen set to
        // 2.
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, screen INTEGER)");
        db.execSQL("INSERT INTO favorites (title, screen) VALUES ('custom', 0), ('phone', 1)");
        PreferencesProvider.setDefaultScreen(context, 2);
        MyLauncherSettings settings = open();

        tap(settings, "piflow");
        // Turning piflow on shifts the default screen by one, from 2 to 3, and sets PIFLOW_OPENED.
        assertEquals(3, PreferencesProvider.getDefaultScreen(context));
        assertTrue(prefs.getBoolean(PreferencesProvider.PIFLOW_OPENED, false));

        tap(settings, "piflow");
        assertEquals(2, PreferencesProvider.getDefaultScreen(context));
        assertFalse(prefs.getBoolean(PreferencesProvider.PIFLOW_OPENED, true));
        // Turning it off restores screen 2 and deletes the screen-0 row, leaving only phone; the
        // database is opened again to read the result.
        db = context.openOrCreateDatabase("launcher.db", 0, null);
        android.database.Cursor c = db.rawQuery("SELECT title FROM favorites", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("phone", c.getString(0));
        c.close();
    }

    @Test
    public void shakeDegreeIsStoredOnOkAndKeptOnCancel() {
        MyLauncherSettings settings = open();
        tap(settings, "shake_degree");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar seekBar = dialog.findViewById(R.id.shake_seekbar);
        // The seek bar starts at 2 for the default degree, and the numbers here fit degree =
        // progress + 10: progress 4 confirmed with OK is stored as 14.
        assertEquals(2, seekBar.getProgress());
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 4, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, PreferencesProvider.getShakeDegree(context));

        tap(settings, "shake_degree");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        seekBar = dialog.findViewById(R.id.shake_seekbar);
        // Moving to 0 and then cancelling must leave 14 unchanged.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 0, true);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, PreferencesProvider.getShakeDegree(context));
    }

    @Test
    public void resetClearsPreferencesAndDatabases() {
        LauncherModel.deleteCustromScreen(context, 0);
        // An empty theme_item.db is created so the reset has it to delete as well.
        context.openOrCreateDatabase("theme_item.db", 0, null).close();
        PreferencesProvider.setShakeDegree(context, 10);
        MyLauncherSettings settings = open();

        tap(settings, "reset_launcher");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The reset brings the degree from 10 back to 12 and deletes both database files.
        assertEquals(12, PreferencesProvider.getShakeDegree(context));
        assertFalse(context.getDatabasePath("launcher.db").exists());
        assertFalse(context.getDatabasePath("theme_item.db").exists());
    }
}
