/*
 * Stand-in for the content provider of the BI service, another app (authority lewa.bi): it stores
 * the rows the BI client inserts in market_install, device_report and app_usage, in memory, and
 * answers queries on them. Tests and runs register it with Robolectric; it is not part of the app.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class BIProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE market_install (_id INTEGER PRIMARY KEY, event TEXT, package TEXT, appName TEXT,"
                + " version TEXT, path TEXT, status TEXT, netType TEXT, packageSize TEXT, clientTime INTEGER)");
        db.execSQL("CREATE TABLE device_report (_id INTEGER PRIMARY KEY, name TEXT, id TEXT, ver TEXT,"
                + " vname TEXT, md5 TEXT)");
        db.execSQL("CREATE TABLE app_usage (_id INTEGER PRIMARY KEY, appName TEXT, startTime INTEGER,"
                + " drution INTEGER, time INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
