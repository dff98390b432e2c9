/*
 * Tests the weather app's background paths: the update alarm and WeatherUpdateService, the
 * receiver's reaction to boot, to a clear-warning action and to a connectivity change, and the two
 * V5 widgets drawn by ActiveWidgetService and redrawn on system broadcasts. setUp resets state
 * through WeatherTestSupport, turns alerts off and fetches city 101020100 once, so one stored city
 * exists before every test. makeDue backdates that row, and awaitUpdate polls until its update
 * time changes, so a test can see that a refresh really ran instead of only being scheduled.
 */
package com.obvitix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obvitix.weather.provider.LewaDbHelper;
import com.obvitix.weather.service.ActiveWidgetService;
import com.obvitix.weather.service.LocateService;
import com.obvitix.weather.service.WeatherUpdateService;
import com.obvitix.weather.utils.WeatherUtils;
import com.obvitix.weather.widget.WeatherWidgetV5_time;
import com.obvitix.weather.widget.WeatherWidgetV5_weather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherBackgroundTest {
    private Application context;
    private LewaDbHelper helper;
    private AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        WeatherTestSupport.setUp();
        context = RuntimeEnvironment.getApplication();
        // With is_alert false, fetching queues no warning dialog; WeatherDataTest shows that with
        // it true a dialog appears.
        context.getSharedPreferences("weather", 0).edit().putBoolean("is_alert", false).commit();
        helper = LewaDbHelper.getInstance(context);
        alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Gives cur_weather the single row that later asserts rely on: one entry in
        // App.getWeathers and 上海 on the weather widget.
        WeatherUtils.updateFullWeather(context, "101020100", null, false, true);
    }

    /** Makes the stored city due for an update; returns its old update time. */
    private String makeDue() {
        ContentValues cv = new ContentValues();
        // 5 * 60 * 60 * 1000 = 18,000,000 ms, five hours back; it is stored as a string because
        // getLastUpdateTime is compared with equals.
        String old = String.valueOf(System.currentTimeMillis() - 5 * 60 * 60 * 1000);
        cv.put("last_update_time", old);
        // A null where clause updates every row, which here is only the one city from setUp.
        helper.getReadableDatabase().update("cur_weather", cv, null, null);
        return old;
    }

    private void awaitUpdate(String old) throws InterruptedException {
        // Up to 100 polls 50 ms apart, about 5 s, while the row still shows the old time; the
        // assert below fails if no refresh happened in that window.
        for (int i = 0; i < 100 && old.equals(helper.getCurWeather("101020100", false).getLastUpdateTime()); i++) {
            Thread.sleep(50);
        }
        assertNotEquals(old, helper.getCurWeather("101020100", false).getLastUpdateTime());
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        Intent intent;
        // Drains Robolectric's queue of started services, so a call also discards everything
        // started so far.
        while ((intent = shadowOf(context).getNextStartedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void updateAlarmStartsTheServiceThatRefreshesDueCities() throws Exception {
        String old = makeDue();
        WeatherUtils.setWeatherUpdateTask(context, 60, true);
        // Alarms do not fire by themselves under Robolectric, so the test takes the scheduled
        // PendingIntent's saved intent and starts that service by hand.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(WeatherUpdateService.class.getName(), start.getComponent().getClassName());

        Robolectric.buildService(WeatherUpdateService.class, start).create().startCommand(0, 1);

        // Waits for the change broadcast first, then for the stored update time, since the service
        // may broadcast before or after its database write.
        WeatherTestSupport.awaitBroadcast("com.obvitix.weather.changed");
        awaitUpdate(old);
        assertEquals(1, App.getWeathers().size());
        // An alarm must still be scheduled after the run.
        assertTrue(shadowOf(alarms).getScheduledAlarms().size() > 0);
    }

    @Test
    public void alarmReceiverOnBootWarningClearAndConnectivity() throws Exception {
        ContentValues warning = new ContentValues();
        warning.put("city_name", "上海");
        warning.put("datetime", "2026-12-16 07:00");
        warning.put("code", "3");
        SQLiteDatabase db = helper.getReadableDatabase();
        // Inserts a warning row so the tests can see whether boot and the clear action remove it.
        db.insert("warning_weather", null, warning);
        // Called only to empty the started-service queue, so the next check sees services started
        // by boot alone.
        startedServices();

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(helper.isWaringWeatherShowed("上海", "2026-12-16 07:00", "3"));
        // Boot is expected to leave two alarms scheduled and to start LocateService.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        assertTrue(startedServices().contains(LocateService.class.getName()));

        // Boot already removed the row, so it is inserted again for the clear action to remove.
        db.insert("warning_weather", null, warning);
        context.sendBroadcast(new Intent("com.obvitix.weather.clearwarningweather"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(helper.isWaringWeatherShowed("上海", "2026-12-16 07:00", "3"));
        // The clear action also records set_alerm_clear_warning_weather in the preferences.
        assertTrue(context.getSharedPreferences("weather", 0).getBoolean("set_alerm_clear_warning_weather", false));

        // Backdating before the connectivity broadcast makes the city due, so the receiver's
        // refresh changes the update time.
        String old = makeDue();
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        awaitUpdate(old);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetsShowTheirDataAndFollowTicksScreenAndUnit() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int timeId = shadowOf(manager).createWidget(WeatherWidgetV5_time.class, R.layout.widget_v5_time);
        int weatherId = shadowOf(manager).createWidget(WeatherWidgetV5_weather.class, R.layout.widget_v5_weather);
        View time = shadowOf(manager).getViewFor(timeId);
        View weather = shadowOf(manager).getViewFor(weatherId);
        ((TextView) time.findViewById(R.id.v5_widget_time_minute1)).setText("");
        ((TextView) weather.findViewById(R.id.v5_widget_city)).setText("");

        // The two texts were blanked first, so after this start a two-character minute and the
        // city name prove that both widgets were redrawn.
        Robolectric.buildService(ActiveWidgetService.class).create().startCommand(0, 1);
        assertEquals(2, text(time, R.id.v5_widget_time_minute1).length());
        assertEquals("上海", text(weather, R.id.v5_widget_city));
        assertEquals("9°", text(weather, R.id.v5_widget_temp_degree));
        // The range shows low before high, 6° then 11°.
        assertEquals("6°/11°", text(weather, R.id.v5_widget_temp_range));

        // a time tick redraws the time widget only; screen off the weather widget only
        ((TextView) time.findViewById(R.id.v5_widget_time_minute1)).setText("");
        ((TextView) weather.findViewById(R.id.v5_widget_city)).setText("");
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, text(time, R.id.v5_widget_time_minute1).length());
        assertEquals("", text(weather, R.id.v5_widget_city));

        ((TextView) time.findViewById(R.id.v5_widget_time_minute1)).setText("");
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(time, R.id.v5_widget_time_minute1));
        assertEquals("上海", text(weather, R.id.v5_widget_city));

        // After unit 1 is set, screen-on redraws both widgets; 9° becomes 48°, and 6°/11° become
        // 42°/51°, values that match 9 × 1.8 + 32 = 48.2 and 6 → 42.8 with the fraction dropped.
        context.getSharedPreferences("weather", 0).edit().putInt("temp_unit_setting", 1).commit();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, text(time, R.id.v5_widget_time_minute1).length());
        assertEquals("48°", text(weather, R.id.v5_widget_temp_degree));
        assertEquals("42°/51°", text(weather, R.id.v5_widget_temp_range));
    }
}
