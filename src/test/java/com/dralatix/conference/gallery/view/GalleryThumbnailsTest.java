package com.dralatix.conference.gallery.view;

import static com.dralatix.quickstart.configuration.TestApp.app;
import static com.dralatix.quickstart.configuration.TestApp.insert;
import static com.dralatix.quickstart.configuration.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.commvault16.R;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryThumbnailCursorAdapter;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragmentActivity;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 7: the thumbnail grid of a gallery. */
@RunWith(RobolectricTestRunner.class)
public class GalleryThumbnailsTest {

    /** Gallery G1 with photos P1..Pn ("Photo n", uploaded by A2); its record id. */
    public static long gallery(int photos) {
        insert("INSERT INTO Galleries (galleryId, title) VALUES ('G1', 'Opening Day')");
        String url = "http://127.0.0.1:8765/images/sunrise.png";
        for (int i = 1; i <= photos; i++) {
            insert("INSERT INTO Photos (photoId, galleryId, attendeeId, comment, largeImageUrl, thumbnailImageUrl)"
                    + " VALUES (?, 'G1', 'A2', ?, ?, ?)", "P" + i, "Photo " + i, url, url);
        }
        return DatabaseUtils.longForQuery(app().getDatabase().getReadableDatabase(), "SELECT _id FROM Galleries", null);
    }

    public static long photoRecord(String photoId) {
        return ((QMGalleryComponent) app().getQMComponentsByName().get("Gallery")).getPhotoDAO().init(photoId).getId();
    }

    public static Intent intent(Class<?> screen, long gallery) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(QMBundleKeys.COMPONENT_NAME, "Gallery").putExtra("ID", gallery);
    }

    public static QMGalleryLikesComponent likes() {
        return (QMGalleryLikesComponent) app().getQMComponentsByName().get("Gallery Likes");
    }

    /** A1 likes the photo through the likes component, as the pager's button does. */
    private static void like(String photoId) {
        QMSocialStatusObject status = new QMSocialStatusObject();
        status.setObjectId(photoId);
        status.setLikeCount(1);
        status.setLikeStatus(true);
        List<Boolean> done = new ArrayList<>();
        likes().whatDoYouThinkOfThisResource("Gallery", photoId, status, QMSocialNetworkHelper.SocialAction.Like, "", (ok, e) -> done.add(ok));
        waitFor(() -> !done.isEmpty());
    }

    private static String likeLabel(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.likeCount)).getText().toString();
    }

    private static GridView open(long gallery) {
        return Robolectric.buildActivity(GalleryThumbnailsActivity.class, intent(GalleryThumbnailsActivity.class, gallery)).setup().get().findViewById(R.id.myGrid);
    }

    @Test
    public void listsPhotosWithLikeCountsAndRefreshesOnUpdate() {
        long gallery = gallery(2);
        like("P1");
        likes().invalidateCache("Gallery");
        GridView grid = open(gallery);
        assertEquals(2, grid.getAdapter().getCount());
        waitFor(() -> ((GalleryThumbnailCursorAdapter) grid.getAdapter()).getQmPhotoLikeHashMap() != null);
        assertEquals("1 Like", likeLabel(grid, 0));
        like("P2");
        waitFor(() -> likeLabel(grid, 1).equals("1 Like"));
    }

    @Test
    public void emptyGalleryShowsEmptyView() {
        GridView grid = open(gallery(0));
        View empty = ((View) grid.getParent()).findViewById(R.id.emptyDetailsView);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("There are no photos in this gallery yet.", ((TextView) empty.findViewById(R.id.subtitle_textView)).getText().toString());
    }

    @Test
    public void tapOpensDetailsOnThatPhoto() {
        long gallery = gallery(2);
        GridView grid = open(gallery);
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent details = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        assertEquals(GalleryDetailsFragmentActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(photoRecord("P2"), details.getLongExtra(QMBundleKeys.PHOTO_RECORD_ID, -1));
        assertEquals(gallery, details.getLongExtra("ID", -1));
    }
}
