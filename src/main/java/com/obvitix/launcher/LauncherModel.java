package com.obvitix.launcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The launcher's items, kept in launcher.db: one row per item, with the screen it stands on.
 */
public class LauncherModel {
    static final String DATABASE_NAME = "launcher.db";
    static final String TABLE_FAVORITES = "favorites";

    static SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITES
                + " (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, screen INTEGER)");
        return db;
    }

    /**
     * Removes the items of that screen.
     */
    public static void deleteCustromScreen(Context context, int screen) {
        SQLiteDatabase db = openDatabase(context);
        db.delete(TABLE_FAVORITES, "screen = ?", new String[] {String.valueOf(screen)});
        db.close();
    }
}
