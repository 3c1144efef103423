/*
 * Acts as the gallery likes component. It reads four configuration flags that switch likes on for
 * photos, sessions, speakers and exhibitors, and it forwards every like query, cache access and
 * like action to a social network helper. setup must run before those public methods, because
 * setup creates the helper, has the injector fill the helper's dependencies and registers the
 * component on the event bus; tearDown undoes that registration. Refreshing and every screen or
 * intent request only log a warning, and the view methods return null. The gallery component is
 * declared as a dependency.
 */
package com.dralatix.conference.gallerylikes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelper;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelperImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class QMGalleryLikesComponent extends QMComponentBase {

	private static final String COMPONENT_NAME = "Gallery Likes";

	public QMGalleryLikesComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
		super(context, quickEvent, injector);
	}

	/**
	 * Null until setup or setNetworkHelper assigns it; each delegating public method below
	 * dereferences it.
	 */
	private QMSocialNetworkHelper mNetworkHelper;

    public static String getComponentName() {
		return COMPONENT_NAME;
	}
	
	
	/**
	 * Configuration field keys read through getField. A flag counts as enabled only when its value
	 * is exactly the string "true", so a missing field, "TRUE" or "1" all give false.
	 */
	private final static String PHOTO_LIKES = "photoLikes";
	private final static String SESSION_LIKES = "sessionLikes";
	private final static String SPEAKER_LIKES = "speakerLikes";
	private final static String EXHIBITOR_LIKES = "exhibitorLikes";
	
	public boolean isPhotoLikesEnabled(){
		return TextUtils.equals(getField(PHOTO_LIKES), "true");
	}
	
	public boolean isSessionLikesEnabled(){
		return TextUtils.equals(getField(SESSION_LIKES), "true");
	}
	
	public boolean isSpeakerLikesEnabled(){
		return TextUtils.equals(getField(SPEAKER_LIKES), "true");
	}
	
	public boolean isExhibitorLikesEnabled(){
		return TextUtils.equals(getField(EXHIBITOR_LIKES), "true");
	}
	
	@Override
	public void setup(Context context) {
		/***
		 * Registering with EventBus
		 */
		QMEventBus.getInstance().register(this);
        // The helper is built first and injected second, because its networkManager field is only
        // filled by the injector and every request goes through it.
        mNetworkHelper = new QMSocialNetworkHelperImpl(getQMQuickEvent(),this);
        getInjector().inject(mNetworkHelper);
	}
	
	@Override
	public void onPostSetup(Context c) {
		super.onPostSetup(c);
	}

	@Override
	protected Set<String> getDependentComponentNames() {
		Set<String> dependentComponents = new HashSet<>();
		dependentComponents.add(QMGalleryComponent.getComponentName());
		return dependentComponents;
	}

	@Override
	public void tearDown() {
		/***
		 * Un-Registering with EventBus
		 */
		QMEventBus.getInstance().unregister(this);
	}

	@Override
	public void refresh() {
		// Nothing is reloaded; only a warning is logged.
		QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Social Component");
	}

	@Override
	public void refresh(final QMCallback callback) {
        // The callback is not invoked, so a caller waiting on it gets no answer.
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Social Component");
	}

	@Override
	public Intent getDetailIntent(Context c, QMObject qmObject) {

		QL.with(getQMQuickEvent().getQMContext(), this).w("Detail Intent is currently unsupported.");
		return null;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {

		QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment is currently unsupported.");
		return null;
	}

	@Override
	public Intent getMainViewIntent(Context c) {

		QL.with(getQMQuickEvent().getQMContext(), this).w("Main View is currently unsupported.");
		return null;
	}

	@Override
	public QMFragment getMainFragment(Bundle mainArguments) {

		QL.with(getQMQuickEvent().getQMContext(), this).w("Main fragment is currently unsupported");
		return null;
	}

	@Override
	public Intent getSearchIntent(Context c) {

		QL.with(getQMQuickEvent().getQMContext(), this).w("Search intent is currently unsupported");
        return null;
	}

	/***
	 * Public methods
	 */


    /**
     * getCacheForComponent
     * @param targetComponent
     *                        Refer Gallery or Events or Speakers or Exhibitors component names
     * @return the whole cache HashMap for the passed component.
     */
    public HashMap<String, QMSocialStatusObject> getCacheForComponent(String targetComponent){
        // With the default helper this is the cache map itself, not a copy, so edits made here
        // change what later calls see. Names other than Gallery, Events, Speakers and Exhibitors
        // give null until an entry is created for them.
        return mNetworkHelper.getCacheForComponent(targetComponent);
    }

    public void invalidateCache(String targetComponent){
        mNetworkHelper.invalidateCache(targetComponent);
    }

    public HashMap<String, QMSocialStatusObject> getSocialStatusForObjectSynchronously(String component, String[] objectIds){
        // Blocks the calling thread while the default helper fetches, and the default helper only
        // fetches when its cache for the component is empty.
        return mNetworkHelper.getSocialStatusForObjectsSynchronously(component, objectIds);
    }

    public void getSocialStatusForObjects(String targetComponent, String[] objectIds,
                                                 QMCallback<HashMap<String, QMSocialStatusObject>> callback){
        mNetworkHelper.getSocialStatusForObjects(targetComponent, objectIds, callback);
    }

    public void whatDoYouThinkOfThisResource(String component, String objectId, QMSocialStatusObject socialStatusObject, QMSocialNetworkHelper.SocialAction action, String value, QMCallback<Boolean> callback){
        // The value string travels as the helper's extended data, and the default helper stores
        // the status object in its cache before the request is sent.
        mNetworkHelper.whatDoYouThinkOfThisObject(component,objectId,socialStatusObject,action,value,callback);
    }

    /*
    / Replaces the network helper, e.g. with a mock one
    */
    public void setNetworkHelper(QMSocialNetworkHelper networkHelper) {
        mNetworkHelper = networkHelper;
    }

}
