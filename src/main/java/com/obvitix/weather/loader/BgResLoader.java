/*
 * Serves resources for the ResourceLoader base class out of a zip archive shipped as an app asset.
 * The constructor first copies that asset into the app's private files directory, unless a file of
 * the same size is already there, and then opens the copy as a ZipFile. Each lookup maps a name to
 * an entry under the archive's advance/ folder. If the copy or the open fails, the archive stays
 * null and every lookup reports the resource as absent.
 */
package com.obvitix.weather.loader;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import lewa.laml.ResourceLoader;

public class BgResLoader extends ResourceLoader {
    /**
     * Null when the archive could not be opened; both lookup methods check this before use.
     */
    private ZipFile mResFile;
    private Context mContext;
    private static final String CONFIG_RES_ZIP_PATH = "advance/";
    private static final String RES_FILE = "bg_res";
    private static final String TAG = "BgResLoader";

    public BgResLoader(Context ctx) {
        super();
        mContext = ctx;

        // The copy must come before the ZipFile below opens the same path; if the file is missing
        // or unreadable, the open throws and mResFile stays null.
        writeResToFile();
        File dest = mContext.getFileStreamPath(RES_FILE);

        try {
            mResFile = new ZipFile(dest);
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected InputStream getInputStream(String name, long[] outLen) {
        if (mResFile != null) {
            try {
                // Names are relative to the advance/ folder, so "bg.png" looks up the entry
                // "advance/bg.png".
                ZipEntry en = mResFile.getEntry(CONFIG_RES_ZIP_PATH + name);
                if (en != null) {
                    // outLen is an optional one-slot out-parameter; getSize() gives -1 when the
                    // archive does not record the entry's size.
                    if (outLen != null)
                        outLen[0] = en.getSize();

                    return mResFile.getInputStream(en);
                }
            } catch (Exception e) {
            }
        }
        // Reached for a missing entry, a null archive, or any exception while opening the entry's
        // stream.
        return null;
    }

    @Override
    protected boolean resourceExists(String name) {
        return mResFile != null
                && mResFile.getEntry(CONFIG_RES_ZIP_PATH + name) != null;
    }

    private boolean writeResToFile() {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File dest = mContext.getFileStreamPath(RES_FILE);
            is = mContext.getAssets().open(RES_FILE);
            is.reset();

            // Skip copying when the stored file already has the asset's size
            boolean needRestore = true;
            if (dest.exists()) {
                // available() on the freshly opened asset is taken as its length; on a mismatch
                // the old copy is deleted and rewritten.
                if (is.available() == dest.length())
                    needRestore = false;
                else
                    dest.delete();
            }

            if (needRestore) {
                fos = mContext.openFileOutput(RES_FILE, Context.MODE_PRIVATE);
                byte[] buffer = new byte[10240];
                int len;
                // Copies in 10 KB chunks until read returns -1 at end of stream.
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
            }
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Resource not found");
            return false;
        } catch (IOException e) {
            Log.e(TAG, "IOException while restoring ", e);
            return false;
        } finally {
            // Both streams are closed on every path, and errors from close are ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }
}
