/*
 * Pages one LewaFragment per city weather in a ViewPager and also listens for its page changes. On
 * each selection it records the new position and has the LewaWeather activity move the page mark,
 * refresh the title city and change the background. lists and cur_weathers are index-aligned: page
 * i shows fragment i bound to weather i. setCur_weathers grows the fragment list to match a new
 * weather list, hands it to the activity and forces every page to rebind.
 */
package com.obvitix.weather.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.obvitix.weather.LewaFragment;
import com.obvitix.weather.LewaWeather;
import com.obvitix.weather.bean.CurrentWeather;
import com.obvitix.weather.utils.WeatherUtils;

import java.util.List;

public class WeatherPageAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    private static final String TAG = "WeatherPageAdapter";
    private List<LewaFragment> lists;
    private int cur_pos;
    private LewaWeather mActivity;
    private List<CurrentWeather> cur_weathers;
    /**
     * Number of fragments created so far; it only grows, in setCur_weathers.
     */
    private int origin_size = 0;
    /**
     * Page count reported to the pager; set to the weather list size on each setCur_weathers.
     */
    private int fragment_size = 0;

    public WeatherPageAdapter(FragmentManager fm, List<LewaFragment> lists,List<CurrentWeather> cur_weathers,LewaWeather activity) {
        super(fm);
        this.lists = lists;
        this.mActivity = activity;
        this.cur_weathers = cur_weathers;
        origin_size = lists.size();
        fragment_size = lists.size();
    }

    @Override
    public Fragment getItem(int positon) {
        return lists.get(positon);
    }
    @Override
    public int getCount() {
        return fragment_size;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment the manager already holds for this position, so the
        // weather is applied again each time the page is instantiated.
        LewaFragment fragment = (LewaFragment)super.instantiateItem(container, position);
        fragment.setCurWeather(cur_weathers.get(position));
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop every page on notifyDataSetChanged, so
        // instantiateItem runs again and rebinds current weather.
        return POSITION_NONE;
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
            // An exception from any activity callback is printed and swallowed; cur_pos is already
            // updated by then.
            try {
                // The old position lets the activity move its mark, e.g. swiping from page 0 to 1
                // passes (0, 1).
                int old_pos = cur_pos;
                    cur_pos = position;
                mActivity.setGuidMark(old_pos, position);
                mActivity.updateTitleCity();
                mActivity.changeBg();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public int getCur_pos() {
        return cur_pos;
    }
    
    public void setLists(List<LewaFragment> list){
        this.lists = list;
    }
    
    public void setCur_weathers(List<CurrentWeather> list){
        this.cur_weathers = list;
        // Adds a fragment for each weather beyond origin_size, taking the weather at lists.size();
        // with 2 fragments and 4 weathers it adds fragments for weathers 2 and 3. Fragments are
        // never removed, so a shorter list only lowers fragment_size.
        while(origin_size < cur_weathers.size()){
            WeatherUtils.logE(TAG, " add fragment");
            CurrentWeather curWeather = cur_weathers.get(lists.size());
            if(curWeather == null){
                WeatherUtils.logE(TAG, " add fragment curWeather is null");
            }
            LewaFragment fragment = LewaFragment.getInstance(curWeather);
            lists.add(fragment);
            origin_size ++;
        }
        fragment_size = cur_weathers.size();
        // The activity receives the same list object that was just grown in place.
        mActivity.setLists(lists);
        notifyDataSetChanged();
    }
 
}
