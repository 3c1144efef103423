/*
 * Network side of the schedule: QMMyScheduleComponent forwards its data calls here, and each call
 * reports through its callback as well as a bus event.
 */
package com.dralatix.conference.myschedule.service;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Keeps the attendee's schedule in step with the platform: each call posts its QMMySchedule... event.
 */
public interface MyScheduleNetworkHelper {

    /**
     * The platform's RPC methods; each name is also the last part of its URL.
     */
    enum MYSCHEDULE_RPC_METHOD_NAMES {
        /**
         * Constant names are sent as written, so renaming one changes the URL it calls.
         */
        getMySchedule, AddRemoveMySchedule
    }

    /**
     * Stores the server's links in the local MySchedule table.
     */
    void getMySchedule(QMCallback<Boolean> callback);

    void addToMySchedule(QMEvent qEvent, QMCallback<Boolean> callback);

    /**
     * Marks the local row inactive once the server removed the link.
     */
    void deleteFromMySchedule(QMMySchedule qMySchedule, QMCallback<Boolean> callback);
}
