/*
 * Loads the gallery's social status map in the background through the likes component, under the
 * gallery component name. It keeps the last result so that a restart can deliver it again without
 * a new query. It reuses that result only when the helper says the bound adapter already holds a
 * non-empty map. In any other case, including a content change, it forces a fresh load.
 */
package com.dralatix.conference.gallery.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;

import java.util.HashMap;

public class GalleryDetailsFragmentPagerLoader extends
    AsyncTaskLoader<HashMap<String, QMSocialStatusObject>> {

  private HashMap<String, QMSocialStatusObject> mObject;

  private GalleryDetailsFragmentPagerLoaderHelper mLoaderHelper;

  private QMGalleryLikesComponent qmGalleryLikesComponent;

  public GalleryDetailsFragmentPagerLoader(Context context, GalleryDetailsFragmentPagerLoaderHelper loaderHelper, QMGalleryLikesComponent mSocialComponent) {
    super(context);
    mLoaderHelper = loaderHelper;
    qmGalleryLikesComponent = mSocialComponent;
  }

  @Override
  public HashMap<String, QMSocialStatusObject> loadInBackground() {
    return qmGalleryLikesComponent.getSocialStatusForObjectSynchronously(QMGalleryComponent.getComponentName(), null);
  }

  @Override
  protected void onStartLoading() {
    super.onStartLoading();
    // takeContentChanged clears the pending-change flag as it returns it, so a change reported
    // while stopped causes one reload here.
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

  @Override
  public void deliverResult(HashMap<String, QMSocialStatusObject> data) {
    // The result is cached before the started check. A result that arrives while stopped is
    // therefore kept, and the next onStartLoading can hand it over without reloading.
    if (data != mObject) {
      mObject = data;
    }
    if (isStarted()) {
      super.deliverResult(data);
    }
  }

  @Override
  protected void onStopLoading() {
    cancelLoad();
  }

  @Override
  public void onCanceled(HashMap<String, QMSocialStatusObject> data) {
    super.onCanceled(data);
  }
}
