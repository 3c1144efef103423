/*
 * Checks the My Schedule component's sync with PlatformServer, which TestApp.app() starts, resets
 * and signs A1 in to. setUp inserts events E1 and E2. Each test drives the component's
 * asynchronous calls through await, which idles the main looper until the callback fires, and then
 * reads the local MySchedule table through row. Organizer changes go straight over RPC through
 * organizer, so a later refresh sees links the app did not create.
 */
package com.dralatix.conference.myschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidFailRefreshMyScheduleEvent;
import com.dralatix.core.networking.NetworkManager;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.TestApp;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyScheduleTest {

    private QMQuickEvent mApp;
    private QMMyScheduleComponent mComponent;

    @Before
    public void setUp() {
        mApp = TestApp.app();
        // The component is looked up by its display name; a missing entry gives null here and
        // fails at the first call on it.
        mComponent = (QMMyScheduleComponent) mApp.getQMComponentsByName().get("My Schedule");
        for (String id : new String[]{"E1", "E2"}) {
            // Both events share the same date and times, so the expected row strings differ only
            // in ids and title.
            TestApp.insert("INSERT INTO Events (eventId, title, eventDate, startTime, endTime) VALUES (?, ?, ?, ?, ?)",
                    id, "Talk " + id, "2016-11-07", "09:00", "10:00");
        }
    }

    @Test
    public void addRefreshRemove() {
        // Adding first writes a local row whose id is the event and attendee joined by a dash; the
        // tail "11" is userAdded 1 followed by qmActive 1.
        assertTrue(await(cb -> mComponent.addToMySchedule(new EventDAO(mApp.getDatabase()).init("E1"), cb)));
        assertEquals("E1-A1 Talk E1 2016-11-07 09:00-10:00 11", row("E1"));
        // Emptying the table makes the next refresh rebuild the row from the server's link, whose
        // id L1 is the first link number after the reset.
        TestApp.insert("DELETE FROM MySchedule");
        assertTrue(await(mComponent::refresh));
        assertEquals("L1 Talk E1 2016-11-07 09:00-10:00 11", row("E1"));
        // After removal the row stays but turns inactive, with userAdded still 1 and qmActive now
        // 0.
        assertTrue(await(cb -> mComponent.deleteFromMySchedule(new MyScheduleDAO(mApp.getDatabase()).init("E1", "A1"), cb)));
        assertEquals("L1 Talk E1 2016-11-07 09:00-10:00 10", row("E1"));
        // A1's auth token T1 must not appear in any log message written during these calls.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("T1")));
        // the server keeps the link, inactive and created by the user: a refresh deletes the row
        assertTrue(await(mComponent::refresh));
        assertNull(row("E1"));
    }

    @Test
    public void organizerRemovalDeletesServerAddedRowOnly() {
        // E1 gets a local row with userAdded 0 and E2 one with userAdded 1; their local ids are
        // "L" plus the event id.
        for (String id : new String[]{"E1", "E2"}) {
            TestApp.insert("INSERT INTO MySchedule (myScheduleId, myScheduleObjectId, attendeeId, title, date, startTime,"
                    + " endTime, userAdded) VALUES (?, ?, 'A1', 'T', 'D', 'S', 'E', ?)", "L" + id, id, id.equals("E2") ? 1 : 0);
            // Organizer A9 adds and then removes each event for A1, so both server links end
            // inactive with createdBy A9, and A1 now has links to refresh.
            organizer(id, "Add");
            organizer(id, "Remove");
        }
        // Only the row the user did not add is deleted; E2's row is kept exactly as inserted, and
        // its title is not replaced by the event's.
        assertTrue(await(mComponent::refresh));
        assertNull(row("E1"));
        assertEquals("LE2 T D S-E 11", row("E2"));
    }

    @Test
    public void answerWithoutLinksPostsFailure() {
        // A one-slot array lets the anonymous subscriber hand the event out of its method.
        Object[] posted = new Object[1];
        Object subscriber = new Object() {
            @Subscribe
            public void failed(QMMyScheduleDidFailRefreshMyScheduleEvent event) {
                posted[0] = event;
            }
        };
        // The subscriber must be registered before refresh posts. It is unregistered in finally,
        // so it never stays on the shared bus after this test, even when the assertion fails.
        QMEventBus.getInstance().register(subscriber);
        try {
            // A1 never had a link: the server leaves AttendeeEventLinks out
            assertFalse(await(mComponent::refresh));
        } finally {
            QMEventBus.getInstance().unregister(subscriber);
        }
        // The test expects the event to have been posted by the time the callback has reported
        // false.
        assertNotNull(posted[0]);
    }

    /**
     * Gives the callback's done flag and ignores its error. waitFor throws an AssertionError after
     * 10 s if the callback never runs, so the unboxing below never sees null.
     */
    private boolean await(Consumer<QMCallback<Boolean>> call) {
        Boolean[] result = new Boolean[1];
        call.accept((done, e) -> result[0] = done);
        TestApp.waitFor(() -> result[0] != null);
        return result[0];
    }

    /** The event's MySchedule row: "myScheduleId title date start-end userAdded qmActive", or null. */
    private String row(String eventId) {
        // group_concat yields NULL when no row matches, which comes back as null, and joins
        // several matches with commas. userAdded and qmActive are concatenated without a space, so
        // the last two characters are those two flags.
        return DatabaseUtils.stringForQuery(mApp.getDatabase().getReadableDatabase(), "SELECT group_concat(myScheduleId"
                + " || ' ' || title || ' ' || date || ' ' || startTime || '-' || endTime || ' ' || userAdded || qmActive)"
                + " FROM MySchedule WHERE myScheduleObjectId = ?", new String[]{eventId});
    }

    /** Organizer A9 adds or removes the event in A1's schedule. */
    private void organizer(String eventId, String action) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Attendee-Id", "A9");
        headers.put("X-Auth-Token", "T9");
        String[] answer = new String[1];
        // The headers name A9 with token T9, so PlatformServer maps T9 to A9 before resolving the
        // first param. The last param, A1, makes the link A1's, and the callback stores the result
        // as the answer.
        new NetworkManager().callRPCMethodName(mApp.getRPCUrl("AddRemoveMySchedule"), null,
                new QPJsonRequestBody.Builder("AddRemoveMySchedule").add("T9").add(eventId).add(action).add("A1").build(),
                headers, (h, result, e) -> (answer[0] = result) != null);
        // Waits for a non-null answer; a failed call leaves it null and ends in the 10 s timeout.
        TestApp.waitFor(() -> answer[0] != null);
    }
}
