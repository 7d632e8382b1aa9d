package com.fendanor.ringtones.ariazen.dao;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import com.fendanor.ringtones.ariazen.R;
import com.fendanor.ringtones.ariazen.dao.RingtoneProviderMetaData.RingtoneTableMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RingtoneProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void catalogueHoldsTheHundredSeededRingtones() {
        try (Cursor c = resolver.query(RingtoneTableMetaData.CONTENT_URI, RingtoneTableMetaData.PROJECTION,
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
                    assertEquals(true, c.getInt(RingtoneTableMetaData.ID_COLUMN_INDEX) >= 97);
                    newRows++;
                }
            } while (c.moveToNext());
            assertEquals(4, newRows);
        }
    }
}
