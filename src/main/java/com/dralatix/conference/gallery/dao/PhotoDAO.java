/*
 * Reads photos from the Photos table. It offers listing cursors for all photos or for one gallery,
 * both in _id order, single photos by photo id, and a conversion of a listing cursor into QMPhoto
 * objects.
 */
package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.core.database.QMDatabase;

import java.util.ArrayList;

public class PhotoDAO {

	private static final String LISTING = "SELECT * FROM Photos";

	private final QMDatabase mDatabase;

	public PhotoDAO(QMDatabase db) {
		mDatabase = db;
	}

	public Cursor getListingData() {
		return mDatabase.getReadableDatabase().rawQuery(LISTING + " ORDER BY _id", null);
	}

	public Cursor getListingData(String galleryId) {
		return mDatabase.getReadableDatabase().rawQuery(LISTING + " WHERE galleryId = ? ORDER BY _id", new String[]{galleryId});
	}

	public QMPhoto init(String photoId) {
		return new QMPhoto(mDatabase, "photoId = ?", photoId);
	}

	/**
	 * One photo per row of the cursor, in its order; the cursor stays open.
	 */
	public ArrayList<QMPhoto> convertToList(Cursor cursor) {
		ArrayList<QMPhoto> photos = new ArrayList<>();
		int idColumn = cursor.getColumnIndexOrThrow("_id");
		// Moving to -1 first makes the loop start at row 0 whatever the cursor's current position.
		// Afterwards the cursor is left past its last row.
		for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
			photos.add(new QMPhoto(mDatabase, "_id = ?", cursor.getString(idColumn)));
		}
		return photos;
	}
}
