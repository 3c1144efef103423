/*
 * Lets a nested list step down through categories: a row id maps to a category id,
 * setCurrentCategory records it, and getCategoriesListData returns what lies under it, which
 * isContent and isCategory tell apart.
 */
package com.dralatix.qmactivity.nestedLists;

import android.content.Context;

/**
 * The categories of a nested list: their data and adapter, and which category is open.
 */
public interface QMCategoryListProvider<Adapter, AdapterData> {

	/**
	 * The category id of a list row id.
	 */
	String getCategoryIdFrom(long id);

	void setCurrentCategory(String categoryId);

	boolean isContent(AdapterData data);

	boolean isCategory(AdapterData data);

	Adapter getCategoriesListAdapter(Context context, AdapterData data);

	/**
	 * The categories under categoryId ("" for the top), or its content when it has no
	 * sub-categories.
	 */
	AdapterData getCategoriesListData(Context context, String categoryId);
}
