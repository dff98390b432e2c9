/*
 * Drives the launcher's entry screens under Robolectric: the guide activity on first and later
 * runs, and the five-item options menu opened from the menu key. Started activities are read from
 * the shadow of the activity that started them.
 */
package com.obvitix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.obvitix.launcher.preference.MyLauncherSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ProxyServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() throws Exception {
        ProxyServer.start();
    }

    @Test
    public void firstRunShowsTheGuideAndLaterRunsGoStraightToTheLauncher() {
        GuideViewActivity guide = Robolectric.buildActivity(GuideViewActivity.class).setup().get();
        View start = guide.findViewById(R.id.start_button);
        assertEquals(View.VISIBLE, start.getVisibility());
        // On the first run the guide waits for the start button and launches nothing by itself.
        assertNull(shadowOf(guide).getNextStartedActivity());

        start.performClick();
        assertEquals(Launcher.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A second guide in the same test starts Launcher and finishes at once, so the click above
        // left state that lasts beyond that activity.
        GuideViewActivity again = Robolectric.buildActivity(GuideViewActivity.class).setup().get();
        assertEquals(Launcher.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void eachMenuItemOpensItsScreen() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        String[] expected = {Intent.ACTION_CHOOSER, "com.obvitix.intent.action.SET_THEME", null,
                Settings.ACTION_SETTINGS, Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS};
        for (int i = 0; i < expected.length; i++) {
            // The menu key is sent again on each pass, so every item is tapped on a freshly shown
            // popup. Idling the main looper lets the popup lay out its five cells, which are read
            // through the static OptionPopupWindow.gridView.
            launcher.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
            shadowOf(Looper.getMainLooper()).idle();
            GridView grid = OptionPopupWindow.gridView;
            assertEquals(5, grid.getChildCount());
            grid.performItemClick(grid.getChildAt(i), i, 0);
            Intent started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(expected[i], started.getAction());
            // Item 0 is a chooser wrapping ACTION_SET_WALLPAPER, and item 2 has no action but
            // names MyLauncherSettings as its component.
            if (i == 0) {
                assertEquals(Intent.ACTION_SET_WALLPAPER,
                        ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            } else if (i == 2) {
                assertEquals(MyLauncherSettings.class.getName(), started.getComponent().getClassName());
            }
        }
    }
}
