/*
 * Checks the likes component's like and unlike round trips, its per-component cache for
 * synchronous reads, the update event a like posts, and how a network failure reaches the
 * callback. tap and get wrap the asynchronous calls and block with waitFor until their callback
 * runs, returning its result. JUnit builds a new instance for each test, so every test gets the
 * app from TestApp.app() and its own list of posted events.
 */
package com.dralatix.conference.gallerylikes.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.event.QMGalleryLikesUpdateEvent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.core.networking.NetworkManager;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.TestApp;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The likes component as QMQuickEvent builds it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GalleryLikesTest {

    private final QMQuickEvent app = TestApp.app();
    private final QMGalleryLikesComponent likes = (QMGalleryLikesComponent) app.getQMComponentsByName().get("Gallery Likes");
    /**
     * Filled by onLikesUpdate while this test object is registered on the event bus.
     */
    private final List<Object> posted = new ArrayList<>();

    private Boolean tap(String component, String id, boolean like) {
        QMSocialStatusObject status = new QMSocialStatusObject();
        status.setObjectId(id);
        // The status carries the wanted state, and the action sent follows the same flag.
        status.setLikeStatus(like);
        List<Boolean> done = new ArrayList<>();
        likes.whatDoYouThinkOfThisResource(component, id, status,
                like ? QMSocialNetworkHelper.SocialAction.Like : QMSocialNetworkHelper.SocialAction.UnLike, "",
                (ok, e) -> done.add(ok));
        TestApp.waitFor(() -> !done.isEmpty());
        // Returns the callback's success flag; the exception it passes is ignored.
        return done.get(0);
    }

    private QMSocialStatusObject get(String component, String id) {
        List<HashMap<String, QMSocialStatusObject>> done = new ArrayList<>();
        likes.getSocialStatusForObjects(component, new String[]{id}, (map, e) -> done.add(map));
        TestApp.waitFor(() -> !done.isEmpty());
        return done.get(0).get(id);
    }

    @Test
    public void likeThenUnlikeInEachComponent() {
        // The same object id O1 goes through a like and an unlike under each of four component
        // names.
        for (String component : new String[]{"Gallery", "Events", "Speakers", "Exhibitors"}) {
            assertTrue(tap(component, "O1", true));
            QMSocialStatusObject status = get(component, "O1");
            // After the like, this user's status reports one like and liked.
            assertEquals(1, status.getLikeCount());
            assertTrue(status.getLikeStatus());
            assertTrue(tap(component, "O1", false));
            assertEquals(0, get(component, "O1").getLikeCount());
        }
    }

    @Test
    public void synchronousGetIsCachedUntilInvalidated() {
        assertTrue(tap("Gallery", "P1", true));
        // Cleared after the like so that the first synchronous read goes to the server.
        likes.invalidateCache("Gallery");
        HashMap<String, QMSocialStatusObject> first = likes.getSocialStatusForObjectSynchronously("Gallery", new String[]{"P1"});
        assertEquals(1, first.get("P1").getLikeCount());
        assertTrue(first.get("P1").getLikeStatus());
        // served from the cache: the same map, without P2
        assertSame(first, likes.getSocialStatusForObjectSynchronously("Gallery", new String[]{"P2"}));
        // Cleared again so that the read as A2 fetches afresh instead of returning A1's cached
        // map.
        likes.invalidateCache("Gallery");
        app.getQMUserManager().signIn("A2", "T2");
        QMSocialStatusObject other = likes.getSocialStatusForObjectSynchronously("Gallery", new String[]{"P1"}).get("P1");
        assertEquals(1, other.getLikeCount());
        // The count is shared but the like status is per user: A2 sees P1's one like as not its
        // own.
        assertFalse(other.getLikeStatus());
    }

    /**
     * Otto calls this for each QMGalleryLikesUpdateEvent posted while the test is registered.
     */
    @Subscribe
    public void onLikesUpdate(QMGalleryLikesUpdateEvent event) {
        posted.add(event);
    }

    @Test
    public void likePostsUpdateEventAndUnreachableServerGivesException() {
        QMEventBus.getInstance().register(this);
        try {
            assertTrue(tap("Gallery", "P1", true));
        } finally {
            QMEventBus.getInstance().unregister(this);
        }
        // One like posts exactly one update event.
        assertEquals(1, posted.size());

        QMSocialNetworkHelperImpl unreachable = new QMSocialNetworkHelperImpl(app, likes) {
            @Override
            public String getFullComponentRESTURL() {
                // Points the helper at port 1 on the loopback address, so requests fail to
                // connect, as the test expects.
                return "http://127.0.0.1:1/rest/";
            }
        };
        // The subclass gets its own NetworkManager before setNetworkHelper installs it in the
        // component.
        unreachable.networkManager = new NetworkManager();
        likes.setNetworkHelper(unreachable);
        List<Exception> errors = new ArrayList<>();
        likes.getSocialStatusForObjects("Gallery", new String[]{"P1"}, (map, e) -> errors.add(e));
        TestApp.waitFor(() -> !errors.isEmpty());
        // The failure arrives through the callback's exception argument, as a
        // NetworkManagerException.
        assertTrue(errors.get(0) instanceof NetworkManagerException);
    }
}
