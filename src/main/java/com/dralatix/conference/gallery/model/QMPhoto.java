/*
 * Loads one Photos row through QMObject from a where clause that the caller gives. PhotoDAO
 * selects by photoId, or by _id when converting a cursor. The getters read the attendee, gallery,
 * comment and image URL columns as stored strings.
 */
package com.dralatix.conference.gallery.model;

import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMObject;

/**
 * One row of Photos; its object id is the photo id.
 */
public class QMPhoto extends QMObject {

	public QMPhoto(QMDatabase db, String selection, String... args) {
		super(db, "Photos", "photoId");
		load(selection, args);
	}

	public String getPhotoId() {
		return getString("photoId");
	}

	public String getGalleryId() {
		return getString("galleryId");
	}

	public String getAttendeeId() {
		return getString("attendeeId");
	}

	public String getComment() {
		return getString("comment");
	}

	public String getLargeImageUrl() {
		return getString("largeImageUrl");
	}

	public String getMediumImageUrl() {
		return getString("mediumImageUrl");
	}
}
