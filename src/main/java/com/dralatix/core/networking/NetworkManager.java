/*
 * All three calls go through send(), which opens an HttpURLConnection, adds the context's and the
 * caller's headers, writes a JSON body if there is one, and packs status, headers, body and any
 * failure into an Answer. The asynchronous calls run send() on a new thread each and post the
 * result to the main thread, so their callbacks may touch the UI. The synchronous call returns the
 * body or throws the failure. send() itself never throws; every failure travels in the Answer.
 */
package com.dralatix.core.networking;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NetworkManagerInterface over HttpURLConnection. A status of 400 or more, or no answer at all,
 * is a NetworkManagerException.
 */
public class NetworkManager implements NetworkManagerInterface {

    private static final String TAG = "NetworkManager";
    /**
     * Applied to connecting and to each read separately, so a slow answer can take longer than 15
     * s in total.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * One answer: its status (0 when none came), headers, body, and the failure if any.
     */
    private static class Answer {
        /**
         * Stays 0 when the connection failed before a status was read.
         */
        int status;
        HashMap<String, String> headers = new HashMap<>();
        String body;
        NetworkManagerException error;
    }

    @Override
    public void callREST(final RESTMethod method, final String baseUrl, final String path, final NetworkContext context,
                         final String body, final Map<String, String> headers, final Map<String, String> params,
                         final NetworkRESTCompletionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL is built on the worker thread; a null callback makes the call
                // fire-and-forget.
                final Answer answer = send(method.name(), getUrl(baseUrl, path, params), context, body, headers);
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.done(answer.body, new QPRESTRequestResponse(answer.status, answer.headers), answer.error);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public String callRESTSynchronous(RESTMethod method, String baseUrl, String path, NetworkContext context, String body,
                                      Map<String, String> headers, Map<String, String> params) throws NetworkManagerException {
        // Blocks the caller's thread for the whole exchange; calling it on the main thread throws
        // NetworkOnMainThreadException under Android's default policy.
        Answer answer = send(method.name(), getUrl(baseUrl, path, params), context, body, headers);
        if (answer.error != null) {
            throw answer.error;
        }
        return answer.body;
    }

    @Override
    public void callRPCMethodName(final String url, final NetworkContext context, final QPJsonRequestBody body,
                                  final Map<String, String> headers, final NetworkCompletionCallback callback) {
        Log.d(TAG, "RPC " + url + " " + body);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // RPC calls are always POST with the body's JSON; body must not be null, or
                // toJSONString() fails on the worker thread.
                final Answer answer = send("POST", url, context, body.toJSONString(), headers);
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // The callback's return value is ignored here.
                            callback.done(answer.headers, answer.body, answer.error);
                        }
                    }
                });
            }
        }).start();
    }

    private void onMainThread(Runnable runnable) {
        // A Handler on the main looper queues the runnable, so callbacks run on the UI thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private String getUrl(String baseUrl, String path, Map<String, String> params) {
        // A null path adds nothing; each param is appended encoded, e.g. {q="a b"} adds
        // "?q=a%20b", with "&" between further pairs.
        Uri.Builder builder = Uri.parse(baseUrl + (path == null ? "" : path)).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    private Answer send(String method, String url, NetworkContext context, String body, Map<String, String> headers) {
        Answer answer = new Answer();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (context != null) {
                // setRequestProperty replaces earlier values, which is why the explicit headers
                // are applied after these.
                setHeader(connection, "X-App-Id", context.appId);
                setHeader(connection, "X-Attendee-Id", context.attendeeId);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    setHeader(connection, header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                // Headers must be set before getOutputStream(), which opens the connection.
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            answer.status = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line comes back under a null key and is skipped; repeated headers are
                // joined, e.g. values "a" and "b" give "a,b".
                if (header.getKey() != null) {
                    answer.headers.put(header.getKey(), TextUtils.join(",", header.getValue()));
                }
            }
            // Statuses of 400 or more carry their body on the error stream, which can be null; an
            // empty body is used then.
            InputStream in = answer.status < 400 ? connection.getInputStream() : connection.getErrorStream();
            answer.body = in == null ? "" : read(in);
            if (answer.status >= 400) {
                answer.error = new NetworkManagerException(answer.status, method + " " + url + " answered " + answer.status + ": " + answer.body, null);
            }
        } catch (IOException e) {
            // Any I/O failure, a timeout included, becomes an exception with status 0, while a
            // status already read stays in answer.status.
            answer.error = new NetworkManagerException(0, method + " " + url + " failed: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                // disconnect() runs on every path, after the body has been read.
                connection.disconnect();
            }
        }
        if (answer.error != null) {
            Log.w(TAG, answer.error.getMessage());
        }
        return answer;
    }

    private void setHeader(HttpURLConnection connection, String name, String value) {
        if (value != null) {
            connection.setRequestProperty(name, value);
        }
    }

    private String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Chunks are collected as bytes and decoded once at the end, so a UTF-8 character split
        // across two reads still decodes correctly.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
