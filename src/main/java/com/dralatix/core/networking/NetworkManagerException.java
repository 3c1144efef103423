/*
 * Carries the HTTP status beside the message and cause, so a caller can tell an error answer from
 * a request that got no answer.
 */
package com.dralatix.core.networking;

/**
 * A failed request: the HTTP status of the answer, or 0 when no answer came.
 */
public class NetworkManagerException extends Exception {

    private final int mStatusCode;

    public NetworkManagerException(int statusCode, String message, Throwable cause) {
        super(message, cause);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
