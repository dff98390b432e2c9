/*
 * Tests locating the current city through WeatherUtils.getLocationOptional for each location_type
 * setting. A Robolectric shadow replaces Geocoder, so any reverse lookup returns the addresses set
 * in setUp. locateWith stores the type, starts locating, waits for the locate broadcast and checks
 * the located row. Each test prepares the device before calling it: gpsFix gives the GPS provider
 * a last-known fix, the cell test gives a GSM cell instead, and the failure test gives neither.
 */
package com.obvitix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.os.Environment;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.obvitix.weather.bean.CurrentWeather;
import com.obvitix.weather.provider.LewaDbHelper;
import com.obvitix.weather.utils.WeatherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherLocationTest.DeviceGeocoder.class)
public class WeatherLocationTest {
    /** The device's geocoder: every Geocoder answers with the addresses the test gives it. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so the shadow instances created for each Geocoder share it; setUp replaces it
         * before every test.
         */
        static List<Address> addresses;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    private Context context;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        WeatherTestSupport.setUp();
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("weather", 0).edit().putBoolean("is_alert", false).commit();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Address address = new Address(Locale.CHINA);
        // The locality is "北京市", while locateWith expects the stored name "北京", without the
        // trailing 市.
        address.setLocality("北京市");
        DeviceGeocoder.addresses = Collections.singletonList(address);
    }

    private void gpsFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // The fix carries the current time and the provider is enabled, so it is returned as GPS's
        // last-known location.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private void locateWith(int locationType) throws Exception {
        context.getSharedPreferences("weather", 0).edit().putInt("location_type", locationType).commit();
        WeatherUtils.getLocationOptional(context);
        WeatherTestSupport.awaitBroadcast("com.obvitix.weather.locate");
        // The located city is read with an empty code and true, and must sit at order 0, ahead of
        // any other stored city.
        CurrentWeather located = LewaDbHelper.getInstance(context).getCurWeather("", true);
        assertNotNull(located);
        assertEquals("北京", located.getCityName());
        assertEquals(0, located.getOrder());
    }

    @Test
    public void baiduGpsFixLocatesTheCity() throws Exception {
        gpsFix();
        locateWith(1);
    }

    @Test
    public void amapGpsFixLocatesTheCity() throws Exception {
        gpsFix();
        locateWith(2);
    }

    @Test
    public void platformFixLocatesTheCity() throws Exception {
        gpsFix();
        // Beyond locating, this path must not write address.txt to external storage.
        locateWith(3);
        // the geocoded address stays in the app's own files
        assertFalse(new File(Environment.getExternalStorageDirectory(), "address.txt").exists());
    }

    @Test
    public void platformWithoutFixFallsBackToTheCell() throws Exception {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4301, 20561);
        // Only a cell location and a network operator are set, with no GPS fix, so locating has to
        // use the cell data.
        shadowOf(telephony).setCellLocation(cell);
        shadowOf(telephony).setNetworkOperator("46000");
        locateWith(3);
    }

    @Test
    public void noFixSendsLocateFail() throws Exception {
        // With the default location type and no fix or cell, locating ends in a LocateFail
        // broadcast.
        WeatherUtils.getLocationOptional(context);
        WeatherTestSupport.awaitBroadcast(WeatherUtils.LocateFail);

        context.getSharedPreferences("weather", 0).edit().putInt("location_type", 2).commit();
        // Clears the earlier broadcasts so the next wait cannot be satisfied by the first
        // LocateFail.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        WeatherUtils.getLocationOptional(context);
        WeatherTestSupport.awaitBroadcast(WeatherUtils.LocateFail);
        // A failed locate stores no located row.
        assertNull(LewaDbHelper.getInstance(context).getCurWeather("", true));

        // locating is stopped while the GPS attempt waits: its time-out does nothing
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WeatherUtils.getLocationOptional(context);
        WeatherUtils.stopLocateClient(context);
        // 30 s of looper time lets any pending time-out run after the stop; the test passes as
        // long as nothing throws.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
    }
}
