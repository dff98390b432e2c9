/*
 * Installs a theme package from the path in the THEME_PACKAGE extra: it reads description.json
 * from the zip for the package, id and name, sets one part bit for each kind of folder or entry
 * present, and writes the row through the themes provider. With APPLY set, it then builds a
 * CHANGE_THEME intent for that row's URI and passes it to ApplyThemeHelp.changeTheme. Each start
 * command is handled synchronously, and the service stops itself afterwards.
 */
package com.obvitix.themechooser.receiver;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obvitix.themechooser.newmechanism.ApplyThemeHelp;
import com.obvitix.themes.provider.Themes;
import com.obvitix.themes.provider.ThemesProvider;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs the theme package (.lwt) named by THEME_PACKAGE into the installed-themes database and,
 * when APPLY is set, applies it. A package is a zip: description.json (package, id, name) and the
 * parts it has (icons/, lockscreen, wallpaper/, lock_wallpaper/, fonts/).
 */
public class ThemeInstallService extends Service {
    private static final String TAG = "ThemeInstallService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String path = intent.getStringExtra("THEME_PACKAGE");
        try {
            // Any failure here, whether an unreadable zip, bad JSON or a missing key, is caught
            // below, so nothing is applied.
            ContentValues theme = install(path);
            if (intent.getBooleanExtra("APPLY", false)) {
                // The intent carries no EXTENDED_THEME_CHANGE extra, so changeTheme clears every
                // is_applied flag and sets it on this row.
                ApplyThemeHelp.changeTheme(this, new Intent("com.obvitix.intent.action.CHANGE_THEME",
                        Themes.getThemeUri(this, theme.getAsString(ThemesProvider.THEME_PACKAGE),
                                theme.getAsString(ThemesProvider.THEME_ID))));
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot install " + path + ": " + e);
        }
        // stopSelf(startId) stops the service only if no newer start arrived; START_NOT_STICKY
        // keeps the system from restarting it with a null intent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private ContentValues install(String path) throws Exception {
        ZipFile zip = new ZipFile(path);
        try {
            ZipEntry description = zip.getEntry("description.json");
            InputStream in = zip.getInputStream(description);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, length);
            }
            in.close();
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            int parts = 0;
            // names and bits are parallel arrays, paired by index. The "lockscreen" entry has no
            // slash, so it matches either a file or a folder of that name.
            String[] names = {"icons/", "lockscreen", "wallpaper/", "lock_wallpaper/", "fonts/"};
            int[] bits = {ThemesProvider.PART_ICONS, ThemesProvider.PART_LOCKSCREEN, ThemesProvider.PART_WALLPAPER,
                    ThemesProvider.PART_LOCK_WALLPAPER, ThemesProvider.PART_FONT};
            // Entries icons/a.png and wallpaper/b.jpg give parts = 1 | 4 = 5; repeated matches OR
            // in the same bit again.
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
                String entry = entries.nextElement().getName();
                for (int i = 0; i < names.length; i++) {
                    if (entry.startsWith(names[i])) {
                        parts |= bits[i];
                    }
                }
            }
            ContentValues values = new ContentValues();
            values.put(ThemesProvider.THEME_PACKAGE, json.getString("package"));
            values.put(ThemesProvider.THEME_ID, json.getString("id"));
            values.put(ThemesProvider.NAME, json.getString("name"));
            values.put(ThemesProvider.PATH, path);
            values.put(ThemesProvider.PARTS, parts);
            // The provider inserts with CONFLICT_REPLACE on the unique package and id, so
            // reinstalling replaces the row, and its is_applied falls back to the default of 0.
            getContentResolver().insert(Themes.CONTENT_URI, values);
            return values;
        } finally {
            zip.close();
        }
    }
}
