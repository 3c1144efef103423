/*
 * Sends the attendee's personal schedule RPCs through an injected network manager: fetch, add and
 * remove. It then applies each response to local schedule storage and announces success or failure
 * on the event bus. Each public method builds a NetworkContext and a JSON request body whose first
 * argument is the user's authentication token, with redact() called right after it. Each also
 * hands over a completion callback from a matching factory method. The fetch callback walks the
 * returned link array and merges every entry through insertMyScheduleFromJSON, which reconciles
 * local rows by their active flag and by who created them. Callers learn the Boolean outcome
 * through QMCallback only after the local work is done.
 */
package com.dralatix.conference.myschedule.service;

import android.text.TextUtils;

import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidAddEventToMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidDeleteEventFromMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidFailDeleteEventFromMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidFailRefreshMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidFailToAddEventToMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidRefreshMyScheduleEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyScheduleNetworkHelperImpl extends BaseNetworkHelper implements MyScheduleNetworkHelper {

    /**
     * Both DAOs are set by the constructor and can be swapped later through the protected setters
     * at the end of the class.
     */
    private MyScheduleDAO mMyScheduleDAO;
    private EventDAO mEventDAO;

    /**
     * Used only as the logging context for QL error messages inside the completion callbacks.
     */
    QMContext mQMContext;
    /**
     * Field injection, not the constructor, fills this, so injection must happen before any
     * request method runs or the call dereferences null.
     */
    @Inject
    NetworkManagerInterface networkManager;

    public MyScheduleNetworkHelperImpl(QMQuickEvent quickEvent, MyScheduleDAO myScheduleDAO, EventDAO eventDAO, QMAnalyticsHelper analyticsHelper) {
        super(quickEvent);
        mQMContext = quickEvent.getQMContext();
        mMyScheduleDAO = myScheduleDAO;
        mEventDAO = eventDAO;
    }

    @Override
    public void getMySchedule(final QMCallback<Boolean> callback) {
        NetworkCompletionCallback completionCallback = getGetMyScheduleCompletionCallback(callback);
        // Fetch sets cacheRequired to false, while add and remove set it to true.
        String url = mQuickEvent.getRPCUrl(MYSCHEDULE_RPC_METHOD_NAMES.getMySchedule.name());

        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        networkContext.callbackKey = "";
        networkContext.cacheRequired = false;
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MYSCHEDULE_RPC_METHOD_NAMES.getMySchedule.name())
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .build();

        networkManager.callRPCMethodName(url, networkContext, requestBody, getBaseQPHeaders(), completionCallback);
    }

    @Override
    public void addToMySchedule(QMEvent qEvent, final QMCallback<Boolean> callback) {
        NetworkCompletionCallback completionCallback = getAddToMyScheduleCompletionCallback(qEvent, callback);
        String url = mQuickEvent.getRPCUrl(MYSCHEDULE_RPC_METHOD_NAMES.AddRemoveMySchedule.name());

        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        networkContext.callbackKey = "";
        networkContext.cacheRequired = true;
        // Add and remove share one RPC name; the trailing "Add" or "Remove" argument is what
        // distinguishes them, after the token and the target id.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MYSCHEDULE_RPC_METHOD_NAMES.AddRemoveMySchedule.name())
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(qEvent.getObjectId())
                .add("Add")
                .build();

        networkManager.callRPCMethodName(url, networkContext, requestBody, getBaseQPHeaders(), completionCallback);
    }

    @Override
    public void deleteFromMySchedule(QMMySchedule qMySchedule, final QMCallback<Boolean> callback) {
        NetworkCompletionCallback completionCallback = getRemoveFromScheduleCompletionCallback(qMySchedule, callback);
        String url = mQuickEvent.getRPCUrl(MYSCHEDULE_RPC_METHOD_NAMES.AddRemoveMySchedule.name());

        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        networkContext.callbackKey = "";
        networkContext.cacheRequired = true;
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MYSCHEDULE_RPC_METHOD_NAMES.AddRemoveMySchedule.name())
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(qMySchedule.getMyScheduleObjectId())
                .add("Remove")
                .build();

        networkManager.callRPCMethodName(url, networkContext, requestBody, getBaseQPHeaders(), completionCallback);
    }

    protected NetworkCompletionCallback getGetMyScheduleCompletionCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> responseHeader, final String result, NetworkManagerException e) {
                // The base callback sees the response first; its return value says whether it
                // already dealt with the error. Here the failure bus event is posted even when it
                // did, but the caller's callback runs only when it did not.
                boolean exceptionHandled = super.done(responseHeader, result, e);
                if (e != null) {
                    if (callback != null && !exceptionHandled) {
                        callback.done(false, e);
                    }
                    getEventBusInstance().post(new QMMyScheduleDidFailRefreshMyScheduleEvent());
                    return false;
                }
                Exception exception = null;
                try {

                    // The response must be an object with an AttendeeEventLinks array; otherwise a
                    // JSONException lands in the catch below. Entries are merged in order, so a
                    // failure partway through keeps the rows already saved.
                    JSONArray attendeeEventLinks = getJSONObject(result).getJSONArray("AttendeeEventLinks");
                    for(int i =0; i < attendeeEventLinks.length(); i++){
                        JSONObject jSchedule = attendeeEventLinks.getJSONObject(i);
                        insertMyScheduleFromJSON(jSchedule);
                    }
                    // The refresh event is posted only after every entry was merged without error.
                    getEventBusInstance().post(new QMMyScheduleDidRefreshMyScheduleEvent());

                } catch (Exception ex) {
                    exception = ex;
                    QL.with(mQMContext, this).e("Could not initialize or commit JSON update: " + ex.getMessage(), ex);
                    getEventBusInstance().post(new QMMyScheduleDidFailRefreshMyScheduleEvent());
                }

                // Returns true only when a callback exists and nothing failed; a null callback
                // yields false even after a successful merge.
                if (callback != null) {
                    callback.done(exception == null, exception);
                    return exception == null;
                }

                return false;
            }
        };
    }

    /**
     * The bus is reached through this overridable method rather than directly, so subclasses can
     * supply another bus.
     */
    protected QMEventBus getEventBusInstance() {
        return QMEventBus.getInstance();
    }

    protected NetworkCompletionCallback getAddToMyScheduleCompletionCallback(final QMEvent qEvent, final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> responseHeader, final String result, NetworkManagerException e) {
                boolean exceptionHandled = super.done(responseHeader, result, e);
                // When the base callback handled the error, this branch is skipped and e is
                // non-null, so the method returns false without a callback or bus event.
                if (e != null && !exceptionHandled) {
                    if (callback != null) {
                        callback.done(false, e);
                    }
                    getEventBusInstance().post(new QMMyScheduleDidFailToAddEventToMyScheduleEvent());
                    return false;
                }

                Exception exception = null;
                if (e == null) {
                    QMMySchedule qMySchedule = null;
                    try {
                        // Builds a local row from the event and current attendee; invalidate in
                        // the finally block runs whether save succeeds or throws.
                        qMySchedule = mMyScheduleDAO.init(qEvent, mUserManager.getUserAttendeeId());
                        qMySchedule.save();

                        mAnalyticsHelper.reportAnalyticsByDescription("MyScheduleAdd", qEvent.getObjectId());
                        getEventBusInstance().post(new QMMyScheduleDidAddEventToMyScheduleEvent());
                    } catch (Exception ex) {
                        exception = ex;
                        QL.with(mQMContext, this).key("My Schedule").e("Could not save newly added Event into local MySchedule table. ", ex);
                        getEventBusInstance().post(new QMMyScheduleDidFailToAddEventToMyScheduleEvent());
                    } finally {
                        if (qMySchedule != null) {
                            qMySchedule.invalidate();
                        }
                    }

                    if(callback != null) {
                        callback.done(exception == null, exception);
                        // Unlike the fetch callback, this returns true whenever the caller was
                        // notified, even if the local save failed.
                        return true;
                    }
                }
                return false;
            }
        };
    }

    protected NetworkCompletionCallback getRemoveFromScheduleCompletionCallback(final QMMySchedule qMySchedule, final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> responseHeader, final String result, NetworkManagerException e) {
                boolean exceptionHandled = super.done(responseHeader, result, e);
                // As with add, an error already handled by the base callback ends in a silent
                // false return.
                if (e != null && !exceptionHandled) {
                    if (callback != null) {
                        callback.done(false, e);
                    }
                    getEventBusInstance().post(new QMMyScheduleDidFailDeleteEventFromMyScheduleEvent());
                    return false;
                }
                Exception exception = null;
                if (e == null) {
                    try {
                        // The id is read before inActivate so analytics still receives it. The
                        // local row is deactivated here, not deleted.
                        String eventID = qMySchedule.getMyScheduleObjectId();
                        qMySchedule.inActivate();
                        mAnalyticsHelper.reportAnalyticsByDescription("MyScheduleDelete", eventID);
                        getEventBusInstance().post(new QMMyScheduleDidDeleteEventFromMyScheduleEvent());
                    } catch (Exception ex) {
                        exception = ex;
                        QL.with(mQMContext, this).key("My Schedule").e("Could not delete MySchedule from local MySchedule table.", ex);
                        getEventBusInstance().post(new QMMyScheduleDidFailDeleteEventFromMyScheduleEvent());
                    }

                    if(callback != null) {
                        callback.done(exception == null, exception);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    protected void insertMyScheduleFromJSON(JSONObject jSchedule) throws Exception {
        boolean userAdded = false;
        // A missing eventId throws, which aborts the whole fetch loop for this and every later
        // entry.
        String eventID = jSchedule.getString("eventId");

        // userAdded becomes true only when createdBy is present and exactly "user".
        if(jSchedule.has("createdBy")){
            if(TextUtils.equals(jSchedule.getString("createdBy"), "user")){
                userAdded = true;
            }
        }

        // Looks up any existing row for this event and the current attendee; it is invalidated at
        // the end on every path.
        QMMySchedule mySchedule = mMyScheduleDAO.init(eventID, mUserManager.getUserAttendeeId());
        // qmActive 1 adds or updates, 0 may delete; any other value leaves storage untouched. A
        // missing qmActive throws.
        if (jSchedule.getInt("qmActive") == 1) {
            QMEvent event = mEventDAO.init(eventID);
            // Links to events not stored locally are skipped.
            if (event.exists()) {
                // With no existing row, the lookup object is released and a blank row from the
                // no-argument init takes its place.
                if (!mySchedule.exists()) {
                    mySchedule.invalidate();
                    mySchedule = mMyScheduleDAO.init();
                }

                String attendeeEventLinkId = jSchedule.getString("attendeeEventLinkId");
                // An empty link id falls back to eventId and attendeeId joined by a dash, so "E12"
                // and "A7" give "E12-A7".
                if(TextUtils.isEmpty(attendeeEventLinkId)){
                    attendeeEventLinkId = jSchedule.getString("eventId") + "-" + jSchedule.getString("attendeeId");
                }

                // Event details are copied only when the title or start time is empty, so a filled
                // row keeps its stored date and end time too.
                if (TextUtils.isEmpty(mySchedule.getTitle()) || TextUtils.isEmpty(mySchedule.getStartTime()) ) {

                    mySchedule.setTitle(event.getTitle());
                    mySchedule.setDate(event.getEventDate());
                    mySchedule.setStartTime(event.getStartTime());
                    mySchedule.setEndTime(event.getEndTime());

                }

                mySchedule.setMyScheduleId(attendeeEventLinkId);
                mySchedule.setMyScheduleObjectId(jSchedule.getString("eventId"));
                mySchedule.setObjectType(mEventDAO.getObjectTypeName());
                mySchedule.setAttendeeId(jSchedule.getString("attendeeId"));
                mySchedule.setUserAdded(userAdded?1:0);
                mySchedule.setQmActive(jSchedule.getInt("qmActive"));
                mySchedule.save();
            }
            // Released whether or not the event existed.
            event.invalidate();
        } else if (jSchedule.getInt("qmActive") == 0) {
            // Rows the server created (userAdded 0) are removed. A user-added row is removed only
            // when the incoming entry also says createdBy "user"; a local userAdded 1 row with
            // incoming createdBy "admin" is kept.
            if (mySchedule.exists()) {
                if(mySchedule.getUserAdded() == 0){
                    mySchedule.delete(mySchedule.getMyScheduleId());
                }

                if(mySchedule.getUserAdded() == 1 && userAdded){
                    mySchedule.delete(mySchedule.getMyScheduleId());
                }
            }
        }
        // Runs on every path, including the fresh row created when none existed.
        mySchedule.invalidate();
    }

    /**
     * Public and overridable so parsing can be replaced; malformed text throws JSONException to
     * the caller.
     */
    public JSONObject getJSONObject(String json) throws JSONException {
        return new JSONObject(json);
    }

    /**
     * Replaces the schedule DAO used by all later requests and callbacks.
     */
    protected void setMyScheduleDAO(MyScheduleDAO testDAO) {
        this.mMyScheduleDAO = testDAO;
    }

    /**
     * Replaces the event DAO consulted while merging fetched links.
     */
    protected void setEventDAO(EventDAO testDAO) {
        this.mEventDAO = testDAO;
    }

}
