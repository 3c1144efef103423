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
        Map<String, String> event = new HashMap<>();
        event.put("AppId", mQuickEvent.getAppId());
        String attendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
        if (attendeeId != null) {
            event.put("AttendeeId", attendeeId);
        }
        event.put("Time", String.valueOf(System.currentTimeMillis() / 1000));
        return event;
    }

    public Map<String, String> getEventSource(String component, String objectId, String element) {
        Map<String, String> source = new HashMap<>();
        source.put("Component", component);
        source.put("ObjectId", objectId);
        source.put("Element", element);
        return source;
    }

    public Map<String, String> getEventCondition(String condition) {
        Map<String, String> eventCondition = new HashMap<>();
        eventCondition.put("Condition", condition);
        return eventCondition;
    }

    public Map<String, String> getExtendedData(String name, String type, String value) {
        Map<String, String> data = new HashMap<>();
        data.put("Name", name);
        data.put("Type", type);
        data.put("Value", value);
        return data;
    }
}
