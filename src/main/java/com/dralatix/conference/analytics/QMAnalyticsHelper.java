/*
 * Builds one analytics record and posts it as a JSON-RPC call. Each report wraps a QMSocialEvent's
 * base event and one extended-data entry into a single-element list, then sends it with the app id
 * and attendee id as context. The network manager is a field filled by injection, so the injector
 * must run on this instance before the first report.
 */
package com.dralatix.conference.analytics;

import com.dralatix.conference.gallerylikes.model.QMSocialEvent;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Reports analytics events to the analytics URL by the RPC method "submitEvent", in the shape
 * QMSocialNetworkHelperImpl sends likes: the app id, then the list of events.
 */
public class QMAnalyticsHelper {

    /**
     * Stays null until an injector fills it.
     */
    @Inject
    NetworkManagerInterface networkManager;
    private final QMQuickEvent mQuickEvent;

    public QMAnalyticsHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
    }

    /**
     * Sends one event whose ExtendedData is named description and holds value; failures are only
     * logged by the network manager.
     */
    public void reportAnalyticsByDescription(String description, String value) {
        QMSocialEvent socialEvent = new QMSocialEvent(mQuickEvent);
        // "BaseEvent" and "ExtendedData" are the two parts of each event on the wire, and the
        // entry's type is always the literal "String".
        HashMap<String, Map> event = new HashMap<>();
        event.put("BaseEvent", socialEvent.getBaseEvent());
        event.put("ExtendedData", socialEvent.getExtendedData(description, "String", value));
        ArrayList<HashMap> events = new ArrayList<>();
        events.add(event);

        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        // This is null when no one is signed in, because QMUserManager returns null for a missing
        // attendee id.
        networkContext.attendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
        // Parameters are positional: the app id goes first, then the events list.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder("submitEvent")
                .add(mQuickEvent.getAppId())
                .add(events)
                .build();
        networkManager.callRPCMethodName(mQuickEvent.getAnalyticsUrl(), networkContext, requestBody, null, null);
    }
}
