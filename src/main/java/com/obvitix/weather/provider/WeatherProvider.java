package com.obvitix.weather.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvitix.weather.constant.Constants;

/**
 * The weather that WeatherUtils.setProvider keeps for the launcher: content://com.obvitix.weather/
 * defaultweather answers the defaultweather table, and its cursors follow the changes that
 * setProvider notifies on content://com.obvitix.weather. The app writes the table itself.
 */
public class WeatherProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvitix.weather");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = LewaDbHelper.getInstance(getContext()).getReadableDatabase()
                .query(Constants.DEFAULT_WEATHER_DB, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
