/*
 * Exercises the BI agent's static entry points against a stub content provider registered for the
 * BI authority. It checks both the rows the agent writes and the broadcasts it sends. Storage
 * happens off the test thread, so row checks poll through awaitRows, and negative checks sleep
 * briefly before recounting. Broadcasts are read from the shadow of the application context in the
 * order they were sent.
 */
package lewa.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import lewa.bi.common.BICommonUtil;
import lewa.bi.common.LocalBIWhiteApp;
import lewa.bi.provider.BI;
import stubs.BIProvider;

@RunWith(RobolectricTestRunner.class)
public class BIAgentTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registers the stub so content URIs under BI.AUTHORITY resolve to it; without it the
        // agent's inserts and the tests' queries would have no provider.
        Robolectric.setupContentProvider(BIProvider.class, BI.AUTHORITY);
    }

    /** Waits for the agent's pool to store the rows; returns them. */
    private Cursor awaitRows(Uri uri, int count) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart, so about two seconds. The cursor is sorted by _id
        // and is returned open, so the caller must close it once it holds at least count rows.
        for (int i = 0; i < 100; i++) {
            Cursor c = context.getContentResolver().query(uri, null, null, null, "_id");
            if (c.getCount() >= count) {
                return c;
            }
            // Cursors that come back too short are closed before retrying, so polling does not
            // leak them.
            c.close();
            Thread.sleep(20);
        }
        throw new AssertionError("no rows in " + uri);
    }

    @Test
    public void marketInstallIsStoredAndReportedAndANullContextDropped() throws Exception {
        // A null context must be dropped without throwing and without a row, which the exact count
        // of one below confirms.
        BIAgent.onMarketInstall(null, "install", "com.example.x", "X", "1.0", "/sdcard/x.apk", "ok", "wifi", "100", 5L);
        BIAgent.onMarketInstall(context, "install", "com.example.mail", "Mail", "2.1", "/sdcard/mail.apk",
                "success", "wifi", "2048", 1234L);

        Cursor c = awaitRows(BI.MarketInstallColumns.CONTENT_URI, 1);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("com.example.mail", c.getString(c.getColumnIndex("package")));
        assertEquals(1234L, c.getLong(c.getColumnIndex("clientTime")));
        c.close();
        // Gives the agent time to send the report broadcast after storing; only the most recent
        // broadcast is checked.
        Thread.sleep(100);
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        assertEquals("bi.lewa.action.IMMEDIATELY_REPORT", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void appUsageIsStoredAndBadInputRejectedQuietly() throws Exception {
        // The first three calls each carry a null package or a zero in one of the two numbers and
        // are expected to store nothing.
        BIAgent.onAppUsage(context, null, 100L, 5L);
        BIAgent.onAppUsage(context, "com.example.mail", 0L, 5L);
        BIAgent.onAppUsage(context, "com.example.mail", 100L, 0L);
        BIAgent.onAppUsage(context, "com.example.mail", 100L, 60L);

        Cursor c = awaitRows(BI.AppUsageColumns.CONTENT_URI, 1);
        // Waits past the first row so that any row from a rejected call would have time to appear
        // before the recount.
        Thread.sleep(100);
        c.close();
        c = context.getContentResolver().query(BI.AppUsageColumns.CONTENT_URI, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The column name is spelled as the provider defines it; the stored value is the last
        // argument of the accepted call, 60.
        assertEquals(60L, c.getLong(c.getColumnIndex("drution")));
        c.close();
    }

    @Test
    public void deviceFirstReportsEachPackageOnceWithMd5ForWhiteListedFiles() throws Exception {
        // One small file serves as the source of both packages, so only the white list decides
        // which row carries a digest.
        File apk = new File(context.getCacheDir(), "mail.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("hello".getBytes("UTF-8"));
        }
        for (String name : new String[] {"com.example.mail", "com.example.game"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = 3;
            info.versionName = "3.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.sourceDir = apk.getPath();
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        // Only com.example.mail is on the white list read from the BI preferences.
        context.getSharedPreferences(BICommonUtil.BI_PREFERENCES, 0).edit()
                .putString(LocalBIWhiteApp.BI_WHITE_APPS, "com.example.mail").commit();
        // Counted after installing, so it includes any package the test environment already has
        // besides the two added ones.
        int packages = context.getPackageManager().getInstalledPackages(0).size();

        BIAgent.onDeviceFirst(context);
        Cursor c = awaitRows(BI.DeviceReportColumns.CONTENT_URI, packages);
        Thread.sleep(100);
        // A second run right after the first must add no rows, which the unchanged count below
        // checks.
        BIAgent.onDeviceFirst(context);
        Thread.sleep(200);
        c.close();

        c = context.getContentResolver().query(BI.DeviceReportColumns.CONTENT_URI, null, null, null, null);
        assertEquals(packages, c.getCount());
        while (c.moveToNext()) {
            String md5 = c.getString(c.getColumnIndex("md5"));
            // Only the white-listed package gets a digest of its source file; every other row
            // leaves md5 null.
            if (c.getString(c.getColumnIndex("id")).equals("com.example.mail")) {
                assertEquals("5d41402abc4b2a76b9719d911017c592", md5);
            } else {
                assertNull(md5);
            }
        }
        c.close();
        assertEquals(3, context.getSharedPreferences(BICommonUtil.BI_PREFERENCES, 0)
                .getInt(BICommonUtil.BI_APP_WHITE_CONFIG_REPEAT_TIME, 0));
    }

    @Test
    public void accountLocationThrottlePartnerAndClientId() throws Exception {
        // An empty account sends no broadcast, so the first broadcast seen belongs to the second
        // call.
        BIAgent.onSetLewaAccount(context, "");
        BIAgent.onSetLewaAccount(context, "someone@lewa");
        assertEquals("someone@lewa", shadowOf(context).getBroadcastIntents().get(0).getStringExtra("bi.lewa.account"));

        BIAgent.onSetLocation(context, 39.9, 116.4);
        assertEquals(2, shadowOf(context).getBroadcastIntents().size());
        // Zero coordinates, and then the same position repeated 199 more times, add no broadcast.
        BIAgent.onSetLocation(context, 0, 0);
        for (int i = 1; i < 199; i++) {
            BIAgent.onSetLocation(context, 39.9, 116.4);
        }
        assertEquals(2, shadowOf(context).getBroadcastIntents().size());
        BIAgent.onSetLocation(context, 39.9, 116.4);
        assertEquals(2, shadowOf(context).getBroadcastIntents().size());
        // A new position is broadcast as LOCATION_CHANGE with its coordinates as extras, landing
        // at index 2.
        BIAgent.onSetLocation(context, 31.2, 121.5);
        Intent location = shadowOf(context).getBroadcastIntents().get(2);
        assertEquals("bi.lewa.action.LOCATION_CHANGE", location.getAction());
        assertEquals(31.2, location.getDoubleExtra("latitude", 0), 0);
        // Another change straight after is not broadcast, leaving the count at 3.
        BIAgent.onSetLocation(context, 31.3, 121.6);
        assertEquals(3, shadowOf(context).getBroadcastIntents().size());

        BIAgent.setLewaPartner(context, "partner-7");
        assertEquals("partner-7", context.getSharedPreferences(BICommonUtil.BI_PREFERENCES, 0)
                .getString(BICommonUtil.BI_PARTNER, null));
        // The client id is non-empty and is the same on a second call.
        String id = BIAgent.getBIClientId(context);
        assertTrue(id.length() > 0);
        assertEquals(id, BIAgent.getBIClientId(context));
    }
}
