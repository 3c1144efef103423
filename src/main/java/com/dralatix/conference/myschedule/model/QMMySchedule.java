/*
 * Typed access to MySchedule columns on top of QMObject: getters read the loaded values, setters
 * change them in memory, and nothing reaches the table until save(). Because myScheduleId is the
 * object id column, getObjectId() and delete() work on the link id, not on the event id.
 */
package com.dralatix.conference.myschedule.model;

import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMObject;

/**
 * One row of MySchedule: an object (an event) in the attendee's schedule. Its object id is the
 * link id (myScheduleId); myScheduleObjectId is the event id.
 */
public class QMMySchedule extends QMObject {

    /**
     * Without a selection the row is new.
     */
    public QMMySchedule(QMDatabase db, String selection, String... args) {
        super(db, "MySchedule", "myScheduleId");
        // A non-null selection loads the first matching row, binding args in order; if none
        // matches, exists() is false.
        if (selection != null) {
            load(selection, args);
        }
    }

    public String getTitle() {
        return getString("title");
    }

    public void setTitle(String title) {
        set("title", title);
    }

    public void setDate(String date) {
        set("date", date);
    }

    public String getStartTime() {
        return getString("startTime");
    }

    public void setStartTime(String startTime) {
        set("startTime", startTime);
    }

    public void setEndTime(String endTime) {
        set("endTime", endTime);
    }

    public String getMyScheduleId() {
        return getString("myScheduleId");
    }

    public void setMyScheduleId(String myScheduleId) {
        set("myScheduleId", myScheduleId);
    }

    public String getMyScheduleObjectId() {
        return getString("myScheduleObjectId");
    }

    public void setMyScheduleObjectId(String myScheduleObjectId) {
        set("myScheduleObjectId", myScheduleObjectId);
    }

    public void setObjectType(String objectType) {
        set("objectType", objectType);
    }

    public void setAttendeeId(String attendeeId) {
        set("attendeeId", attendeeId);
    }

    public int getUserAdded() {
        // 0 both when the row is not user-added and when the column holds no value.
        return getInt("userAdded");
    }

    public void setUserAdded(int userAdded) {
        set("userAdded", userAdded);
    }

    /**
     * 1 marks the row active; QMObject.inActivate() writes 0 and saves.
     */
    public void setQmActive(int qmActive) {
        set("qmActive", qmActive);
    }
}
