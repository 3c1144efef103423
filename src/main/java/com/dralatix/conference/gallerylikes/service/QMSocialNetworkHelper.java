package com.dralatix.conference.gallerylikes.service;

import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.HashMap;

/**
 * Cache and network access for likes, keyed by component name: "Gallery", "Events", "Speakers" or
 * "Exhibitors".
 */
public interface QMSocialNetworkHelper {

    /**
     * The default helper sends likes data only for Like and UnLike; other actions send just the
     * base event.
     */
    enum SocialAction {
        Like,UnLike, Comment, flag,dislike, delete
    }

    /**
     * Appended to the base component URL, chosen by component name; for example, "Gallery" maps to
     * photo/likes/.
     */
    public static final String REQUEST_EVENT_PATH = "session/likes/";
    public static final String REQUEST_SPEAKER_PATH = "speaker/likes/";
    public static final String REQUEST_EXHIBITOR_PATH = "exhibitor/likes/";
    public static final String REQUEST_PHOTO_PATH = "photo/likes/";


    /**************** Common Params to be appended to a every request POST / GET -- Start ****************/
    public static final String REQUEST_IDS = "ids";
    /**
     * REQUEST_IDS carries the ids joined by commas, e.g. {"12","34"} gives "12,34". A timestamp of
     * "0" asks for data regardless of time.
     */
    public static final String REQUEST_TIMESTAMP = "timestamp";
    /**************** Common Params -- End ****************/

    /**************** Response Params to be received from the webservice for a GET -- Start ****************/

    public static final String RESPONSE_TIMESTAMP = "timestamp";
    /**
     * Holds the array of status objects, one per id.
     */
    public static final String RESPONSE_DATA = "data";

    /**
     * These fill EventCondition and ExtendedData of the analytics event, with the action name (for
     * example "Like") as the value.
     */
    public static final String LIKE_EVENT_CONDITION = "Click";
    public static final String LIKE_EXTENDED_DATA_TYPE = "String";
    public static final String LIKE_EXTENDED_DATA_NAME = "Flag";
    public static final String LIKE_SOURCE_ELEMENT = "LikeButton";

    /**
     * public method to query the server for getting the status object of the resource id passed.
     *
     * @param targetComponent Refer Gallery or Events or Speakers or Exhibitors component names
     * @param ids             list of ids for which the status object has to be obtained
     * @param callback        callback object to be notified when the execution is over
     */
    void getSocialStatusForObjects(String targetComponent, String[] ids,
                                          QMCallback<HashMap<String, QMSocialStatusObject>> callback);

    /**
     * public method to query the server for getting the status object of the resource id passed synchronously.
     *
     * @param targetComponent Refer Gallery or Events or Speakers or Exhibitors component names
     * @param ids             list of ids for which the status object has to be obtained
     * @return the status objects keyed by object id
     */
    HashMap<String, QMSocialStatusObject> getSocialStatusForObjectsSynchronously(String targetComponent, String[] ids);

    /**
     * public method to query the server and update the status object to like unlike toggle state.
     *
     * @param resourceType Refer Gallery or Events or Speakers or Exhibitors component names
     * @param id             id of the object the action applies to
     * @param socialStatusObject        new status object to store in the cache for the id
     * @param socialAction        Enum QMSocialNetworkHelper.SocialAction
     * @param extendedData        extendedData is an additional element in the event, describing about the nature of the event
     * @param callback        callback object to be notified when the execution is over
     */
    void whatDoYouThinkOfThisObject(String resourceType, String id, QMSocialStatusObject socialStatusObject, SocialAction socialAction, String extendedData,
                                    QMCallback<Boolean> callback);

    /**
     * Clears the cache hash map for the respective component
     * @param targetComponentName Refer Gallery or Events or Speakers or Exhibitors component names
     */
    void invalidateCache(String targetComponentName);

    /**
     * Returns the cache hash map for the respective component
     * @param targetComponentName Refer Gallery or Events or Speakers or Exhibitors component names
     */
    HashMap<String, QMSocialStatusObject> getCacheForComponent(String targetComponentName);
}
