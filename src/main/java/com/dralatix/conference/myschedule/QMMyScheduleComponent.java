/*
 * Exposes the attendee's schedule as a component: every data call is handed to one
 * MyScheduleNetworkHelperImpl, which setup() builds over the event's database and then fills
 * through the injector. Until setup() has run, the helper field is null and any refresh, add or
 * delete call throws NullPointerException.
 */
package com.dralatix.conference.myschedule;

import android.content.Context;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelper;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelperImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The attendee's schedule, kept in step with the platform by its network helper. setup() must run
 * before the data methods. It has no screens: its view methods give null.
 */
public class QMMyScheduleComponent extends QMComponentBase {

	private MyScheduleNetworkHelper mNetworkHelper;

	public QMMyScheduleComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
		super(context, quickEvent, injector);
	}

	@Override
	public void setup(Context context) {
		QMDatabase db = getQMQuickEvent().getDatabase();
		// Both DAOs share the event's database, so the helper reads events and writes schedule
		// rows in the same SQLite file.
		mNetworkHelper = new MyScheduleNetworkHelperImpl(getQMQuickEvent(), new MyScheduleDAO(db), new EventDAO(db),
				getQMQuickEvent().getAnalyticsHelper());
		// Injection comes after construction because the helper's @Inject fields are set by this
		// call, not by its constructor.
		getInjector().inject(mNetworkHelper);
	}

	@Override
	public void refresh() {
		// Passes no callback, so the outcome reaches other code only through the QMMySchedule...
		// events the helper posts.
		mNetworkHelper.getMySchedule(null);
	}

	/**
	 * Loads the schedule from the server into the MySchedule table; the callback gets true on success.
	 */
	@Override
	public void refresh(QMCallback<Boolean> callback) {
		mNetworkHelper.getMySchedule(callback);
	}

	/**
	 * Adding and deleting go to the server through the helper; the callback gets the outcome.
	 */
	public void addToMySchedule(QMEvent event, QMCallback<Boolean> callback) {
		mNetworkHelper.addToMySchedule(event, callback);
	}

	public void deleteFromMySchedule(QMMySchedule mySchedule, QMCallback<Boolean> callback) {
		mNetworkHelper.deleteFromMySchedule(mySchedule, callback);
	}
}
