/*
 * Adds to the standard list provider a separate provider for the category levels, reached through
 * getCategoryListProvider.
 */
package com.dralatix.qmactivity.nestedLists;

import com.dralatix.qmactivity.QMStandardListProvider;

/**
 * A list provider whose data are categories first, then a category's content.
 */
public interface QMNestedListProvider<Adapter, AdapterData> extends QMStandardListProvider<Adapter, AdapterData> {

	QMCategoryListProvider<Adapter, AdapterData> getCategoryListProvider();
}
