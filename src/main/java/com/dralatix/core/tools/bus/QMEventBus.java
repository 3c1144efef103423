/*
 * Wraps one Otto Bus for the whole app behind a static instance; register and unregister pass
 * straight through, while post chooses the thread.
 */
package com.dralatix.core.tools.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one Otto bus. Subscribers always receive events on the main thread.
 */
public class QMEventBus {

    private static final QMEventBus INSTANCE = new QMEventBus();

    /**
     * ThreadEnforcer.ANY lets any thread register and post, so main-thread delivery rests only on
     * the hop to the main thread that post makes.
     */
    private final Bus mBus = new Bus(ThreadEnforcer.ANY);

    public static QMEventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        mBus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        mBus.unregister(subscriber);
    }

    /**
     * Delivers at once on the main thread; from another thread the event is handed to the main
     * thread.
     */
    public void post(final Object event) {
        // Comparing with the main Looper identifies the main thread; a thread without a Looper
        // gets null here and takes the Handler path, so post returns before delivery.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mBus.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mBus.post(event);
                }
            });
        }
    }
}
