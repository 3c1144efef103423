/*
 * Looks up events in the shared database and names the object type that schedule rows use. It
 * keeps no state beyond the database.
 */
package com.dralatix.conference.events.dao;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.core.database.QMDatabase;

public class EventDAO {

    private static final String OBJECT_TYPE_NAME = "Event";

    private final QMDatabase mDatabase;

    public EventDAO(QMDatabase db) {
        mDatabase = db;
    }

    /**
     * The event of that event id; exists() is false when there is none.
     */
    public QMEvent init(String eventId) {
        // The lookup matches the eventId column, not the _id row id.
        return new QMEvent(mDatabase, "eventId = ?", eventId);
    }

    /**
     * The object type that MySchedule rows of events carry.
     */
    public String getObjectTypeName() {
        return OBJECT_TYPE_NAME;
    }
}
