/*
 * Drives the weather app's screens end to end under Robolectric: the main pager, pull to refresh,
 * detail fields, the air dialog, the camera launch, city search and its limits, the contacts-city
 * grid, automatic location, the city manager and the settings. Before each test, setUp resets
 * process-wide state through WeatherTestSupport and writes preferences, and cities are then added
 * through WeatherUtils.updateFullWeather before any activity is built. Work started by the screens
 * may finish on other threads, so the tests wait with settle, which pumps the main looper while
 * real time passes. Results are read from views, toasts, dialogs, started intents and the
 * LewaDbHelper database.
 */
package com.obvitix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.obvitix.weather.bean.City;
import com.obvitix.weather.bean.CurrentWeather;
import com.obvitix.weather.provider.LewaDbHelper;
import com.obvitix.weather.utils.WeatherUtils;
import com.obvitix.weather.view.DraggableListView;
import com.obvitix.weather.view.PullRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubs.ContactsCitiesProvider;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {
    /**
     * Application shared by every helper call and preference read in a test.
     */
    private Application context;
    /**
     * Database helper obtained after the static reset, so it is the instance this test's screens
     * use.
     */
    private LewaDbHelper helper;

    @Before
    public void setUp() throws Exception {
        // Must run before LewaDbHelper.getInstance below, because it clears the helper's static
        // instance field.
        WeatherTestSupport.setUp();
        context = RuntimeEnvironment.getApplication();
        // Written with commit, which stores the values synchronously, so they are already present
        // when the first activity reads the weather preferences.
        context.getSharedPreferences("weather", 0).edit().putBoolean("is_alert", false)
                .putBoolean("isFirst", false).putLong("last_locate_time", System.currentTimeMillis()).commit();
        helper = LewaDbHelper.getInstance(context);
    }

    private void add(String... codes) {
        for (String code : codes) {
            // Cities are added one at a time in argument order, and the main screen test relies on
            // that order for its pages.
            WeatherUtils.updateFullWeather(context, code, null, false, true);
        }
    }

    /**
     * Up to 100 rounds, each advancing the main looper's clock by 100 ms and sleeping 30 ms of
     * real time so other threads can post back; it stops early once done returns true. Passing ()
     * -> false therefore always runs all rounds, about 10 simulated seconds and at least 3 real
     * ones, and the final idle runs whatever was posted last.
     */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if it is not
     * found under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, with meta state 0; recycle returns the event to
        // the pool once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private LewaWeather main() throws InterruptedException {
        // setup runs create, start, resume and visible, and settle then lets the weather load
        // finish.
        LewaWeather activity = Robolectric.buildActivity(LewaWeather.class).setup().get();
        settle(() -> false);
        return activity;
    }

    @Test
    public void mainScreenShowsOnePagePerCityAndSwipingFollows() throws Exception {
        add("101020100", "101010100");
        LewaWeather activity = main();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // One page and one indicator dot for each of the two added cities, with the first added
        // city on the page shown.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("上海", text(activity.getWindow().getDecorView(), R.id.city_name));
        LinearLayout dots = activity.findViewById(R.id.guidemark);
        assertEquals(2, dots.getChildCount());
        // The pager opens at item 0, so its first child is the first city's page.
        View page = pager.getChildAt(0);
        assertEquals("9", text(page, R.id.cur_temp));
        assertEquals("6° / 11°", text(page, R.id.range_temp));
        assertEquals("优", text(page, R.id.aqi_condition));
        assertEquals("有小雨，记得带伞", text(page, R.id.tips));
        GridView forcast = page.findViewById(R.id.forcast_grid);
        assertEquals(5, forcast.getAdapter().getCount());
        // The first forecast cell is labelled with the app's today string instead of a weekday.
        assertEquals(context.getString(R.string.taday), ((TextView) forcast.getAdapter().getView(0, null, forcast)
                .findViewById(R.id.lewa_dayofweek)).getText().toString());

        pager.setCurrentItem(1);
        settle(() -> false);
        assertEquals("北京", text(activity.getWindow().getDecorView(), R.id.city_name));
        // Reads the activity's private screen context to check that swiping to the second city
        // pushes its weather value into the context's variables as a Double.
        lewa.laml.ScreenContext screen = (lewa.laml.ScreenContext) WeatherTestSupport.field(activity, "mFirstScreenContext");
        assertEquals(Double.valueOf(1), screen.mVariables.get("weather"));
        assertNotNull(((lewa.laml.ScreenElementRoot) WeatherTestSupport.field(activity, "mFirstRoot")).getManifestRoot());
    }

    @Test
    public void pullRefreshesTheShownCity() throws Exception {
        add("101020100");
        LewaWeather activity = main();
        PullRefreshLayout pull = activity.findViewById(R.id.pull_container);
        // A small move and then a long one past the threshold switch the note to the release
        // prompt before the finger lifts.
        touch(pull, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pull, MotionEvent.ACTION_MOVE, 100, 140);
        touch(pull, MotionEvent.ACTION_MOVE, 100, 400);
        assertEquals(context.getString(R.string.note_release_refresh), text(pull, R.id.pull_note));
        // Releasing starts the refresh: the note shows the loading text and the progress view
        // becomes visible.
        touch(pull, MotionEvent.ACTION_UP, 100, 400);
        assertEquals(context.getString(R.string.note_refresh_loading), text(pull, R.id.pull_note));
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.progress).getVisibility());

        // Waits for the first toast, which reports the city as up to date, after which the note
        // returns to the pull prompt.
        settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.latest), ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.note_pull_down), text(pull, R.id.pull_note));

        // the screen is left while a refresh runs, which then succeeds: its result is dropped
        ActivityController<LewaWeather> left = Robolectric.buildActivity(LewaWeather.class).setup();
        settle(() -> false);
        pull = left.get().findViewById(R.id.pull_container);
        touch(pull, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pull, MotionEvent.ACTION_MOVE, 100, 140);
        touch(pull, MotionEvent.ACTION_MOVE, 100, 400);
        touch(pull, MotionEvent.ACTION_UP, 100, 400);
        // Real time lets the refresh started by this release get under way before the activity is
        // torn down.
        Thread.sleep(1500);
        left.pause().stop().destroy();
        // Clears earlier toasts so the assertion below sees only those posted after the destroy.
        ShadowToast.reset();
        settle(() -> false);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customFieldsAirDialogAndCamera() throws Exception {
        add("101020100");
        LewaWeather activity = main();
        View page = ((ViewPager) activity.findViewById(R.id.view_pager)).getChildAt(0);
        LinearLayout details = page.findViewById(R.id.details_list);
        // Row buttons sit at every second child of the details list, so rows 0 to 4 are children
        // 0, 2, 4, 6 and 8; five adds against a four-field limit make the fifth fail with a toast
        // and leave fields 0-1-2-3.
        for (int row = 0; row < 5; row++) {
            details.getChildAt(row * 2).findViewById(R.id.custom_add_bt).performClick();
        }
        assertEquals(context.getString(R.string.fields_add_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("0-1-2-3", helper.getCurWeather("101020100", false).getShowFields());
        assertEquals(4, ((GridView) page.findViewById(R.id.custom_grid)).getAdapter().getCount());
        // Tapping the button of a field already shown removes it, here field 1, which leaves
        // 0-2-3.
        details.getChildAt(2).findViewById(R.id.custom_add_bt).performClick();
        assertEquals("0-2-3", helper.getCurWeather("101020100", false).getShowFields());

        page.findViewById(R.id.aqi_condition).performClick();
        AlertDialog air = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("45", ((TextView) air.findViewById(R.id.air_num)).getText().toString());
        assertEquals("优", ((TextView) air.findViewById(R.id.air_text)).getText().toString());
        // Runs the posted layout work that places the index marker over the bar.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView bar = air.findViewById(R.id.air_bar);
        // The marker sits at the AQI's share of a 0 to 500 scale along the bar, within one pixel;
        // for a 500-pixel bar, 45 lands 45 pixels right of its left edge.
        assertEquals(bar.getLeft() + 45 * bar.getWidth() / 500f, air.findViewById(R.id.air_index_desc).getX(), 1);
        ListView rows = air.findViewById(R.id.air_details);
        TextView pm25 = rows.getAdapter().getView(1, null, rows).findViewById(R.id.air_eng);
        assertEquals("PM2.5", pm25.getText().toString());
        // Row 1 of the pollutant list is PM2.5, and its label color must have luminance below 0.5.
        assertTrue("dark on the light dialog", Color.luminance(pm25.getCurrentTextColor()) < 0.5f);

        activity.findViewById(R.id.camera_entry).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", camera.getAction());
        assertEquals("上海", camera.getStringExtra("city"));
        // The range extra puts the high end first, unlike the page's low / high text.
        assertEquals("11°~6°", camera.getStringExtra("range"));
        assertTrue(camera.getBooleanExtra("isStamp", false));
    }

    @Test
    public void addACityBySearchAndTheLimits() throws Exception {
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        SearchView search = picker.getActionBar().getCustomView().findViewById(R.id.search_view);
        ListView results = picker.findViewById(R.id.search_city_result);
        search.setQuery("成", false);
        // A Chinese character query matches and lists the city under its English name.
        assertEquals("Chengdu", ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.city_name)).getText());
        search.setQuery("xian", false);
        // Pinyin queries match too: xian and Ji'nan each give one result, shen gives two.
        assertEquals(1, results.getAdapter().getCount());
        search.setQuery("Ji'nan", false);
        assertEquals(1, results.getAdapter().getCount());
        search.setQuery("shen", false);
        assertEquals(2, results.getAdapter().getCount());

        // Adds the second shen result; with no cities stored yet, the main screen is asked to open
        // at page 0.
        results.performItemClick(null, 1, 1);
        // Copies picker into an effectively final local for the lambda, since picker is reassigned
        // further down.
        SelectCityActivity first = picker;
        settle(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent shown = shadowOf(picker).getNextStartedActivity();
        assertEquals(LewaWeather.class.getName(), shown.getComponent().getClassName());
        assertEquals(0, shown.getIntExtra("pos", -1));
        assertEquals("深圳", helper.getCurWeather("101280601", false).getCityName());

        // already added: nothing
        results.performItemClick(null, 1, 1);
        settle(() -> false);
        // The city is already stored, so no new screen is started.
        assertNull(shadowOf(picker).getNextStartedActivity());

        // a city the server knows nothing of: the error box
        picker = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        search = picker.getActionBar().getCustomView().findViewById(R.id.search_view);
        results = picker.findViewById(R.id.search_city_result);
        search.setQuery("hai", false);
        // Taps the first hai result; the request fails, and the progress dialog gives way to an
        // error dialog showing the request-failure text.
        results.performItemClick(null, 0, 0);
        // Waits until the newest dialog is no longer the progress dialog.
        settle(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals(context.getString(R.string.request_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // it was not added, so a second tap asks again
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        results.performItemClick(null, 0, 0);
        // Waits for a dialog other than the first error box, which is not a progress dialog
        // either, so it is the second request's result.
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != failed
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertNotSame(failed, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(context.getString(R.string.request_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // no network: the city is kept as a no-data row and shown
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tapped city is stored without weather data and the main
        // screen opens at page 1, after the city added above.
        shadowOf(cm).setActiveNetworkInfo(null);
        search.setQuery("tian", false);
        results.performItemClick(null, 0, 0);
        // Another effectively final copy, taken from the second picker for its lambda.
        SelectCityActivity second = picker;
        settle(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(picker).getNextStartedActivity().getIntExtra("pos", -1));
        assertTrue(WeatherUtils.isWeatherDataInvalid(helper.getCurWeather("101030100", false)));

        // Eight more cities on top of the two already stored make ten.
        for (String code : new String[] {"101050101", "101060101", "101070101", "101080101", "101090101",
                "101100101", "101120201", "101130101"}) {
            WeatherUtils.updateFullWeather(context, code, null, false, true);
        }
        assertEquals(10, helper.getCityCount());
        SelectCityActivity full = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        GridView hot = full.findViewById(R.id.hot_cities_grid);
        // With ten cities stored, a hot-city tap is refused with a toast.
        hot.performItemClick(null, 5, 5);
        assertEquals(context.getString(R.string.no_more_city_add), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAddedCityOpensTheRunningMainScreenAtItsPage() throws Exception {
        // One city is already stored, so the city added next becomes page 1.
        add("101110101");
        // The main screen is running before the picker starts, so the picker's intent must reach
        // that same instance.
        ActivityController<LewaWeather> main = Robolectric.buildActivity(LewaWeather.class).setup();
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        ((SearchView) picker.getActionBar().getCustomView().findViewById(R.id.search_view)).setQuery("chengdu", false);
        ((ListView) picker.findViewById(R.id.search_city_result)).performItemClick(null, 0, 0);
        settle(() -> shadowOf(picker).peekNextStartedActivity() != null);

        // singleTask: Android hands the intent to the running main screen
        Intent next = shadowOf(picker).getNextStartedActivity();
        // The manifest launch mode decides that delivery; newIntent below hands the intent to the
        // running activity as Android would.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, context.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
        LewaWeather activity = main.newIntent(next).get();
        settle(() -> false);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("成都", text(activity.getWindow().getDecorView(), R.id.city_name));
        ImageView dot = (ImageView) ((LinearLayout) activity.findViewById(R.id.guidemark)).getChildAt(1);
        // The second indicator dot shows the selected drawable.
        assertEquals(R.drawable.header_select, shadowOf(dot.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void contactsCitiesMostFirstWithTheirCounts() throws Exception {
        // Registered before the picker is built, so the contacts grid has data when it is created.
        ContactsCitiesProvider.register();
        // Shenzhen is added first, so its contacts cell is marked as selected.
        add("101280601");
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        GridView contacts = picker.findViewById(R.id.contacts_cities_grid);
        assertEquals(View.VISIBLE, contacts.getVisibility());
        String[] names = {"深圳", "成都", "西安"};
        // Cities come ordered by contact count, 3, 2 and then 1.
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((City) contacts.getAdapter().getItem(i)).getName());
            assertEquals(3 - i, ((City) contacts.getAdapter().getItem(i)).getContacts_num());
        }
        assertEquals("2 friends", text(contacts.getAdapter().getView(1, null, contacts), R.id.contacts_num));
        View added = contacts.getAdapter().getView(0, null, contacts);
        assertEquals(View.VISIBLE, added.findViewById(R.id.city_selected).getVisibility());
        // Rebinding the selected cell's view to position 1 must clear the selected mark again.
        assertEquals(View.GONE, contacts.getAdapter().getView(1, added, contacts).findViewById(R.id.city_selected).getVisibility());
        contacts.performItemClick(null, 1, 1);
        settle(() -> shadowOf(picker).peekNextStartedActivity() != null);
        // Tapping a contacts city adds it like any other pick.
        assertEquals("成都", helper.getCurWeather("101270101", false).getCityName());

        CityManagerActivity manager = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        ListView list = manager.getListView();
        // The manager lists the two stored cities in the order added, each with its contact count.
        assertEquals("3 contacts", text(list.getAdapter().getView(0, null, list), R.id.contacts_num));
        assertEquals("2 contacts", text(list.getAdapter().getView(1, null, list), R.id.contacts_num));
    }

    @Test
    public void autoLocationEntryLocatesTheCity() throws Exception {
        android.location.Location fix = new android.location.Location("gps");
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider reports a fix, but the address lookup returns nothing for it.
        shadowOf(lm).setLastKnownLocation("gps", fix);
        WeatherLocationTest.DeviceGeocoder.addresses = null;
        // Location type 1 is written before the picker reads it.
        context.getSharedPreferences("weather", 0).edit().putInt("location_type", 1).commit();
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        GridView hot = picker.findViewById(R.id.hot_cities_grid);
        // The test taps hot-grid position 0 to start a location.
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        // the device's geocoder knows nothing here, so the located city comes from no place: fail
        WeatherTestSupport.awaitBroadcast(WeatherUtils.LocateFail);
        settle(() -> false);
        assertEquals(context.getString(R.string.locate_fail), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network and GPS turned off, the same tap shows the no-network toast at once,
        // without any waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(lm).setProviderEnabled("gps", false);
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        assertEquals(context.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cityManagerReordersDeletesAndAdds() throws Exception {
        add("101020100", "101010100", "101280101");
        CityManagerActivity manager = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        DraggableListView list = (DraggableListView) manager.getListView();
        // An exact 320 by 470 measure and layout give the rows real positions for the touch
        // events; the three cities fit as three child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        assertEquals(3, list.getChildCount());
        View grabber = list.getChildAt(0).findViewById(R.id.grabber);
        // Grabs the first row by its grabber and drops it five pixels below the top of the third
        // row.
        float x = grabber.getLeft() + grabber.getWidth() / 2f;
        float y = list.getChildAt(0).getTop() + list.getChildAt(0).getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x, list.getChildAt(2).getTop() + 5);
        touch(list, MotionEvent.ACTION_UP, x, list.getChildAt(2).getTop() + 5);
        // The dragged city ends last in the database order with order value 2, while the app's
        // in-memory list still holds all three cities.
        List<CurrentWeather> order = helper.getAllCurWeathers();
        assertEquals("101010100", order.get(0).getCityCode());
        assertEquals("101020100", order.get(2).getCityCode());
        assertEquals(3, App.getWeathers().size());
        assertEquals(2, order.get(2).getOrder());

        // Entering edit mode starts an action mode; the mode and its callback are then read from
        // private fields so menu actions can be fired directly.
        manager.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        android.view.ActionMode mode = (android.view.ActionMode) WeatherTestSupport.field(manager, "mActionMode");
        android.widget.AbsListView.MultiChoiceModeListener callback =
                (android.widget.AbsListView.MultiChoiceModeListener) WeatherTestSupport.field(manager, "modeCallBack");
        // a row checked at one position and rebound to another keeps the first city selected
        View row = list.getAdapter().getView(0, null, list);
        ((android.widget.CheckBox) row.findViewById(R.id.city_checked)).setChecked(true);
        // After the rebind, the edit list holds only the one city checked at first.
        list.getAdapter().getView(1, row, list);
        assertEquals(1, ((List<?>) WeatherTestSupport.field(manager, "editList")).size());
        callback.onActionItemClicked(mode, new RoboMenuItem(151126043));
        callback.onActionItemClicked(mode, new RoboMenuItem(R.id.action_del));
        // Once every city is deleted, the manager starts the city picker and finishes itself.
        settle(() -> false);
        assertEquals(0, helper.getAllCurWeathers().size());
        assertEquals(SelectCityActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        assertTrue(manager.isFinishing());

        CityManagerActivity again = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        // The add action opens the city picker.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        assertEquals(SelectCityActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsKeepOneUnitAndTheAlertSwitch() throws Exception {
        add("101020100");
        // The main screen is open while units change, so its stored weather is converted.
        LewaWeather activity = main();
        WeatherSetting settings = Robolectric.buildActivity(WeatherSetting.class).setup().get();
        CheckBoxPreference celsius = (CheckBoxPreference) settings.findPreference("celsius");
        CheckBoxPreference fahrenheit = (CheckBoxPreference) settings.findPreference("fahrenheit");
        // Calls the change listener directly: checking Fahrenheit unchecks Celsius and stores unit
        // 1.
        fahrenheit.getOnPreferenceChangeListener().onPreferenceChange(fahrenheit, true);
        assertTrue(fahrenheit.isChecked());
        assertFalse(celsius.isChecked());
        assertEquals(1, context.getSharedPreferences("weather", 0).getInt("temp_unit_setting", 0));
        // Lets posted work rewrite the stored temperature: the page's 9 °C becomes 48 (9 × 9 / 5 +
        // 32 = 48.2).
        shadowOf(Looper.getMainLooper()).idle();
        android.database.Cursor c = helper.getReadableDatabase().query("defaultweather", null, null, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("48", c.getString(c.getColumnIndex("temperature")));
        c.close();

        // Checking Celsius reverses it and stores unit 0.
        celsius.getOnPreferenceChangeListener().onPreferenceChange(celsius, true);
        assertTrue(celsius.isChecked());
        assertFalse(fahrenheit.isChecked());
        assertEquals(0, context.getSharedPreferences("weather", 0).getInt("temp_unit_setting", 1));

        CheckBoxPreference alert = (CheckBoxPreference) settings.findPreference("is_alert");
        alert.getOnPreferenceChangeListener().onPreferenceChange(alert, !alert.isChecked());
        // The default passed is the opposite of the checked state, so a missing key also fails the
        // assertion.
        assertEquals(alert.isChecked(), context.getSharedPreferences("weather", 0).getBoolean("is_alert", !alert.isChecked()));

        // The two menu items open the city manager and the settings screen.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.city_manage));
        assertEquals(CityManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        assertEquals(WeatherSetting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
