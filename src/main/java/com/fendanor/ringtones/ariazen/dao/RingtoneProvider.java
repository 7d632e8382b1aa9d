/*
 * Exposes a fixed catalogue of ringtones through a content provider backed by one SQLite table.
 * The nested open helper creates the table on first open and seeds it with 100 rows in a single
 * transaction, and it drops and reseeds the table on a version upgrade. A static UriMatcher sorts
 * incoming content URIs into three kinds: the whole table, one row by numeric id, or a name-prefix
 * filter. The query, insert, update and delete methods turn these into SQL on the helper's
 * database. Writes notify the content resolver, and query cursors register for the request URI so
 * that observers of those URIs can react to changes.
 */
package com.fendanor.ringtones.ariazen.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fendanor.ringtones.ariazen.R;
import com.fendanor.ringtones.ariazen.Ringtone;
import com.fendanor.ringtones.ariazen.dao.RingtoneProviderMetaData.RingtoneTableMetaData;

import java.util.HashMap;
import java.util.Map;

public class RingtoneProvider extends ContentProvider {
    private static final String TAG = "RingtoneProvider";

    /**
     * Public capacity for soundMap; it equals the number of rows initTable seeds.
     */
    public static final int INITIAL_CAPACITY = 100;
    /**
     * Initial flag values written by initTable, so every seeded row starts neither saved nor
     * favorite.
     */
    private static final int INIT_SAVED = 0;
    private static final int INIT_NEW = 0;
    private static final int INIT_FAVORITE = 0;

    /**
     * Static, so every provider instance and any other caller in the process share this one map.
     */
    public static Map<Integer,Ringtone> soundMap = new HashMap<Integer,Ringtone>(INITIAL_CAPACITY);

    /**
     * Opens the ringtone database and owns its schema. Creation seeds the catalogue, and an
     * upgrade rebuilds the table from scratch.
     */
    private static class RingtonesOpenHelper extends SQLiteOpenHelper {

        /**
         * Static, so each construction overwrites it with the latest context.
         */
        private static Context context;
        private static final String TAG = "RingtonesOpenHelper";
        /**
         * Because the PRIMARY KEY sits on the single INTEGER _id column, _id is SQLite's rowid, so
         * the row id that insert returns equals the _id supplied. IF NOT EXISTS keeps a repeat run
         * from failing on an existing table.
         */
        private static final String RINGTONES_TABLE_CREATE = " CREATE TABLE IF NOT EXISTS " + RingtoneTableMetaData.TABLE_NAME +
                " (" + RingtoneTableMetaData._ID + " INTEGER NOT NULL," + RingtoneTableMetaData.RAW_ID + " INTEGER," +
                RingtoneTableMetaData.IMAGE_ID + " INTEGER," + RingtoneTableMetaData.IS_SAVED + " INTEGER," +
                RingtoneTableMetaData.NAME + " TEXT," + RingtoneTableMetaData.IS_FAVORITE + " INTEGER," +
                RingtoneTableMetaData.IS_PLAYING + " INTEGER," + RingtoneTableMetaData.IS_NEW + " INTEGER, " +
                	"PRIMARY KEY ( " + RingtoneTableMetaData._ID + " ), " +
                	"UNIQUE ( " + RingtoneTableMetaData._ID + " ))";

        /**
         * Used by onUpgrade before the table is recreated.
         */
        private static final String DROP_RINGTONES_TABLE = " DROP TABLE IF EXISTS " + RingtoneTableMetaData.TABLE_NAME;

        public RingtonesOpenHelper(Context context) {
            // A version higher than the one stored in the database file makes the first open call
            // onUpgrade, which wipes all saved and favorite flags. A database with no schema yet
            // gets onCreate instead.
            super(context, "aura.db", null, 81);
            RingtonesOpenHelper.context = context;
        }

