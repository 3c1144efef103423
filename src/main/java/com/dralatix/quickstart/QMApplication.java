/*
 * Builds the event configuration in onCreate, so it exists before any activity and lives as long
 * as the process; screens reach it through getQuickEvent from any Context.
 */
package com.dralatix.quickstart;

import android.app.Application;
import android.content.Context;

import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The app's Application: it builds the one QMQuickEvent of the app.
 */
public class QMApplication extends Application {

    private QMQuickEvent mQuickEvent;

    @Override
    public void onCreate() {
        super.onCreate();
        mQuickEvent = new QMQuickEvent(this);
    }

    public QMQuickEvent getQMQuickEvent() {
        return mQuickEvent;
    }

    public static QMQuickEvent getQuickEvent(Context context) {
        // The cast throws ClassCastException unless the app's Application is a QMApplication.
        return ((QMApplication) context.getApplicationContext()).getQMQuickEvent();
    }
}
