/*
 * Lets the user add a city by tapping a contacts-derived city, a hot city or a search result, then
 * opens the main weather screen on it. A search box in the action bar swaps the two grids for a
 * list of matches from the database. Taps on ordinary cities fetch weather through
 * OnlineDataManager, and UpdateWeatherListener handles the result. Tapping the auto-location entry
 * starts a location request whose outcome arrives through the broadcast receiver. The cities_added
 * list of city codes is shared state across these paths: it blocks duplicates and enforces a
 * ten-city cap.
 */
package com.obvitix.weather;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.weather.adapters.HotCitiesAdapter;
import com.obvitix.weather.adapters.SearchCityAdapter;
import com.obvitix.weather.bean.City;
import com.obvitix.weather.bean.ResultData;
import com.obvitix.weather.online.OnlineDataManager;
import com.obvitix.weather.provider.LewaDbHelper;
import com.obvitix.weather.utils.WeatherUtils;
import com.obvitix.weather.view.UnScrolledGridView;

import java.util.List;

public class SelectCityActivity extends Activity {

    private Context mContext;
    private List<City> cities;
    private OnlineDataManager onlineDataManager;
    private LewaDbHelper dbHelper;
    private UnScrolledGridView hot_cities_grid;
    /**
     * Codes of cities already added: loaded at start, grown before each fetch and shrunk when a
     * fetch fails; its size is checked against the cap of 10.
     */
    private List<String> cities_added;
    private ListView search_city_result;
    private LinearLayout cities_grid_ll;
    private SearchCityAdapter searchCityAdapter;
    private ProgressDialog dialog;
    private TextView hot_cities_title;
    private UnScrolledGridView contacts_cities_grid;
    private TextView contacts_cities_title;
    /**
     * Column count shared by the hot-city and contacts grids.
     */
    private static final int NUM_COLUMNS_CN = 3;
    private SearchView mSearchView;
    private String mSearchStr;

    /**
     * Handles the outcome of a location request started from the auto-location entry; registered
     * in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The progress dialog from showDialog is closed on both success and failure, but only
            // while the activity is still alive.
            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                dialog.dismiss();
            }
            if (action.equals("com.obvitix.weather.locate")) {
                Intent start_intent = new Intent(mContext, LewaWeather.class);
                // The new city is the last one stored, so its index is count minus one; with 3
                // stored cities, pos is 2.
                start_intent.putExtra("pos", dbHelper.getCityCount() - 1);
                startActivity(start_intent);
                finish();
            } else if (action.equals(WeatherUtils.LocateFail)) {
                Toast.makeText(mContext, getString(R.string.locate_fail), Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.select_city);
        setActionBar();
        initData();
        initView();
        registReceiver();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registReceiver in onCreate, so the receiver is not left registered after the
        // activity is gone.
        unregisterReceiver(receiver);
        App.removeActivity(this);
        super.onDestroy();
    }

    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvitix.weather.locate");
        filter.addAction(WeatherUtils.LocateFail);
        registerReceiver(receiver, filter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return false;
    }

    /*
     * 初始化界面显示数据
     */
    private void initData() {
        // Hot cities and added codes are read once here, so initView must run after this.
        dbHelper = LewaDbHelper.getInstance(mContext);
        cities = dbHelper.getHotCities();
        cities_added = dbHelper.getAddedCities();
        onlineDataManager = OnlineDataManager.getInstance();
    }

