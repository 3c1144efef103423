/*
 * Declares the networking contract: two REST calls that take the same inputs, one reporting to a
 * callback and one blocking the caller, and a JSON-RPC POST whose body is a QPJsonRequestBody. A
 * REST call sends to the concatenated base URL and path, so every service shares one way of
 * building requests.
 */
package com.dralatix.core.networking;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;

import java.util.Map;

/**
 * HTTP access to the event platform. Asynchronous calls run on a worker thread and call back on
 * the main thread; a failure reaches the callback as a NetworkManagerException.
 */
public interface NetworkManagerInterface {

    /**
     * The HTTP verb sent by callREST and callRESTSynchronous.
     */
    enum RESTMethod {
        GET, POST, PUT, DELETE
    }

    /**
     * Sends method to baseUrl + path, with params in the query and headers on the request.
     */
    void callREST(RESTMethod method, String baseUrl, String path, NetworkContext context, String body,
                  Map<String, String> headers, Map<String, String> params, NetworkRESTCompletionCallback callback);

    /**
     * Same as callREST on the calling thread: returns the body, throws on a failure or an HTTP error.
     */
    String callRESTSynchronous(RESTMethod method, String baseUrl, String path, NetworkContext context, String body,
                               Map<String, String> headers, Map<String, String> params) throws NetworkManagerException;

    /**
     * POSTs the JSON-RPC body to url; the callback gets the response headers and body.
     */
    void callRPCMethodName(String url, NetworkContext context, QPJsonRequestBody body, Map<String, String> headers,
                           NetworkCompletionCallback callback);
}
