/*
 * Shows one city's weather on a support Fragment: current condition, temperature, air quality, a
 * forecast grid with a temperature curve, a grid of user-chosen detail fields and a six-row detail
 * list. The CurrentWeather comes from the argument bundle, from setCurWeather or from refreshData,
 * and the forecasts are read from LewaDbHelper. onCreateView finds the views, fills them through
 * initData, then measures heights so that show_above_ll is pushed down by a top margin. Tapping a
 * row's add button toggles that row's index in the "-"-separated show-fields string, updates the
 * grid and writes the string back to the database. Scrolling reports a mask alpha to the host
 * LewaWeather activity.
 */
package com.obvitix.weather;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.weather.adapters.AirDialogAdapter;
import com.obvitix.weather.adapters.CustomGridAdapter;
import com.obvitix.weather.adapters.ForcastAdapter;
import com.obvitix.weather.bean.CurrentWeather;
import com.obvitix.weather.bean.ForcastWeather;
import com.obvitix.weather.provider.LewaDbHelper;
import com.obvitix.weather.utils.DateUtils;
import com.obvitix.weather.utils.WeatherUtils;
import com.obvitix.weather.view.CurveView;
import com.obvitix.weather.view.DashedView;
import com.obvitix.weather.view.UnScrolledGridView;
import com.obvitix.weather.view.WeatherScrollView;

import java.util.List;
import java.util.Random;

/**
 * Acts as click listener for the AQI text and as scroll listener for its WeatherScrollView.
 */
public class LewaFragment extends Fragment implements View.OnClickListener, WeatherScrollView.WeatherScrollViewListener {

    private static final String TAG = "LewaFragment";
    /**
     * Cap on how many indices the show-fields string may hold; half of it (2) is also the column
     * count of the custom grid.
     */
    private static final int MAX_ADD_FIELDS = 4;
    /**
     * Static, so it is shared by every instance; it is set from a dimension in initData and moves
     * the top curve points down and the bottom ones up.
     */
    private static int CURVEY_DIFF;

    private LinearLayout show_ll;
    private TextView nodata_tv;
    private TextView release_time;
    private TextView tips;
    private WeatherScrollView scroll_view;
    private LinearLayout forcast_dividers;
    private GridView forcast_grid;
    private CurveView forcast_curve;
    private ImageView cur_condition_icon;
    private ImageView fahrenheit_icon;
    private LinearLayout cur_condition;
    private TextView cur_condition_text;
    private TextView cur_temp;
    private TextView range_temp;
    private TextView aqi_condition;
    private LinearLayout aqi_ll;
    private UnScrolledGridView custom_grid;
    private LinearLayout details_list;
    private LinearLayout show_above_ll;
    private LinearLayout show_below_ll;

    private LewaDbHelper dbHelper;
    private SharedPreferences sp;
    private DisplayMetrics metrics;
    private View view;
    private Random random;
    private LewaWeather mActivity;

    private CustomGridAdapter customGridAdapter;

    private List<ForcastWeather> forcastWeathers;
    private CurrentWeather curWeather;
    private ForcastWeather cur_forCast;

	/**
	 * The heights below are filled by measureCommonHeight and summed in measureLocation.
	 */
	private int status_bar_height;
	private int release_time_height;
    private int show_above_height;
    private int show_below_height;
    private int header_height;
    /**
     * Unit read from preferences; last_temp_unit is the one actually used for rendering, and -1
     * means no unit has been taken yet.
     */
    private int temp_unit;

    /**
     * located and city_code are copied from curWeather in initData and let refreshData reload the
     * same city.
     */
    private boolean located;
    private String city_code;
    /**
     * Publish times before and after a data change; showLatestToast compares them.
     */
    private String lastPublishTime;
    private String nowPublishTime;
    
    private Handler handler = new Handler();
    private int last_temp_unit = -1;
    /**
     * One reused toast, created in findView only when the activity was available.
     */
    private Toast toast;

