/*
 * Runs the main weather screen: one ViewPager page per saved city inside a pull-to-refresh layout,
 * with a row of marker dots, a city title and an animated background drawn from a
 * ScreenElementRoot. onCreate loads the city list from the database first, then builds the
 * markers, fragments and title, and posts the background build 50 ms later. page_pos, cur_weathers
 * and size are shared by all paths: page changes arrive through setGuidMark and changeBg,
 * broadcasts reload the list, and a pull starts an async refresh whose RefreshListener reads the
 * current page. onDestroy releases the background, receiver, locate client and database and drops
 * pending posts.
 */
package com.obvitix.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.weather.adapters.WeatherPageAdapter;
import com.obvitix.weather.bean.CurrentWeather;
import com.obvitix.weather.bean.ForcastWeather;
import com.obvitix.weather.bean.ResultData;
import com.obvitix.weather.constant.Constants;
import com.obvitix.weather.loader.BgResLoader;
import com.obvitix.weather.online.OnlineDataManager;
import com.obvitix.weather.provider.LewaDbHelper;
import com.obvitix.weather.utils.WeatherUtils;
import com.obvitix.weather.view.PullRefreshLayout;
import com.obvitix.weather.view.WeatherAdvanceView;
import com.obvitix.weather.widget.WeatherWidgetV5_weather;

import java.util.ArrayList;
import java.util.List;

import lewa.laml.LifecycleResourceManager;
import lewa.laml.ScreenContext;
import lewa.laml.ScreenElementLoadException;
import lewa.laml.ScreenElementRoot;
import lewa.laml.elements.ScreenElement;
import lewa.laml.elements.ScreenElementFactory;
import lewa.laml.util.Utils;

import org.w3c.dom.Element;

