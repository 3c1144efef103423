/*
 * Shows either a list of categories or the content of one category, using a nested list provider
 * that must be the same object as the standard list provider. initData casts that provider and
 * reads the current category from the "ID" argument. getLoaderContents then loads data for that
 * category into mData. createListAdapter, getRowLayout and the options menu each check whether
 * that data is content or categories and act on the answer.
 */
package com.dralatix.qmactivity.nestedLists;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.commvault16.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragmentManager;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMComponent;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class QMNestedListFragment<Adapter extends StickyListHeadersAdapter, AdapterData> extends QMStandardListFragment<Adapter, AdapterData> {
	
	protected QMNestedListProvider<Adapter, AdapterData> mQMNestedListProvider;
	
	/**
	 * Stays empty unless the arguments carry an "ID"; it is passed to getCategoriesListData each
	 * time data is loaded.
	 */
	protected String currentCategoryId = "";
	
	@Override
	public void initData() {
		super.initData();
		try {
			// If this cast throws, the exception is only logged, and the null check below decides
			// whether initData can go on.
			mQMNestedListProvider = (QMNestedListProvider<Adapter, AdapterData>) mQMStandardListProvider;
		} catch (Exception e) {
			QL.with(qmContext, this).e("Exception during initData()", e);
		}
		if (mQMNestedListProvider == null) {
			throw new IllegalArgumentException(QMNestedListProvider.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
		}

		setHasOptionsMenu(providesOptionsMenu());
		Bundle b = this.getArguments();
		// The long id is turned into a category id, and the provider is told that this category is
		// now current.
		if (b != null && b.containsKey("ID")) {
			long id = b.getLong("ID");
			currentCategoryId = mQMNestedListProvider.getCategoryListProvider().getCategoryIdFrom(id);
			mQMNestedListProvider.getCategoryListProvider().setCurrentCategory(currentCategoryId);
		}
	}

	@Override
	protected Adapter createListAdapter(AdapterData data) {
		// Content data gets the provider's own list adapter; any other data gets the categories
		// adapter.
		return (mQMNestedListProvider.getCategoryListProvider().isContent( data ) ? 
				mQMNestedListProvider.getListAdapter(mContext, data) : 
				mQMNestedListProvider.getCategoryListProvider().getCategoriesListAdapter(mContext, data));
	}
	
	@Override
	public AdapterData getLoaderContents() {	
		// mData is kept here so that getRowLayout and onCreateOptionsMenu judge the data that was
		// loaded last.
		mData = mQMNestedListProvider.getCategoryListProvider().getCategoriesListData(mContext, currentCategoryId);		
		return mData;
	}	
	
	@Override
	protected int getRowLayout() {
		// Only category data gets categories_row; content data and any other data both get
		// getListRowLayout().
		return (mQMNestedListProvider.getCategoryListProvider().isCategory( mData ) ? 
				R.layout.categories_row : ( 
						mQMNestedListProvider.getCategoryListProvider().isContent( mData ) ? 
						mQMNestedListProvider.getListRowLayout() : mQMNestedListProvider.getListRowLayout()));
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem searchItem = menu.findItem(R.id.search);
		// Search is hidden before data is loaded and while categories are shown, so it stays
		// visible only for other data.
		if ((searchItem != null) && ((mData == null) || mQMNestedListProvider.getCategoryListProvider().isCategory(mData))) {
			searchItem.setVisible(false);
		}
	}
	
	protected void setQMFragmentInterface(QMFragmentManager fragmentInterface) {
		mQMFragmentManager = fragmentInterface;
	}
	
	protected void setData(AdapterData data) {
		mData = data;
	}
	
	/**
	 * Both fields get the same provider, so the base class and this class work with one object.
	 */
	protected void setListFragmentInterface(QMNestedListProvider listFInterface) {
		mQMNestedListProvider = listFInterface;
		mQMStandardListProvider = listFInterface;
	}
}