    /**
     * Puts the weather in the argument bundle under "curWeather", which onCreate reads back; it
     * must be Serializable to go through putSerializable.
     */
    public static LewaFragment getInstance(CurrentWeather curWeather) {
        LewaFragment fragment = new LewaFragment();
        Bundle b = new Bundle();
        b.putSerializable("curWeather", curWeather);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeatherUtils.logE(TAG, "fragment onCreate");
        Bundle b = getArguments();
        if (b != null) {
            curWeather = (CurrentWeather) b.get("curWeather");
        }
        // Cast throws ClassCastException if the host activity is not a LewaWeather.
        mActivity = (LewaWeather) this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.lewa_fragment, null);
        sp = getActivity().getSharedPreferences("weather", Context.MODE_PRIVATE);
        temp_unit = sp.getInt("temp_unit_setting", 0);
        // Only the first view creation takes the stored unit; later recreations keep the unit that
        // was last rendered, so onResume can still spot a change.
        if (last_temp_unit == -1) {
            last_temp_unit = temp_unit;
        }
        // Order matters: initData needs the found views, measureCommonHeight measures views whose
        // text and visibility initData has just set, and measureLocation uses those heights.
        findView();
        initData();
        measureCommonHeight();
        measureLocation();
        return view;
    }

    @Override
    public void onResume() {
        // sp is set in onCreateView, which runs before onResume; the whole view is rebuilt only
        // when the unit differs from the one last rendered.
        temp_unit = sp.getInt("temp_unit_setting", 0);
        if (last_temp_unit != temp_unit) {
            last_temp_unit = temp_unit;
            initData();
        }
        super.onResume();
    }

    private void measureCommonHeight() {
    	// UNSPECIFIED specs make each view report its natural height, whatever size its parent
    	// has.
    	int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		release_time.measure(w, h);
		release_time_height = release_time.getMeasuredHeight();
		
		show_above_ll.measure(w, h);
		show_below_ll.measure(w, h);
		show_above_height = show_above_ll.getMeasuredHeight();
		show_below_height = show_below_ll.getMeasuredHeight();
		status_bar_height = getResources().getDimensionPixelSize(R.dimen.status_bar_height_for_weather);
		header_height = getResources().getDimensionPixelSize(R.dimen.header_height);
	}
    
    private void measureLocation() {
        int gridHeight = 0;
        // The custom grid adds to the height only while visible; it is hidden when no fields are
        // chosen.
        if (custom_grid.getVisibility() == View.VISIBLE) {
            gridHeight = WeatherUtils.measureGridHeight(custom_grid, getActivity());
        }
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Top margin is the screen height minus everything shown beneath it; e.g. 1920 - 60 - 400
        // - 300 - 150 - 75 - 200 gives a margin of 735 px.
        params.setMargins(0, metrics.heightPixels - release_time_height
                - show_above_height - show_below_height - header_height - status_bar_height - gridHeight, 0,
                0);
        show_above_ll.setLayoutParams(params);
    }

    private void findView() {
        show_ll = (LinearLayout) view.findViewById(R.id.show_ll);
        nodata_tv = (TextView) view.findViewById(R.id.nodata_tv);
        release_time = (TextView) view.findViewById(R.id.release_time);
        scroll_view = (WeatherScrollView) view.findViewById(R.id.scroll_view);
        forcast_dividers = (LinearLayout) view.findViewById(R.id.forcast_dividers);
        forcast_grid = (GridView) view.findViewById(R.id.forcast_grid);
        forcast_curve = (CurveView) view.findViewById(R.id.forcast_curve);
        cur_condition_icon = (ImageView) view.findViewById(R.id.cur_condition_icon);
        fahrenheit_icon = (ImageView) view.findViewById(R.id.fahrenheit_icon);
        cur_condition = (LinearLayout) view.findViewById(R.id.cur_condition);
        cur_condition_text = (TextView) view.findViewById(R.id.cur_condition_text);
        cur_temp = (TextView) view.findViewById(R.id.cur_temp);
        range_temp = (TextView) view.findViewById(R.id.range_temp);
        aqi_condition = (TextView) view.findViewById(R.id.aqi_condition);
        custom_grid = (UnScrolledGridView)view.findViewById(R.id.custom_grid);
        tips = (TextView)view.findViewById(R.id.tips);
        details_list = (LinearLayout)view.findViewById(R.id.details_list);
        show_above_ll = (LinearLayout)view.findViewById(R.id.show_above_ll);
        show_below_ll = (LinearLayout)view.findViewById(R.id.show_below_ll);
        aqi_ll = (LinearLayout)view.findViewById(R.id.aqi_ll);
        scroll_view.setWeatherScrollViewListener(this);
        aqi_condition.setOnClickListener(this);
        // The toast needs the application context, so without an activity it stays null and
        // showToast does nothing.
        if (mActivity != null) {
            toast = Toast.makeText(mActivity.getApplicationContext(), getString(R.string.fields_add_success), Toast.LENGTH_SHORT);
        }
    }

    private void initData() {
        WeatherUtils.logE(TAG, "init data");
        // getResources throws when the fragment is not attached, so nothing is built until it is
        // added.
        if (!this.isAdded()) {
            return;
        }
        if (curWeather == null || mActivity == null) {
            return;
        }
        // Set here because setForcastView, called further down, reads it.
        CURVEY_DIFF = getResources().getDimensionPixelSize(R.dimen.curvey_offset);
        dbHelper = LewaDbHelper.getInstance(getActivity().getApplicationContext());
        city_code = curWeather.getCityCode();
        located = curWeather.isLocated();
        if (!WeatherUtils.isWeatherDataInvalid(curWeather)) {
            show_ll.setVisibility(View.VISIBLE);
            nodata_tv.setVisibility(View.GONE);
            // The first forecast entry is taken as today's and supplies the high/low range.
            forcastWeathers = dbHelper.getForcastWeather(city_code, located);
            // Day and time are joined with two spaces before DateUtils.formatPublishDate formats
            // them.
            String publishTime = curWeather.getPublishedDay() + "  " + curWeather.getPublishedTime();
            release_time.setText(DateUtils.formatPublishDate(publishTime) + "  "
                    + getString(R.string.release));
            if (forcastWeathers.size() > 0) {
                cur_forCast = forcastWeathers.get(0);
                WeatherUtils.logE(TAG, "init cur_forCast");
                int drawableId = WeatherUtils.getDrawableId(getActivity(), "weather_icon_"
                        + curWeather.getCode());
                cur_condition_icon.setImageResource(drawableId);
                cur_condition_text.setText(curWeather.getCondition());
                String tips_text = curWeather.getTips();
                if (!TextUtils.isEmpty(tips_text)) {
                	// Tips are "_"-separated and one is picked at random each time; "a_b_c" shows
                	// one of three. The Random is created once and reused.
                	String[] tip_arrays = tips_text.split("_");
                	if (random == null) {
                		random = new Random();
                	}
                	int n = random.nextInt(tip_arrays.length);
                	tips.setVisibility(View.VISIBLE);
                	tips.setText(tip_arrays[n]);
                }else{
                	tips.setVisibility(View.GONE);
                }
                WeatherUtils.setTypeFaceNeosans(getActivity(), cur_temp);
                WeatherUtils.setTypeFaceNeosansBold(getActivity(), range_temp);
                String curTemp = curWeather.getCurTemp();
                try {
                    // On a parse failure the previous temperature text stays in place.
                    curTemp = String.valueOf(WeatherUtils.convertTemp(last_temp_unit, Integer.parseInt(curTemp)));
                    cur_temp.setText(curTemp);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Any unit other than 0 shows fahrenheit_icon.
                fahrenheit_icon.setVisibility(last_temp_unit == 0 ? View.GONE : View.VISIBLE);
                
                String pmText = curWeather.getPM25Text();
                String aqi_index = curWeather.getAqi();
                try {
                    // The colour resource comes from the parsed AQI; a non-numeric AQI keeps the
                    // previous colour.
                    int color = WeatherUtils.getAqiTextColor(mActivity.getApplicationContext(), Integer.parseInt(aqi_index));
                    aqi_condition.setTextColor(mActivity.getResources().getColor(color));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The literal text "null", in any case, counts as missing PM2.5 text and hides the
                // whole AQI row.
                if (TextUtils.isEmpty(pmText)||pmText.equalsIgnoreCase("null")) {
					aqi_ll.setVisibility(View.GONE);
				}else{
					aqi_ll.setVisibility(View.VISIBLE);
					aqi_condition.setText(pmText);
				}
                // Printed as "range[0]° / range[1]°", both converted to the rendered unit;
                // setForcastView treats range[1] as the high and range[0] as the low.
                int[] range = WeatherUtils.parseRange(cur_forCast.getTemp());
                StringBuilder builder = new StringBuilder();
                builder.append(WeatherUtils.convertTemp(last_temp_unit, range[0])).append("°").append(" ").append("/").append(" ").
                        append(WeatherUtils.convertTemp(last_temp_unit, range[1])).append("°");
                range_temp.setText(builder.toString());
                // The grid is filled first, then the forecast curve, then the detail list that
                // depends on the same show fields.
                initCustomView();
                setForcastView(forcast_dividers, forcast_grid, forcast_curve,last_temp_unit);
                setCustomViewList();
            }else{
            	// Both failure branches log to the SD card and swap the content for the no-data
            	// text.
            	WeatherUtils.writeLogToSDCard("forcast weathers size is 0",WeatherUtils.WEATHER_LOG);
            	show_ll.setVisibility(View.GONE);
            	nodata_tv.setVisibility(View.VISIBLE);
            }
        }else{
        	WeatherUtils.writeLogToSDCard("curweather is invalid",WeatherUtils.WEATHER_LOG);
        	show_ll.setVisibility(View.GONE);
        	nodata_tv.setVisibility(View.VISIBLE);
        }

    }
    
    /**
     * Splits the show fields on "-", e.g. "0-3" into two tags for a two-column grid; a string of
     * only dashes splits into no tags and leaves the grid unchanged.
     */
    private void initCustomView() {
        String fields = curWeather.getShowFields();
        if (TextUtils.isEmpty(fields)) {
            custom_grid.setVisibility(View.GONE);
        } else {
            String[] tags = fields.split("-");
            if (tags.length > 0) {
                custom_grid.setNumColumns(MAX_ADD_FIELDS/2);
                customGridAdapter = new CustomGridAdapter(getActivity(), tags, curWeather);
                custom_grid.setAdapter(customGridAdapter);
            }
        }
    }
    
    /**
     * Same as initCustomView but reuses the existing adapter, and always re-measures the layout
     * because the grid's height changes with its tag count.
     */
    private void invaliteCustomView(String fields) {
        if (TextUtils.isEmpty(fields)) {
            custom_grid.setVisibility(View.GONE);
        } else {
            String[] tags = fields.split("-");
            if (tags.length > 0) {
                custom_grid.setVisibility(View.VISIBLE);
                if (customGridAdapter != null) {
                    customGridAdapter.setTags(tags);
                    customGridAdapter.notifyDataSetChanged();
                } else {
                    custom_grid.setNumColumns(MAX_ADD_FIELDS/2);
                    customGridAdapter = new CustomGridAdapter(getActivity(), tags, curWeather);
                    custom_grid.setAdapter(customGridAdapter);
                }
            }
        }
        measureLocation();
    }

    /**
     * Rebuilds six rows, indices 0 to 5: wind, pressure, visibility, humidity, sunrise, sunset.
     * Each button's tag holds the row's display name, which the success toast inserts into its
     * message.
     */
    private void setCustomViewList() {
    	details_list.removeAllViews();
        String showFields = curWeather.getShowFields();
    	for (int i = 0; i < 6; i++) {
			View custom_view = View.inflate(getActivity(), R.layout.custom_list_item, null);
			ImageView custom_icon = (ImageView)custom_view.findViewById(R.id.custom_icon);
			TextView custom_name = (TextView)custom_view.findViewById(R.id.custom_name);
			TextView custom_condition = (TextView)custom_view.findViewById(R.id.custom_condition);
			final ImageView custom_add_bt = (ImageView)custom_view.findViewById(R.id.custom_add_bt);
			custom_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			        getActivity().getResources().getDimensionPixelSize(R.dimen.custom_item_height)));
			if (i == 0) {
			    custom_icon.setImageResource(R.drawable.custom_wind);
				custom_name.setText(getActivity().getString(R.string.wind));
				custom_condition.setText(curWeather.getWindDirection() + curWeather.getWindLevel());
				custom_add_bt.setTag(getActivity().getString(R.string.wind));
			}else if (i == 1) {
			    custom_icon.setImageResource(R.drawable.custom_pressure);
				custom_name.setText(getActivity().getString(R.string.pressure));
				custom_condition.setText(curWeather.getPressure() + getActivity().getString(R.string.pressure_unit));
				custom_add_bt.setTag(getActivity().getString(R.string.pressure));
			}else if (i == 2) {
			    custom_icon.setImageResource(R.drawable.custom_visibility);
				custom_name.setText(getActivity().getString(R.string.visibility));
				custom_condition.setText(curWeather.getVisibity() + getActivity().getString(R.string.visibility_unit));
				custom_add_bt.setTag(getActivity().getString(R.string.visibility));
			}else if (i == 3) {
			    custom_icon.setImageResource(R.drawable.custom_wet);
				custom_name.setText(getActivity().getString(R.string.humidity));
				custom_condition.setText(curWeather.getHumidity());
				custom_add_bt.setTag(getActivity().getString(R.string.humidity));
			}else if (i == 4) {
			    custom_icon.setImageResource(R.drawable.custom_sunrise);
				custom_name.setText(getActivity().getString(R.string.sunrise));
				custom_condition.setText(curWeather.getSunRise());
				custom_add_bt.setTag(getActivity().getString(R.string.sunrise));
			}else if (i == 5) {
			    custom_icon.setImageResource(R.drawable.custom_sunset);
				custom_name.setText(getActivity().getString(R.string.sunset));
				custom_condition.setText(curWeather.getSunSet());
				custom_add_bt.setTag(getActivity().getString(R.string.sunset));
			}
			// A row counts as added when its single-digit index appears anywhere in the
			// show-fields string.
			if (!TextUtils.isEmpty(showFields) && showFields.contains(String.valueOf(i))) {
				custom_add_bt.setImageResource(R.drawable.custom_added);
			}else{
				custom_add_bt.setImageResource(R.drawable.custom_unadded);
			}
			// Copied to a final local so the click listener can capture the row index.
			final int pos = i;
			custom_add_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String fields = curWeather.getShowFields();
					String tag = String.valueOf(pos);
					String newFields;
					if (!TextUtils.isEmpty(fields) && fields.contains(tag)) {
						custom_add_bt.setImageResource(R.drawable.custom_unadded);
						newFields = WeatherUtils.getRemovedFields(fields, pos);
					}else{
						if (TextUtils.isEmpty(fields)) {
							newFields = tag;
						}else{
							String[] fields_added = fields.split("-");
							if (fields_added.length >= MAX_ADD_FIELDS) {
							    showToast(getString(R.string.fields_add_fail));
								return;
							}else{
								newFields = fields + "-" + tag;
							}
						}
						showToast(String.format(getString(R.string.fields_add_success), v.getTag()));
						custom_add_bt.setImageResource(R.drawable.custom_added);
					}
					// The in-memory weather is updated first, so the next click reads the new
					// string, then the grid, then the stored row for this city.
					curWeather.setShowFields(newFields);
					invaliteCustomView(newFields);
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					dbHelper.updateCustomFileds(db, curWeather.getCityCode(),
					        curWeather.isLocated(), newFields);
				}
			});
			
			details_list.addView(custom_view);
			// A divider line follows every row except the last, so six rows get five lines.
			if (i != 5) {
			    ImageView iv = new ImageView(getActivity());
			    iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			    iv.setImageResource(R.drawable.line);
			    details_list.addView(iv);
            }
		}
    }

    /**
     * Splits the usable width into five columns; with a 1080 px screen and 40 px margins each is
     * 200 px, so the four dashed dividers sit at x = 200, 400, 600 and 800.
     */
    private void setForcastView(LinearLayout forcast_dividers, GridView forcast_grid,
            CurveView forcast_curve,int temp_unit) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int x = getActivity().getResources().getDimensionPixelSize(R.dimen.fragment_margin);
        float forcast_item_width = (metrics.widthPixels - x * 2) / 5.0F;
        forcast_dividers.removeAllViews();
        for (int i = 0; i < 4; i++) {
            DashedView dashedView = new DashedView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
            dashedView.setLayoutParams(params);
            dashedView.setX((i + 1) * forcast_item_width);
            forcast_dividers.addView(dashedView);
        }
        // The grid has one column per forecast, while the divider spacing always assumes five.
        forcast_grid.setNumColumns(forcastWeathers.size());
        forcast_grid.setAdapter(new ForcastAdapter(getActivity(), forcastWeathers,temp_unit));
        int forcast_carve_ll_height = getActivity().getResources().getDimensionPixelSize(
                R.dimen.forcast_curve_height);
        int size = forcastWeathers.size();
        int[] temp_top = new int[size];
        int[] temp_bottom = new int[size];
        for (int i = 0; i < size; i++) {
            int[] range = WeatherUtils.parseRange(forcastWeathers.get(i).getTemp());
            temp_top[i] = WeatherUtils.convertTemp(last_temp_unit, range[1]);
            temp_bottom[i] = WeatherUtils.convertTemp(last_temp_unit, range[0]);
        }
        // max is the highest high and min the lowest low across all days, so both curves share one
        // scale.
        int max = temp_top[0];
        int min = temp_bottom[0];
        for (int i : temp_top) {
            if (max <= i) {
                max = i;
            }
        }
        for (int i : temp_bottom) {
            if (min >= i) {
                min = i;
            }
        }
        // Pixels per degree; y = (max - temp) * unit puts warmer points higher. E.g. highs 30 and
        // 28, lows 20 and 18, height 240 gives unit 20, so the high of 28 lands at 40 +
        // CURVEY_DIFF and the low of 20 at 200 - CURVEY_DIFF.
        float unit = forcast_carve_ll_height / Float.valueOf((max - min));
        float[] curve_y_top = new float[size];
        float[] curve_y_bottom = new float[size];
        float[] curve_x = new float[size];
        for (int i = 0; i < temp_top.length; i++) {
            curve_y_top[i] = (max - temp_top[i]) * unit;
            curve_y_top[i] += CURVEY_DIFF;
            curve_y_bottom[i] = (max - temp_bottom[i]) * unit;
            curve_y_bottom[i] -= CURVEY_DIFF;
            // Points sit at column centres: 100, 300, 500 and so on for 200 px columns.
            curve_x[i] = (float) (forcast_item_width * (i + 0.5));
        }
        forcast_curve.setY_dots_top(curve_y_top);
        forcast_curve.setY_dots_bottom(curve_y_bottom);
        forcast_curve.setX_dots(curve_x);
    }

    /**
     * True only when the scroll view exists and is scrolled to the very top.
     */
    public boolean isViewScroll() {
        return scroll_view != null && scroll_view.getScrollY() == 0;
    }

    /**
     * Records the publish times on both sides of the swap for showLatestToast; the views are not
     * redrawn here.
     */
    public void setCurWeather(CurrentWeather curWeather) {
        if (this.curWeather != null) {
            lastPublishTime = this.curWeather.getPublishedDay() + this.curWeather.getPublishedTime();
        }
        this.curWeather = curWeather;
        if (curWeather != null) {
            nowPublishTime = curWeather.getPublishedDay() + curWeather.getPublishedTime();
        }
    }

    /**
     * Shows the AQI dialog; the bar's natural width is split into ten parts and the marker moves
     * one part per 50 AQI, so a 500 px bar and AQI 150 put it at 150 px. A non-numeric AQI is
     * treated as 0.
     */
    private void showAirIndexDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.air_pollution_index));
        View view = View.inflate(getActivity(), R.layout.air_pollution_index, null);
        LinearLayout air_index_desc = (LinearLayout) view.findViewById(R.id.air_index_desc);
        TextView air_num = (TextView) view.findViewById(R.id.air_num);
        TextView air_text = (TextView) view.findViewById(R.id.air_text);
        ImageView air_bar = (ImageView)view.findViewById(R.id.air_bar);
        TextView air_pollution_tip = (TextView) view.findViewById(R.id.air_pollution_tip);
        ListView air_details = (ListView) view.findViewById(R.id.air_details);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        air_bar.measure(w, h);
        int width = air_bar.getMeasuredWidth();
        float unit_width =  (float)(width/10.0);
        int aqi = 0;
        try {
            aqi = Integer.parseInt(curWeather.getAqi());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String suggest = curWeather.getSuggest();
        if (TextUtils.isEmpty(suggest) || suggest.equalsIgnoreCase("null")) {
			air_pollution_tip.setVisibility(View.GONE);
		}else{
			air_pollution_tip.setVisibility(View.VISIBLE);
			air_pollution_tip.setText(suggest);
		}
        int level = WeatherUtils.getAqiLevel(aqi);
        // The background drawable is chosen by name from the AQI level, as "air_bg_" plus the
        // level.
        air_index_desc.setBackgroundResource(WeatherUtils.getDrawableId(mActivity, "air_bg_" + level));
        air_num.setText(aqi + "");
        String aqi_condition = curWeather.getPM25Text();
        if (TextUtils.isEmpty(aqi_condition)) {
            aqi_condition = "";
        }
        air_text.setText(aqi_condition);
        air_index_desc.setX((float)(aqi*unit_width / 50.0));
        View foot_view = View.inflate(getActivity(), R.layout.dialog_foot_view, null);
        foot_view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.air_dialog_item_height)));
        TextView air_publish_time = (TextView) foot_view.findViewById(R.id.air_publish_time);
        String published = curWeather.getAqiPublished();
        air_publish_time.setText(getString(R.string.air_publish) + (TextUtils.isEmpty(published) ? getString(R.string.unknown) : published));
        // Header and footer are added before setAdapter, as ListView requires on older platform
        // versions; the footer shows the AQI publish time or the unknown text.
        air_details.addFooterView(foot_view);
        air_details.addHeaderView(new View(mActivity));
        air_details.setAdapter(new AirDialogAdapter(getActivity(), curWeather));
        builder.setView(view);
        builder.create().show();
    }

    @Override
    public void onScroll() {
        // mActivity is used only while the fragment is attached.
        if (this.isAdded()) {
            float scroll_y = scroll_view.getScrollY();
            int height = scroll_view.getHeight();
            // Alpha is the scrolled fraction of the view height, capped at 0.7: 300 of 1000 px
            // gives 0.3, while 900 px gives 0.7.
            float alpha = scroll_y / height;
            if (alpha > 0.7) {
                alpha = 0.7f;
            }
            mActivity.updateMaskAlpha(alpha);
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.aqi_condition: {
                showAirIndexDialog();
            }
                break;
            default:
                break;
        }
    }

    /**
     * Relies on dbHelper, located and city_code from an earlier initData. Located cities are
     * looked up with a null code and located = true; others by their code.
     */
    public void refreshData() {
        if (curWeather != null) {
            lastPublishTime = curWeather.getPublishedDay() + curWeather.getPublishedTime();
        }
        //refresh current weather data
        if (!located) {
            curWeather = dbHelper.getCurWeather(city_code, located);
        } else {
            curWeather = dbHelper.getCurWeather(null, true);
        }
        if (curWeather != null) {
            nowPublishTime = curWeather.getPublishedDay() + curWeather.getPublishedTime();
        }
        // Rebuilds and re-measures the whole view, then shows the latest-data toast if the publish
        // time did not change.
        initData();
        measureCommonHeight();
        measureLocation();
        showLatestToast();
    }

    public int getWeatherCode() {
        // Returns 0 when no forecast has been loaded yet.
        return (cur_forCast != null) ? cur_forCast.getWeather_code() : 0;
    }

    public ForcastWeather getCurForcast() {
        return cur_forCast;
    }

    /**
     * Reuses the single toast and cancels it after 1000 ms, so quick successive messages replace
     * each other.
     */
    public void showToast(String msg) {
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 1000);
        }
    }
    
    public void showLatestToast() {
        // Shows the latest-data message only when both publish times are known and equal, meaning
        // the reload brought nothing newer.
        if (!TextUtils.isEmpty(lastPublishTime) && !TextUtils.isEmpty(nowPublishTime)
                && nowPublishTime.equals(lastPublishTime)) {
            showToast(getString(R.string.latest));
        }
    }
}
