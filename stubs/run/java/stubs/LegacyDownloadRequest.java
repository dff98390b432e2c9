/*
 * Stand-in for the device's download manager with the legacy external storage that an app
 * targeting SDK 19 gets: a request may name any folder under external storage as its public
 * destination, as on the device, where Robolectric's own shadow accepts only the standard folders.
 * The start and the tests that download use it; it is not part of the app.
 */
package stubs;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

@Implements(DownloadManager.Request.class)
public class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
    @RealObject
    private DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Unable to create directory: " + dir);
        }
        setDestinationFromBase(dir, subPath);
        return request;
    }
}
