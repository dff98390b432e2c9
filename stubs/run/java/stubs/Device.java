/*
 * Stand-in for what a device does by itself and Robolectric does not: external storage that is
 * mounted and has room, and a download manager that really downloads. completeDownloads fetches
 * each queued request through the HTTP proxy setting into its destination file, marks it
 * successful and sends ACTION_DOWNLOAD_COMPLETE with its id, as the platform's download manager
 * does. Storage, a shadow of Environment, puts the public folders under the external storage, as
 * a device does. Used by the start and the tests; it is not part of the app.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class Device {
    private Device() {
    }

    /** The device's public folders: the folder of that name under its external storage. */
    @Implements(Environment.class)
    public static class Storage extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            return new File(Environment.getExternalStorageDirectory(), type);
        }
    }

    /**
     * Mounts the external storage (target/sdcard) with that many free bytes, in the legacy mode
     * that an app targeting SDK 19 gets.
     */
    public static void mountStorage(long freeBytes) {
        // one card for the whole run, as a device has, so paths kept in static fields stay good
        ShadowEnvironment.setExternalStorageDirectory(new File("target/sdcard").getAbsoluteFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        int blocks = (int) (freeBytes / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    /** Downloads what the app has queued and not yet got; returns how many it completed. */
    public static int completeDownloads(Context context) throws IOException {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        int done = 0;
        for (long id = 0; id < downloads.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest shadow = shadowOf(downloads.getRequest(id));
            if (shadow.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            File file = new File(shadow.getDestination().getPath());
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(shadow.getUri().toString()).openStream();
                    OutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            }
            shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            done++;
        }
        return done;
    }
}
