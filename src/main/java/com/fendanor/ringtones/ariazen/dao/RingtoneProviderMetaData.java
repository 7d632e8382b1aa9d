/*
 * Holds the constants the provider and its clients share: the authority, the table and column
 * names, the content URIs and MIME types, and fixed projections with matching column indexes.
 */
package com.fendanor.ringtones.ariazen.dao;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RingtoneProviderMetaData {

    private RingtoneProviderMetaData() { }

    /**
     * Both URIs below and the provider's UriMatcher are built from this value, so it must equal
     * the authority the provider is registered under.
     */
    public static final String AUTHORITY = "com.fendanor.ringtones.ariazen.provider.ringtone";

    public static final class RingtoneTableMetaData implements BaseColumns {

        private RingtoneTableMetaData() { }

        /**
         * Also serves as the first path segment of CONTENT_URI, the text the provider's UriMatcher
         * expects.
         */
        public static final String TABLE_NAME = "ringtones";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        /**
         * Callers append the filter text as one more segment, for example ringtones/filter/Zen,
         * which the provider matches as a name prefix.
         */
        public static final Uri CONTENT_FILTER_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME + "/filter");

        /**
         * getType returns the dir type for table and filter URIs and the item type for single-row
         * URIs.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.aura.ringtone";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.aura.ringtone";

        public static final String RAW_ID = "raw_id"; 
        public static final String IMAGE_ID = "image_id";
        public static final String IS_SAVED = "is_saved";
        public static final String NAME = "name";
        public static final String IS_FAVORITE = "is_favorite";
        public static final String IS_PLAYING = "is_playing";
        public static final String IS_NEW = "is_new";

        /**
         * This column order defines the index constants below, and the provider sizes its seeding
         * ContentValues by this array's length.
         */
        public static final String[] PROJECTION = new String[]  {
        									_ID,
                                            RAW_ID, 
                                            IMAGE_ID, 
                                            IS_SAVED, 
                                            NAME,
                                            IS_FAVORITE,
                                            IS_PLAYING,
                                            IS_NEW
                                            };

        /**
         * Each of these narrow projections reads one flag with _id at index 0 and the flag at
         * index 1, not at its full-projection index.
         */
        public static final String[] FAVORITE_PROJECTION = new String[]  {
                            _ID,
                            IS_FAVORITE
                            };

        public static final String[] PLAYING_PROJECTION = new String[]  {
                            _ID,
                            IS_PLAYING
                            };
        
        /**
         * These indexes are valid only for cursors queried with PROJECTION. Reordering or adding a
         * column there requires renumbering them.
         */
        public static final int ID_COLUMN_INDEX = 0;
        public static final int RAW_ID_COLUMN_INDEX = 1;
        public static final int IMAGE_ID_COLUMN_INDEX = 2;
        public static final int IS_SAVED_COLUMN_INDEX = 3;
        public static final int NAME_COLUMN_INDEX = 4;
        public static final int IS_FAVORITE_COLUMN_INDEX = 5;
        public static final int IS_PLAYING_COLUMN_INDEX = 6;
        public static final int IS_NEW_COLUMN_INDEX = 7;
    }
}
