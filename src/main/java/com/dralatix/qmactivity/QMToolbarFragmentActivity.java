/*
 * Every screen takes the shared event objects and its component in onCreate, builds its toolbar in
 * setupActivity after its own setContentView, and reports itself to analytics in onPostCreate,
 * once the subclass's onCreate code has run. Subclasses set the analytics object ids through
 * getAnalyticsParams and can show the toolbar's progress spinner with
 * setLoadingProgressBarVisible.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.commvault16.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.QMApplication;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

/**
 * Base of the screens: its layout's Toolbar (R.id.toolbar) is the action bar, with a back arrow,
 * the component's title and a progress indicator. The component is the one named by the intent's
 * QMBundleKeys.COMPONENT_NAME, else the start component.
 */
public abstract class QMToolbarFragmentActivity extends AppCompatActivity {

	protected QMComponent qmComponent;
	protected QMQuickEvent qmQuickEvent;
	protected QMContext qmContext;
	protected QMStyleSheet styleSheet;
	protected L localer;
	protected Toolbar mToolbar;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qmQuickEvent = QMApplication.getQuickEvent(this);
		qmContext = qmQuickEvent.getQMContext();
		styleSheet = qmQuickEvent.getStyleSheet();
		localer = new L(this);
		String componentName = getIntent().getStringExtra(QMBundleKeys.COMPONENT_NAME);
		// The name falls back to the start component; a name that is not in the map leaves
		// qmComponent null.
		qmComponent = qmQuickEvent.getQMComponentsByName().get(componentName != null ? componentName : qmQuickEvent.getStartComponentName());
	}

	/**
	 * Reports the screen once it is built, with getAnalyticsParams().
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		String[] params = getAnalyticsParams();
		// getAnalyticsParams must return at least two entries, or indexing throws
		// ArrayIndexOutOfBoundsException.
		reportAnalyticsWithName(qmComponent.getName(), getClass().getSimpleName(), params[0], params[1]);
	}

	/**
	 * Makes the layout's toolbar the action bar. Call after setContentView.
	 */
	protected void setupActivity() {
		// The content view must be set first, or there is no toolbar to find.
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setBackgroundColor(styleSheet.getHeaderBarColor());
		mToolbar.setTitleTextColor(styleSheet.getHeaderTitleColor());
		mProgressBar = new ProgressBar(this);
		mProgressBar.setIndeterminate(true);
		mProgressBar.setVisibility(View.GONE);
		// Gravity.END places the spinner at the toolbar's trailing edge, after the title, and it
		// starts hidden.
		mToolbar.addView(mProgressBar, new Toolbar.LayoutParams(Gravity.END));
		// The action bar exists only after setSupportActionBar, so the back arrow and the title
		// are set after this call.
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		resetActionBarTitle();
	}

	protected abstract void bindContents();

	protected abstract void styleViews();

	public void setActivityTitle(String title) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	/**
	 * Shows the component's "title" field.
	 */
	public void resetActionBarTitle() {
		ActionBar actionBar = getSupportActionBar();
		// Either can be null: before setupActivity there is no action bar, and an unknown
		// component name leaves no component.
		if (actionBar != null && qmComponent != null) {
			actionBar.setTitle(qmComponent.getField("title"));
		}
	}

	/**
	 * Reports "component:screen" with the non-empty params joined by ",".
	 */
	public void reportAnalyticsWithName(String componentName, String screenName, String param1, String param2) {
		// Uses the non-empty side or joins both: ("42", null) gives "42", (null, "7") gives "7",
		// and ("42", "7") gives "42,7".
		String objectId = TextUtils.isEmpty(param1) ? param2 : TextUtils.isEmpty(param2) ? param1 : param1 + "," + param2;
		qmQuickEvent.getAnalyticsHelper().reportAnalyticsByDescription(componentName + ":" + screenName, objectId);
	}

	/**
	 * The two object ids that the screen's analytics report names.
	 */
	public String[] getAnalyticsParams() {
		return new String[]{"", ""};
	}

	protected boolean getMenuItemIsVisible(int menuItemId) {
		return true;
	}

	/**
	 * Reloads the screen's data; screens that can reload override it.
	 */
	public void refresh() {
	}

	public void setLoadingProgressBarVisible(boolean visible) {
		// The spinner is null until setupActivity runs, so earlier calls do nothing.
		if (mProgressBar != null) {
			mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public QMComponent getQMComponent() {
		return qmComponent;
	}

	/**
	 * The back arrow goes back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the id of the back arrow that setupActivity enables.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
