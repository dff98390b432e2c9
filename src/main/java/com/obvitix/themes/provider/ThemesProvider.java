/*
 * Stores installed themes in a single SQLite table, keyed uniquely by package and theme id, and
 * serves it through content URIs. A URI with three or more path segments (themes/PACKAGE/ID)
 * narrows query, update and delete to one theme by adding two bound arguments to any caller
 * selection; shorter URIs use the caller's selection unchanged. Insert ignores the URI and
 * replaces any row with the same package and id, and insert and update notify observers of the
 * themes list.
 */
package com.obvitix.themes.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

/**
 * The installed themes, in theme_item.db: one row per theme with the package file it came from,
 * the parts it has (a bit each) and whether it is the applied one. content://com.obvitix.themes/
 * themes lists them; themes/PACKAGE/ID is one.
 */
public class ThemesProvider extends ContentProvider {
    public static final String TABLE = "themes";
    public static final String THEME_PACKAGE = "theme_package";
    public static final String THEME_ID = "theme_id";
    public static final String NAME = "name";
    public static final String PATH = "path";
    public static final String PARTS = "parts";
    public static final String IS_APPLIED = "is_applied";
    /**
     * The part flags are distinct powers of two, so a theme's parts column is their OR, and a
     * single part is tested with AND.
     */
    public static final int PART_ICONS = 1;
    public static final int PART_LOCKSCREEN = 2;
    public static final int PART_WALLPAPER = 4;
    public static final int PART_LOCK_WALLPAPER = 8;
    public static final int PART_FONT = 16;

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // The database is at version 1; onUpgrade is empty, so raising the version changes no
        // schema.
        mHelper = new SQLiteOpenHelper(getContext(), "theme_item.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, " + THEME_PACKAGE + " TEXT, "
                        + THEME_ID + " TEXT, " + NAME + " TEXT, " + PATH + " TEXT, " + PARTS + " INTEGER, "
                        + IS_APPLIED + " INTEGER DEFAULT 0, UNIQUE (" + THEME_PACKAGE + ", " + THEME_ID + "))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The selection of the URI: all themes, or the one of themes/PACKAGE/ID. */
    private static String where(Uri uri, String selection, String[] args, List<String> outArgs) {
        List<String> path = uri.getPathSegments();
        if (args != null) {
            outArgs.addAll(java.util.Arrays.asList(args));
        }
        // Segments are [themes, PACKAGE, ID]. The caller's arguments were added first because
        // their placeholders come first in the combined clause.
        if (path.size() >= 3) {
            outArgs.add(path.get(1));
            outArgs.add(path.get(2));
            String one = THEME_PACKAGE + " = ? AND " + THEME_ID + " = ?";
            // With selection "is_applied = 1" on themes/p/i, this gives "(is_applied = 1) AND
            // theme_package = ? AND theme_id = ?" and appends p and i to the arguments.
            return selection == null ? one : "(" + selection + ") AND " + one;
        }
        // On the list URI, a null selection matches every row.
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new java.util.ArrayList<String>();
        String where = where(uri, selection, selectionArgs, args);
        return mHelper.getReadableDatabase().query(TABLE, projection, where, args.toArray(new String[0]),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_REPLACE uses the UNIQUE (theme_package, theme_id) constraint: the old row is
        // deleted and a new row is inserted with a new _id.
        long id = mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(Themes.CONTENT_URI, null);
        return ContentUris.withAppendedId(Themes.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new java.util.ArrayList<String>();
        String where = where(uri, selection, selectionArgs, args);
        int count = mHelper.getWritableDatabase().update(TABLE, values, where, args.toArray(new String[0]));
        getContext().getContentResolver().notifyChange(Themes.CONTENT_URI, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new java.util.ArrayList<String>();
        String where = where(uri, selection, selectionArgs, args);
        return mHelper.getWritableDatabase().delete(TABLE, where, args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        // The same three-segment rule that where uses decides between a single item and a
        // directory.
        return uri.getPathSegments().size() >= 3 ? "vnd.lewa.cursor.item/theme" : "vnd.lewa.cursor.dir/theme";
    }
}
