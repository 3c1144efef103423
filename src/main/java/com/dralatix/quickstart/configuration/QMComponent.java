/*
 * The contract of every configurable feature: QMQuickEvent builds each component by reflection and
 * runs its setup steps, and screens ask it for their intents and fragments.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;

/**
 * A feature of the app, named and configured in the settings file.
 */
public interface QMComponent {

    String getName();

    /**
     * The configured field, or null when the settings do not name it.
     */
    String getField(String key);

    /**
     * QMQuickEvent calls setup on every component before it calls onPostSetup on any, so
     * onPostSetup can rely on all components being set up.
     */
    void setup(Context context);

    void onPostSetup(Context context);

    void tearDown();

    void refresh();

    void refresh(QMCallback<Boolean> callback);

    Intent getDetailIntent(Context context, QMObject qmObject);

    QMFragment getDetailFragment(Context context, QMObject qmObject);

    Intent getMainViewIntent(Context context);

    QMFragment getMainFragment(Bundle mainArguments);

    Intent getSearchIntent(Context context);

    /**
     * False while a component this one depends on is missing from the configuration.
     */
    boolean isConfigured();

    QMQuickEvent getQMQuickEvent();

    Injector getInjector();
}
