/*
 * Shows a swipeable first-run guide, or goes straight on to the launcher activity when the
 * "tips_first_run" check says this is not the first run. Pages are inflated from a drawable list,
 * and only the last page shows a start button that hides the guide and starts the launcher. The
 * left and right arrows move the pager using curIndex, which onPageScrolled keeps in step with the
 * pager and uses to decide which arrows show. A widget-binding path can also lead to the launcher,
 * through onActivityResult with request code 11.
 */
package com.obvitix.launcher;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.obvitix.launcher.preference.PreferencesProvider;

import java.util.ArrayList;

public class GuideViewActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private ArrayList<View> pageViews;
    private ImageView leftNavBtn;
    private ImageView rightNavBtn;
    /**
     * Shared by the arrow listeners and onPageScrolled, which keeps it equal to the pager's
     * current position.
     */
    private int curIndex;

    /**
     * Each page object is the prebuilt view itself, so isViewFromObject compares by identity and
     * pages are never recreated, only added to and removed from the pager.
     */
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returns no state, so the restoreState above has nothing to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadLauncher calls finish(), but onCreate has no return here, so the rest of the method
        // still runs and builds the guide UI.
        if (!PreferencesProvider.isFirstRun(this, "tips_first_run")) {
            loadLauncher();
        }
        // Must come before setContentView below, as Android rejects window feature requests made
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pageViews = new ArrayList<View>();
        // Only one page is listed, so page 0 is both the first and the last page; the loop works
        // for any number of pages.
        int[] resId = new int[]{
                    R.drawable.feature_guide_0,
        };
        for (int i = 0; i < resId.length; ++i) {
            View v = getLayoutInflater().inflate(R.layout.feature_item, null);
            View featureBg = v.findViewById(R.id.feature_bg);
            featureBg.setBackgroundResource(resId[i]);
            View startBtn = v.findViewById(R.id.start_button);
            // Only the final page gets a visible, clickable start button.
            if (i == resId.length - 1) {
                startBtn.setVisibility(View.VISIBLE);
                startBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// Hides the arrows and the pager first so they are not visible while the
                    	// launcher starts and this activity finishes.
                    	leftNavBtn.setVisibility(View.INVISIBLE);
                    	rightNavBtn.setVisibility(View.INVISIBLE);
                    	mViewPager.setVisibility(View.INVISIBLE);
                    	loadLauncher();
                    }
                });
            }
            pageViews.add(v);
        }
        setContentView(R.layout.guide_layout);
        mViewPager = (ViewPager) findViewById(R.id.content);
        leftNavBtn = (ImageView) findViewById(R.id.leftNavButton);
        // Both arrows start hidden; onPageScrolled reveals them once the pager reports a position.
        leftNavBtn.setVisibility(View.INVISIBLE);
        leftNavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pre-decrement updates curIndex before it is passed on; going below page 0 is
                // avoided only because this arrow is hidden on the first page.
                mViewPager.setCurrentItem(--curIndex);
            }
        });
        rightNavBtn = (ImageView) findViewById(R.id.rightNavButton);
        rightNavBtn.setVisibility(View.INVISIBLE);
        rightNavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(++curIndex);
            }
        });

        mViewPager.setAdapter(new GuidePageAdapter());
        mViewPager.setOnPageChangeListener(this);

        Settings.System.putInt(getContentResolver(), "is_accessibility_enabled_for_launcher", 0);
    }

    private void sendIntentForPermission() {
        // Allocates a new widget id from host id 1024 each time this runs.
        AppWidgetHost appWidgetHost = new AppWidgetHost(this, 1024);
        int appWidgetId = appWidgetHost.allocateAppWidgetId();
        ComponentName provider = new ComponentName(getPackageName(),
                "com.obvitix.weather.widget.WeatherWidgetV5_time");
        // Binds directly if the app is already allowed; otherwise it asks the user through the
        // system bind screen, and the answer comes back to onActivityResult.
        if (!AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(
                appWidgetId, provider)) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider);
            startActivityForResult(intent, 11);
        } else {
            loadLauncher();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Starts the launcher whatever resultCode says, so a refused bind still leaves the guide.
        if (requestCode == 11) {
            loadLauncher();
        }
    }

    private void loadLauncher() {
        // An explicit class name inside this package, so only that activity can receive the
        // intent.
        Intent intent = new Intent();
        intent.setClassName(this.getPackageName(),
                "com.obvitix.launcher.Launcher");
        startActivity(intent);
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        // Position is the leftmost visible page, so during a swipe curIndex can lag the target
        // page until the scroll settles.
        curIndex = position;
        // The first page leaves rightNavBtn as it is; with the single page here, position 0 also
        // equals size - 1 and this branch wins, so the right arrow stays hidden as set in
        // onCreate.
        if (position == 0) {
            leftNavBtn.setVisibility(View.INVISIBLE);
        } else if (position == pageViews.size() - 1) {
            leftNavBtn.setVisibility(View.VISIBLE);
            rightNavBtn.setVisibility(View.INVISIBLE);
        } else {
            leftNavBtn.setVisibility(View.VISIBLE);
            rightNavBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
    }

}
