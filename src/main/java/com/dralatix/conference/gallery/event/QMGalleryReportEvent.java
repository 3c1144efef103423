/*
 * An immutable bus message that carries the reported photo's id. The gallery component looks that
 * id up by photoId.
 */
package com.dralatix.conference.gallery.event;

/**
 * The server took the attendee's report of a photo; the gallery component stores it.
 */
public class QMGalleryReportEvent {

	private final String mPhotoId;

	public QMGalleryReportEvent(String photoId) {
		mPhotoId = photoId;
	}

	public String getPhotoId() {
		return mPhotoId;
	}
}
