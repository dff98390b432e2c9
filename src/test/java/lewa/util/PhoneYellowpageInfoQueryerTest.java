/*
 * Drives phone number lookups through a stub yellow-page source, checking the info handed to the
 * listener and when a result comes straight from the cache instead. A null return means the lookup
 * went asynchronous and the listener must be awaited; a non-null return is the cached info.
 * filterPhoneNumber is also checked on its own.
 */
package lewa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class PhoneYellowpageInfoQueryerTest {

    private static PhoneYellowpageInfoQueryer.PhoneYellowpageInfo await(
            PhoneYellowpageInfoQueryer.PhoneYellowpageInfo[] got) throws InterruptedException {
        // Sleeps and idles the main looper in turns, up to 100 rounds, so a listener posted to the
        // main thread can run; returns null if it never did.
        for (int i = 0; i < 100 && got[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    @Test
    public void knownNumberIsLookedUpThenCachedUnknownIsNot() throws Exception {
        PhoneYellowpageInfoQueryer queryer = new PhoneYellowpageInfoQueryer(RuntimeEnvironment.getApplication());
        PhoneYellowpageInfoQueryer.PhoneYellowpageInfo[] got = new PhoneYellowpageInfoQueryer.PhoneYellowpageInfo[1];

        // The first lookup is not cached, and the listener gets the number with the +86 prefix,
        // spaces and dash removed.
        assertNull(queryer.queryPhoneInfo("+86 021-5432 1234", info -> got[0] = info));
        PhoneYellowpageInfoQueryer.PhoneYellowpageInfo info = await(got);
        assertEquals("02154321234", info.phone);
        assertEquals("上海", info.phoneLocation);
        assertEquals("骚扰电话", info.phoneMarkDscp);
        assertEquals(128, info.phoneMarkNum);

        got[0] = null;
        // This one is served from the cache that the first lookup filled, and the test reads the
        // listener's result without waiting.
        assertNotNull(queryer.queryPhoneInfo(Executors.newSingleThreadExecutor(), "1252002154321234", i -> got[0] = i));
        assertEquals(128, got[0].phoneMarkNum);

        got[0] = null;
        assertNull(queryer.queryPhoneInfo(Executors.newSingleThreadExecutor(), "010-6666 0000", i -> got[0] = i));
        PhoneYellowpageInfoQueryer.PhoneYellowpageInfo unknown = await(got);
        assertNull(unknown.phone);
        assertNull(unknown.phoneLocation);
        assertEquals(0, unknown.phoneMarkNum);
        got[0] = null;
        // Unknown numbers are not cached: asking again still goes asynchronous and still calls the
        // listener.
        assertNull(queryer.queryPhoneInfo("01066660000", i -> got[0] = i));
        await(got);

        // a call log entry without a number: the empty info
        got[0] = null;
        assertNull(queryer.queryPhoneInfo(null, i -> got[0] = i));
        assertNull(await(got).phone);
    }

    @Test
    public void filterPhoneNumberStripsOnePrefixDashesAndSpaces() {
        assertEquals("13812345678", PhoneYellowpageInfoQueryer.filterPhoneNumber("+86 138-1234-5678"));
        assertEquals("13812345678", PhoneYellowpageInfoQueryer.filterPhoneNumber("1795113812345678"));
        // Only one prefix is stripped, so a doubled 86 keeps the second one; a bare 12520 and an
        // empty string pass through unchanged.
        assertEquals("8613812345678", PhoneYellowpageInfoQueryer.filterPhoneNumber("+868613812345678"));
        assertEquals("12520", PhoneYellowpageInfoQueryer.filterPhoneNumber("12520"));
        assertEquals("", PhoneYellowpageInfoQueryer.filterPhoneNumber(""));
    }
}
