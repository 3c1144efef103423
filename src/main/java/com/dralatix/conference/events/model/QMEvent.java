/*
 * Loads one Events row through QMObject, selected by a where clause and arguments that the caller
 * gives.
 */
package com.dralatix.conference.events.model;

import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMObject;

/**
 * One row of Events; its object id is the event id.
 */
public class QMEvent extends QMObject {

    public QMEvent(QMDatabase db, String selection, String... args) {
        super(db, "Events", "eventId");
        load(selection, args);
    }

    public String getTitle() {
        // Each getter reads one named column, so dates and times come back as the stored strings,
        // not as parsed values.
        return getString("title");
    }

    public String getEventDate() {
        return getString("eventDate");
    }

    public String getStartTime() {
        return getString("startTime");
    }

    public String getEndTime() {
        return getString("endTime");
    }
}
