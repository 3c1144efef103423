package com.dralatix.core.pattern.observer;

/**
 * A view that acts on messages sent to it by its host.
 */
public interface QMObservableContainer {

    /**
     * True when the message was handled for the object.
     */
    boolean handleObserverMessage(int message, String objectIdentifier);
}
