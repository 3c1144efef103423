/*
 * Checks the like widget of a detail screen. show builds a QMSocialWidget for Events object E1
 * with two likes, checks its label and taps the like button. The tests then check the label, the
 * icon, the status object and, when online, the like count PlatformServer recorded. The widget
 * reads the object through the QMSocialWidgetInterface given here and calls its updateView, which
 * sets the flag the test waits on.
 */
package com.dralatix.qmactivity.detailwidget.widget.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.commvault16.R;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.gallerylikes.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The like widget of a detail screen showing an Events object. */
@RunWith(RobolectricTestRunner.class)
public class QMSocialWidgetTest {

    /**
     * JUnit makes a new instance for each test, so these initialisers run once per test, and
     * TestApp.app() then prepares that test's app.
     */
    private final QMQuickEvent app = TestApp.app();
    private final Context context = RuntimeEnvironment.getApplication();
    private final QMGalleryLikesComponent likes = (QMGalleryLikesComponent) app.getQMComponentsByName().get("Gallery Likes");
    private final QMSocialStatusObject status = new QMSocialStatusObject();
    private boolean updated;
    private View view;

    /**
     * The label must read "2 Likes" before the tap: the count set here, followed by the suffix
     * passed as the last constructor argument.
     */
    private void show() {
        status.setObjectId("E1");
        status.setLikeCount(2);
        view = new QMSocialWidget(context, app.getQMContext(), app.getStyleSheet(), likes, new QMSocialWidgetInterface() {
            public QMSocialStatusObject getSocialStatusObject() {
                return status;
            }

            public String getTargetComponentName() {
                return "Events";
            }

            public String getExtendedData() {
                return "";
            }

            public void updateView() {
                updated = true;
            }
        }, "Likes").getView();
        assertEquals("2 Likes", label());
        view.findViewById(R.id.likeButton).performClick();
    }

    private String label() {
        return ((TextView) view.findViewById(R.id.likeCountLabel)).getText().toString();
    }

    private int icon() {
        // Robolectric's shadow gives the resource id the button's drawable was created from, which
        // is compared with the like icons.
        return shadowOf(((ImageView) view.findViewById(R.id.likeButton)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsCountAndTapLikesThroughTheComponent() {
        show();
        // Right after the tap, the label already counts the new like and the icon is the active
        // one, before any server answer.
        assertEquals("3 Likes", label());
        assertEquals(R.drawable.icon_tabbar_like_active, icon());
        TestApp.waitFor(() -> updated);
        // Clearing the Events cache makes the next read ask the server rather than return the
        // widget's local count.
        likes.invalidateCache("Events");
        QMSocialStatusObject server = likes.getSocialStatusForObjectSynchronously("Events", new String[]{"E1"}).get("E1");
        // The server holds only the likes it recorded, so it counts 1, the tap's, not the local 3.
        assertEquals(1, server.getLikeCount());
        assertTrue(server.getLikeStatus());
    }

    @Test
    public void offlineTapChangesNothing() {
        // With no active network, the tap must change neither the label, nor the icon, nor the
        // status object.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        show();
        assertEquals("2 Likes", label());
        assertEquals(R.drawable.icon_tabbar_like, icon());
        assertFalse(status.getLikeStatus());
    }
}