public class LewaWeather extends FragmentActivity implements
		PullRefreshLayout.OnPullListener, PullRefreshLayout.OnPullStateListener,View.OnClickListener{
	private static final String TAG = "LewaWeather";
	  /**
	   * True from onRefresh until dataLoaded; while set, further pulls start no refresh and the
	   * pull label and arrow are left showing the loading state.
	   */
	  private boolean mInLoading = false;
	private PullRefreshLayout mPullLayout;
	private ViewPager viewPager;
	//adapter
	private WeatherPageAdapter adapter;
	/**
	 * Holds one fragment per entry of cur_weathers in the same order, so the index page_pos picks
	 * both the shown fragment and its weather.
	 */
	private List<LewaFragment> lists = new ArrayList<LewaFragment>();
	/**
	 * Current weather of every saved city; replaced as a whole on each reload, never edited in
	 * place.
	 */
	private List<CurrentWeather> cur_weathers;
	private OnlineDataManager onlineDataManager;
	//animation
	private Animation mRotateDownAnimation;
	private Animation mRotateUpAnimation;
	
	/**
	 * Created with the activity on the main thread; carries the delayed background build, the
	 * changeBg delay and the located-result UI work.
	 */
	private Handler handler = new Handler();
	private LinearLayout guidemark;
	private ImageView city_setting;
	private TextView city_name;
	//动画效果
		private Animation anim_in;
		private Animation anim_out;
	private View mask_view;
	private View mProgress;
	private View mActionImage;
	private TextView mActionText;
	private LinearLayout weather_bg_first;
	private ImageView camera_entry;
	
	//fragment manager
	private FragmentManager fragmentManager;
	private LewaFragment lewaFragment;
	
	//tips
	private int size;
	private ImageView[] imageViews;
	/**
	 * Index of the page shown; starts at 0 and is moved by setGuidMark or clamped by the change
	 * broadcast.
	 */
	private int page_pos;
	//数据库
	private LewaDbHelper dbHelper;
	//主题切换
	private ScreenContext mFirstScreenContext;
	/**
	 * Background scene whose "weather" variable holds the weather code of the page shown.
	 */
	private ScreenElementRoot mFirstRoot;
	private WeatherAdvanceView myFirstView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeatherUtils.logE(TAG, "onCreate");
		getActionBar().hide();
		setContentView(R.layout.lewa_weather_main);
		SharedPreferences sp = getSharedPreferences("weather", Context.MODE_PRIVATE);
		//定位
		if(WeatherUtils.isShouldLocate(getApplicationContext())){
			WeatherUtils.getLocationOptional(getApplicationContext());
		}
		// Only the first launch finds isFirst true and writes false; later launches write nothing.
		boolean isFirst = sp.getBoolean("isFirst", true);
		if(isFirst){
			sp.edit().putBoolean("isFirst", false).commit();
		}

		// initData must run before initView, because the markers, fragments and title read
		// cur_weathers and size.
		initData();
		initView();
		initAnim();
		registReceiver();
		WeatherUtils.setWeatherUpdateTask(getApplicationContext(),
				Constants.UPDATE_ALERM_TIME, false);
		WeatherUtils.setClearWarningWeatherTask(getApplicationContext(),
				0, false);
        		App.addActivity(this);	
	}
	
	private void initAnim(){
		anim_out = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_out);
		anim_in = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// Jumps to the page in the "pos" extra, 0 if absent; the list and markers are reloaded,
		// but the fragment list is not rebuilt, only the adapter gets the new weather list.
		int pos = intent.getIntExtra("pos", 0);
		super.onNewIntent(intent);
		cur_weathers = dbHelper.getAllCurWeathers();
		size = cur_weathers.size();
		initGuidemark();
		adapter.setCur_weathers(cur_weathers);
		App.setWeathers(this, cur_weathers);
		viewPager.setCurrentItem(pos);
		WeatherUtils.logE(TAG, "onNewIntent");
	}
	//注册广播
	private void registReceiver() {
		// Each action added here has its own branch in the receiver below.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obvitix.weather.changed");
		filter.addAction("com.obvitix.weather.unit.changed");
		filter.addAction("com.obvitix.weather.locate");
		registerReceiver(receiver, filter);
	}

	private void initData() {
		dbHelper = LewaDbHelper.getInstance(getApplicationContext());
		onlineDataManager = OnlineDataManager.getInstance();
		cur_weathers = dbHelper.getAllCurWeathers();
		App.setWeathers(this, cur_weathers);
		size = cur_weathers.size();
		// With no saved city the user is sent to pick one and this screen closes.
		if (size == 0) {
			Intent intent = new Intent(getApplicationContext(),SelectCityActivity.class);
			startActivity(intent);
			finish();
		}

	}

	private void initView() {
		mRotateUpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_down);
		mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container);
		mPullLayout.setOnActionPullListener(this);
		mPullLayout.setOnPullStateChangeListener(this);
		mProgress = findViewById(android.R.id.progress);
		mActionImage = findViewById(android.R.id.icon);
		mActionText = (TextView) findViewById(R.id.pull_note);
		mActionText.setText(R.string.note_pull_down);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		weather_bg_first = (LinearLayout) findViewById(R.id.weather_bg_first);
		mask_view = findViewById(R.id.mask_view);
		city_setting = (ImageView) findViewById(R.id.city_setting);
		camera_entry = (ImageView) findViewById(R.id.camera_entry);
		city_name = (TextView) findViewById(R.id.city_name);
		guidemark = (LinearLayout) findViewById(R.id.guidemark);
		city_setting.setOnClickListener(this);
		camera_entry.setOnClickListener(this);
		initGuidemark();
		initFragment();
		updateTitleCity();

		// The background is built 50 ms after the rest of the layout is set up.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setBackGround();
			}
		}, 50);
	}

	private void setBackGround(){
		initAdvanceView();
		weather_bg_first.addView(myFirstView);
        myFirstView.setVisibility(View.VISIBLE);
        myFirstView.onResume();
    }
	
	
    private void initAdvanceView(){
        BgResLoader resLoader = new BgResLoader(this);
        resLoader.setLocal(getResources().getConfiguration().locale);
        // Passes one day (24 × 3600 × 1000 = 86,400,000 ms) and one hour (3,600,000 ms) as the two
        // time arguments.
        LifecycleResourceManager mResourceMgr = new LifecycleResourceManager(resLoader, 24 * 3600 * 1000, 3600 * 1000);
        mFirstScreenContext = new ScreenContext(this, mResourceMgr, new ScreenElementFactory() {
			@Override
			public ScreenElement createInstance(Element ele, ScreenElementRoot root) throws ScreenElementLoadException {
				return super.createInstance(ele, root);
			}
		});
      	// Seeds the "weather" variable with the current page's code and records it in lastCode, so
      	// changeBg skips a later identical code; an exception here, such as an out-of-range page,
      	// is only printed and the variable stays unset.
      	try {//weather
      		int code = cur_weathers.get(page_pos).getCode();
      		lastCode = code;
               Utils.putVariableNumber("weather", mFirstScreenContext.mVariables, Double.valueOf(code));
           } catch (Exception e) {
		            e.printStackTrace();
             }	
        mFirstRoot = new ScreenElementRoot(mFirstScreenContext);
        mFirstRoot.load();
	    myFirstView = new WeatherAdvanceView(this,mFirstRoot);
    }
	private Runnable changeBgRunnable;
	/**
	 * -1 means no code has been pushed to the background yet.
	 */
	private int lastCode = -1;
	
	/**
	 * Debounces background changes: each call cancels the pending runnable and reposts it 1000 ms
	 * later. Example: calls at t=0 ms and t=400 ms give one run at t=1400 ms, which reads page_pos
	 * at that moment and pushes the code only if it differs from lastCode.
	 */
	public void changeBg() {
			// 延迟更新背景的天气变量，仅在天气代码变化时更新
			if (changeBgRunnable == null){
				changeBgRunnable = new Runnable() {
					@Override
					public void run() {
						int code = cur_weathers.get(page_pos).getCode();
						if(lastCode != code){
							lastCode = code;
							Utils.putVariableNumber("weather", mFirstScreenContext.mVariables, Double.valueOf(code));
						}
					}

				};
			}
			handler.removeCallbacks(changeBgRunnable);
			handler.postDelayed(changeBgRunnable, 1000);
		
		
	}

	/**
	 * Rebuilds every marker dot from scratch, drawing the one at page_pos as selected, and sets
	 * the title when page_pos is still inside the list.
	 */
	public void initGuidemark() {
		Resources r = getResources();
		int dot_padding = r.getDimensionPixelSize(R.dimen.dot_padding);
		guidemark.removeAllViews();
		imageViews = new ImageView[size];
		if (page_pos < cur_weathers.size())
			city_name.setText(cur_weathers.get(page_pos).getCityName());
		for (int i = 0; i < size; i++) {
			imageViews[i] = new ImageView(this);

			CurrentWeather cur_weather = cur_weathers.get(i);
			setImageViewPot(cur_weather, i, imageViews[i]);
			imageViews[i].setPadding(dot_padding, 0, dot_padding, 0);
			guidemark.addView(imageViews[i]);
		}
	}

	// 设置指引点
	public void setGuidMark(int oldSelectPosition, int newSelectPositon) {
		// With one page or none the markers stay as they are. Otherwise page_pos moves first, so
		// setHeadPot draws the old dot unselected and the new one selected; the old index may no
		// longer exist after the list shrank, so an exception from its update is swallowed.
		if (size > 1) {
			page_pos = newSelectPositon;
			try{
				setImageViewPot(cur_weathers.get(oldSelectPosition),
						oldSelectPosition,
						imageViews[oldSelectPosition]);
			}catch(Exception e){
				
			}
			setImageViewPot(cur_weathers.get(newSelectPositon),
					newSelectPositon, imageViews[newSelectPositon]);
		}
	}

	private void setImageViewPot(CurrentWeather cur_weather, int pos,
			ImageView iv) {
		// Located cities use the location-style dot, others the plain dot, each in a selected and
		// an unselected form.
		if (cur_weather.isLocated()) {
			setHeadPot(iv, pos, R.drawable.header_location_select,
					R.drawable.header_location_unselect);
		} else {
			setHeadPot(iv, pos, R.drawable.header_select,
					R.drawable.header_unselect);
		}
	}

	private void setHeadPot(ImageView view, int pos, int select_res_id,
			int unselect_res_id) {
		// The selected drawable is used only for the dot whose index equals page_pos.
		if (pos == page_pos)
			view.setImageResource(select_res_id);
		else
			view.setImageResource(unselect_res_id);
	}

	/**
	 * Builds one fragment per city in list order; the adapter is also registered as the
	 * page-change listener.
	 */
	private void initFragment() {
		lists.clear();
		fragmentManager = getSupportFragmentManager();
		for (int i = 0; i < size; i++) {

			lewaFragment = LewaFragment.getInstance(cur_weathers.get(i));
			lists.add(lewaFragment);
		}
		adapter = new WeatherPageAdapter(fragmentManager, lists, cur_weathers,this);
		viewPager.setAdapter(adapter);

		viewPager.setOnPageChangeListener(adapter);
	}

	/**
	 * Ends a refresh only if one is running. If the user is still pulling past the threshold, the
	 * label and up-rotation are restored to the release state; otherwise the pull-down label is
	 * shown.
	 */
	private void dataLoaded() {
        if (mInLoading) {
            mInLoading = false;
            mPullLayout.setEnableStopInActionView(false);
            mPullLayout.hideActionView();

            mActionImage.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            if (mPullLayout.isPullOut()) {
                mActionText.setText(R.string.note_release_refresh);
                mActionImage.clearAnimation();
                mActionImage.startAnimation(mRotateUpAnimation);
            } else {
                mActionText.setText(R.string.note_pull_down);
            }
       
        }

    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.city_manage:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), CityManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.settings:
			Intent setting = new Intent(getApplicationContext(),
					WeatherSetting.class);
			startActivity(setting);
			break;
		}
		// Every item, handled or not, still goes through the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onReleaseToRefresh() {
		// Skipped during loading so the loading label is not overwritten.
		if (!mInLoading) {
			mActionText.setText(R.string.note_release_refresh);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateUpAnimation);
		}
	}

	@Override
	public void onPullToRefresh() {
		if (!mInLoading) {
			mActionText.setText(R.string.note_pull_down);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateDownAnimation);
		}
	}

	@Override
	public void onRefresh() {
		// mInLoading is set before the async call so repeated pulls are ignored; the listener is
		// bound to the fragment of the page shown at pull time.
		if (!mInLoading) {
			mInLoading = true;
			mPullLayout.setEnableStopInActionView(true);
			mActionImage.clearAnimation();
			mActionImage.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mActionText.setText(R.string.note_refresh_loading);
			onlineDataManager.getDataAsync(new RefreshListener(lists.get(page_pos)));
		}
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public boolean isReadyToPull() {

		// A pull is allowed only when the current fragment reports isViewScroll true; a null entry
		// allows it.
		return lists.get(page_pos) != null ? lists.get(
				page_pos).isViewScroll() : true;

	}

	/**
	 * "changed" takes the list from App and clamps page_pos (size 2 with page_pos 3 gives page_pos
	 * 1); an empty list closes the screen. "unit.changed" passes the current city to
	 * WeatherUtils.setProvider and updates widgets. "locate" reloads the list from the database
	 * and updates the background.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.obvitix.weather.changed")) {
				cur_weathers = App.getWeathers();
				size = cur_weathers.size();
				if (size > 0) {
					if (page_pos >= size) {
						page_pos = size - 1;
					}
					initGuidemark();
					adapter.setCur_weathers(cur_weathers);
					changeBg();
				} else {
					finish();
				}
			} else if (action.equals("com.obvitix.weather.unit.changed")) {
				if (cur_weathers.size() > page_pos) {

					WeatherUtils.setProvider(getApplicationContext(),
							cur_weathers.get(page_pos));
				}

				WeatherWidgetV5_weather.updateWidgets(
						getApplicationContext(), true);

			} else if (action.equals("com.obvitix.weather.locate")) {
				setCurWeathers();
				changeBg();
			}
		}

	};

	/**
	 * Refreshes one city by one of two paths: a non-located city is updated in doInBackground and
	 * handled in onPostExecute; a located city starts a location request in onPreExecute, gets
	 * null from doInBackground and is finished by onGetLocatedData.
	 */
	private class RefreshListener implements OnlineDataManager.GetDataListener,WeatherUtils.OnGetLocatedDataListener{
		private CurrentWeather curWeather;
        private LewaFragment fragment;
        private boolean located;

        public RefreshListener(LewaFragment fragment){
        	this.fragment = fragment;
        } 
		@Override
		public void onPreExecute() {
			// The city is fixed here, so a page change during the refresh does not change which
			// city is updated.
			curWeather = cur_weathers.get(page_pos);
			    located = curWeather.isLocated();
			    if (located) {
				// Without a network the refresh ends at once with a message, and no location
				// request is made.
				if (!WeatherUtils.isNetworkValid(getApplicationContext())) {
					String msg = LewaWeather.this.getString(R.string.no_network);
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					dataLoaded();
				}else{
					// Registers this listener for the located result; onGetLocatedData clears it
					// again.
					WeatherUtils.setGetLocateDataListener(this);
					WeatherUtils.getLocationOptional(getApplicationContext());
				} 
				
			}				
			 
		}

		@Override
		public ResultData doInBackground() {
            ResultData data = null;
            // Located cities skip the download here and return null.
            if(!located){
                data = WeatherUtils.updateFullWeather(getApplicationContext(), curWeather.getCityCode(), curWeather.getCityName(), curWeather.isLocated(), false);
            }
            return data;
		}

		@Override
		public void onPostExecute(ResultData data) {
			// After onDestroy dbHelper is null, and the result of a refresh still running is dropped.
			if(!located && dbHelper != null){
			dataLoaded();
			// On success the fragment reloads its data, the list is read again from the database
			// and the background updated; a null result ends loading with no message.
			if (data != null && data.isSuccess()) {
				fragment.refreshData();
				setCurWeathers();
				changeBg();
				Toast.makeText(getApplicationContext(), getString(R.string.latest), Toast.LENGTH_SHORT).show();
			}else if (data != null){
				int errorCode = data.getErrorCode();
				String msg = WeatherUtils.parseErrorMsg(getApplicationContext(), errorCode);
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
			}
		}
		@Override
		public void onGetLocatedData(final ResultData data) {
			// UI work is posted to the main-thread handler, so it runs on the main thread whatever
			// thread delivers the result.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					dataLoaded();
					if (data != null && data.isSuccess()) {
						Toast.makeText(getApplicationContext(), getString(R.string.latest), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.request_fail), Toast.LENGTH_SHORT).show();							
					}
				}
			});
			
			// Cleared right after posting, so this listener receives one located result.
			WeatherUtils.setGetLocateDataListener(null);
		}
		
		@Override
		public boolean isForceRefresh() {
			return true;
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.city_setting:
			intent.setClass(getApplicationContext(), CityManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.camera_entry:
			// Opens a still-image camera; the weather extras are added only when the current
			// city's data is valid, while isStamp is always sent.
			intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
			CurrentWeather curWeather = cur_weathers.get(page_pos);
			if (!WeatherUtils.isWeatherDataInvalid(curWeather)) {
				intent.putExtra("city", curWeather.getCityName());
				intent.putExtra("sort", curWeather.getCode());
				intent.putExtra("humidity",curWeather.getHumidity());
				intent.putExtra("pmcondition",curWeather.getPM25Text());
				// Wind direction and level are joined into one string.
				intent.putExtra("windCondition", curWeather.getWindDirection()+curWeather.getWindLevel());
				intent.putExtra("condition",curWeather.getCondition());
				intent.putExtra("temperature",curWeather.getCurTemp());
			    ForcastWeather forcastWeather = lists.get(page_pos).getCurForcast();
			    // "range" is added only when the fragment has a current forecast.
			    if(forcastWeather!=null)
			    	intent.putExtra("range", forcastWeather.getTemp());
			}
			intent.putExtra("isStamp", true);
			startActivity(intent);
			break;
		}
	}
	
	public void updateMaskAlpha(float alpha) {
        // Called from outside this file to set the opacity of the overlay above the background.
        mask_view.setAlpha(alpha);
    }
	
	public void updateTitleCity() {
		// Guarded so an empty list leaves the title unchanged instead of indexing into it.
		if(cur_weathers.size() > 0){
			CurrentWeather curWeather = cur_weathers.get(page_pos);
			if(curWeather!=null){
				city_name.setText(curWeather.getCityName());
			}
		}
	}
	
    private void setCurWeathers(){
    	// Reloads the list and size and publishes them to App, but rebuilds neither markers nor
    	// fragments.
    	cur_weathers = dbHelper.getAllCurWeathers();
    	size = cur_weathers.size();
    	App.setWeathers(getBaseContext(), cur_weathers);
    }
    
	@Override
	protected void onDestroy() {
		// 背景视图延迟创建，销毁时可能尚未创建
		if(myFirstView !=null){
			myFirstView.cleanUp();
			mFirstRoot.doneRender();
	   }
		unregisterReceiver(receiver);
		WeatherUtils.stopLocateClient(getApplicationContext());
		dbHelper.getReadableDatabase().close();
		dbHelper.close();
		// A null dbHelper is what onPostExecute checks to drop a refresh that ends after
		// destruction.
		dbHelper = null;
		App.removeActivity(this);
		// The delayed background build and a pending background change are not run for a destroyed screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	public void setLists(List<LewaFragment> lists) {
		// Replaces the list that onRefresh, isReadyToPull and onClick index by page_pos.
		this.lists = lists;
	}
}
