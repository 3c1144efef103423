/*
 * Routes a loader's cursor into a QMCursorBaseAdapter2.
 */
package com.dralatix.core.loader.helper;

import android.database.Cursor;

import com.dralatix.adapter.QMCursorBaseAdapter2;

/**
 * Holds a cursor list's adapter: a new cursor replaces (and closes) the old one.
 */
public class CursorListLoaderHelperImpl2 extends ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> {

	@Override
	public int getSize() {
		return mAdapter != null ? mAdapter.getCount() : 0;
	}

	@Override
	public void resetAdapter() {
		// Without an adapter these calls do nothing and getSize() is 0, so setAdapter() must come
		// before the loader delivers data.
		if (mAdapter != null) {
			mAdapter.changeCursor(null);
		}
	}

	@Override
	public void updateAdapterData(Cursor data) {
		if (mAdapter != null) {
			mAdapter.changeCursor(data);
		}
	}
}