        /**
         * Seeds one row per catalogue entry. Ids run from 1 to 100 and must stay distinct because
         * _id is the key, while names and image resources repeat across entries, which the schema
         * allows. Only the last four entries pass the extra true argument, and the IS_NEW column
         * is taken from each entry's isNew().
         */
        private void initTable(SQLiteDatabase db) {
            //Filling all the values of ringtones into an array of ringtones
            Ringtone[] ringtones = new Ringtone[] {
                        new Ringtone(1, R.raw.a1, R.drawable.a45,"Asian Style Flute"),
                        new Ringtone(2, R.raw.a2, R.drawable.a2,"Birds Singing"),
                        new Ringtone(3, R.raw.a3, R.drawable.a3,"Calming Music"),
                        new Ringtone(4, R.raw.a4, R.drawable.a4,"Calming Wake"),
                        new Ringtone(5, R.raw.a5, R.drawable.a5,"Cool Relaxing"),
                        new Ringtone(6, R.raw.a6, R.drawable.a6,"Exotic Tone"),
                        new Ringtone(7, R.raw.a7, R.drawable.a7,"Flute"),
                        new Ringtone(8, R.raw.a8, R.drawable.a8,"Forest and Flute"),
                        new Ringtone(9, R.raw.a9, R.drawable.a9,"Instrumental"),
                        new Ringtone(10, R.raw.a10, R.drawable.a10,"Instrumental Relaxing"),
                        new Ringtone(11, R.raw.a11, R.drawable.a11,"Japanese Flute Nature"),
                        new Ringtone(12, R.raw.a12, R.drawable.a12,"Just Relax"),
                        new Ringtone(13, R.raw.a13, R.drawable.a13,"Magic Tone"),
                        new Ringtone(14, R.raw.a14, R.drawable.a14,"Morning Birds"),
                        new Ringtone(15, R.raw.a15, R.drawable.a15,"Nature and Calm"),
                        new Ringtone(16, R.raw.a16, R.drawable.a16,"Nature Bird"),
                        new Ringtone(17, R.raw.a17, R.drawable.a17,"Nature Effect"),
                        new Ringtone(18, R.raw.a18, R.drawable.a18,"Piano Rhythm"),
                        new Ringtone(19, R.raw.a19, R.drawable.a19,"Relaxing Spa"),
                        new Ringtone(20, R.raw.a20, R.drawable.a20,"Relaxing Chinese Melody"),
                        new Ringtone(21, R.raw.a21, R.drawable.a21,"Relaxing Melody"),
                        new Ringtone(22, R.raw.a22, R.drawable.a22,"Relaxing Solo Guitar"),
                        new Ringtone(23, R.raw.a23, R.drawable.a23,"Rhythm of Flute"),
                        new Ringtone(24, R.raw.a24, R.drawable.a24,"Short Relaxing Bells"),
                        new Ringtone(25, R.raw.a25, R.drawable.a25,"Smooth Bells"),
                        new Ringtone(26, R.raw.a26, R.drawable.a26,"Soft"),
                        new Ringtone(27, R.raw.a27, R.drawable.a27,"Soft Music"),
                        new Ringtone(28, R.raw.a28, R.drawable.a28,"Soft Tone"),
                        new Ringtone(29, R.raw.a29, R.drawable.a29,"Sounds of Forest"),
		                new Ringtone(30, R.raw.a30, R.drawable.a30,"Spa"),
		                new Ringtone(31, R.raw.a31, R.drawable.a31,"Very Relaxing"),
		                new Ringtone(32, R.raw.a32, R.drawable.a32,"Zen Morning"),
		                new Ringtone(33, R.raw.a33, R.drawable.a33,"Zen Music"),
                        new Ringtone(34, R.raw.a34, R.drawable.a34,"Cool and Calm"),
                        new Ringtone(35, R.raw.a35, R.drawable.a35,"Forest Birds"),
                        new Ringtone(36, R.raw.a36, R.drawable.a36,"Just Relax"),
                        new Ringtone(37, R.raw.a37, R.drawable.a37,"Peaceful"),
                        new Ringtone(38, R.raw.a38, R.drawable.a38,"Relaxing Piano"),
                        new Ringtone(39, R.raw.a39, R.drawable.a39,"Soft Music"),
                        new Ringtone(40, R.raw.a40, R.drawable.a40,"Calming"),
                        new Ringtone(41, R.raw.a41, R.drawable.a41,"Feel It"),
                        new Ringtone(42, R.raw.a42, R.drawable.a42,"Piano"),
                        new Ringtone(43, R.raw.a43, R.drawable.a43,"Relax With Piano"),
                        new Ringtone(44, R.raw.a44, R.drawable.a44,"Soft Notas"),
                        new Ringtone(45, R.raw.a45, R.drawable.a45,"Asian Flute"),
                        new Ringtone(46, R.raw.a46, R.drawable.a46,"Calming Piano"),
                        new Ringtone(47, R.raw.a47, R.drawable.a47,"Cool Melody"),
                        new Ringtone(48, R.raw.a48, R.drawable.a48,"Cool Music"),
                        new Ringtone(49, R.raw.a49, R.drawable.a49,"Digital Tone"),
                        new Ringtone(50, R.raw.a50, R.drawable.a50,"Instrumental"),
                        new Ringtone(51, R.raw.a51, R.drawable.a51,"Nature"),
                        new Ringtone(52, R.raw.a52, R.drawable.a52,"Peace"),
                        new Ringtone(53, R.raw.a53, R.drawable.a53,"Romantik Piano"),
                        new Ringtone(54, R.raw.a54, R.drawable.a54,"Slow Piano"),
                        new Ringtone(55, R.raw.a55, R.drawable.a24,"Calming"),
                        new Ringtone(56, R.raw.a56, R.drawable.a25,"Relaxing Flute"),
                        new Ringtone(57, R.raw.a57, R.drawable.a26,"Relaxing Tone"),
                        new Ringtone(58, R.raw.a58, R.drawable.a27,"Soft Bells"),
                        new Ringtone(59, R.raw.a59, R.drawable.a28,"Some Energy"),
                        new Ringtone(60, R.raw.a60, R.drawable.a23,"Fantasy"),
                        new Ringtone(61, R.raw.a61, R.drawable.a24,"Soothing"),
                        new Ringtone(62, R.raw.a62, R.drawable.a25,"Wind Chimes"),
                        new Ringtone(63, R.raw.a63, R.drawable.a29,"Cool SMS"),
                        new Ringtone(64, R.raw.a64, R.drawable.a28,"Enjoy"),
                        new Ringtone(65, R.raw.a65, R.drawable.a27,"Feel It"),
                        new Ringtone(66, R.raw.a66, R.drawable.a26,"Peaceful Drop"),
                        new Ringtone(67, R.raw.a67, R.drawable.a29,"Calm Down"),
                        new Ringtone(68, R.raw.a68, R.drawable.a30,"Japan Relax Music"),
                        new Ringtone(69, R.raw.a69, R.drawable.a31,"Nature and Pleasure"),
                        new Ringtone(70, R.raw.a70, R.drawable.a32,"Slow Morning Alarm"),
                        new Ringtone(71, R.raw.a71, R.drawable.a33,"Zen Piano"),
                        new Ringtone(72, R.raw.a72, R.drawable.a29,"Freshiness"),
                        new Ringtone(73, R.raw.a73, R.drawable.a28,"Morning Tone"),
                        new Ringtone(74, R.raw.a74, R.drawable.a27,"Peace and Love"),
                        new Ringtone(75, R.raw.a75, R.drawable.a26,"Purest"),
                        new Ringtone(76, R.raw.a76, R.drawable.a25,"Sway"),
                        new Ringtone(77, R.raw.a77, R.drawable.a24,"Zen Garden"),
                        new Ringtone(78, R.raw.a78, R.drawable.a23,"Calming"),
                        new Ringtone(79, R.raw.a79, R.drawable.a22,"Flute"),
                        new Ringtone(80, R.raw.a80, R.drawable.a21,"Happy"),
                        new Ringtone(81, R.raw.a81, R.drawable.a20,"Nature"),
                        new Ringtone(82, R.raw.a82, R.drawable.a19,"Relaxation"),
                        new Ringtone(83, R.raw.a83, R.drawable.a18,"Cool Day"),
                        new Ringtone(84, R.raw.a84, R.drawable.a17,"Fantasy World"),
                        new Ringtone(85, R.raw.a85, R.drawable.a16,"Peaceful Morning"),
                        new Ringtone(86, R.raw.a86, R.drawable.a15,"Rain"),
                        new Ringtone(87, R.raw.a87, R.drawable.a14,"Relax Melody"),
                        new Ringtone(88, R.raw.a88, R.drawable.a13,"Alive"),
                        new Ringtone(89, R.raw.a89, R.drawable.a12,"Calming"),
                        new Ringtone(90, R.raw.a90, R.drawable.a11,"Dreamland"),
                        new Ringtone(91, R.raw.a91, R.drawable.a10,"Life"),
                        new Ringtone(92, R.raw.a92, R.drawable.a9,"Calming"),
                        new Ringtone(93, R.raw.a93, R.drawable.a8,"Canary Bird"),
                        new Ringtone(94, R.raw.a94, R.drawable.a7,"Focus"),
                        new Ringtone(95, R.raw.a95, R.drawable.a6,"Joy"),
                        new Ringtone(96, R.raw.a96, R.drawable.a5,"Peace"),
                        new Ringtone(97, R.raw.a97, R.drawable.a4,"Birds", true),
                        new Ringtone(98, R.raw.a98, R.drawable.a3,"Happiness", true),
                        new Ringtone(99, R.raw.a99, R.drawable.a2,"Joyness", true),
                        new Ringtone(100, R.raw.a100, R.drawable.a1,"Rise", true),
                        };

            try {
            	// One ContentValues object, sized to the column count, is reused for every row and
            	// cleared after each insert, so no value carries over to the next row. IS_PLAYING
            	// is never put, so seeded rows hold NULL in that column.
            	ContentValues record = new ContentValues (RingtoneTableMetaData.PROJECTION.length);

                // Wrapping the inserts in one transaction commits them together instead of once
                // per row.
                db.beginTransaction();

                for (Ringtone rt : ringtones) {
                    record.put(RingtoneTableMetaData._ID, rt.getId());
                    record.put(RingtoneTableMetaData.RAW_ID, rt.getRingtoneId());
                    record.put(RingtoneTableMetaData.IMAGE_ID, rt.getImageId());
                    record.put(RingtoneTableMetaData.IS_SAVED, INIT_SAVED);
                    record.put(RingtoneTableMetaData.NAME, rt.getTitle());
                    record.put(RingtoneTableMetaData.IS_FAVORITE, INIT_FAVORITE);
                    record.put(RingtoneTableMetaData.IS_NEW, rt.isNew());

                    // SQLiteDatabase.insert reports a failure, such as a repeated _id, by
                    // returning -1 rather than throwing. That row is skipped and the loop
                    // continues.
                    db.insert(RingtoneTableMetaData.TABLE_NAME, RingtoneTableMetaData._ID , record);
                    if(rt.getId() == 1) Log.e("1111", rt.toString());
                    record.clear();
                }
                
                // Without this mark, endTransaction in the finally block rolls back every insert.
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.e(TAG, "Cannot initialize the ringtones table.");
            } finally {
            	db.endTransaction();
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database has no schema yet, on the first getReadableDatabase or
            // getWritableDatabase call. The table is created before initTable so the inserts have
            // a target.
            Log.i(TAG, "Creating new tables: " + RINGTONES_TABLE_CREATE);
            db.execSQL(RINGTONES_TABLE_CREATE);
            initTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            // Dropping first lets onCreate rebuild the table with the current schema and reseed
            // it. Per-row flags such as is_saved and is_favorite are lost.
            db.execSQL(DROP_RINGTONES_TABLE);

            onCreate(db);
        }
    }

