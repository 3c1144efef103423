package com.dralatix.conference.myschedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelper;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelperImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The attendee's schedule, kept in step with the platform by its network helper. setup() must run
 * before the data methods.
 */
public class QMMyScheduleComponent extends QMComponentBase {

	private MyScheduleNetworkHelper mNetworkHelper;

	public QMMyScheduleComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
		super(context, quickEvent, injector);
	}

	@Override
	public void setup(Context context) {
		QMDatabase db = getQMQuickEvent().getDatabase();
		mNetworkHelper = new MyScheduleNetworkHelperImpl(getQMQuickEvent(), new MyScheduleDAO(db), new EventDAO(db),
				getQMQuickEvent().getAnalyticsHelper());
		getInjector().inject(mNetworkHelper);
	}

	@Override
	public void refresh() {
		mNetworkHelper.getMySchedule(null);
	}

	/**
	 * Loads the schedule from the server into the MySchedule table; the callback gets true on success.
	 */
	@Override
	public void refresh(QMCallback<Boolean> callback) {
		mNetworkHelper.getMySchedule(callback);
	}

	public void addToMySchedule(QMEvent event, QMCallback<Boolean> callback) {
		mNetworkHelper.addToMySchedule(event, callback);
	}

	public void deleteFromMySchedule(QMMySchedule mySchedule, QMCallback<Boolean> callback) {
		mNetworkHelper.deleteFromMySchedule(mySchedule, callback);
	}

	/**
	 * This and the next four view methods return null: My Schedule has no screens yet.
	 */
	@Override
	public Intent getDetailIntent(Context c, QMObject qmObject) {
		return null;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {
		return null;
	}

	@Override
	public Intent getMainViewIntent(Context c) {
		return null;
	}

	@Override
	public QMFragment getMainFragment(Bundle mainArguments) {
		return null;
	}

	@Override
	public Intent getSearchIntent(Context c) {
		return null;
	}
}
