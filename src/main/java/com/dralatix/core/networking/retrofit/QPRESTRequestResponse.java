/*
 * Handed to NetworkRESTCompletionCallback.done beside the body. getHeaders returns the stored map
 * itself, not a copy, so a caller that changes it changes this response.
 */
package com.dralatix.core.networking.retrofit;

import java.util.HashMap;

/**
 * The HTTP status and headers of a REST answer.
 */
public class QPRESTRequestResponse {

    private final int mStatusCode;
    private final HashMap<String, String> mHeaders;

    public QPRESTRequestResponse(int statusCode, HashMap<String, String> headers) {
        mStatusCode = statusCode;
        mHeaders = headers;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }
}