    /**
     * Set in onCreate; each request method opens the database through it.
     */
    private RingtonesOpenHelper mOpenHelper;

    /**
     * Codes returned by sUriMatcher; each request method switches on them.
     */
    private static final int RINGTONES = 1;
    private static final int RINGTONE_ID = 2;
    private static final int RINGTONE_FILTER = 3;

    private static final UriMatcher sUriMatcher;

    static {
        // NO_MATCH comes back for any URI not added below, which sends each switch to its default
        // branch and an IllegalArgumentException.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(RingtoneProviderMetaData.AUTHORITY, "ringtones", RINGTONES);
        // '#' matches a numeric segment only, so ringtones/5 maps to RINGTONE_ID while
        // ringtones/filter/x falls to the next pattern. '*' matches any text segment.
        sUriMatcher.addURI(RingtoneProviderMetaData.AUTHORITY, "ringtones/#", RINGTONE_ID);
        sUriMatcher.addURI(RingtoneProviderMetaData.AUTHORITY, "ringtones/filter/*", RINGTONE_FILTER);
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "Creating SQLite Open Helper.");
        // Only builds the helper. The database file is opened later, on the first read or write,
        // not here.
        mOpenHelper = new RingtonesOpenHelper(getContext());

        return (mOpenHelper == null) ? false : true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the table URI accepts inserts; an item or filter URI gets IllegalArgumentException.
        if(sUriMatcher.match(uri) == RINGTONES) {
            // A row must carry its own _id; without it the method throws before touching the
            // database.
            if (values.containsKey(RingtoneTableMetaData._ID) == false)
                throw new SQLException("Failed to insert row because Ringtone ID is needed " + uri);

            if (values.getAsInteger(RingtoneTableMetaData._ID) == 1)
                Log.e("provider", values.toString());

            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            long rowId = db.insert(RingtoneTableMetaData.TABLE_NAME, RingtoneTableMetaData._ID, values);

            // Only a positive row id counts as success; -1 from a failed insert falls through to
            // the SQLException below.
            if (rowId > 0) {
                Uri ringtoneUri = ContentUris.withAppendedId(RingtoneTableMetaData.CONTENT_URI, rowId);

                // Observers are notified on the new item's URI, not on the table URI the caller
                // passed.
                getContext().getContentResolver().notifyChange(ringtoneUri, null);

                return ringtoneUri;
            }

            throw new SQLException("Failed to insert row into " + uri);
        } else throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The database is opened before the URI is checked, so an unknown URI still opens it
        // before throwing.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;

