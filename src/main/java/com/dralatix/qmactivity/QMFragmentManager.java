package com.dralatix.qmactivity;

/**
 * The host that a list fragment hands its screens to.
 */
public interface QMFragmentManager {
}
