/*
 * Connects the gallery pager adapter to the generic loader helper. It reports how many like
 * entries the adapter holds and replaces its like map, with new data or with null on reset, then
 * refreshes the pages.
 */
package com.dralatix.conference.gallery.loader;

import com.dralatix.conference.gallery.adapter.GalleryDetailsFragmentPagerAdapter;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.core.loader.helper.PagerAdapterLoaderHelper;

import java.util.HashMap;

public class GalleryDetailsFragmentPagerLoaderHelper
extends
PagerAdapterLoaderHelper<GalleryDetailsFragmentPagerAdapter, HashMap<String, QMSocialStatusObject>> {

  @Override
  public int getSize() {
    // Returns zero when no adapter is attached or the adapter holds no map. The loaders treat zero
    // as a reason to reload rather than reuse their cached map.
    if (mAdapter != null && mAdapter.getQmPhotoLikeHashMap() != null) {
      return mAdapter.getQmPhotoLikeHashMap().size();
    } else {
      return 0;
    }
  }

  @Override
  public void resetAdapter() {
    if (mAdapter != null) {
      mAdapter.setPhotoLikes(null);
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void updateAdapterData(HashMap<String, QMSocialStatusObject> data) {
    if (mAdapter != null) {
      mAdapter.setPhotoLikes(data);
      mAdapter.notifyDataSetChanged();
    }
  }
}
