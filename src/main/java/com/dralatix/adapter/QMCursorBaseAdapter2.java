/*
 * Supplies the sticky-header half of a CursorAdapter, so subclasses only bind rows. Every position
 * reports header id 0, so the list treats all rows as one section under a blank view.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * A cursor adapter for sticky header lists. By default every row shares one empty header; a
 * subclass with sections overrides both header methods.
 */
public abstract class QMCursorBaseAdapter2 extends CursorAdapter implements StickyListHeadersAdapter {

	public QMCursorBaseAdapter2(Context context, Cursor c) {
		// Flags 0 turn off auto-requery and content-observer registration, so the owner must swap
		// or change the cursor itself.
		super(context, c, 0);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(parent.getContext());
	}

	@Override
	public long getHeaderId(int position) {
		return 0;
	}
}
