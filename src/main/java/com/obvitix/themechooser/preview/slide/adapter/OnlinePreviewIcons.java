/*
 * Shows an online theme's preview images in a gallery and applies the theme from the options menu.
 * Apply first asks the installed-themes database whether the theme is installed and checks for a
 * downloaded package on external storage; if neither exists, it downloads the package on a
 * background thread and applies only when that succeeds. Subclasses supply the adapter, the
 * download folder and the actual apply step, which runs before the activity returns RESULT_OK with
 * the theme's URI and finishes.
 */
package com.obvitix.themechooser.preview.slide.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvitix.themechooser.R;
import com.obvitix.themechooser.ThemeConstants;
import com.obvitix.themechooser.ThumbnailImageLoader;
import com.obvitix.themechooser.pojos.ThemeBase;
import com.obvitix.themes.provider.ThemeItem;
import com.obvitix.themes.provider.Themes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import util.ThemeUtil;

/**
 * The preview of an online theme (the themeBase extra): its preview images, and an apply item
 * that first downloads the theme package when it is neither installed nor downloaded. What
 * applying means is the subclass's; the result goes back to the list that opened the preview.
 */
public abstract class OnlinePreviewIcons extends Activity {
    protected ThemeBase mThemeBase;
    /** The slot of the theme status this preview applies. */
    protected int mThemeType;
    protected ChangeHelper mChangeHelper;

    protected abstract ImageAdapter initAdapter();

    protected abstract void applyTheme();

    /** The folder, under external storage, that the theme package is downloaded into. */
    protected abstract String getLoadPath(ThemeBase themeBase, Context context);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be a ThemeBase, because its name is read for the title on the next lines.
        mThemeBase = (ThemeBase) getIntent().getSerializableExtra("themeBase");
        mChangeHelper = new ChangeHelper(this);
        setContentView(R.layout.theme_preview_icons);
        setTitle(mThemeBase.getName());
        ((Gallery) findViewById(R.id.gallery)).setAdapter(initAdapter());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preview_icons_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.apply) {
            return super.onOptionsItemSelected(item);
        }
        // getTheme returns a cursor-backed item or null; a non-null one is closed below, since
        // only its presence matters here.
        ThemeItem installed = Themes.getTheme(this, mThemeBase.getPackageName(), mThemeBase.getThemeId());
        // The File's parent is the external storage path joined to getLoadPath by plain string
        // concatenation, so the load path must begin with a separator: "/themes" and pkg
        // "spring.lwt" give <external>/themes/spring.lwt.
        final File file = new File(Environment.getExternalStorageDirectory() + getLoadPath(mThemeBase, this),
                mThemeBase.getPkg());
        if (installed != null || file.exists()) {
            if (installed != null) {
                installed.close();
            }
            apply();
        } else {
            // The download runs in doInBackground, off the UI thread; onPostExecute runs back on
            // the UI thread, so the toast and apply() can touch the activity.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return download(mThemeBase.downloadpath, file);
                }

                @Override
                protected void onPostExecute(Boolean done) {
                    Toast.makeText(OnlinePreviewIcons.this, done ? R.string.download_success
                            : R.string.download_or_unzip_fail, Toast.LENGTH_SHORT).show();
                    if (done) {
                        apply();
                    }
                }
            }.execute();
        }
        return true;
    }

    private void apply() {
        applyTheme();
        // The result URI is built from the package name and id alone, so it can be returned even
        // when the theme was only downloaded and not installed.
        setResult(RESULT_OK, new Intent().setData(
                Themes.getThemeUri(this, mThemeBase.getPackageName(), mThemeBase.getThemeId())));
        finish();
    }

    private static boolean download(String url, File file) {
        HttpURLConnection connection = null;
        // Bytes are written to the ".part" file and renamed only when complete, so the
        // file.exists() check in onOptionsItemSelected never sees a half-written package.
        File part = new File(file.getPath() + ".part");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 fails before the folder or the part file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream; the loop also stops on a zero-length read.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.close();
            in.close();
            // The download succeeds only if the rename does; a false result here makes the caller
            // show the failure toast and skip apply().
            return part.renameTo(file);
        } catch (Exception e) {
            // Any exception removes the partial file so that a later attempt starts from nothing.
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Tells the user which theme is being switched to. */
    public static class ChangeHelper {
        private final Context mContext;

        public ChangeHelper(Context context) {
            mContext = context;
        }

        public void beginChange(String name) {
            Toast.makeText(mContext, mContext.getString(R.string.switching_to_theme, name), Toast.LENGTH_SHORT).show();
        }
    }

    /** The theme's preview images, each downloaded once into its thumbnail file. */
    public class ImageAdapter extends BaseAdapter {
        private final Context mContext;
        private final ThemeBase mTheme;
        private final ThumbnailImageLoader mLoader;

        public ImageAdapter(Context context, ThemeBase theme) {
            mContext = context;
            mTheme = theme;
            // mThemeType is read once, here, so a subclass must set it before onCreate calls
            // initAdapter.
            mLoader = new ThumbnailImageLoader(mThemeType, 4, 8, context);
        }

        @Override
        public int getCount() {
            // An empty previewpaths list leaves the gallery blank.
            return mTheme.previewpaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mTheme.previewpaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled view is reused only when it is an ImageView; otherwise a fresh one is
            // inflated.
            ImageView image = view instanceof ImageView ? (ImageView) view
                    : (ImageView) View.inflate(mContext, R.layout.theme_imageview, null);
            // The cache file name joins the package name, as passed through
            // ThemeUtil.getNameNoBuffix, with the position, so each preview of each theme gets its
            // own file.
            mLoader.loadImage(image, mTheme.previewpaths.get(position), ThemeConstants.THEME_ONLINE_THUMBNAIL
                    + "/preview_" + ThemeUtil.getNameNoBuffix(mTheme.getPkg()) + "_" + position);
            return image;
        }
    }
}
