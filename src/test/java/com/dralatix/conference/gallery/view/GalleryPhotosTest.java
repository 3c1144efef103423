/*
 * Exercises the gallery's thumbnail grid and its photo pager against database rows and
 * PlatformServer's like, report and image handling. Helpers seed one gallery with numbered photos,
 * open a screen with the component name, gallery record id and photo record id extras, and find a
 * pager page by its fragment's photo id. Because images, likes and menus load asynchronously,
 * every check of loaded state goes through waitFor, and menu() also advances the main looper
 * clock. Like counts are read back from the server through the likes component after its cache is
 * cleared.
 */
package com.dralatix.conference.gallery.view;

import static com.dralatix.quickstart.configuration.TestApp.app;
import static com.dralatix.quickstart.configuration.TestApp.insert;
import static com.dralatix.quickstart.configuration.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.commvault16.R;
import com.dralatix.conference.gallery.adapter.GalleryDetailsFragmentPagerAdapter;
import com.dralatix.conference.gallery.adapter.GalleryThumbnailCursorAdapter;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragment;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragmentActivity;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelper.SocialAction;
import com.dralatix.stubs.PlatformServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import uk.co.senab.photoview.PhotoView;

/** A gallery's thumbnail grid; the photo pager with like, report, save and share. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPhotosTest {

    /** Gallery G1 (record id 1) with photos P1..Pn (record id n, "Photo n", by A2). */
    private static long gallery(int photos) {
        // The record ids that callers rely on assume the tables start empty: the returned 1 is not
        // read from the database.
        insert("INSERT INTO Galleries (galleryId, title) VALUES ('G1', 'Opening Day')");
        for (int i = 1; i <= photos; i++) {
            String url = "http://127.0.0.1:8765/images/sunrise.png";
            insert("INSERT INTO Photos (photoId, galleryId, attendeeId, comment, largeImageUrl, thumbnailImageUrl) VALUES (?, 'G1', 'A2', ?, ?, ?)",
                    "P" + i, "Photo " + i, url, url);
        }
        return 1;
    }

    private static <T extends Activity> T open(Class<T> screen, long gallery, long photo) {
        return Robolectric.buildActivity(screen, new Intent(app().getQMContext().getContext(), screen)
                .putExtra(QMBundleKeys.COMPONENT_NAME, "Gallery").putExtra("ID", gallery).putExtra(QMBundleKeys.PHOTO_RECORD_ID, photo)).setup().get();
    }

    private static AppCompatActivity details(long gallery, long photo) {
        return open(GalleryDetailsFragmentActivity.class, gallery, photo);
    }

    private static GridView grid(long gallery) {
        return open(GalleryThumbnailsActivity.class, gallery, 0).findViewById(R.id.myGrid);
    }

    private static View cell(GridView grid, int position) {
        // Builds a fresh view from the adapter on each call, so polling cell() reads the adapter's
        // current data rather than a recycled on-screen row.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static View page(AppCompatActivity activity, String photoId) {
        // A one-element array lets the polling lambda hand the found view back.
        View[] page = new View[1];
        waitFor(() -> {
            // The pager also keeps fragments for neighbouring pages, so the page is picked by its
            // photo id argument, and only once its view exists.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (photoId.equals(fragment.getArguments().getString(GalleryDetailsFragment.BUNDLE_KEY_PHOTO_ID))) {
                    page[0] = fragment.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Menu menu(Activity activity, int item) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // Picasso's batches wait for the clock
            // An item that exists but is still hidden keeps the wait going.
            return menu.findItem(item) != null && menu.findItem(item).isVisible();
        });
        return menu;
    }

    private static QMGalleryLikesComponent likes() {
        return (QMGalleryLikesComponent) app().getQMComponentsByName().get("Gallery Likes");
    }

    private static void like(String photoId) {
        QMSocialStatusObject status = new QMSocialStatusObject();
        // The status passed describes the state after the tap: one like, liked by this user.
        status.setLikeCount(1);
        status.setLikeStatus(true);
        ArrayList<Boolean> done = new ArrayList<>();
        likes().whatDoYouThinkOfThisResource("Gallery", photoId, status, SocialAction.Like, "", (ok, e) -> done.add(ok));
        // Blocks until the callback reports, whatever its success flag.
        waitFor(() -> !done.isEmpty());
    }

    private static int serverLikes() {
        // Without this, the synchronous read could return the map cached by an earlier fetch, as
        // GalleryLikesTest shows.
        likes().invalidateCache("Gallery");
        return likes().getSocialStatusForObjectSynchronously("Gallery", new String[]{"P1"}).get("P1").getLikeCount();
    }

    @Test
    public void gridShowsServerLikesRefreshesOnUpdateAndOpensThePhoto() {
        long gallery = gallery(2);
        // P1 is liked and the cache cleared before the grid opens, so the grid's first fetch must
        // already count the like.
        like("P1");
        likes().invalidateCache("Gallery");
        GridView grid = grid(gallery);
        waitFor(() -> ((GalleryThumbnailCursorAdapter) grid.getAdapter()).getQmPhotoLikeHashMap() != null);
        assertEquals("1 Like", text(cell(grid, 0), R.id.likeCount));
        // P2 is liked while the grid is open; the wait passes only if the grid picks up the update
        // without being reopened.
        like("P2");
        waitFor(() -> text(cell(grid, 1), R.id.likeCount).equals("1 Like"));

        cell(grid, 1).performClick();
        Intent details = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        assertEquals(GalleryDetailsFragmentActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(gallery, details.getLongExtra("ID", -1));
        // P2 is the second photo inserted, so its record id is 2.
        assertEquals(2, details.getLongExtra(QMBundleKeys.PHOTO_RECORD_ID, -1));
    }

    @Test
    public void emptyGalleryShowsEmptyView() {
        GridView grid = grid(gallery(0));
        // The empty view is a sibling of the grid under the same parent.
        View empty = ((View) grid.getParent()).findViewById(R.id.emptyDetailsView);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("There are no photos in this gallery yet.", text(empty, R.id.subtitle_textView));
    }

    @Test
    public void pagerOpensOnThePhotoSwipesAndPicksFromTheGrid() {
        // Opening on record 2 of 3 must select the middle page.
        AppCompatActivity activity = details(gallery(3), 2);
        View page = page(activity, "P2");
        assertEquals("Photo 2", text(page, R.id.photoCaptionTextView));
        // The title is the page's position plus one over the photo count: index 1 of 3 gives "2 /
        // 3".
        waitFor(() -> "2 / 3".contentEquals(activity.getSupportActionBar().getTitle()));
        PhotoView photo = page.findViewById(R.id.picture);
        // Each photo tap toggles the action bar, hiding it and then showing it again.
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        assertFalse(activity.getSupportActionBar().isShowing());
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        assertTrue(activity.getSupportActionBar().isShowing());
        ViewPager pager = activity.findViewById(R.id.pager);
        // Moves to index 2 without smooth scrolling; the title then becomes "3 / 3".
        pager.setCurrentItem(2, false);
        waitFor(() -> "3 / 3".contentEquals(activity.getSupportActionBar().getTitle()));

        menu(activity, R.id.gallery).performIdentifierAction(R.id.gallery, 0);
        // The grid is started for a result; the test builds the grid from that intent and sets its
        // calling activity, as a real start for a result would.
        Intent forGrid = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity thumbnails = Robolectric.buildActivity(GalleryThumbnailsActivity.class, forGrid).setup().get();
        shadowOf(thumbnails).setCallingActivity(activity.getComponentName());
        cell(thumbnails.findViewById(R.id.myGrid), 0).performClick();
        // The grid's result code and intent are handed to the pager by hand; picking cell 0 must
        // move the pager to page 0.
        shadowOf(activity).receiveResult(forGrid, shadowOf(thumbnails).getResultCode(), shadowOf(thumbnails).getResultIntent());
        waitFor(() -> pager.getCurrentItem() == 0);
    }

    @Test
    public void showAllOpensWithoutAGallery() {
        // No "ID" extra is given, so the screen must cope without a gallery.
        Intent all = new Intent(app().getQMContext().getContext(), GalleryDetailsFragmentActivity.class)
                .putExtra(QMBundleKeys.COMPONENT_NAME, "Gallery");
        Activity empty = Robolectric.buildActivity(GalleryDetailsFragmentActivity.class, all).setup().get();
        // At this point the tables are empty, so only the empty view can show.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyDetailsView).getVisibility());
        gallery(3);
        // The same intent gains the photo extra as 2L, which keeps it a long; an int extra read
        // with getLongExtra would give the default instead.
        AppCompatActivity activity = Robolectric.buildActivity(GalleryDetailsFragmentActivity.class,
                all.putExtra(QMBundleKeys.PHOTO_RECORD_ID, 2L)).setup().get();
        // With three photos and record 2 chosen, the title reads "2 / 3".
        waitFor(() -> "2 / 3".contentEquals(activity.getSupportActionBar().getTitle()));
    }

    @Test
    public void likeAndUnlikeOnlySignedInWithoutKillSwitch() {
        long gallery = gallery(1);
        AppCompatActivity activity = details(gallery, 1);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The like button is used only after the adapter's like map has loaded.
        waitFor(() -> ((GalleryDetailsFragmentPagerAdapter) pager.getAdapter()).getQmPhotoLikeHashMap() != null);
        View page = page(activity, "P1");
        page.findViewById(R.id.photoLikeBtn).performClick();
        // The label updates at once, before the server confirms; the server count is polled
        // afterwards.
        assertEquals("1 Like", text(page, R.id.photoLikeLabel));
        assertEquals(R.drawable.icon_tabbar_like_active,
                shadowOf(((ImageView) page.findViewById(R.id.photoLikeBtn)).getDrawable()).getCreatedFromResId());
        waitFor(() -> serverLikes() == 1);
        page.findViewById(R.id.photoLikeBtn).performClick();
        // At zero likes the label is hidden rather than showing a count.
        assertEquals(View.GONE, page.findViewById(R.id.photoLikeLabel).getVisibility());
        waitFor(() -> serverLikes() == 0);

        // Each later check opens a fresh details screen for P1.
        app().getQMUserManager().signOut();
        assertEquals(View.GONE, page(details(gallery, 1), "P1").findViewById(R.id.photoLikeBtn).getVisibility());
        // Signing back in as A1 first means that only the kill switch literal can hide the button
        // in the last check.
        app().getQMUserManager().signIn("A1", "T1");
        // This Literals row with the value '1' hides the like button even for a signed-in user.
        insert("INSERT INTO Literals (key, value) VALUES ('QMGalleryLikeKillSwitchKey', '1')");
        assertEquals(View.GONE, page(details(gallery, 1), "P1").findViewById(R.id.photoLikeBtn).getVisibility());
    }

    @Test
    public void reportShowsSelectedFlag() {
        Menu menu = menu(details(gallery(1), 1), R.id.report);
        assertEquals(R.drawable.icon_flag, shadowOf(menu.findItem(R.id.report).getIcon()).getCreatedFromResId());
        menu.performIdentifierAction(R.id.report, 0);
        // The report asks for confirmation, and the positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The icon changes only after the asynchronous report, so it is polled.
        waitFor(() -> shadowOf(menu.findItem(R.id.report).getIcon()).getCreatedFromResId() == R.drawable.icon_flag_selected);
        // The server records a report as table, photo id and reporter: Photos, P1 and the
        // signed-in attendee A1.
        assertTrue(PlatformServer.start().getReports().contains("Photos/P1/A1"));
    }

    @Test
    public void saveWritesFileAndShareDeletesItsTemporaryFile() {
        Activity activity = details(gallery(1), 1);
        menu(activity, R.id.photo_save).performIdentifierAction(R.id.photo_save, 0);
        // Saving puts exactly one file in the public Pictures directory.
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles().length);

        menu(activity, R.id.photo_share).performIdentifierAction(R.id.photo_share, 0);
        // Sharing starts a chooser for a result; the real share intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The last segment of the stream Uri names the temporary copy in the cache directory.
        File temporary = new File(activity.getCacheDir(), uri.getLastPathSegment());
        assertTrue(temporary.exists());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertFalse(temporary.exists());
    }
}
