/*
 * Home activity of the launcher: it shows the launcher layout, starts an update check on each
 * creation, and builds a popup option menu from MENU_ITEMS. The activity is also the menu's click
 * listener, so a tapped row comes back to onItemClick, which maps its position through MENU_ITEMS
 * to a wallpaper chooser, the theme chooser, the launcher's settings or a system settings screen.
 */
package com.obvitix.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.obvitix.launcher.preference.MyLauncherSettings;
import com.obvitix.launcher.update.Update;
import com.obvitix.themechooser.ThemeChooserActions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The home screen: the wallpaper, and the option menu on the menu key.
 */
public class Launcher extends Activity implements AdapterView.OnItemClickListener {
    /**
     * One row per menu entry, title string id then icon id; onItemClick reads the click position
     * as an index into this array, so the menu rows are expected in this order.
     */
    private static final int[][] MENU_ITEMS = {
            {R.string.menu_wallpaper, R.drawable.ic_menu_wallpaper},
            {R.string.menu_theme, R.drawable.ic_theme},
            {R.string.menu_desktop_settings, R.drawable.ic_menu_launcher_setting},
            {R.string.menu_settings, R.drawable.ic_menu_system_settings},
            {R.string.menu_manage_apps, R.drawable.ic_menu_manage_apps},
    };

    private OptionPopupWindow mOptionMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        List<HashMap<String, Integer>> items = new ArrayList<HashMap<String, Integer>>();
        for (int[] item : MENU_ITEMS) {
            HashMap<String, Integer> map = new HashMap<String, Integer>();
            map.put("title", item[0]);
            map.put("icon", item[1]);
            items.add(map);
        }
        // Made here before any key or click can arrive, which is why onKeyUp and onItemClick use
        // it without a null check.
        mOptionMenu = new OptionPopupWindow(this, items, this);
        new Update(this).checkUpdate();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key toggles the popup at the bottom of the window and is consumed by returning
        // true; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mOptionMenu.isShowing()) {
                mOptionMenu.dismiss();
            } else {
                mOptionMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mOptionMenu.dismiss();
        switch (MENU_ITEMS[position][0]) {
            case R.string.menu_wallpaper:
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                        getText(R.string.menu_wallpaper)));
                break;
            case R.string.menu_theme:
                ThemeChooserActions.chooseThemeAndApply(this, null);
                break;
            case R.string.menu_desktop_settings:
                startActivity(new Intent(this, MyLauncherSettings.class));
                break;
            case R.string.menu_settings:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            case R.string.menu_manage_apps:
                startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                break;
        }
    }
}
