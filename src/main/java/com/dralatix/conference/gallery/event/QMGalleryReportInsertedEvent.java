package com.dralatix.conference.gallery.event;

/**
 * A photo's report is stored in MyFlaggedContent.
 */
public class QMGalleryReportInsertedEvent {
}
