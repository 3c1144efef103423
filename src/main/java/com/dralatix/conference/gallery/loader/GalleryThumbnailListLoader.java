/*
 * Loads the gallery social status map in the background and reports progress to a caller-supplied
 * Handler. A likes-update event from the bus marks the content changed, which forces a reload now
 * if started or at the next start. The loader joins the bus on its first start and leaves it on
 * reset.
 */
package com.dralatix.conference.gallery.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.AsyncTaskLoader;

import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.event.QMGalleryLikesUpdateEvent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class GalleryThumbnailListLoader extends AsyncTaskLoader<HashMap<String, QMSocialStatusObject>> {

    /**
     * These are used as Message.what values, so the Handler's owner tells a loading signal from a
     * finished one by these two codes.
     */
    public static final int PHOTO_LOADER_STATUS_LOADING = 231;
    public static final int PHOTO_LOADER_STATUS_COMPLETE = 247;

    private HashMap<String, QMSocialStatusObject> mObject;
    private Handler mHandler;

    private GalleryThumbnailListLoaderHelper mLoaderHelper;

    private QMGalleryLikesComponent qmGalleryLikesComponent;

    boolean hasRegisteredForBus = false;

    public GalleryThumbnailListLoader(Context context, Handler handler, GalleryThumbnailListLoaderHelper loaderHelper, QMGalleryLikesComponent mSocialComponent) {
        super(context);
        mHandler = handler;
        mLoaderHelper = loaderHelper;
        qmGalleryLikesComponent = mSocialComponent;
    }


    @Override
    public HashMap<String, QMSocialStatusObject> loadInBackground() {
        sendHandlerMessage(PHOTO_LOADER_STATUS_LOADING);
        return qmGalleryLikesComponent.getSocialStatusForObjectSynchronously("Gallery", null);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // The flag stops repeated start calls from registering twice on the bus, and onReset
        // clears it.
        if(!hasRegisteredForBus) {
            QMEventBus.getInstance().register(this);
            hasRegisteredForBus = true;
        }
        if (takeContentChanged()) {
            forceLoad();
        } else if (mObject != null) {
            int size = mLoaderHelper.getSize();
            if (size > 0) {
                deliverResult(mObject);
            } else {
                forceLoad();
            }
        } else {
            forceLoad();
        }
    }

    private void sendHandlerMessage(int messageWhat){
        // obtainMessage targets mHandler, so the message is handled on that handler's thread, even
        // when it is sent from loadInBackground.
        Message msg = mHandler.obtainMessage();
        msg.what = messageWhat;
        msg.sendToTarget();
    }

    @Override
    public void deliverResult(HashMap<String, QMSocialStatusObject> data) {
        mObject = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        // This is sent even when the loader is not started, so the handler learns of completion
        // for every delivered result.
        sendHandlerMessage(PHOTO_LOADER_STATUS_COMPLETE);
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }


    @Override
    public void onCanceled(HashMap<String, QMSocialStatusObject> data) {
        super.onCanceled(data);
        sendHandlerMessage(PHOTO_LOADER_STATUS_COMPLETE);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Any running background load is cancelled first. The bus is then left, so a later likes
        // event no longer marks this reset loader as changed.
        onStopLoading();
        if(hasRegisteredForBus) {
            QMEventBus.getInstance().unregister(this);
            hasRegisteredForBus = false;
        }
    }

    @Subscribe
    public void onGalleryLikeUpdateEvent(QMGalleryLikesUpdateEvent event) {
        // onContentChanged forces a load at once if the loader is started, or else sets the flag
        // that takeContentChanged reads on the next start.
        onContentChanged();
    }
}
