/*
 * Caches findViewById results in a SparseArray keyed by view id; a missing child is stored as
 * null, and get returns null for ids never put.
 */
package com.dralatix.core.view;

import android.util.SparseArray;
import android.view.View;

/**
 * The child views of a view, found once and kept by id.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public void putViewFromParent(View parent, int id) {
        mViews.put(id, parent.findViewById(id));
    }

    public View get(int id) {
        return mViews.get(id);
    }
}
