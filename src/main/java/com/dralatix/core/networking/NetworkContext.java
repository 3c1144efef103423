/*
 * Carries the caller's identity for one request; appId is package-private and set through
 * setAppId(), and null values add no header.
 */
package com.dralatix.core.networking;

/**
 * Who a request is made for. NetworkManager sends the app id and attendee id as the X-App-Id and
 * X-Attendee-Id headers unless the request's own headers name them.
 */
public class NetworkContext {

    public boolean cacheRequired;
    public String attendeeId;
    public String callbackKey;
    String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
