/*
 * QMQuickEvent builds each subclass by reflection through the public (Context, QMQuickEvent,
 * Injector) constructor, then writes mName and mFields directly, which is why both fields are
 * package-private. The lifecycle hooks are empty, and isConfigured checks
 * getDependentComponentNames against the names QMQuickEvent created.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base of the components. QMQuickEvent sets the name and fills the fields from the settings. A
 * component without a screen of a kind gives null for it.
 */
public abstract class QMComponentBase implements QMComponent {

    /**
     * Set after construction, so it is null inside the constructor.
     */
    String mName;
    /**
     * Filled after construction, so the constructor sees it empty.
     */
    Map<String, String> mFields = new HashMap<>();
    private final QMQuickEvent mQuickEvent;
    private final Injector mInjector;

    /**
     * Subclasses must keep this exact public signature, because QMQuickEvent looks it up with
     * getConstructor; the context is not stored.
     */
    public QMComponentBase(Context context, QMQuickEvent quickEvent, Injector injector) {
        mQuickEvent = quickEvent;
        mInjector = injector;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getField(String key) {
        return mFields.get(key);
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public void onPostSetup(Context context) {
    }

    @Override
    public void tearDown() {
    }

    /**
     * Names of the components that must be configured for this one to work.
     */
    protected Set<String> getDependentComponentNames() {
        return Collections.emptySet();
    }

    @Override
    public boolean isConfigured() {
        // For example, dependencies {A, B} with only A configured give false, and the default
        // empty set gives true.
        return mQuickEvent.getQMComponentsByName().keySet().containsAll(getDependentComponentNames());
    }

    @Override
    public QMQuickEvent getQMQuickEvent() {
        return mQuickEvent;
    }

    @Override
    public Injector getInjector() {
        return mInjector;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle mainArguments) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }
}
