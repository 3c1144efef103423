/*
 * Pairs a loader with its adapter: the fields are plain holders, null until set, and subclasses
 * decide how the loader's data reaches the adapter through updateAdapterData() and resetAdapter().
 */
package com.dralatix.core.loader.helper;

import android.support.v4.content.Loader;

/**
 * Joins a loader to the adapter that shows its data.
 *
 * @param <A> the adapter
 * @param <D> the loader's data
 */
public abstract class PagerAdapterLoaderHelper<A, D> {

    /**
     * Protected so subclasses use the adapter directly; they have to handle it being null.
     */
    protected A mAdapter;
    private Loader<D> mLoader;

    public A getAdapter() {
        return mAdapter;
    }

    public void setAdapter(A adapter) {
        mAdapter = adapter;
    }

    public Loader<D> getLoader() {
        return mLoader;
    }

    public void setLoader(Loader<D> loader) {
        mLoader = loader;
    }

    /**
     * How many items the adapter holds from the loader's data.
     */
    public abstract int getSize();

    /**
     * Drops the loader's data from the adapter.
     */
    public abstract void resetAdapter();

    public abstract void updateAdapterData(D data);
}
