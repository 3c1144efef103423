/*
 * Receives an RPC's response headers, body and failure; the exception is null on success.
 */
package com.dralatix.core.networking;

import java.util.HashMap;

public interface NetworkCompletionCallback {

    /**
     * @return true when the failure or result was handled
     */
    boolean done(HashMap<String, String> headerFields, String result, NetworkManagerException exception);
}