    /*
     * 初始化界面
     */
    private void initView() {
        hot_cities_grid = (UnScrolledGridView)findViewById(R.id.hot_cities_grid);
        contacts_cities_grid = (UnScrolledGridView)findViewById(R.id.contacts_cities_grid);
        search_city_result = (ListView)findViewById(R.id.search_city_result);
        cities_grid_ll = (LinearLayout)findViewById(R.id.cities_grid_ll);
        hot_cities_title = (TextView)findViewById(R.id.hot_cities_title);
        contacts_cities_title = (TextView)findViewById(R.id.contacts_cities_title);
        hot_cities_grid.setNumColumns(NUM_COLUMNS_CN);
        contacts_cities_grid.setNumColumns(NUM_COLUMNS_CN);
        // get Contacts cities and add them to view.
        List<City> contactCities = WeatherUtils.getContactsCitiesList(mContext);
        // The contacts section and its title are hidden entirely when no contact city is found.
        if (contactCities.size() > 0) {
            contacts_cities_title.setVisibility(View.VISIBLE);
            contacts_cities_grid.setVisibility(View.VISIBLE);
            contacts_cities_grid.setAdapter(new HotCitiesAdapter(mContext, contactCities, cities_added, true));
        } else {
            contacts_cities_grid.setVisibility(View.GONE);
            contacts_cities_title.setVisibility(View.GONE);
        }
        // then add hot cities to view
        hot_cities_grid.setAdapter(new HotCitiesAdapter(mContext, cities, cities_added, false));
        // One listener serves both grids and the search list; it reads the City from whichever
        // adapter the tap came from.
        CityItmClickListener itemCityItmClickListener = new CityItmClickListener();
        hot_cities_grid.setOnItemClickListener(itemCityItmClickListener);
        contacts_cities_grid.setOnItemClickListener(itemCityItmClickListener);
        search_city_result.setOnItemClickListener(itemCityItmClickListener);
    }

