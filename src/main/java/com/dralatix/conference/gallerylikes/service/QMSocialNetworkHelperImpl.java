/*
 * Talks to the likes service for the social component and keeps a cache of status objects, keyed
 * first by component name and then by object id. Status is read with a GET on a per-component path
 * in one of two ways: asynchronously, handing a freshly parsed map to a callback without touching
 * the cache, or synchronously, filling the cache only when it is empty. A like action writes the
 * new status object into the cache at once, posts an update event for the UI, then submits an
 * analytics event by RPC and reports the reply to a callback. networkManager comes from injection,
 * so it must be injected before any request.
 */
package com.dralatix.conference.gallerylikes.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.event.QMGalleryLikesUpdateEvent;
import com.dralatix.conference.gallerylikes.model.QMSocialEvent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QMSocialNetworkHelperImpl  extends ComponentNetworkRESTHelper implements QMSocialNetworkHelper {

	/**
	 * Null until the injector runs; every request method uses it.
	 */
	@Inject
	NetworkManagerInterface networkManager;
    QMContext mQMContext;
    private QMQuickEvent mQMQuickEvent;
	private QMUserManager mUserManager;
    /**
     * The outer key is a component name and the inner key an object id. The four known names get
     * empty maps at construction; other names only gain a map when a like action or a synchronous
     * fetch stores one.
     */
    private HashMap<String,HashMap<String,QMSocialStatusObject>> socialStatusCache;
    /**
     * When true, like actions skip posting the update event on the bus.
     */
    private boolean isUnitTest = false;

    public QMSocialNetworkHelperImpl(QMQuickEvent quickEvent,QMGalleryLikesComponent socialComponent){
        super(quickEvent,socialComponent);
        mQMQuickEvent = quickEvent;
        mQMContext = mQMQuickEvent.getQMContext();
		mUserManager = quickEvent.getQMUserManager();
        socialStatusCache = new HashMap<>();
        // These names must match the switch in getRESTComponentPath, which turns them into request
        // paths.
        socialStatusCache.put("Gallery",new HashMap<String,QMSocialStatusObject>());
        socialStatusCache.put("Events",new HashMap<String,QMSocialStatusObject>());
        socialStatusCache.put("Speakers",new HashMap<String,QMSocialStatusObject>());
        socialStatusCache.put("Exhibitors",new HashMap<String,QMSocialStatusObject>());
    }

	@Override
	public String getRESTComponentPath() {
		// No single path applies here; the per-component overload below supplies the path for each
		// request.
		return null;
	}

    public String getRESTComponentPath(String component){
        String restComponentPath = "";

        // Unknown names match no case and leave the empty string as the path.
        switch(component){
            case "Gallery": restComponentPath = REQUEST_PHOTO_PATH;
                break;
            case "Events": restComponentPath = REQUEST_EVENT_PATH;
                break;
            case "Speakers": restComponentPath = REQUEST_SPEAKER_PATH;
                break;
            case "Exhibitors": restComponentPath = REQUEST_EXHIBITOR_PATH;
                break;
        }
        return restComponentPath;
    }

    @Override
    public void getSocialStatusForObjects(String targetComponent, String[] objectIds,
                                                 QMCallback<HashMap<String, QMSocialStatusObject>> callback){
        Map<String, String> parameters = new HashMap<>();

        // timestamp 0 indicates return data regardless of the time
        if(objectIds != null && objectIds.length > 0){
            // Ids are joined with commas and the trailing comma is dropped, so {"12", "15"}
            // becomes "12,15". A null or empty array sends no ids parameter at all.
            StringBuilder ids = new StringBuilder();
            for(String id: objectIds){
                ids.append(id);
                ids.append(",");
            }
            ids.deleteCharAt(ids.length() - 1);
            parameters.put(REQUEST_IDS, ids.toString());
        }
        parameters.put(REQUEST_TIMESTAMP, "0");

        // The base URL comes from the REST helper superclass, and the component path is passed
        // separately to the network manager.
        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath(targetComponent);

        // The reply is parsed in getGetLikesCallback into a new map that goes only to the
        // callback; the cache is left unchanged.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET,
                baseComponentUrl,
                componentUrl,
                getCurrentNetworkContext(false),
                null,
                getBaseQPHeaders(),
                parameters,
                getGetLikesCallback(targetComponent,callback));
    }

    @Override
    public HashMap<String, QMSocialStatusObject> getSocialStatusForObjectsSynchronously(String targetComponent, String[] objectIds){
        HashMap<String, QMSocialStatusObject> socialStatusObjectHashMap = socialStatusCache.get(targetComponent);
        // A non-empty cached map is returned as it is, without checking that it holds the
        // requested ids. A network call is made only when no map or an empty one is cached.
        if(socialStatusObjectHashMap == null || (socialStatusObjectHashMap != null && socialStatusObjectHashMap.isEmpty())){
            Map<String, String> parameters = new HashMap<>();

            // timestamp 0 indicates return data regardless of the time
            if(objectIds != null && objectIds.length > 0){
                StringBuilder ids = new StringBuilder();
                for(String id: objectIds){
                    ids.append(id);
                    ids.append(",");
                }
                ids.deleteCharAt(ids.length() - 1);
                parameters.put(REQUEST_IDS, ids.toString());
            }
            parameters.put(REQUEST_TIMESTAMP, "0");

            String baseComponentUrl = getFullComponentRESTURL();
            String componentUrl = getRESTComponentPath(targetComponent);

            // A fresh map replaces the cached one.
            socialStatusObjectHashMap = new HashMap<>();
            try {
                String result = networkManager.callRESTSynchronous(NetworkManagerInterface.RESTMethod.GET,
                        baseComponentUrl,
                        componentUrl,
                        getCurrentNetworkContext(false),
                        null,
                        getBaseQPHeaders(),
                        parameters);
                JSONObject jsonObj = new JSONObject(result);
                String dataResult = jsonObj.getString(RESPONSE_DATA);
                JSONArray jsonArray = new JSONArray(dataResult);
                for (int ii = 0; ii < jsonArray.length(); ii++) {
                    JSONObject object = jsonArray.getJSONObject(ii);
                    QMSocialStatusObject socialStatusObject = parseSocialStatusObj(object);
                    // An entry without an id is stored under the empty string, and a repeated id
                    // keeps the last entry.
                    socialStatusObjectHashMap.put(socialStatusObject.getObjectId(), socialStatusObject);
                }
            }catch(Exception e){
                // Errors are logged, and the entries read before the failure are dropped, so the
                // empty map is cached and the next call asks the server again.
                QL.with(mQMContext,this).d("GetLikes Exception: "+e.getMessage());
                socialStatusObjectHashMap.clear();
            }
            // Replacing the entry means maps handed out earlier for this component no longer
            // reflect the cache.
            socialStatusCache.put(targetComponent,socialStatusObjectHashMap);
        }
        return socialStatusObjectHashMap;
    }

    @Override
    public void whatDoYouThinkOfThisObject(String targetComponent, String targetObjectId, QMSocialStatusObject socialStatusObject, SocialAction action, String extendedDataNameValue, QMCallback<Boolean> callback) {
        // Update the local cache right away and notify the UI
        HashMap<String, QMSocialStatusObject> socialStatusObjectHashMap = socialStatusCache.get(targetComponent);
        // Names without a map, such as unknown components, get one here so the status can still be
        // stored.
        if(socialStatusObjectHashMap == null){
            socialStatusObjectHashMap = new HashMap<>();
            socialStatusCache.put(targetComponent,socialStatusObjectHashMap);
        }
        // The new status replaces any cached one before the server answers, and the cache keeps it
        // whatever the reply is.
        socialStatusObjectHashMap.put(targetObjectId,socialStatusObject);
        if(!isUnitTest) {
            // Subscribers read the changed cache and redraw; the event itself carries no data.
            QMEventBus.getInstance().post(new QMGalleryLikesUpdateEvent());
        }

        NetworkCompletionCallback whatDoYouThinkOfThisObjectCallback = getWhatDoYouThinkOfThisObjectCallback(targetComponent,targetObjectId,callback);

        String url = mQMQuickEvent.getAnalyticsUrl();
        // The body names the RPC method submitEvent. Its parameters are the app id followed by the
        // list of events, in the order added below.
        QPJsonRequestBody.Builder requestBody = new QPJsonRequestBody.Builder("submitEvent");
        ArrayList<HashMap> events = new ArrayList<>();

        QMSocialEvent socialEvent = new QMSocialEvent(mQMQuickEvent);
		HashMap<String, Map> jsonBody = new HashMap<>();
		jsonBody.put("BaseEvent", socialEvent.getBaseEvent());
		// Only Like and UnLike add source, condition and extended data, with the action's name
		// (e.g. "UnLike") as the extended value. Any other action sends just the base event.
		switch (action) {
			case Like:
            case UnLike:
				jsonBody.put("EventSource", socialEvent.getEventSource(targetComponent, targetObjectId, LIKE_SOURCE_ELEMENT));
				jsonBody.put("EventCondition", socialEvent.getEventCondition(LIKE_EVENT_CONDITION));
				jsonBody.put("ExtendedData", socialEvent.getExtendedData(LIKE_EXTENDED_DATA_NAME, LIKE_EXTENDED_DATA_TYPE, action.name()));
				break;
		}

		events.add(jsonBody);
        requestBody.add(mQMQuickEvent.getAppId());
        requestBody.add(events);

        networkManager.callRPCMethodName(url,
                getCurrentNetworkContext(false),
                requestBody.build(),
                null,
				whatDoYouThinkOfThisObjectCallback
        );
    }

    @Override
    public void invalidateCache(String targetComponentName) {
        // The map is cleared in place rather than removed, so references obtained from
        // getCacheForComponent see it empty, and the next synchronous fetch goes to the server.
        HashMap<String, QMSocialStatusObject> socialStatusObjectHashMap = socialStatusCache.get(targetComponentName);
        if(socialStatusObjectHashMap != null){
            socialStatusObjectHashMap.clear();
        }
    }

    @Override
    public  HashMap<String, QMSocialStatusObject> getCacheForComponent(String targetComponentName){
        // Returns the cached map itself, or null for a name that has none.
        return socialStatusCache.get(targetComponentName);
    }
	/*******
		* Private methods
		*/
	private NetworkContext getCurrentNetworkContext(Boolean cacheRequired) {
		NetworkContext networkContext = new NetworkContext();
		networkContext.setAppId(mQMQuickEvent.getAppId());
		// Every caller in this class passes false.
		networkContext.cacheRequired = cacheRequired;
		networkContext.attendeeId = mUserManager.getUserAttendeeId();
		return networkContext;
	}


	private NetworkRESTCompletionCallback getGetLikesCallback(final String componentName, final QMCallback<HashMap<String, QMSocialStatusObject>> callback){
		return new NetworkRESTCompletionBaseCallback(mUserManager) {
			@Override
			public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException networkException) {
				// When the base callback handles the exception itself, neither branch below runs
				// and false is returned.
				boolean exceptionHandled = super.done(result, response, networkException);

				if (networkException != null && !exceptionHandled) {
					// call the callback with network exception
					if (callback != null) {
						callback.done(null, networkException);
					} else {
						QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component -- webservice failed to get likes");
					}
				} else if (networkException == null) {
					Exception responseException = null;
					HashMap<String, QMSocialStatusObject> socialStatusObjectHashMap = new HashMap<>();

					/****
					 * Example JSON Response:
					 *
					 * {
						  	"timestamp": "1426265067",
						  	"data": [
						    	{
								"id": "1431",
								"likes": "0",
								"status": 0,
								"comments": "0"
								}
						  	]
						}
					 *
					 * Each entry of the data array holds the status of one object, keyed by its id.
					 */

					try {
						JSONObject jsonObj = new JSONObject(result);
						String dataResult = jsonObj.getString(RESPONSE_DATA);
						JSONArray jsonArray = new JSONArray(dataResult);
						for (int ii = 0; ii < jsonArray.length(); ii++) {
							JSONObject object = jsonArray.getJSONObject(ii);
							QMSocialStatusObject socialStatusObject = parseSocialStatusObj(object);
							socialStatusObjectHashMap.put(socialStatusObject.getObjectId(),socialStatusObject);
						}
					} catch (Exception e) {
						// On a parse error the callback still gets the entries read before the
						// failure, together with the exception.
						responseException = e;
					}

					if (callback != null) {
						callback.done(socialStatusObjectHashMap, responseException);
						QL.with(mQMContext,this).d(responseException != null ? "Exception: "+responseException.getMessage() : "Parsing the like object from QP was successful");
						// Returns true only when parsing succeeded and a callback exists. Without
						// a callback the parsed data is dropped and false is returned.
						return responseException == null;
					}
				}
				return false;
			}
		};

	}

	private NetworkCompletionCallback getWhatDoYouThinkOfThisObjectCallback(final String componentName,final String objectId,final QMCallback<Boolean> callback){
		return new NetworkCompletionBaseCallback(mUserManager) {
			@Override
			public boolean done(HashMap<String, String> headerFields, String result, NetworkManagerException exception) {
				// As in getGetLikesCallback, an exception the base callback handles ends here with
				// false and no callback.
				boolean exceptionHandled = super.done(headerFields, result, exception);
				if (exception != null && !exceptionHandled) {
					if (callback != null) {
						callback.done(false, exception);
					} else {
						QL.with(mQMQuickEvent.getQMContext(), this)
								.w(componentName + " component -- webservice failed to like this resource : " + objectId);
					}
					return false;
				}

				if(exception == null){
					JSONObject response = null;
					JSONException exceptionParsing = null;
					// The reply counts as success if it parses as either a JSON object or a JSON
					// array. For "{}" the object parse works and the array parse fails, and the
					// stored exception is cleared before the callback.
					try {
						response = new JSONObject(result);
					} catch (JSONException e) {
						exceptionParsing = e;
					}
					JSONArray arrayResponse = null;
					try {
						arrayResponse = new JSONArray(result);
					} catch (JSONException e) {
						exceptionParsing = e;
					}

					if(callback != null){
						boolean success = true;
						if(response == null && arrayResponse == null) {
							success = false;
						}
						exceptionParsing = !success ? exceptionParsing : null;
						callback.done(success, exceptionParsing);
						// True on success only when a callback is present; with none, false is
						// returned below.
						return exceptionParsing == null;
					}
				}
				return false;
			}
		};

	}


    private QMSocialStatusObject parseSocialStatusObj(JSONObject jsonObject) throws JSONException {
        QMSocialStatusObject socialStatusObject = new QMSocialStatusObject();
        // Each key is optional, and a missing one keeps the default. A count that is not an
        // integer makes Integer.parseInt throw NumberFormatException, which both callers catch as
        // a general exception.
        if(jsonObject.has(QMSocialStatusObject.LIKE_COUNT)){
            socialStatusObject.setLikeCount(Integer.parseInt(jsonObject.getString(QMSocialStatusObject.LIKE_COUNT)));
        }
        if(jsonObject.has(QMSocialStatusObject.OBJECT_ID)){
            socialStatusObject.setObjectId(jsonObject.getString(QMSocialStatusObject.OBJECT_ID));
        }
        if(jsonObject.has(QMSocialStatusObject.LIKE_STATUS)){
            // The object counts as liked only when the value reads exactly "1"; any other value,
            // such as "0" or "true", means not liked.
            socialStatusObject.setLikeStatus(jsonObject.getString(QMSocialStatusObject.LIKE_STATUS).equals("1"));
        }
        if(jsonObject.has(QMSocialStatusObject.COMMENT_COUNT)){
            socialStatusObject.setCommentCount(Integer.parseInt(jsonObject.getString(QMSocialStatusObject.COMMENT_COUNT)));
        }
        return socialStatusObject;
    }

    public void setIsUnitTest(boolean flag){
        isUnitTest = flag;
    }
}
