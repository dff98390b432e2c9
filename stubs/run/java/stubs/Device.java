/*
 * Stand-in for what a device does by itself and Robolectric does not: external storage that is
 * mounted and has room, and a download manager that really downloads. completeDownloads fetches
 * each queued request through the HTTP proxy setting into its destination file, marks it
 * successful and sends ACTION_DOWNLOAD_COMPLETE with its id, as the platform's download manager
 * does. Storage, a shadow of Environment, puts the public folders under the external storage, as
 * a device does. Packages, a shadow of the package manager, reads the signing certificates of a
 * package archive (its jar signature, each entry verified), as the device's package parser does,
 * and signApp gives the installed app its certificates. Used by the start and the tests; it is not
 * part of the app.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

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

    /** The device's package manager: a package archive's signatures are its verified signers. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class Packages extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected PackageInfo getPackageArchiveInfo(String path, int flags) {
            PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
            if (info != null && (flags & PackageManager.GET_SIGNATURES) != 0) {
                info.signatures = signers(path);
            }
            return info;
        }

        /** The certificates that sign every entry of the archive, or null where one is unsigned or altered. */
        private static Signature[] signers(String path) {
            Certificate[] signers = null;
            try (JarFile jar = new JarFile(path, true)) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                        continue;
                    }
                    try (InputStream in = jar.getInputStream(entry)) {
                        in.transferTo(OutputStream.nullOutputStream());
                    }
                    Certificate[] certificates = entry.getCertificates();
                    if (certificates == null || (signers != null && !Arrays.equals(signers, certificates))) {
                        return null;
                    }
                    signers = certificates;
                }
                return signers == null ? null : signatures(signers);
            } catch (IOException | SecurityException | CertificateEncodingException e) {
                return null;
            }
        }
    }

    private static Signature[] signatures(Certificate... certificates) throws CertificateEncodingException {
        Signature[] signatures = new Signature[certificates.length];
        for (int i = 0; i < certificates.length; i++) {
            signatures[i] = new Signature(certificates[i].getEncoded());
        }
        return signatures;
    }

    /** The installed app is signed with these certificates. */
    public static void signApp(Context context, Certificate... certificates) throws CertificateEncodingException {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                signatures(certificates);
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
