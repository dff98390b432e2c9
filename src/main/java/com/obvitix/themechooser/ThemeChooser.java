/*
 * Theme chooser activity: a ViewPager of eight online store lists, kept in step with one
 * action-bar tab per list. TITLES fixes the number of pages and tabs, and the pager adapter
 * creates each page's fragment by position. When the activity was started with ACTION_PICK, an OK
 * result from any activity it started is passed back to its caller and the chooser closes.
 */
package com.obvitix.themechooser;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obvitix.themechooser.custom.fragment.online.OnLineDeskTopWallpaperFragment;
import com.obvitix.themechooser.custom.fragment.online.OnLineFontsFragment;
import com.obvitix.themechooser.custom.fragment.online.OnLineIconFragment;
import com.obvitix.themechooser.custom.fragment.online.OnLineLiveWallpaperFragment;
import com.obvitix.themechooser.custom.fragment.online.OnLineLockScreenStyleFragment;
import com.obvitix.themechooser.custom.fragment.online.OnLineLockScreenWallpaperFragment;
import com.obvitix.themechooser.custom.fragment.online.OnLineSystemAppFragment;

/**
 * The theme chooser: the store's eight online lists, one tab each. Started to pick
 * (ACTION_PICK), it hands back what a preview returns.
 */
public class ThemeChooser extends FragmentActivity {
    /**
     * Tab order is page order: getItem's positions must line up with these titles, and the last
     * title falls to getItem's default branch.
     */
    private static final int[] TITLES = {R.string.theme_online, R.string.theme_icons_online,
            R.string.theme_wallpaper_online, R.string.theme_lockscreen_wallpaper_online,
            R.string.live_wallpaper_online, R.string.theme_font_online, R.string.theme_lockscreen_online,
            R.string.theme_system_app_online};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_customer_main);
        final ViewPager pager = (ViewPager) findViewById(R.id.content);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The pager adapter asks for a position only when it holds no fragment for it, so
                // each list's fragment is usually created once per activity.
                switch (position) {
                    case 0: return new OnLineThemeFragment();
                    case 1: return new OnLineIconFragment();
                    case 2: return new OnLineDeskTopWallpaperFragment();
                    case 3: return new OnLineLockScreenWallpaperFragment();
                    case 4: return new OnLineLiveWallpaperFragment();
                    case 5: return new OnLineFontsFragment();
                    case 6: return new OnLineLockScreenStyleFragment();
                    default: return new OnLineSystemAppFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }
        });
        final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Tab and pager selection feed each other: a tab sets the page, a swipe selects the tab.
        // Selecting the tab that is already selected reports a reselect, which does nothing here,
        // so the two do not loop.
        ActionBar.TabListener tabs = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
            }
        };
        // The first tab added is selected automatically, which sets the pager to page 0.
        for (int title : TITLES) {
            actionBar.addTab(actionBar.newTab().setText(title).setTabListener(tabs));
        }
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any request code count; without ACTION_PICK, or with a cancelled result,
        // the chooser stays open.
        if (Intent.ACTION_PICK.equals(getIntent().getAction()) && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
