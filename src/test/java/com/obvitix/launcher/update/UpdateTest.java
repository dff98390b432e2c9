/*
 * Tests the launcher's update flow against the ProxyServer and UpdateServer helpers. It covers the
 * manual check with its progress dialog, answer dialog or toast, the timed automatic check that
 * posts a notification, and UpdateService downloading and installing the package. The check
 * answers off the main thread, so the tests poll with sleeps and idle the main looper. Each test
 * starts with the official record at version_code 2, 1L << 30 bytes (1,073,741,824) of mounted
 * storage, and the app signed with the update server's certificate.
 */
package com.obvitix.launcher.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.obvitix.launcher.Launcher;
import com.obvitix.launcher.R;
import com.obvitix.launcher.preference.PreferencesProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.KeyStore;

import stubs.Device;
import stubs.LegacyDownloadRequest;
import stubs.ProxyServer;
import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LegacyDownloadRequest.class, Device.Storage.class, Device.Packages.class})
public class UpdateTest {
    // 24 × 60 × 60 × 1000 = 86,400,000 ms.
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Context context;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        ProxyServer.start();
        // records is shared between tests, so every setUp puts version_code back to 2.
        UpdateServer.records.getJSONObject("official").put("version_code", 2);
        Device.mountStorage(1L << 30);
        context = RuntimeEnvironment.getApplication();
        // Signing with the update server's certificate makes the downloaded package's certificates
        // match the installed app.
        Device.signApp(context, UpdateServer.certificate());
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs the main looper until the check thread has answered with a dialog or a toast. */
    private static void awaitAnswer() throws InterruptedException {
        // Waits at most 100 × 50 ms, about 5 s, while the newest alert dialog is still the
        // progress dialog and no toast has shown. Each pass idles the looper so the posted answer
        // can run.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
                && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void manualCheckShowsTheUpdateDialog() throws Exception {
        new Update(context).updateNow();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        awaitAnswer();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Launcher 1.1", shadowOf(dialog).getTitle().toString());
        assertEquals("Faster desktop, new weather widget, bug fixes.", shadowOf(dialog).getMessage().toString());
        // The Update label sits on the negative button and Cancel on the positive one.
        assertEquals("Update", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void manualCheckToasts() throws Exception {
        // With version_code 1 the check answers that there is no update.
        UpdateServer.records.getJSONObject("official").put("version_code", 1);
        new Update(context).updateNow();
        awaitAnswer();
        assertEquals(context.getString(R.string.update_not), ShadowToast.getTextOfLatestToast());

        // The toast is reset before each case so awaitAnswer waits for the new answer instead of
        // stopping at the previous text.
        ShadowToast.reset();
        UpdateServer.records.getJSONObject("official").put("version_code", 2);
        // Free space 4096 bytes short of twice the APK size is too little, while 1 GiB is enough.
        Device.mountStorage(UpdateServer.apkBytes("launcher-1.1.apk").length * 2 - 4096);
        new Update(context).updateNow();
        awaitAnswer();
        assertEquals(context.getString(R.string.update_sd_nospace), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        new Update(context).updateNow();
        awaitAnswer();
        assertEquals(context.getString(R.string.update_check_sdcard), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        Device.mountStorage(1L << 30);
        // Without the official record the check ends in update_error. The record is put back in
        // finally because records outlives this test.
        Object official = UpdateServer.records.remove("official");
        try {
            new Update(context).updateNow();
            awaitAnswer();
            assertEquals(context.getString(R.string.update_error), ShadowToast.getTextOfLatestToast());
        } finally {
            UpdateServer.records.put("official", official);
        }
    }

    // Sets the last check time to agoMillis before now and records whether a check has succeeded.
    // It then clears notifications, runs checkUpdate, and polls up to 30 × 100 ms, about 3 s. A
    // result of 0 means no notification appeared in that time.
    private int checkedAfter(long agoMillis, boolean succeededBefore) throws Exception {
        PreferencesProvider.getSharedPreferences(context).edit()
                .putLong("UPDATE_TIME", System.currentTimeMillis() - agoMillis)
                .putBoolean("UPDATE_FIRST", succeededBefore).commit();
        notifications.cancelAll();
        new Update(context).checkUpdate();
        for (int i = 0; i < 30 && shadowOf(notifications).size() == 0; i++) {
            Thread.sleep(100);
        }
        return shadowOf(notifications).size();
    }

    @Test
    public void automaticCheckDailyUntilItSucceedsThenWeekly() throws Exception {
        // Creating the launcher runs the automatic check, and its notification opens UpdateService
        // with version 2.
        Robolectric.buildActivity(Launcher.class).setup();
        for (int i = 0; i < 100 && shadowOf(notifications).size() == 0; i++) {
            Thread.sleep(50);
        }
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        Intent download = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals("2", download.getStringExtra(Update.UPDATE_VERSION));

        // Before any success the interval is a day: 12 hours gives nothing, and a day plus a
        // minute gives a notification. After a success it is a week: 6 days gives nothing, and 7
        // days plus a minute gives one.
        assertEquals(0, checkedAfter(DAY / 2, false));
        assertEquals(1, checkedAfter(DAY + 60000, false));
        assertEquals(0, checkedAfter(6 * DAY, true));
        assertEquals(1, checkedAfter(7 * DAY + 60000, true));
    }

    @Test
    public void downloadThenInstallOnceAndNothingForABlankRequest() throws Exception {
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Intent start = new Intent(context, UpdateService.class)
                .putExtra(Update.UPDATE_URL, "http://update.obvitix.example/launcher/apk/launcher-1.1.apk")
                .putExtra(Update.UPDATE_VERSION, "2");
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create();
        service.startCommand(0, 1);
        // A second start with the same request adds no second download.
        service.startCommand(0, 2);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // completeDownloads finishes the one pending download. The install intent then carries the
        // APK mime type and points to Launcher2.apk under LEWA/APK on external storage, at the
        // full served length.
        assertEquals(1, Device.completeDownloads(context));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("Launcher2.apk", apk.getName());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "LEWA/APK"), apk.getParentFile());
        assertEquals(UpdateServer.apkBytes("launcher-1.1.apk").length, apk.length());

        // the installed launcher has other certificates than the downloaded package: no install
        KeyStore cacerts = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), (char[]) null);
        // The app is re-signed with the first certificate in the JDK's cacerts store. Start 3
        // downloads again, but nothing is installed.
        Device.signApp(context, cacerts.getCertificate(cacerts.aliases().nextElement()));
        service.startCommand(0, 3);
        assertEquals(1, Device.completeDownloads(context));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ServiceController<UpdateService> blank = Robolectric.buildService(UpdateService.class,
                new Intent(context, UpdateService.class).putExtra(Update.UPDATE_VERSION, "2")).create();
        blank.startCommand(0, 4);
        // An intent without UPDATE_URL adds no request and starts nothing.
        assertEquals(2, shadowOf(downloads).getRequestCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(Utils.strIsBlank("2"));
    }
}
