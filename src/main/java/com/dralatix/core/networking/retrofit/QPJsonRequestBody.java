/*
 * The Builder collects params in order and marks redacted positions by index; build copies both,
 * so later builder calls leave a built body unchanged. Both output methods go through toJSON,
 * which differs only in swapping redacted params for the marker.
 */
package com.dralatix.core.networking.retrofit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A JSON-RPC call: the method and its positional params (strings, numbers, lists and maps).
 * toString() is the log form, where redacted params read "<redacted>"; toJSONString() is what is sent.
 */
public class QPJsonRequestBody {

    private final String mMethod;
    private final List<Object> mParams;
    private final Set<Integer> mRedacted;

    private QPJsonRequestBody(String method, List<Object> params, Set<Integer> redacted) {
        mMethod = method;
        mParams = params;
        mRedacted = redacted;
    }

    public String toJSONString() {
        return toJSON(false);
    }

    @Override
    public String toString() {
        return toJSON(true);
    }

    private String toJSON(boolean redacted) {
        JSONArray params = new JSONArray();
        for (int i = 0; i < mParams.size(); i++) {
            // JSONObject.wrap turns lists and maps into JSONArray and JSONObject; for example,
            // params ["u", "pw"] with index 1 redacted log as ["u","<redacted>"] but are sent with
            // both values.
            params.put(redacted && mRedacted.contains(i) ? "<redacted>" : JSONObject.wrap(mParams.get(i)));
        }
        // A HashMap gives no fixed key order in the output; the id is always 1.
        Map<String, Object> body = new HashMap<>();
        body.put("jsonrpc", "2.0");
        body.put("id", 1);
        body.put("method", mMethod);
        body.put("params", params);
        return new JSONObject(body).toString();
    }

    public static class Builder {

        private final String mMethod;
        private final List<Object> mParams = new ArrayList<>();
        private final Set<Integer> mRedacted = new HashSet<>();

        public Builder(String method) {
            mMethod = method;
        }

        public Builder add(Object param) {
            mParams.add(param);
            return this;
        }

        /**
         * Keeps the param added last out of the log.
         */
        public Builder redact() {
            // The index of the last param: after two add calls this marks index 1.
            mRedacted.add(mParams.size() - 1);
            return this;
        }

        public QPJsonRequestBody build() {
            return new QPJsonRequestBody(mMethod, new ArrayList<>(mParams), new HashSet<>(mRedacted));
        }
    }
}