        switch (sUriMatcher.match(uri)) {
            case RINGTONES:
                // With a null selection every row in the table is updated.
                count = db.update(RingtoneTableMetaData.TABLE_NAME, values, selection, selectionArgs);
                
                break;
            case RINGTONE_ID:
                // The path segments of ringtones/7 are [ringtones, 7], so index 1 is the id, and
                // UriMatcher has already checked it is numeric.
                String ringtoneId = uri.getPathSegments().get(1);
                // The caller's selection is wrapped in parentheses and ANDed with the id, so an OR
                // inside it cannot reach other rows. For example, selection is_favorite=0 on
                // ringtones/7 becomes _id=7 AND (is_favorite=0).
                count = db.update(RingtoneTableMetaData.TABLE_NAME, values, RingtoneTableMetaData._ID + "=" + ringtoneId +
                		(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                
                break;    
            // Filter URIs end here, so they can be queried but not updated.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The notification fires even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (sUriMatcher.match(uri)) {
            case RINGTONES:
                qb.setTables(RingtoneTableMetaData.TABLE_NAME);
                break;
            case RINGTONE_ID:
                qb.setTables(RingtoneTableMetaData.TABLE_NAME);
                // SQLiteQueryBuilder ANDs this appended id test with the caller's selection in the
                // final WHERE clause.
                qb.appendWhere(RingtoneTableMetaData._ID + "=" + uri.getPathSegments().get(1));
                break;
            case RINGTONE_FILTER:
                qb.setTables(RingtoneTableMetaData.TABLE_NAME);
                // the filter text is quoted and escaped, matching names that start with it
                qb.appendWhere(RingtoneTableMetaData.NAME + " like ");
                // For ringtones/filter/Soft the segments are [ringtones, filter, Soft], so index 2
                // is the text and the clause becomes name like 'Soft%'. SQLite's LIKE ignores
                // ASCII case, and any % or _ inside the text also acts as a wildcard.
                qb.appendWhereEscapeString(uri.getPathSegments().get(2) + "%");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A read needs only a readable database, and no transaction is used.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        Cursor c = qb.query(db,	projection,	selection, selectionArgs, null, null, sortOrder, null);

        // getCount forces the query to run, so the row count is known before the cursor is
        // returned.
        int count = c.getCount();

        if(count == 0) {
            // When nothing matches, the SQL is rebuilt only so it can be logged; it is not run
            // again.
            String sql = qb.buildQuery(projection, selection, selectionArgs, null, null, sortOrder, null);

            Log.e(TAG, "The query returned no results: " + sql);
        }

        // Registering the request URI lets this cursor learn of notifyChange calls that update or
        // delete make on the same URI.
        c.setNotificationUri(getContext().getContentResolver(),	uri);

        return c;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
    	// Mirrors update. The table URI deletes every row matching where, or all rows when where
    	// is null; an item URI limits the delete to that _id; a filter URI is rejected.
    	SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;

        switch (sUriMatcher.match(uri)) {
            case RINGTONES:
                count = db.delete(RingtoneTableMetaData.TABLE_NAME, where, whereArgs);

                break;
            case RINGTONE_ID:
                String ringtoneId = uri.getPathSegments().get(1);
                // Uses the same wrapping as update, so ringtones/7 with where is_new=1 deletes by
                // _id=7 AND (is_new=1).
                count = db.delete(RingtoneTableMetaData.TABLE_NAME, RingtoneTableMetaData._ID +
                		"=" + ringtoneId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                		whereArgs);

                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        String result;

        // A filter can yield many rows, so it reports the directory type like the table URI; only
        // an item URI reports the single-row type.
        switch (sUriMatcher.match(uri)) {
	        case RINGTONES:
	            result = RingtoneTableMetaData.CONTENT_TYPE;
	            break;
	        case RINGTONE_ID:
	            result = RingtoneTableMetaData.CONTENT_ITEM_TYPE;
	            break;
	        case RINGTONE_FILTER:
                result = RingtoneTableMetaData.CONTENT_TYPE;
                break;
	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return result;
    }
    
}
