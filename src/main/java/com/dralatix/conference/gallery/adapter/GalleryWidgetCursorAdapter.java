/*
 * Lists galleries from a cursor that must have a title column, one row each, under the base
 * class's single blank sticky header. The style is applied once, when a row view is inflated.
 * bindView only sets the text, so recycled rows keep their style without restyling.
 */
package com.dralatix.conference.gallery.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.commvault16.R;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

/**
 * One row per gallery of a GalleryDAO listing cursor: the gallery's title.
 */
public class GalleryWidgetCursorAdapter extends QMCursorBaseAdapter2 {

	private final QMStyleSheet mStyleSheet;

	public GalleryWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent quickEvent, QMStyleSheet styleSheet, GalleryDAO galleryDAO) {
		super(context, c);
		mStyleSheet = styleSheet;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.gallery_row, parent, false);
		TextUtility.setTextStylePrimary((TextView) view.findViewById(R.id.title), mStyleSheet);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no title
		// column.
		TextUtility.setText((TextView) view.findViewById(R.id.title), cursor.getString(cursor.getColumnIndexOrThrow("title")));
	}
}
