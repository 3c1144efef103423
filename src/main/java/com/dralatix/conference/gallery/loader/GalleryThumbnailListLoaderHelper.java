/*
 * Passes a loader's likes result to the thumbnail adapter. New data replaces the adapter's map and
 * redraws the grid. A reset clears the map, which hides every like count. Both do nothing while
 * mAdapter is unset.
 */
package com.dralatix.conference.gallery.loader;

import com.dralatix.conference.gallery.adapter.GalleryThumbnailCursorAdapter;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.core.loader.helper.PagerAdapterLoaderHelper;

import java.util.HashMap;

/**
 * Hands the photos' likes that the loader fetched to the thumbnail grid's adapter.
 */
public class GalleryThumbnailListLoaderHelper
        extends PagerAdapterLoaderHelper<GalleryThumbnailCursorAdapter, HashMap<String, QMSocialStatusObject>> {

    @Override
    public int getSize() {
        // The size is the number of photos in the likes map, or zero when there is no adapter or
        // no map.
        return mAdapter != null && mAdapter.getQmPhotoLikeHashMap() != null ? mAdapter.getQmPhotoLikeHashMap().size() : 0;
    }

    @Override
    public void resetAdapter() {
        updateAdapterData(null);
    }

    @Override
    public void updateAdapterData(HashMap<String, QMSocialStatusObject> data) {
        if (mAdapter != null) {
            mAdapter.setPhotoLikes(data);
            mAdapter.notifyDataSetChanged();
        }
    }
}
