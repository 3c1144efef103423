/*
 * A widget is built once and kept: getView caches the inflated view in mView, so later calls
 * return the same view without binding it again. mView is assigned before the hooks run because
 * styleView reads the field, not an argument.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * Base of the widgets on detail screens. The view is built on the first getView(), after the
 * subclass's constructor has set its own fields: getLayout() is inflated, the holder from
 * createWidgetViewHolder() becomes the view's tag, then setupView, styleView and bindView run.
 */
public abstract class QMWidget {

	protected Context mContext;
	protected QMContext qmContext;
	private final QMStyleSheet mStyleSheet;
	private final String mContentDescription;
	private View mView;

	public QMWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String contentDescription) {
		mContext = context;
		this.qmContext = qmContext;
		mStyleSheet = styleSheet;
		mContentDescription = contentDescription;
	}

	protected abstract int getLayout();

	public abstract ViewHolder createWidgetViewHolder();

	public abstract void bindView(View view);

	public void setupView(View view) {
		view.setContentDescription(mContentDescription);
	}

	/**
	 * Gives the view the style sheet's rounded widget background.
	 */
	public void styleView() {
		// Works only after getView has set mView.
		mView.setBackgroundResource(mStyleSheet.getWidgetBackground(WidgetBackgroundRoundedType.all, false));
	}

	public View getView() {
		if (mView == null) {
			// With a null root, the inflated root's own layout params are dropped, so the
			// container that adds the view sets them.
			mView = LayoutInflater.from(mContext).inflate(getLayout(), null);
			mView.setTag(createWidgetViewHolder());
			setupView(mView);
			styleView();
			bindView(mView);
		}
		return mView;
	}
}
