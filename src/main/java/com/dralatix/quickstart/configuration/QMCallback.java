/*
 * A generic result-or-error callback; QMComponent.refresh reports through it.
 */
package com.dralatix.quickstart.configuration;

public interface QMCallback<T> {

    void done(T result, Exception e);
}
