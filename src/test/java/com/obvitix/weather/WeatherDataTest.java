/*
 * Tests how WeatherUtils fetches weather and stores it through LewaDbHelper. It covers fetches by
 * city code and by name, the error codes for failed requests and bad responses, the no-data row
 * written when offline, and warning dialogs queued through App. It also covers the default-weather
 * content provider and city order and deletion. Each test starts from WeatherTestSupport.setUp
 * with alerts off, and only the warning test turns them on. Fetches that should raise a dialog run
 * on a worker thread and are then joined, after which the main looper is idled so the posted
 * dialog work runs.
 */
package com.obvitix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.obvitix.weather.bean.CurrentWeather;
import com.obvitix.weather.bean.ForcastWeather;
import com.obvitix.weather.bean.HttpResponse;
import com.obvitix.weather.bean.ResultData;
import com.obvitix.weather.provider.LewaDbHelper;
import com.obvitix.weather.utils.WeatherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataTest {
    /**
     * The URL passed to storeData with each hand-built response; the last case passes the trends
     * URL instead.
     */
    private static final String DAY = "http://api.weatherhost.example/thinkpage/day";
    private Context context;
    private LewaDbHelper helper;

    @Before
    public void setUp() throws Exception {
        WeatherTestSupport.setUp();
        context = RuntimeEnvironment.getApplication();
        helper = LewaDbHelper.getInstance(context);
        context.getSharedPreferences("weather", 0).edit().putBoolean("is_alert", false).commit();
    }

    @Test
    public void fetchByCodeStoresCurrentWeatherAndForecast() {
        // A successful fetch yields error code 0 and stores a 上海 row with temperature "9" and code
        // 7, plus five forecast rows whose first range lists the high first, "11°~6°".
        ResultData result = WeatherUtils.updateFullWeather(context, "101020100", null, false, true);

        assertTrue(result.isSuccess());
        assertEquals(0, result.getErrorCode());
        CurrentWeather weather = helper.getCurWeather("101020100", false);
        assertEquals("上海", weather.getCityName());
        assertEquals("9", weather.getCurTemp());
        assertEquals(7, weather.getCode());
        List<ForcastWeather> forcasts = helper.getForcastWeather("101020100", false);
        assertEquals(5, forcasts.size());
        assertEquals("11°~6°", forcasts.get(0).getTemp());
        assertEquals(18, forcasts.get(1).getWeather_code());
    }

    @Test
    public void fetchByNameFailureCodesAndNoDataRow() {
        // A fetch by the name "Xi'an" stores its row under code 101110101 with the name 西安.
        assertEquals(0, WeatherUtils.updateFullWeather(context, null, "Xi'an", false, true).getErrorCode());
        assertEquals("西安", helper.getCurWeather("101110101", false).getCityName());

        // a city the server does not know: the request fails
        ResultData unknown = WeatherUtils.updateFullWeather(context, "101310101", null, false, true);
        // The server does not know this code, so the result is failed with error code 2.
        assertFalse(unknown.isSuccess());
        assertEquals(2, unknown.getErrorCode());

        // no network: code 1, and a city being added gets its no-data row
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the fetch see no connection; the city being added then gets
        // an invalid-data row, which the test expects at order 1.
        shadowOf(cm).setActiveNetworkInfo(null);
        ResultData offline = WeatherUtils.updateFullWeather(context, "101270101", "成都", false, true);
        assertEquals(1, offline.getErrorCode());
        CurrentWeather noData = helper.getCurWeather("101270101", false);
        assertTrue(WeatherUtils.isWeatherDataInvalid(noData));
        assertEquals(1, noData.getOrder());
        // a stored city gets its no-data row in place of the old one
        WeatherUtils.updateFullWeather(context, "101110101", "西安", false, true);
        // Even for a stored city, the offline fetch replaces the valid row with a no-data row.
        assertTrue(WeatherUtils.isWeatherDataInvalid(helper.getCurWeather("101110101", false)));
    }

    @Test
    public void storeDataRejectsErrorStatusAndBadJson() {
        // The test expects status 500 to give code 2, a 200 with truncated JSON to give 3, and a
        // 200 with no body to give 1.
        HttpResponse error = new HttpResponse();
        error.setResponseCode(500);
        assertEquals(2, WeatherUtils.storeData(context, DAY, error, false).getErrorCode());

        HttpResponse bad = new HttpResponse();
        bad.setResponseCode(200);
        bad.setResponse("{\"result\": \"oops\"");
        assertEquals(3, WeatherUtils.storeData(context, DAY, bad, false).getErrorCode());

        HttpResponse empty = new HttpResponse();
        empty.setResponseCode(200);
        assertEquals(1, WeatherUtils.storeData(context, DAY, empty, false).getErrorCode());

        HttpResponse noCity = new HttpResponse();
        noCity.setResponseCode(200);
        noCity.setResponse("{\"result\": {\"weatherinfo\": {\"temp1\": \"9°~3°\"}}}");
        assertEquals(3, WeatherUtils.storeData(context, "http://api.weatherhost.example/thinkpage/trends", noCity, false).getErrorCode());
        // A trends response without city data fails with 3 and must leave no database transaction
        // open.
        assertFalse(helper.getReadableDatabase().inTransaction());
    }

    /** Fetches on a worker thread, as every caller in the app does. */
    private void fetchInBackground(String cityName, boolean add) throws InterruptedException {
        // Joining makes the fetch finish before idling, so any dialog it posted to the main looper
        // is shown by the idle.
        Thread fetch = new Thread(() -> WeatherUtils.updateFullWeather(context, null, cityName, false, add));
        fetch.start();
        fetch.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newWarningIsQueuedOnceAndShownOneAtATime() throws InterruptedException {
        context.getSharedPreferences("weather", 0).edit().putBoolean("is_alert", true).commit();
        fetchInBackground("北京", true);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.warning_dialog_tv);
        assertEquals("北京气象台发布大风蓝色预警", message.getText().toString());
        // The warning is marked as shown with today's date at 07:00 and code 12, which is what
        // stops it from showing twice.
        assertTrue(helper.isWaringWeatherShowed("北京", WeatherTestSupport.today("yyyy-MM-dd 07:00"), "12"));

        // the same warning again is not shown; a second warning waits for "already know"
        ShadowAlertDialog.reset();
        // After the reset, a null latest dialog means the repeated warning was not shown again.
        fetchInBackground("北京", false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        com.obvitix.weather.bean.WaringWeather second = new com.obvitix.weather.bean.WaringWeather();
        second.setImg_code(3);
        second.setMsg_cn("上海暴雨");
        App.addWarningWeather(context, second);
        shadowOf(Looper.getMainLooper()).idle();
        // The second warning is queued but not shown while the first dialog is still open.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Pressing the positive button dismisses the first dialog and lets the queued warning show
        // next.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("上海暴雨", ((TextView) next.findViewById(R.id.warning_dialog_tv)).getText().toString());
    }

    @Test
    public void noWarningWhenAlertsAreOff() throws InterruptedException {
        fetchInBackground("北京", true);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(helper.isWaringWeatherShowed("北京", WeatherTestSupport.today("yyyy-MM-dd 07:00"), "12"));
    }

    @Test
    public void setProviderWritesDefaultWeatherInTheChosenUnit() {
        WeatherUtils.updateFullWeather(context, "101280101", null, false, true);
        context.getSharedPreferences("weather", 0).edit().putInt("temp_unit_setting", 1).commit();

        // With unit 1 set, the provider row holds 69 for the temperature and "59~75°" for the
        // range.
        WeatherUtils.setProvider(context, helper.getCurWeather("101280101", false));

        Cursor c = context.getContentResolver().query(Uri.parse("content://com.obvitix.weather/defaultweather"),
                null, null, null, null);
        // Both the cursor and the notification use the authority's root URI, so observers of any
        // provider path are told.
        assertEquals(Uri.parse("content://com.obvitix.weather"), c.getNotificationUri());
        assertTrue(c.moveToFirst());
        assertEquals("广州", c.getString(c.getColumnIndex("city")));
        assertEquals("69", c.getString(c.getColumnIndex("temperature")));
        assertEquals("59~75\u00B0", c.getString(c.getColumnIndex("range")));
        c.close();
        assertEquals(Uri.parse("content://com.obvitix.weather"),
                shadowOf(context.getContentResolver()).getNotifiedUris().get(0).uri);
    }

    @Test
    public void cityOrderAndDeletionPersist() {
        WeatherUtils.updateFullWeather(context, "101020100", null, false, true);
        WeatherUtils.updateFullWeather(context, "101280101", null, false, true);
        WeatherUtils.updateFullWeather(context, "101280601", null, false, true);
        List<CurrentWeather> weathers = helper.getAllCurWeathers();
        weathers.get(0).setOrder(2);
        weathers.get(2).setOrder(0);

        // The first and third cities swap orders 0 and 2; getAllCurWeathers returns them by order,
        // so 101280601 comes first after the write.
        WeatherUtils.updataCitiesOrder(context, weathers);
        assertEquals("101280601", helper.getAllCurWeathers().get(0).getCityCode());

        // subList(1, 2) holds only 101280101; deleting it removes its forecast rows too and leaves
        // two cities, with 101020100 last at order 2.
        WeatherUtils.delCities(context, weathers.subList(1, 2));
        List<CurrentWeather> left = helper.getAllCurWeathers();
        assertEquals(2, left.size());
        assertEquals("101020100", left.get(1).getCityCode());
        assertTrue(helper.getForcastWeather("101280101", false).isEmpty());
    }
}
