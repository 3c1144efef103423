/*
 * Base of the row models: column values live in a ContentValues and the row's _id in mId, with -1
 * meaning not stored. load() fills both from the first matching row, save() inserts while mId is
 * -1 and otherwise updates by _id, and invalidate() returns to the new state. Subclasses name the
 * table and the column holding the object id, which getObjectId() and delete() use.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * One row of one table. A model starts as a new row; load() reads a stored one, save() inserts or
 * updates it by its _id.
 */
public abstract class QMObject {

    private final QMDatabase mDatabase;
    private final String mTable;
    private final String mObjectIdColumn;
    private ContentValues mValues = new ContentValues();
    /**
     * -1 until load() finds a row or save() inserts one; exists() and save() both branch on it.
     */
    private long mId = -1;

    protected QMObject(QMDatabase database, String table, String objectIdColumn) {
        mDatabase = database;
        mTable = table;
        mObjectIdColumn = objectIdColumn;
    }

    /**
     * Loads the first row matching the selection; without one the object stays new.
     */
    protected void load(String selection, String... args) {
        // Clearing first means a lookup that finds nothing leaves the object new instead of
        // holding the previous row.
        invalidate();
        Cursor cursor = mDatabase.getReadableDatabase().query(mTable, null, selection, args, null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                DatabaseUtils.cursorRowToContentValues(cursor, mValues);
                // _id lives only in mId, so save() never writes it as a column value.
                mId = mValues.getAsLong("_id");
                mValues.remove("_id");
            }
        } finally {
            cursor.close();
        }
    }

    public boolean exists() {
        return mId != -1;
    }

    /**
     * The row's _id, or -1 while the row is not stored.
     */
    public long getId() {
        return mId;
    }

    public String getObjectId() {
        return getString(mObjectIdColumn);
    }

    public void save() {
        if (mId == -1) {
            // insertOrThrow raises SQLException on failure, leaving mId at -1; an update writes
            // every loaded column back, not only the changed ones.
            mId = mDatabase.getWritableDatabase().insertOrThrow(mTable, null, mValues);
        } else {
            mDatabase.getWritableDatabase().update(mTable, mValues, "_id = ?", new String[]{String.valueOf(mId)});
        }
    }

    /**
     * Deletes the rows whose object id is objectId; the loaded values stay readable.
     */
    public void delete(String objectId) {
        mDatabase.getWritableDatabase().delete(mTable, mObjectIdColumn + " = ?", new String[]{objectId});
    }

    /**
     * Marks the row inactive (qmActive = 0) and saves it.
     */
    public void inActivate() {
        set("qmActive", 0);
        save();
    }

    /**
     * Drops the loaded values; the object is new again.
     */
    public void invalidate() {
        mValues = new ContentValues();
        mId = -1;
    }

    protected String getString(String column) {
        return mValues.getAsString(column);
    }

    /**
     * 0 when the column holds no value.
     */
    protected int getInt(String column) {
        Integer value = mValues.getAsInteger(column);
        return value != null ? value : 0;
    }

    protected void set(String column, String value) {
        mValues.put(column, value);
    }

    protected void set(String column, int value) {
        mValues.put(column, value);
    }
}
