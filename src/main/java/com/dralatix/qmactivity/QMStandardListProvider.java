/*
 * Components implement this for QMStandardListFragment, which keeps its component as a provider
 * when it matches.
 */
package com.dralatix.qmactivity;

import android.content.Context;

/**
 * What a component that shows a QMStandardListFragment provides: the list's adapter and rows.
 */
public interface QMStandardListProvider<Adapter, AdapterData> {

	Adapter getListAdapter(Context context, AdapterData data);

	int getListRowLayout();
}
