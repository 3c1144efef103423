/*
 * Gives every fragment the shared event objects and its component before any subclass code runs,
 * then splits setup into two hooks: initData during onCreate, once the fields are set, and initUI
 * during onCreateView, once mView holds the inflated layout. Subclasses supply only
 * getFragmentLayout and override the empty hooks they need.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.QMApplication;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

/**
 * Base of the fragments. The component is the one named by the arguments'
 * QMBundleKeys.COMPONENT_NAME, else the host activity's.
 */
public abstract class QMFragment extends Fragment {

	protected QMComponent qmComponent;
	protected QMQuickEvent qmQuickEvent;
	protected QMContext qmContext;
	protected QMStyleSheet styleSheet;
	protected L localer;
	protected View mView;
	protected Context mContext;

	/**
	 * Sets the fields, then initData().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		qmQuickEvent = QMApplication.getQuickEvent(mContext);
		qmContext = qmQuickEvent.getQMContext();
		styleSheet = qmQuickEvent.getStyleSheet();
		localer = new L(mContext);
		String componentName = getArguments() != null ? getArguments().getString(QMBundleKeys.COMPONENT_NAME) : null;
		// Without a component name, the host must be a QMToolbarFragmentActivity or the cast
		// throws ClassCastException; a name that is not in the map leaves qmComponent null.
		qmComponent = componentName != null ? qmQuickEvent.getQMComponentsByName().get(componentName)
				: ((QMToolbarFragmentActivity) getActivity()).getQMComponent();
		initData();
	}

	/**
	 * Inflates getFragmentLayout() into mView, then initUI().
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With attachToRoot false, the container only supplies layout params, and the fragment
		// manager adds mView itself.
		mView = inflater.inflate(getFragmentLayout(), container, false);
		initUI();
		return mView;
	}

	protected void initData() {
	}

	protected void initUI() {
	}

	protected void setupFragment(View view) {
	}

	protected void bindContents() {
	}

	protected void styleViews() {
	}

	protected abstract int getFragmentLayout();

	public QMQuickEvent getQMQuickEvent() {
		return qmQuickEvent;
	}
}
