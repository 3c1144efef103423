/*
 * The callback that callREST reports to, with the body, the status and headers, and any failure.
 */
package com.dralatix.core.networking;

import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;

public interface NetworkRESTCompletionCallback {

    /**
     * @return true when the failure or result was handled
     */
    boolean done(String result, QPRESTRequestResponse response, NetworkManagerException exception);
}
