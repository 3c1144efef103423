/*
 * Builds the four maps that make up one analytics event: a base part with app id, time and
 * attendee, and source, condition and extended-data parts made from the caller's strings. Each
 * getter returns a fresh HashMap, so a caller may add entries without touching another event. Only
 * the base part reads shared state, the QMQuickEvent given at construction, and it reads it again
 * on each call.
 */
package com.dralatix.conference.gallerylikes.model;

import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The parts of an analytics event sent by "submitEvent": a JSON object of BaseEvent, EventSource,
 * EventCondition and ExtendedData, each made here as a map.
 */
public class QMSocialEvent {

    private final QMQuickEvent mQuickEvent;

    public QMSocialEvent(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
    }

    /**
     * AppId, AttendeeId (absent when signed out) and Time (seconds since 1970).
     */
    public Map<String, String> getBaseEvent() {
        // Seconds are truncated by integer division, so 2500 ms gives "2".
        Map<String, String> event = map("AppId", mQuickEvent.getAppId(), "Time", String.valueOf(System.currentTimeMillis() / 1000));
        String attendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
        if (attendeeId != null) {
            event.put("AttendeeId", attendeeId);
        }
        return event;
    }

    public Map<String, String> getEventSource(String component, String objectId, String element) {
        return map("Component", component, "ObjectId", objectId, "Element", element);
    }

    public Map<String, String> getEventCondition(String condition) {
        return map("Condition", condition);
    }

    public Map<String, String> getExtendedData(String name, String type, String value) {
        return map("Name", name, "Type", type, "Value", value);
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        // Arguments are read as key, value pairs: map("A", "1", "B", "2") gives {A=1, B=2}; a null
        // value is kept as an entry holding null.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
