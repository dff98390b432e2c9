/*
 * Builds an OptionPopupWindow over a plain activity with two title/icon items. It checks that the
 * grid shows one cell per item and that a tap's position reaches the listener passed to the
 * constructor.
 */
package com.obvitix.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionPopupWindowTest {

    /**
     * Each item is a map whose title and icon keys hold a string resource id and a drawable
     * resource id.
     */
    private static HashMap<String, Integer> item(int title, int icon) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("title", title);
        map.put("icon", icon);
        return map;
    }

    @Test
    public void showsOneCellPerItemAndHandsTapsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<HashMap<String, Integer>> items = new ArrayList<>();
        items.add(item(R.string.menu_wallpaper, R.drawable.ic_menu_wallpaper));
        items.add(item(R.string.menu_settings, R.drawable.ic_menu_system_settings));
        // A one-slot array is used because the lambda can only capture effectively final locals;
        // -1 marks that no tap has arrived yet.
        int[] tapped = {-1};
        OptionPopupWindow window = new OptionPopupWindow(activity, items,
                (parent, view, position, id) -> tapped[0] = position);
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = OptionPopupWindow.gridView;
        assertEquals(2, grid.getChildCount());
        // Each cell is a LinearLayout with the icon at child 0 and the title at child 1; the
        // second cell must carry the settings title and icon.
        LinearLayout cell = (LinearLayout) grid.getChildAt(1);
        assertEquals("Settings", ((TextView) cell.getChildAt(1)).getText().toString());
        assertEquals(R.drawable.ic_menu_system_settings,
                shadowOf(((ImageView) cell.getChildAt(0)).getDrawable()).getCreatedFromResId());

        grid.performItemClick(cell, 1, 0);
        assertEquals(1, tapped[0]);
    }
}