    /*
     * 当网络未连接或者数据获取失败，弹出错误提示框
     */
    private void showErrorMsg(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name_weather));
        builder.setMessage(msg);
        builder.setPositiveButton(context.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Skips showing the dialog once the activity is finishing, since its window may already be
        // going away.
        if (!isFinishing()) {
            builder.create().show();
        }

    }

    /*
     * 获取所选城市天气数据
     */
    public class UpdateWeatherListener implements OnlineDataManager.GetDataListener {

        private Context mContext;
        private String cityCode;
        private String cityName;
        private boolean located;

        public UpdateWeatherListener(Context context, String cityCode, String cityName, boolean located) {
            super();
            this.mContext = context;
            this.cityCode = cityCode;
            this.cityName = cityName;
            this.located = located;
        }

        @Override
        public ResultData doInBackground() {
            return WeatherUtils.updateFullWeather(mContext, cityCode, cityName, located, true);
        }

        @Override
        public void onPostExecute(ResultData data) {
            // Closes the progress dialog that onPreExecute may have shown.
            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                dialog.dismiss();
            }
            // A null result, a success or error code 1 all take the success path: go to the newest
            // city and close this screen.
            if (data == null || data.isSuccess() || data.getErrorCode() == 1) {
                Intent intent = new Intent(mContext, LewaWeather.class);
                // 返回后跳转至最后一个城市界面
                intent.putExtra("pos", dbHelper.getCityCount() - 1);
                startActivity(intent);
                finish();
            } else {
                int errorCode = data.getErrorCode();
                String msg = WeatherUtils.parseErrorMsg(mContext, errorCode);
                // The city was not added, so a later tap fetches it again.
                cities_added.remove(cityCode);
                showErrorMsg(mContext, msg);
            }

        }

        @Override
        public void onPreExecute() {
            // The progress dialog is shown only with a network connection.
            if (WeatherUtils.isNetworkValid(mContext)) {
                showDialog(mContext, mContext.getString(R.string.update_waiting));
            }
        }
    }

    private class CityItmClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Cap check on the number of added codes: with 10 already added, every tap only shows
            // a toast.
            if (cities_added.size() >= 10) {
                Toast.makeText(SelectCityActivity.this, getString(R.string.no_more_city_add), Toast.LENGTH_SHORT).show();
            } else {
                // 判断是否重复添加
                boolean located = false;
                City city = (City) parent.getItemAtPosition(position);
                String cityCode = city.getCity_id();
                String cityName = city.getName();
                // 当前选择为定位按钮
                if (position == 0 && cityName != null && cityName.equals(mContext.getString(R.string.auto_location))) {
                    // Nothing happens if a located city already exists.
                    if (dbHelper.isLocated()) {
                        return;
                    } else {
                        // Location needs either a network or GPS; with neither, the tap ends with
                        // a toast.
                        if (!WeatherUtils.isNetworkValid(mContext) && !WeatherUtils.isGPSEnabled(mContext)) {
                            Toast.makeText(mContext, getResources().getText(R.string.no_net),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The result is not returned here; it comes back as a broadcast to the
                        // receiver, which closes this dialog.
                        WeatherUtils.getLocationOptional(mContext);
                        showDialog(SelectCityActivity.this, getString(R.string.location_wait));
                    }
                } else {
                    // The code is added before the async fetch starts, so repeat taps during the
                    // fetch return here.
                    if (cities_added.contains(cityCode)) {
                        return;
                    }
                    cities_added.add(cityCode);
                    UpdateWeatherListener listener = new UpdateWeatherListener(SelectCityActivity.this, cityCode,
                            cityName, located);
                    onlineDataManager.getDataAsync(listener);
                }

                // Shows the tapped item's check mark; a view without that child throws, and the
                // exception is caught and logged.
                try {
                    ImageView city_selected = (ImageView)view.findViewById(R.id.city_selected);
                    city_selected.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /*
     * 设置自定义的search view ，作为ActionBar的custom view
     */
    private void setActionBar() {
        ActionBar actionBar = getActionBar();
        // Shows the up arrow, a custom view and a title; the title is set to a single space so no
        // text appears beside the search box.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_TITLE);
        View customActionBarView = getLayoutInflater().inflate(R.layout.search_action_bar, null);
        actionBar.setTitle(" ");
        SearchView mSearchView = (SearchView)customActionBarView.findViewById(R.id.search_view);
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setIconifiedByDefault(true);
        mSearchView.setQueryHint(getString(R.string.entercity));
        // Opens the search box expanded and focused instead of as an icon.
        mSearchView.setIconified(false);
        mSearchView.onActionViewExpanded();
        mSearchView.setOnQueryTextListener(mQueryTextListener);
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                return true;
            }
        });
        Display display = getWindowManager().getDefaultDisplay();
        // The custom view spans the display width minus the left-margin dimension and is aligned
        // to the right edge.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(display.getWidth()
                - getResources().getDimensionPixelSize(R.dimen.search_view_margin_left),
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        actionBar.setCustomView(customActionBarView, lp);
        // Shows the keyboard on entry and resizes the layout to fit above it.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /*
     * 更改显示结果
     */
    private void updateView(String searchInput) {
        // Empty input brings back the grids; any text replaces them with the result list.
        if (TextUtils.isEmpty(searchInput)) {
            cities_grid_ll.setVisibility(View.VISIBLE);
            search_city_result.setVisibility(View.GONE);
        } else {
            cities_grid_ll.setVisibility(View.GONE);
            search_city_result.setVisibility(View.VISIBLE);
            List<City> cities = getSearchCities(searchInput);

            // The adapter is created on the first search and reused after that, with only its data
            // replaced.
            if (searchCityAdapter == null) {
                searchCityAdapter = new SearchCityAdapter(mContext, cities);
                search_city_result.setAdapter(searchCityAdapter);
            } else {
                searchCityAdapter.setCities(cities);
                searchCityAdapter.notifyDataSetChanged();
            }
        }
    }

    /*
     *根据搜索框内容获取查询结果
     *含非英文字母时按中文名查询，否则按英文名查询
     */
    private List<City> getSearchCities(String searchInput) {
        // Input with an apostrophe skips the letter check and goes straight to the English-name
        // query.
        if (searchInput != null && !searchInput.contains("'")) {
            for (char temp : searchInput.toCharArray()) {
                // Any character outside a–z and A–Z selects the native-name column with the raw
                // input; for example, "bei jing" has a space and so searches "name".
                if ((temp > 'z' || temp < 'a') && (temp > 'Z' || temp < 'A')) {
                    return dbHelper.searchCityByName("name", searchInput);
                }
            }
        }
        // Reached when every character is an ASCII letter; for example, "Bei" searches "name_en"
        // for "bei".
        return dbHelper.searchCityByName("name_en", searchInput.toLowerCase());
    }

    SearchView.OnQueryTextListener mQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (TextUtils.isEmpty(newText)) {
                mSearchStr = "*";
            } else {
                mSearchStr = newText;
            }
            // Every keystroke re-runs the database query through updateView.
            updateView(newText);
            return false;
        }
    };

    private void showDialog(Context context, String msg) {
        // Each call replaces the stored dialog, so only the most recent one is dismissed later.
        dialog = new ProgressDialog(context);
        dialog.setTitle(context.getString(R.string.app_name_weather));
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        if (!isFinishing()) {
            dialog.show();
        }
    }

}
