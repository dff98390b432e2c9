/*
 * Checks the pure rules in WeatherUtils and DateUtils, plus one drawing property of DashedView,
 * under Robolectric. Each test calls static helpers with fixed inputs and compares exact results.
 * The update-due test builds CurrentWeather objects whose expiry and update stamps are offsets
 * from the current clock, so its cases hold whenever the suite runs. Only the dashed-line test
 * needs real pixel output, and it asks for native graphics on that method alone.
 */
package com.obvitix.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.obvitix.weather.bean.CurrentWeather;
import com.obvitix.weather.utils.DateUtils;
import com.obvitix.weather.utils.WeatherUtils;
import com.obvitix.weather.view.DashedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dashedLineIsDrawnInsideTheViewWhereverItSits() {
        DashedView line = new DashedView(RuntimeEnvironment.getApplication());
        // The view sits 300 pixels down in its parent but is drawn into a 40-pixel-high bitmap, so
        // a dash only lands inside the bitmap if it is drawn in the view's own coordinates, 0 to
        // 40.
        line.layout(0, 300, 4, 340);
        Bitmap bitmap = Bitmap.createBitmap(4, 40, Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(bitmap));
        int drawn = 0;
        for (int y = 0; y < 40; y++) {
            // Counts the rows of column 0 that have any non-transparent pixel.
            drawn += Color.alpha(bitmap.getPixel(0, y)) > 0 ? 1 : 0;
        }
        // Dashes leave gaps, so the check asks for more than a quarter of the 40 rows rather than
        // all of them.
        assertTrue(drawn > 10);
    }

    @Test
    public void parseRangeGivesLowThenHigh() {
        // The two ends may come in either order and are returned low first; a value without a
        // second end, or null, yields {-1, -1}.
        assertArrayEquals(new int[] {15, 25}, WeatherUtils.parseRange("25°~15°"));
        assertArrayEquals(new int[] {-6, 5}, WeatherUtils.parseRange("5°~-6°"));
        assertArrayEquals(new int[] {15, 25}, WeatherUtils.parseRange("15°~25°"));
        assertArrayEquals(new int[] {-1, -1}, WeatherUtils.parseRange("25°"));
        assertArrayEquals(new int[] {-1, -1}, WeatherUtils.parseRange(null));
    }

    /**
     * Both arguments are milliseconds before now, so a negative value lies in the future and null
     * leaves the field unset; for example, -60 minutes stores an expiry one hour ahead as a
     * decimal string of epoch milliseconds.
     */
    private static CurrentWeather weather(Long expiresAgo, Long updatedAgo) {
        CurrentWeather weather = new CurrentWeather();
        long now = System.currentTimeMillis();
        weather.setExpires(expiresAgo == null ? null : String.valueOf(now - expiresAgo));
        weather.setLastUpdateTime(updatedAgo == null ? null : String.valueOf(now - updatedAgo));
        return weather;
    }

    @Test
    public void weatherIsDueAfterFourHoursOrWhenExpiredAfterHalfAnHour() {
        long minute = 60 * 1000;
        assertTrue(WeatherUtils.isWeatherShouldeUpdate(null));
        // With no expiry, even an update 300 minutes old is not due.
        assertFalse(WeatherUtils.isWeatherShouldeUpdate(weather(null, 300 * minute)));
        // The expiry is still an hour away, but the update is 241 minutes old, just over four
        // hours.
        assertTrue(WeatherUtils.isWeatherShouldeUpdate(weather(-60 * minute, 241 * minute)));
        // Expired now, the half-hour boundary decides: 31 minutes old is due, 29 is not, and an
        // unexpired entry 60 minutes old is not due either.
        assertTrue(WeatherUtils.isWeatherShouldeUpdate(weather(0L, 31 * minute)));
        assertFalse(WeatherUtils.isWeatherShouldeUpdate(weather(0L, 29 * minute)));
        assertFalse(WeatherUtils.isWeatherShouldeUpdate(weather(-minute, 60 * minute)));
    }

    @Test
    public void unitsCodesAndAirLevels() {
        // Unit 0 keeps Celsius and unit 1 gives Fahrenheit: 20 × 9 / 5 + 32 = 68.
        assertEquals(20, WeatherUtils.convertTemp(0, 20));
        assertEquals(68, WeatherUtils.convertTemp(1, 20));
        assertEquals(14, WeatherUtils.getWeatherCode(13));
        assertEquals(3, WeatherUtils.getWeatherCode(18));
        assertEquals(5, WeatherUtils.getWeatherCode(19));
        assertEquals(7, WeatherUtils.getWeatherCode(7));
        // Each AQI band includes its upper bound: 50 is level 1 and 51 level 2, 150, 200 and 300
        // end levels 3, 4 and 5, and 301 starts level 6.
        assertEquals(1, WeatherUtils.getAqiLevel(50));
        assertEquals(2, WeatherUtils.getAqiLevel(51));
        assertEquals(3, WeatherUtils.getAqiLevel(150));
        assertEquals(4, WeatherUtils.getAqiLevel(200));
        assertEquals(5, WeatherUtils.getAqiLevel(300));
        assertEquals(6, WeatherUtils.getAqiLevel(301));
    }

    @Test
    public void removedFieldsAndErrorMessages() {
        // Removes one id from the hyphen-joined list and keeps the others in order; an id not in
        // the list leaves it unchanged.
        assertEquals("0-2-5", WeatherUtils.getRemovedFields("0-1-2-5", 1));
        assertEquals("0-1", WeatherUtils.getRemovedFields("0-1", 4));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.no_network), WeatherUtils.parseErrorMsg(context, 1));
        assertEquals(context.getString(R.string.request_fail), WeatherUtils.parseErrorMsg(context, 2));
        assertEquals(context.getString(R.string.parse_fail), WeatherUtils.parseErrorMsg(context, 3));
        assertEquals(context.getString(R.string.get_success), WeatherUtils.parseErrorMsg(context, 0));
    }

    @Test
    public void dateFormats() {
        // Server days are month/day/year.
        Calendar day = DateUtils.formatServerDay("12/16/2026");
        assertEquals(2026, day.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, day.get(Calendar.MONTH));
        assertEquals(16, day.get(Calendar.DAY_OF_MONTH));
        // Input that cannot be parsed comes back unchanged.
        assertEquals("12-16 14:05", DateUtils.formatPublishDate("12/16/2026 14:05"));
        assertEquals("bad", DateUtils.formatPublishDate("bad"));
        assertEquals(0L, DateUtils.parseGmtTime("Thu, 1 Jan 1970 00:00:00 GMT"));
        // Null gives -1, distinct from the epoch's 0.
        assertEquals(-1L, DateUtils.parseGmtTime(null));
        assertEquals("Sun", DateUtils.getDayOfWeek(RuntimeEnvironment.getApplication(), Calendar.SUNDAY));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(0, DateUtils.compareCalendar(Calendar.getInstance()));
        // On the last day of a year, tomorrow falls in the next year and the expected result is 2
        // rather than 1.
        boolean sameYear = tomorrow.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(sameYear ? 1 : 2, DateUtils.compareCalendar(tomorrow));
    }
}
