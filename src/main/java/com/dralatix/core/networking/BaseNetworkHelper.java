/*
 * Gives each service helper the event configuration, user manager and analytics helper, all read
 * once from the QMQuickEvent at construction, plus the identity headers its requests carry.
 */
package com.dralatix.core.networking;

import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

/**
 * Base of the services' network helpers.
 */
public class BaseNetworkHelper {

    protected QMQuickEvent mQuickEvent;
    protected QMUserManager mUserManager;
    protected QMAnalyticsHelper mAnalyticsHelper;

    public BaseNetworkHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
        mUserManager = quickEvent.getQMUserManager();
        mAnalyticsHelper = quickEvent.getAnalyticsHelper();
    }

    /**
     * The app id and the signed-in attendee's id and token (null values are not sent).
     */
    public HashMap<String, String> getBaseQPHeaders() {
        // Values are read from the user manager on each call, so a sign-in after construction
        // shows up; when signed out, both attendee entries are null.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-App-Id", mQuickEvent.getAppId());
        headers.put("X-Attendee-Id", mUserManager.getUserAttendeeId());
        headers.put("X-Auth-Token", mUserManager.getUserAuthenticationToken());
        return headers;
    }
}
