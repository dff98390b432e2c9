/*
 * Stand-in for the weather queries of the system's contacts app (content://com.android.contacts/
 * weather_all), another app's provider: from its own small data file of contacts with their phone
 * number's location (stubs/contacts.tsv: name, number, "province city"), weather_all answers the
 * number of contacts and their location per location, most first; weather_all/CITY answers the
 * number of contacts whose location ends with that city. register() is called by the start and
 * the tests; it is not part of the app.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ContactsCitiesProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.contacts";
    private SQLiteDatabase db;

    public static void register() {
        Robolectric.setupContentProvider(ContactsCitiesProvider.class, AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (name TEXT, number TEXT, location TEXT)");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ContactsCitiesProvider.class.getResourceAsStream("contacts.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] fields = line.split("\t");
                ContentValues values = new ContentValues();
                values.put("name", fields[0]);
                values.put("number", fields[1]);
                values.put("location", fields[2]);
                db.insert("contacts", null, values);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() > 1) {
            return db.rawQuery("SELECT count(*) FROM contacts WHERE location LIKE ?", new String[] {"%" + path.get(1)});
        }
        return db.rawQuery("SELECT count(*) AS count, location FROM contacts GROUP BY location ORDER BY count DESC", null);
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
