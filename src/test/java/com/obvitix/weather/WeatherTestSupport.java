/*
 * Shared helpers for the screen tests. setUp starts ProxyServer and then, by reflection, clears
 * the static instance, location and listener fields of LewaDbHelper, WeatherUtils and App, so each
 * test begins without singletons or listeners left over from the last one. awaitBroadcast pumps
 * the main looper until the app has sent a given action, and the reflection helpers read or write
 * private fields.
 */
package com.obvitix.weather;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obvitix.weather.provider.LewaDbHelper;
import com.obvitix.weather.utils.WeatherUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stubs.ProxyServer;

/** Starts the stand-in servers and clears the weather app's process-wide state between tests. */
public final class WeatherTestSupport {
    /**
     * Only static members, so the class is never instantiated.
     */
    private WeatherTestSupport() {
    }

    public static void setUp() throws Exception {
        // Runs before the static fields are cleared below.
        ProxyServer.start();
        set(LewaDbHelper.class, "lewaDbHelper", null);
        set(WeatherUtils.class, "locationClient", null);
        set(WeatherUtils.class, "locationManager", null);
        set(WeatherUtils.class, "onGetLocatedDataListener", null);
        set(WeatherUtils.class, "mAMapLocManager", null);
        set(WeatherUtils.class, "gaodeRunable", null);
        set(WeatherUtils.class, "gaodeLocateListener", null);
        set(WeatherUtils.class, "gpsTrying", false);
        set(App.class, "isDialogShowing", false);
        ((List<?>) get(App.class, "warning_weathers")).clear();
    }

    /**
     * Runs the main looper, its clock advancing, until the app has sent the broadcast (background
     * threads included).
     */
    public static Intent awaitBroadcast(String action) throws InterruptedException {
        // Up to 200 rounds of 200 simulated and 50 real milliseconds, about 40 simulated seconds
        // in all. Every broadcast sent so far in the test is scanned, so one sent earlier also
        // matches.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (action.equals(intent.getAction())) {
                    return intent;
                }
            }
            Thread.sleep(50);
        }
        // fail throws AssertionError; the return below only satisfies the compiler.
        fail("no broadcast " + action);
        return null;
    }

    public static String today(String pattern) {
        // Locale.US keeps month and day names in English whatever the default locale is.
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(new java.util.Date());
    }

    /** The value of an object's private field. */
    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The null owner means only static fields can be set.
        field.set(null, value);
    }

    static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
