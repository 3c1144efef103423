package com.dralatix.stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * STAND-IN for the event platform's server, for the tests and the start command; not the real
 * server. Own code: every answer is computed from the requests it got since the last reset(), and
 * its state lives in memory only. It listens on http://127.0.0.1:8765 (the port of
 * src/main/assets/settings.json); one thread serves the requests one at a time.
 *
 * Paths:
 *   POST /analytics, POST /rpc/METHOD   a JSON-RPC body {"method": ..., "params": [...]}, answered by the
 *       handler of that method in mRpc. The answer is the handler's JSON as is.
 *   GET /rest/KIND/likes/?ids=a,b&timestamp=T   KIND photo, session, speaker, exhibitor (the components
 *       Gallery, Events, Speakers, Exhibitors). Answers {"timestamp": now, "data": [{"id", "likes",
 *       "status": "1" when the attendee of header X-Attendee-Id likes it else "0", "comments": "0" (no
 *       comment service here)}]} for the ids, or for every object with likes when ids is absent (the timestamp
 *       must be there; the app always asks for all changes, 0).
 *   GET /images/NAME   the file NAME of the folder stubs/images (relative to the working directory).
 * RPC methods:
 *   submitEvent(appId, events): records the events. An event whose ExtendedData is {"Name": "Flag",
 *       "Value": "Like" or "UnLike"} sets or clears the like of the object of its EventSource
 *       {"Component", "ObjectId"} by the attendee of its BaseEvent's AttendeeId (or header X-Attendee-Id).
 *       Answers {"recorded": number of events}.
 *   uploadPhoto(caption, image as base64) by the attendee of header X-Attendee-Id: keeps the photo
 *       (getUploads()). Answers {"photoId": "U" + its number}.
 *   flagContent(contentType, objectId, token): the attendee (header X-Attendee-Id) reports the object;
 *       getReports() lists "contentType/objectId/attendee". Answers {"flagged": objectId}.
 *   getMySchedule(token): the links of the token's attendee, {"AttendeeEventLinks": [{"attendeeEventLinkId",
 *       "eventId", "attendeeId", "qmActive" (1, or 0 once removed), "createdBy"}]}; an attendee who never had a
 *       link gets {} (the platform leaves the empty list out). The stand-in learns token -> attendee from the
 *       X-Auth-Token and X-Attendee-Id headers of the My Schedule calls; an unknown token is 401.
 *   AddRemoveMySchedule(token, eventId, "Add" or "Remove"[, attendeeId]): sets the link of that event active or
 *       inactive (a removed link stays, qmActive 0; Remove of a missing link is 404). The link belongs to the
 *       token's attendee, or to attendeeId when an organizer schedules for an attendee; its createdBy is "user"
 *       when the attendee added it, else the organizer's attendee id. Answers the link.
 * To add a method: mRpc.put("name", this::handler) in the constructor, a handler taking a Call and
 * returning a JSONObject or JSONArray, and clear its state in reset().
 * Errors: 400 bad JSON or params (a handler's JSONException or IllegalArgumentException), 401 no attendee,
 * 404 unknown path, method or file, 405 wrong HTTP method, or a handler's Status(code, message).
 */
public class PlatformServer {

    public static final int PORT = 8765;
    private static final Map<String, String> COMPONENTS_BY_KIND = new HashMap<>();
    static {
        COMPONENTS_BY_KIND.put("photo", "Gallery");
        COMPONENTS_BY_KIND.put("session", "Events");
        COMPONENTS_BY_KIND.put("speaker", "Speakers");
        COMPONENTS_BY_KIND.put("exhibitor", "Exhibitors");
    }
    private static PlatformServer sServer;

    /** An RPC method's handler. */
    public interface Rpc {
        Object answer(Call call) throws Exception;
    }

    /** One RPC request: its positional params and its HTTP headers. */
    public static class Call {
        public final JSONArray params;
        public final Headers headers;

        Call(JSONArray params, Headers headers) {
            this.params = params;
            this.headers = headers;
        }

        public String attendeeId() {
            return headers.getFirst("X-Attendee-Id");
        }
    }

    /** A failure answered with its HTTP status. */
    public static class Status extends RuntimeException {
        final int code;

        public Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, Rpc> mRpc = new HashMap<>();
    private final List<JSONObject> mEvents = new ArrayList<>();
    /** component -> object id -> the attendees who like it */
    private final Map<String, Map<String, Set<String>>> mLikes = new HashMap<>();
    /** the uploaded photos: photoId, attendeeId, comment, image (base64) */
    private final List<JSONObject> mUploads = new ArrayList<>();
    private final List<String> mReports = new ArrayList<>();

    /** token -> attendee id, from the headers of the My Schedule calls */
    private final Map<String, String> mTokens = new HashMap<>();
    /** attendee id -> event id -> link */
    private final Map<String, Map<String, JSONObject>> mLinks = new HashMap<>();
    private int mLinkCount;

    private PlatformServer() throws IOException {
        mRpc.put("submitEvent", this::submitEvent);
        mRpc.put("uploadPhoto", this::uploadPhoto);
        mRpc.put("flagContent", this::flagContent);
        mRpc.put("getMySchedule", this::getMySchedule);
        mRpc.put("AddRemoveMySchedule", this::addRemoveMySchedule);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the one server (once; later calls return it). */
    public static synchronized PlatformServer start() {
        if (sServer == null) {
            try {
                sServer = new PlatformServer();
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on port " + PORT, e);
            }
        }
        return sServer;
    }

    /** Forgets every request so far. */
    public synchronized void reset() {
        mEvents.clear();
        mLikes.clear();
        mUploads.clear();
        mReports.clear();
        mTokens.clear();
        mLinks.clear();
        mLinkCount = 0;
    }

    /** The uploads so far. */
    public synchronized List<JSONObject> getUploads() {
        return new ArrayList<>(mUploads);
    }

    /** The reports so far, each "contentType/objectId/attendee". */
    public synchronized List<String> getReports() {
        return new ArrayList<>(mReports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object answer;
            synchronized (this) {
                answer = route(exchange);
            }
            if (answer instanceof File) {
                out = Files.readAllBytes(((File) answer).toPath());
                type = URLConnection.guessContentTypeFromName(((File) answer).getName());
            } else {
                out = answer.toString().getBytes("UTF-8");
            }
        } catch (Exception e) {
            status = e instanceof Status ? ((Status) e).code
                    : e instanceof JSONException || e instanceof IllegalArgumentException ? 400 : 500;
            out = ("{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Object route(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        boolean get = exchange.getRequestMethod().equals("GET");
        if (path.equals("/analytics") || path.startsWith("/rpc/")) {
            check(!get && exchange.getRequestMethod().equals("POST"), 405, "POST only");
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            String method = body.getString("method");
            Rpc rpc = mRpc.get(method);
            check(rpc != null, 404, "no method " + method);
            return rpc.answer(new Call(body.getJSONArray("params"), exchange.getRequestHeaders()));
        }
        check(get, 405, "GET only");
        if (path.startsWith("/images/")) {
            File file = new File("stubs/images", path.substring("/images/".length()));
            check(!path.contains("..") && file.isFile(), 404, "no image " + path);
            return file;
        }
        String[] parts = path.split("/");
        check(parts.length == 4 && parts[1].equals("rest") && parts[3].equals("likes")
                && COMPONENTS_BY_KIND.containsKey(parts[2]), 404, "no path " + path);
        return likes(COMPONENTS_BY_KIND.get(parts[2]), query(exchange.getRequestURI().getRawQuery()),
                exchange.getRequestHeaders().getFirst("X-Attendee-Id"));
    }

    private Object submitEvent(Call call) throws JSONException {
        check(!call.params.getString(0).isEmpty(), 400, "no app id");
        JSONArray events = call.params.getJSONArray(1);
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            mEvents.add(event);
            JSONObject data = event.optJSONObject("ExtendedData");
            String action = data == null || !"Flag".equals(data.optString("Name")) ? "" : data.optString("Value");
            if (action.equals("Like") || action.equals("UnLike")) {
                JSONObject base = event.getJSONObject("BaseEvent");
                String attendee = base.has("AttendeeId") ? base.getString("AttendeeId") : call.attendeeId();
                check(attendee != null && !attendee.isEmpty(), 401, "no attendee");
                JSONObject source = event.getJSONObject("EventSource");
                String component = source.getString("Component");
                check(COMPONENTS_BY_KIND.containsValue(component), 400, "no likes for " + component);
                String objectId = source.getString("ObjectId");
                Set<String> fans = mLikes.computeIfAbsent(component, c -> new HashMap<>())
                        .computeIfAbsent(objectId, o -> new HashSet<>());
                if (action.equals("Like")) {
                    fans.add(attendee);
                } else {
                    fans.remove(attendee);
                }
            }
        }
        return new JSONObject().put("recorded", events.length());
    }

    private Object flagContent(Call call) throws JSONException {
        check(call.attendeeId() != null && !call.params.getString(2).isEmpty(), 401, "no attendee or token");
        String objectId = call.params.getString(1);
        mReports.add(call.params.getString(0) + "/" + objectId + "/" + call.attendeeId());
        return new JSONObject().put("flagged", objectId);
    }

    private Object uploadPhoto(Call call) throws JSONException {
        check(call.attendeeId() != null && !call.attendeeId().isEmpty(), 401, "no attendee");
        String image = call.params.getString(1);
        check(java.util.Base64.getDecoder().decode(image).length > 0, 400, "no image");
        String photoId = "U" + (mUploads.size() + 1);
        mUploads.add(new JSONObject().put("photoId", photoId).put("attendeeId", call.attendeeId())
                .put("comment", call.params.getString(0)).put("image", image));
        return new JSONObject().put("photoId", photoId);
    }

    private String attendeeOfToken(Call call) {
        String token = call.headers.getFirst("X-Auth-Token");
        if (token != null && call.attendeeId() != null) {
            mTokens.put(token, call.attendeeId());
        }
        String attendee = mTokens.get(call.params.optString(0));
        check(attendee != null, 401, "unknown token");
        return attendee;
    }

    private Object getMySchedule(Call call) throws JSONException {
        Map<String, JSONObject> links = mLinks.get(attendeeOfToken(call));
        return links == null ? new JSONObject() : new JSONObject().put("AttendeeEventLinks", new JSONArray(links.values()));
    }

    private Object addRemoveMySchedule(Call call) throws JSONException {
        String caller = attendeeOfToken(call);
        String eventId = call.params.getString(1);
        String action = call.params.getString(2);
        String attendee = call.params.optString(3, caller);
        check(action.equals("Add") || action.equals("Remove"), 400, "no action " + action);
        JSONObject link = mLinks.getOrDefault(attendee, Collections.emptyMap()).get(eventId);
        check(link != null || action.equals("Add"), 404, "no link to " + eventId);
        if (link == null) {
            link = new JSONObject().put("attendeeEventLinkId", "L" + ++mLinkCount).put("eventId", eventId)
                    .put("attendeeId", attendee);
            mLinks.computeIfAbsent(attendee, a -> new LinkedHashMap<>()).put(eventId, link);
        }
        if (action.equals("Add")) {
            link.put("createdBy", attendee.equals(caller) ? "user" : caller);
        }
        return link.put("qmActive", action.equals("Add") ? 1 : 0);
    }

    private Object likes(String component, Map<String, String> query, String attendee) throws JSONException {
        check(query.containsKey("timestamp"), 400, "no timestamp");
        Map<String, Set<String>> objects = mLikes.getOrDefault(component, Collections.emptyMap());
        Collection<String> ids = query.containsKey("ids") ? Arrays.asList(query.get("ids").split(",")) : objects.keySet();
        JSONArray data = new JSONArray();
        for (String id : ids) {
            Set<String> fans = objects.getOrDefault(id, Collections.emptySet());
            if (query.containsKey("ids") || !fans.isEmpty()) {
                data.put(new JSONObject().put("id", id).put("likes", String.valueOf(fans.size()))
                        .put("status", fans.contains(attendee) ? "1" : "0").put("comments", "0"));
            }
        }
        return new JSONObject().put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("data", data);
    }

    private static void check(boolean condition, int status, String message) {
        if (!condition) {
            throw new Status(status, message);
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            check(equals > 0, 400, "bad query " + rawQuery);
            query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return query;
    }

    private static String read(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
