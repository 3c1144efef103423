/*
 * Fixes the order of setup: initData builds the loader helper in onCreate, initUI finds the list
 * and the empty view, and onActivityCreated then starts loader 0, so onCreateLoader always finds
 * the helper ready. ContentsLoader caches its last result, so a restart or a configuration change
 * shows that result at once and loads again only when content changed or nothing is cached.
 * setListAdapter switches between the list and the placeholder.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.commvault16.R;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.utility.TextUtility;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A sticky header list fed by a loader that calls getLoaderContents() off the main thread. The
 * first result creates the adapter (createListAdapter), later ones swap its data; then
 * onLoaderFinish runs on the main thread.
 */
public abstract class QMStickyListLoaderFragment<A extends StickyListHeadersAdapter, D> extends QMFragment implements LoaderManager.LoaderCallbacks<D> {

	protected ListAdapterLoaderHelper<A, D> mLoaderHelper;
	protected StickyListHeadersListView mListView;
	protected View mEmptyView;

	protected abstract ListAdapterLoaderHelper<A, D> getLoaderHelper();

	/**
	 * Runs on the loader's worker thread.
	 */
	public abstract D getLoaderContents();

	protected abstract A createListAdapter(D data);

	protected void onLoaderFinish(D data) {
		// The default passes resource id 0 and null for the rest, so an empty list shows the
		// placeholder view with its icon left as the layout sets it.
		setListAdapter(mLoaderHelper.getAdapter(), 0, null, null, null);
	}

	protected boolean providesOptionsMenu() {
		return false;
	}

	protected boolean getMenuItemIsVisible(int id) {
		return true;
	}

	public boolean shouldReportFragmentIsActiveAnalytics() {
		return false;
	}

	@Override
	protected void initData() {
		super.initData();
		mLoaderHelper = getLoaderHelper();
		// providesOptionsMenu is read once here; a subclass that changes its answer later must
		// call setHasOptionsMenu again.
		setHasOptionsMenu(providesOptionsMenu());
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.qm_sticky_list;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mListView = (StickyListHeadersListView) mView.findViewById(R.id.list);
		mEmptyView = mView.findViewById(R.id.emptyDetailsView);
		styleViews();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLoader reuses a live loader with id 0 and redelivers its data instead of loading
		// again.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics are reported only when the subclass opts in and the host is a toolbar
		// activity, which holds the reporting code.
		if (shouldReportFragmentIsActiveAnalytics() && getActivity() instanceof QMToolbarFragmentActivity) {
			((QMToolbarFragmentActivity) getActivity()).reportAnalyticsWithName(qmComponent.getName(), getClass().getSimpleName(), null, null);
		}
	}

	/**
	 * Shows the list, or, when the adapter has no rows, the placeholder: the drawable (else the
	 * resource), the title and the message.
	 */
	protected void setListAdapter(A adapter, int placeholderResId, Drawable placeholderDrawable, String title, String headerMessage) {
		// Setting the same adapter again is skipped, so a repeated call only switches visibility.
		if (mListView.getAdapter() != adapter) {
			mListView.setAdapter(adapter);
		}
		// For example, a null adapter or one whose getCount is 0 hides the list and shows
		// mEmptyView, while 3 rows do the reverse.
		boolean empty = adapter == null || adapter.getCount() == 0;
		mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
		mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		if (empty) {
			ImageView icon = (ImageView) mEmptyView.findViewById(R.id.background_icon_imageView);
			// A drawable takes precedence over the resource; with neither, the icon keeps its
			// current image.
			if (placeholderDrawable != null) {
				icon.setImageDrawable(placeholderDrawable);
			} else if (placeholderResId != 0) {
				icon.setImageResource(placeholderResId);
			}
			TextUtility.setText((TextView) mEmptyView.findViewById(R.id.title_textView), title);
			TextUtility.setText((TextView) mEmptyView.findViewById(R.id.subtitle_textView), headerMessage);
		}
	}

	@Override
	public Loader<D> onCreateLoader(int id, Bundle args) {
		Loader<D> loader = new ContentsLoader<>(mContext, this);
		mLoaderHelper.setLoader(loader);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<D> loader, D data) {
		// There is no adapter before the first result, so that result creates one and later
		// results update it.
		if (mLoaderHelper.getAdapter() == null) {
			mLoaderHelper.setAdapter(createListAdapter(data));
		} else {
			mLoaderHelper.updateAdapterData(data);
		}
		onLoaderFinish(data);
	}

	@Override
	public void onLoaderReset(Loader<D> loader) {
		mLoaderHelper.resetAdapter();
	}

	/**
	 * Holds the fragment in order to call getLoaderContents, and caches the last result in mData.
	 */
	private static class ContentsLoader<D> extends AsyncTaskLoader<D> {

		private final QMStickyListLoaderFragment<?, D> mFragment;
		private D mData;

		ContentsLoader(Context context, QMStickyListLoaderFragment<?, D> fragment) {
			super(context);
			mFragment = fragment;
		}

		@Override
		public D loadInBackground() {
			return mFragment.getLoaderContents();
		}

		@Override
		public void deliverResult(D data) {
			// The result is cached even while the loader is stopped, so onStartLoading can hand it
			// over when loading starts again.
			mData = data;
			if (isStarted()) {
				super.deliverResult(data);
			}
		}

		@Override
		protected void onStartLoading() {
			// A cached result is shown at once; a null result is never cached, so every start
			// after it loads again.
			if (mData != null) {
				deliverResult(mData);
			}
			if (takeContentChanged() || mData == null) {
				forceLoad();
			}
		}

		@Override
		protected void onStopLoading() {
			cancelLoad();
		}

		@Override
		protected void onReset() {
			onStopLoading();
			// Reset drops the cache, so the next start loads from scratch.
			mData = null;
		}
	}
}
