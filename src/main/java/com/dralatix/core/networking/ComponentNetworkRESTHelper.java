/*
 * Base for one component's REST helper: each subclass gives its path, while the base URL comes
 * from the event configuration.
 */
package com.dralatix.core.networking;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Network helper of one component's REST service: requests go to getFullComponentRESTURL() plus
 * the component's path.
 */
public abstract class ComponentNetworkRESTHelper extends BaseNetworkHelper {

    public ComponentNetworkRESTHelper(QMQuickEvent quickEvent, QMComponent component) {
        super(quickEvent);
    }

    public abstract String getRESTComponentPath();

    public String getFullComponentRESTURL() {
        // Read on each call, so a changed REST URL in the event configuration is picked up.
        return mQuickEvent.getRESTUrl();
    }
}
