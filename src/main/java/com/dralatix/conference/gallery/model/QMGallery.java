/*
 * Loads one Galleries row through QMObject from a where clause and arguments that the caller
 * gives, and reads its columns as strings.
 */
package com.dralatix.conference.gallery.model;

import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMObject;

/**
 * One row of Galleries; its object id is the gallery id.
 */
public class QMGallery extends QMObject {

	public QMGallery(QMDatabase db, String selection, String... args) {
		super(db, "Galleries", "galleryId");
		load(selection, args);
	}

	public String getGalleryId() {
		return getString("galleryId");
	}

	public String getTitle() {
		return getString("title");
	}
}
