/*
 * Holds the application context of whatever context it is given, so keeping a QMContext does not
 * keep an Activity alive.
 */
package com.dralatix.core;

import android.content.Context;

/**
 * The application context as the framework's tools receive it.
 */
public class QMContext {

    private final Context mContext;

    public QMContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }
}
