/*
 * Implemented by a detail screen so QMSocialWidget can pull the three values it sends with a like
 * and tell the screen to redraw once the server answers.
 */
package com.dralatix.conference.gallerylikes.widgetInterface;

import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;

/**
 * What a detail screen hands to QMSocialWidget: the liked object's status, its component name
 * ("Gallery", "Events", "Speakers" or "Exhibitors") and the event's extended data.
 */
public interface QMSocialWidgetInterface {

    QMSocialStatusObject getSocialStatusObject();

    String getTargetComponentName();

    String getExtendedData();

    /**
     * Called after the server has taken a like or unlike.
     */
    void updateView();
}
