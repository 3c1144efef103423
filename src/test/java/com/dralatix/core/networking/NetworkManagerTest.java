/*
 * Checks how NetworkManager and the base REST callback treat HTTP errors from PlatformServer,
 * which TestApp.app() starts. An error status reaches both the asynchronous callback and the
 * synchronous call as a NetworkManagerException carrying the status code. Only a 401 passed to the
 * base callback signs the attendee out.
 */
package com.dralatix.core.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.TestApp;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    @Test
    public void httpErrorStatusReachesCallbackAsException() throws Exception {
        QMQuickEvent app = TestApp.app();
        NetworkManager manager = new NetworkManager();
        NetworkManagerException[] error = new NetworkManagerException[1];
        // the likes path wants a timestamp: 400
        manager.callREST(NetworkManagerInterface.RESTMethod.GET, app.getRESTUrl(), "photo/likes/", new NetworkContext(),
                null, null, Collections.singletonMap("ids", "P1"), (result, response, e) -> {
                    error[0] = e;
                    return false;
                });
        TestApp.waitFor(() -> error[0] != null);
        assertEquals(400, error[0].getStatusCode());
        try {
            // "nothing/" is not a rest/KIND/likes path, so PlatformServer answers 404, which is
            // thrown here rather than passed to a callback.
            manager.callRESTSynchronous(NetworkManagerInterface.RESTMethod.GET, app.getRESTUrl(), "nothing/", null, null, null, null);
            fail();
        } catch (NetworkManagerException e) {
            assertEquals(404, e.getStatusCode());
        }
    }

    @Test
    public void unauthorizedSignsTheAttendeeOut() {
        QMUserManager user = TestApp.app().getQMUserManager();
        // An empty anonymous subclass is enough to run the base class's done.
        NetworkRESTCompletionBaseCallback base = new NetworkRESTCompletionBaseCallback(user) {
        };
        // A 500 gives false and leaves A1 signed in; a 401 gives true and signs A1 out.
        assertFalse(base.done(null, null, new NetworkManagerException(500, "down", null)));
        assertTrue(user.getUserLoggedIn());
        assertTrue(base.done(null, null, new NetworkManagerException(401, "token expired", null)));
        assertFalse(user.getUserLoggedIn());
    }
}
