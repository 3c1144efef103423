/*
 * Records and checks reported content in the MyFlaggedContent table. All values go in as bound
 * parameters.
 */
package com.dralatix.conference.gallery.dao;

import android.database.DatabaseUtils;

import com.dralatix.core.database.QMDatabase;

/**
 * Content that the attendee reported, one row per attendee, content type and object.
 */
public class MyFlaggedContentDAO {

	private final QMDatabase mDatabase;

	public MyFlaggedContentDAO(QMDatabase db) {
		mDatabase = db;
	}

	public boolean isMyFlaggedContentInDB(String attendeeId, String type, String objectId) {
		// A null key cannot match a stored row with =, so false is returned without a query.
		if (attendeeId == null || type == null || objectId == null) {
			return false;
		}
		return DatabaseUtils.longForQuery(mDatabase.getReadableDatabase(),
				"SELECT COUNT(*) FROM MyFlaggedContent WHERE attendeeId = ? AND contentType = ? AND objectId = ?",
				new String[]{attendeeId, type, objectId}) > 0;
	}

	public void insertMyFlaggedContent(String attendeeId, String type, String objectId) {
		// There is no duplicate check here. Reporting the same photo again adds another row unless
		// the table forbids it, and isMyFlaggedContentInDB still answers true.
		mDatabase.getWritableDatabase().execSQL("INSERT INTO MyFlaggedContent (attendeeId, contentType, objectId) VALUES (?, ?, ?)",
				new Object[]{attendeeId, type, objectId});
	}
}
