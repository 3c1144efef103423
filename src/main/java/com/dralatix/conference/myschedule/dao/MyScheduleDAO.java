/*
 * Creates QMMySchedule rows over one database: blank, looked up by event and attendee, or filled
 * from an event for the user's own add. None of these methods saves; the caller decides when
 * save() writes the row.
 */
package com.dralatix.conference.myschedule.dao;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.core.database.QMDatabase;

public class MyScheduleDAO {

    private final QMDatabase mDatabase;

    public MyScheduleDAO(QMDatabase db) {
        mDatabase = db;
    }

    /**
     * A new, blank row.
     */
    public QMMySchedule init() {
        return new QMMySchedule(mDatabase, null);
    }

    /**
     * The attendee's row of that event, active or not; exists() is false when there is none.
     */
    public QMMySchedule init(String eventId, String attendeeId) {
        // The event id is matched against myScheduleObjectId and the attendee id against
        // attendeeId; with no match the object stays new.
        return new QMMySchedule(mDatabase, "myScheduleObjectId = ? AND attendeeId = ?", eventId, attendeeId);
    }

    /**
     * The attendee's row of the event (the stored one, else a new one) filled as added by the user:
     * the event's title and times, active. A new row's id is eventId-attendeeId until a refresh
     * brings the server's link id.
     */
    public QMMySchedule init(QMEvent event, String attendeeId) {
        QMMySchedule mySchedule = init(event.getObjectId(), attendeeId);
        // A stored row keeps its link id, so adding the same event again updates that row; only a
        // new row gets the composed id, e.g. event "E1" and attendee "A7" give "E1-A7".
        if (!mySchedule.exists()) {
            mySchedule.setMyScheduleId(event.getObjectId() + "-" + attendeeId);
        }
        mySchedule.setMyScheduleObjectId(event.getObjectId());
        mySchedule.setObjectType(new EventDAO(mDatabase).getObjectTypeName());
        mySchedule.setAttendeeId(attendeeId);
        mySchedule.setTitle(event.getTitle());
        mySchedule.setDate(event.getEventDate());
        mySchedule.setStartTime(event.getStartTime());
        mySchedule.setEndTime(event.getEndTime());
        mySchedule.setUserAdded(1);
        mySchedule.setQmActive(1);
        return mySchedule;
    }
}
