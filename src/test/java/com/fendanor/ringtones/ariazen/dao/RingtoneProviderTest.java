/*
 * Robolectric tests that drive the ringtone content provider only through the application's
 * ContentResolver and assert the behaviour expected of its seeded catalogue. The tests cover
 * queries by collection, item and name-filter URI, along with insert, update, delete, MIME types,
 * change notifications and the rebuild of an older database. The row counts in the tests (100,
 * 101, 94) all start from the seeded 100 rows, so each test expects a freshly seeded table.
 */
package com.fendanor.ringtones.ariazen.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.fendanor.ringtones.ariazen.R;
import com.fendanor.ringtones.ariazen.dao.RingtoneProviderMetaData.RingtoneTableMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingtoneProviderTest {

    private static final Uri URI = RingtoneTableMetaData.CONTENT_URI;

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Builds the single-row URI, for example item(45) is the collection URI with "/45" appended.
     */
    private static Uri item(long id) {
        return ContentUris.withAppendedId(URI, id);
    }

    /**
     * Collects the name column of every matching row in _ID order, so list order follows ids. The
     * try-with-resources block closes the cursor even when an assertion fails.
     */
    private List<String> names(Uri uri, String selection, String... args) {
        List<String> names = new ArrayList<String>();
        try (Cursor c = resolver.query(uri, RingtoneTableMetaData.PROJECTION, selection, args, RingtoneTableMetaData._ID)) {
            while (c.moveToNext()) names.add(c.getString(RingtoneTableMetaData.NAME_COLUMN_INDEX));
        }
        return names;
    }

    /**
     * A null id leaves _ID out entirely, which lets the insert test check that a row without a
     * caller-supplied id is rejected.
     */
    private static ContentValues ringtone(Integer id, String name) {
        ContentValues values = new ContentValues();
        if (id != null) values.put(RingtoneTableMetaData._ID, id);
        values.put(RingtoneTableMetaData.NAME, name);
        return values;
    }

    @Test
    public void catalogueHoldsTheHundredSeededRingtones() {
        try (Cursor c = resolver.query(URI, RingtoneTableMetaData.PROJECTION,
                null, null, RingtoneTableMetaData._ID)) {
            assertEquals(100, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(RingtoneTableMetaData.ID_COLUMN_INDEX));
            assertEquals("Asian Style Flute", c.getString(RingtoneTableMetaData.NAME_COLUMN_INDEX));
            assertEquals(R.raw.a1, c.getInt(RingtoneTableMetaData.RAW_ID_COLUMN_INDEX));
            assertEquals(R.drawable.a45, c.getInt(RingtoneTableMetaData.IMAGE_ID_COLUMN_INDEX));
            assertEquals(0, c.getInt(RingtoneTableMetaData.IS_SAVED_COLUMN_INDEX));
            assertEquals(0, c.getInt(RingtoneTableMetaData.IS_FAVORITE_COLUMN_INDEX));
            int newRows = 0;
            do {
                if (c.getInt(RingtoneTableMetaData.IS_NEW_COLUMN_INDEX) == 1) {
                    // Four new rows, each with an id of at least 97 in a 100-row table, means
                    // exactly ids 97 to 100 carry the new flag.
                    assertTrue(c.getInt(RingtoneTableMetaData.ID_COLUMN_INDEX) >= 97);
                    newRows++;
                }
            } while (c.moveToNext());
            assertEquals(4, newRows);
        }
    }

    @Test
    public void oneRingtoneById() {
        assertEquals(Arrays.asList("Asian Flute"), names(item(45), null));
        // An id with no row gives an empty list rather than an exception.
        assertEquals(0, names(item(404), null).size());
    }

    @Test
    public void searchByNamePrefix() {
        assertEquals(Arrays.asList("Zen Morning", "Zen Music", "Zen Piano", "Zen Garden"),
                names(Uri.withAppendedPath(RingtoneTableMetaData.CONTENT_FILTER_URI, "Zen"), null));
        // A prefix containing an apostrophe must match nothing without failing the query.
        assertEquals(0, names(Uri.withAppendedPath(RingtoneTableMetaData.CONTENT_FILTER_URI, "It's"), null).size());
    }

    @Test
    public void addRingtone() {
        assertEquals(item(101), resolver.insert(URI, ringtone(101, "Added")));
        assertEquals(Arrays.asList("Added"), names(item(101), null));
        // The seeded ids run from 1 to 100, so id 5 collides with an existing row. Both rejected
        // inserts and the insert into an item URI leave the count at 101.
        assertThrows(SQLException.class, () -> resolver.insert(URI, ringtone(null, "No id")));
        assertThrows(SQLException.class, () -> resolver.insert(URI, ringtone(5, "Taken id")));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(item(5), ringtone(102, "Item uri")));
        assertEquals(101, names(URI, null).size());
    }

    @Test
    public void changeFlags() {
        ContentValues favorite = new ContentValues();
        favorite.put(RingtoneTableMetaData.IS_FAVORITE, 1);
        assertEquals(1, resolver.update(item(7), favorite, null, null));
        try (Cursor c = resolver.query(item(7), RingtoneTableMetaData.FAVORITE_PROJECTION, null, null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(1));
        }
        // On an item URI the id and the selection both apply: row 8 is not named "Flute", so
        // nothing is updated.
        assertEquals(0, resolver.update(item(8), favorite, RingtoneTableMetaData.NAME + "=?", new String[] {"Flute"}));
        assertEquals(5, resolver.update(URI, favorite, RingtoneTableMetaData.NAME + "=?", new String[] {"Calming"}));
        // The total is 6, being row 7 plus the five rows named "Calming", which shows row 7 is not
        // one of those five.
        assertEquals(6, names(URI, RingtoneTableMetaData.IS_FAVORITE + "=1").size());
    }

    @Test
    public void removeRingtones() {
        assertEquals(1, resolver.delete(item(3), null, null));
        assertEquals(5, resolver.delete(URI, RingtoneTableMetaData.NAME + "=?", new String[] {"Calming"}));
        assertEquals(0, resolver.delete(item(4), RingtoneTableMetaData.NAME + "=?", new String[] {"Flute"}));
        // The expected count works out as 100 - 1 - 5 - 0 = 94, because the item URI delete with a
        // non-matching name removes nothing.
        assertEquals(94, names(URI, null).size());
    }

    @Test
    public void reportMimeTypes() {
        assertEquals(RingtoneTableMetaData.CONTENT_TYPE, resolver.getType(URI));
        assertEquals(RingtoneTableMetaData.CONTENT_TYPE,
                resolver.getType(Uri.withAppendedPath(RingtoneTableMetaData.CONTENT_FILTER_URI, "Zen")));
        assertEquals(RingtoneTableMetaData.CONTENT_ITEM_TYPE, resolver.getType(item(1)));
        // The path "songs" matches no pattern, so both getType and query must throw
        // IllegalArgumentException.
        Uri unknown = Uri.parse("content://" + RingtoneProviderMetaData.AUTHORITY + "/songs");
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
        assertThrows(IllegalArgumentException.class, () -> names(unknown, null));
    }

    @Test
    public void observersAreToldOfChanges() {
        List<Uri> changed = new ArrayList<Uri>();
        // With notifyForDescendants set to true, changes reported on item URIs also reach an
        // observer registered on the collection URI.
        resolver.registerContentObserver(URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changed.add(uri);
            }
        });
        resolver.insert(URI, ringtone(101, "Added"));
        resolver.update(item(7), ringtone(7, "Renamed"), null, null);
        resolver.delete(item(3), null, null);
        // Each write is reported once, on the item URI of the affected row, in the order the calls
        // were made.
        assertEquals(Arrays.asList(item(101), item(7), item(3)), changed);
        try (Cursor c = resolver.query(item(45), null, null, null, null)) {
            assertEquals(item(45), c.getNotificationUri());
        }
    }

    @Test
    public void olderDatabaseIsSeededAgain() {
        // A stale database is planted under the provider's file name with version 80 and a
        // two-column table. The first query must then replace it, so the rows 'Old' and 'Older'
        // disappear and the 100 seeded rows return.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("aura.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE ringtones (_id INTEGER PRIMARY KEY, name TEXT)");
        old.execSQL("INSERT INTO ringtones VALUES (1, 'Old'), (500, 'Older')");
        old.setVersion(80);
        old.close();
        List<String> names = names(URI, null);
        assertEquals(100, names.size());
        assertEquals("Asian Style Flute", names.get(0));
    }
}
