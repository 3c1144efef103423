/*
 * Looks up a literal's value by key with one bound query and returns the first match.
 */
package com.dralatix.core.database;

import android.database.Cursor;

/**
 * Reads the Literals table: key/value texts sent by the platform.
 */
public class LiteralDAO {

    private final QMDatabase mDatabase;

    public LiteralDAO(QMDatabase database) {
        mDatabase = database;
    }

    /**
     * The value stored for key, or null.
     */
    public String getLiteralStringByKey(String key) {
        Cursor cursor = mDatabase.getReadableDatabase().rawQuery("SELECT value FROM Literals WHERE key = ?", new String[]{key});
        try {
            // The finally block closes the cursor even when reading throws; when several rows
            // match, the first one's value is returned.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
