/*
 * Checks that Gallery Likes is configured while the app's Gallery component is registered, and
 * stops being configured once "Gallery" is removed from the component map.
 */
package com.dralatix.quickstart.configuration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralatix.quickstart.QMApplication;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QMComponentBaseTest {

    @Test
    public void componentWithMissingDependencyIsNotConfigured() {
        Map<String, QMComponent> components = QMApplication.getQuickEvent(RuntimeEnvironment.getApplication()).getQMComponentsByName();
        QMComponent likes = components.get("Gallery Likes");
        assertTrue(likes.isConfigured());
        // The test expects isConfigured to read this same live map, so removing the entry is
        // enough.
        components.remove("Gallery");
        assertFalse(likes.isConfigured());
    }
}
