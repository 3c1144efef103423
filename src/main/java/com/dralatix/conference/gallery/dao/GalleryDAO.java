/*
 * Reads galleries from the app database, reached through the gallery component, and reads the
 * upload flag from the component's configuration.
 */
package com.dralatix.conference.gallery.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.model.QMGallery;

public class GalleryDAO {

	private final QMGalleryComponent mComponent;

	public GalleryDAO(QMGalleryComponent component) {
		mComponent = component;
	}

	/**
	 * Every gallery, in the order they were stored.
	 */
	public Cursor getListingData() {
		return mComponent.getQMQuickEvent().getDatabase().getReadableDatabase()
				.rawQuery("SELECT _id, galleryId, title FROM Galleries ORDER BY _id", null);
	}

	/**
	 * The gallery of that record id; exists() is false when there is none.
	 */
	public QMGallery init(long id) {
		// The lookup is by row id, not galleryId, so callers pass the _id of a listing row.
		return new QMGallery(mComponent.getQMQuickEvent().getDatabase(), "_id = ?", String.valueOf(id));
	}

	public boolean isUserUploadEnabled() {
		// Upload is on only when the field is exactly "true". null or other casing turn it off.
		return TextUtils.equals(mComponent.getField("userUploadEnabled"), "true");
	}
}
