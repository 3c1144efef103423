/*
 * Opens the app's SQLite file at schema version 1 and, when the file is first created, builds its
 * tables by running schema.sql one statement at a time.
 */
package com.dralatix.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's SQLite database; its tables come from assets/schema.sql.
 */
public class QMDatabase extends SQLiteOpenHelper {

    private final Context mContext;

    public QMDatabase(Context context) {
        super(context, "qmevent.db", null, 1);
        mContext = context;
    }

    /**
     * Runs each ";"-separated statement of schema.sql.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = mContext.getAssets().open("schema.sql")) {
            // The \\A delimiter makes next() return the whole file; splitting on ";" means no
            // statement may hold a semicolon inside a literal or trigger body, and the blank piece
            // after the last ";" is skipped. An empty file makes next() throw
            // NoSuchElementException.
            for (String statement : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // An unreadable asset stops creation instead of leaving a database without tables.
            throw new IllegalStateException("Cannot read schema.sql", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
