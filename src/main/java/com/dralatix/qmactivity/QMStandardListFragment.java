/*
 * Ties the sticky loader list to its component. initData keeps the component when it is a
 * QMStandardListProvider, and the options menu, from R.menu.menu_list, is always on and is rebuilt
 * after each load.
 */
package com.dralatix.qmactivity;

import android.view.Menu;
import android.view.MenuInflater;

import com.dralatix.commvault16.R;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * A loader list whose QMStandardListProvider is its component. Each load builds the adapter anew
 * from the loaded data.
 */
public abstract class QMStandardListFragment<Adapter extends StickyListHeadersAdapter, AdapterData> extends QMStickyListLoaderFragment<Adapter, AdapterData> {

	protected QMStandardListProvider<Adapter, AdapterData> mQMStandardListProvider;
	protected QMFragmentManager mQMFragmentManager;
	protected AdapterData mData;

	@Override
	protected void initData() {
		// A component of any other type leaves mQMStandardListProvider null; the cast is
		// unchecked, so the generic types are not verified.
		if (qmComponent instanceof QMStandardListProvider) {
			mQMStandardListProvider = (QMStandardListProvider<Adapter, AdapterData>) qmComponent;
		}
		// The provider is kept before super.initData runs, because that call builds the loader
		// helper and turns the options menu on.
		super.initData();
	}

	@Override
	protected ListAdapterLoaderHelper<Adapter, AdapterData> getLoaderHelper() {
		return new ListAdapterLoaderHelper<Adapter, AdapterData>() {
			@Override
			public int getSize() {
				// No adapter yet counts as zero rows.
				return mAdapter != null ? mAdapter.getCount() : 0;
			}

			@Override
			public void resetAdapter() {
				mAdapter = null;
			}

			@Override
			public void updateAdapterData(AdapterData data) {
				// A fresh adapter replaces the old one on each later load instead of receiving the
				// new data.
				mAdapter = createListAdapter(data);
			}
		};
	}

	/**
	 * The layout of the list's rows.
	 */
	protected abstract int getRowLayout();

	/**
	 * The menu is built again once the data has loaded, since what it shows depends on mData.
	 */
	@Override
	protected void onLoaderFinish(AdapterData data) {
		super.onLoaderFinish(data);
		// getActivity is null once the fragment is detached, which can happen when a late load
		// finishes.
		if (providesOptionsMenu() && getActivity() != null) {
			getActivity().supportInvalidateOptionsMenu();
		}
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_list, menu);
	}
}
