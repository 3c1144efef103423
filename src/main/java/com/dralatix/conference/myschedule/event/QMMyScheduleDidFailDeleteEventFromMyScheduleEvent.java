package com.dralatix.conference.myschedule.event;

/**
 * Posted on the event bus by MyScheduleNetworkHelperImpl.
 */
public class QMMyScheduleDidFailDeleteEventFromMyScheduleEvent {
}
