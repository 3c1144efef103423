package com.dralatix.conference.gallery.view.details;

import static com.dralatix.conference.gallery.view.GalleryThumbnailsTest.gallery;
import static com.dralatix.conference.gallery.view.GalleryThumbnailsTest.intent;
import static com.dralatix.conference.gallery.view.GalleryThumbnailsTest.likes;
import static com.dralatix.conference.gallery.view.GalleryThumbnailsTest.photoRecord;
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
import com.dralatix.conference.gallery.view.GalleryThumbnailsActivity;
import com.dralatix.stubs.PlatformServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 8: the photo pager with like, report, save and share. */
@RunWith(RobolectricTestRunner.class)
public class GalleryDetailsTest {

    private AppCompatActivity open(long gallery, String photoId) {
        AppCompatActivity activity = Robolectric.buildActivity(GalleryDetailsFragmentActivity.class,
                intent(GalleryDetailsFragmentActivity.class, gallery).putExtra(QMBundleKeys.PHOTO_RECORD_ID, photoRecord(photoId))).setup().get();
        waitFor(() -> page(activity, photoId) != null);
        return activity;
    }

    private static View page(AppCompatActivity activity, String photoId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (photoId.equals(fragment.getArguments().getString(GalleryDetailsFragment.BUNDLE_KEY_PHOTO_ID)) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The menu once the item shows; the clock moves on for Picasso's batched completions. */
    private static Menu menu(Activity activity, int item) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return menu.findItem(item) != null && menu.findItem(item).isVisible();
        });
        return menu;
    }

    private static int serverLikes(String photoId) {
        likes().invalidateCache("Gallery");
        return likes().getSocialStatusForObjectSynchronously("Gallery", new String[]{photoId}).get(photoId).getLikeCount();
    }

    @Test
    public void opensOnThePhotoWithTitleAndCaption() {
        AppCompatActivity activity = open(gallery(3), "P2");
        ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> "2 / 3".contentEquals(activity.getSupportActionBar().getTitle()));
        assertEquals("Photo 2", ((TextView) page(activity, "P2").findViewById(R.id.photoCaptionTextView)).getText().toString());
        pager.setCurrentItem(2, false);
        waitFor(() -> "3 / 3".contentEquals(activity.getSupportActionBar().getTitle()));
    }

    @Test
    public void likeAndUnlike() {
        AppCompatActivity activity = open(gallery(1), "P1");
        ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> ((GalleryDetailsFragmentPagerAdapter) pager.getAdapter()).getQmPhotoLikeHashMap() != null && page(activity, "P1") != null);
        View page = page(activity, "P1");
        ImageView button = page.findViewById(R.id.photoLikeBtn);
        button.performClick();
        assertEquals("1 Like", ((TextView) page.findViewById(R.id.photoLikeLabel)).getText().toString());
        assertEquals(R.drawable.icon_tabbar_like_active, shadowOf(button.getDrawable()).getCreatedFromResId());
        waitFor(() -> serverLikes("P1") == 1);
        button.performClick();
        assertEquals(View.GONE, page.findViewById(R.id.photoLikeLabel).getVisibility());
        waitFor(() -> serverLikes("P1") == 0);
    }

    @Test
    public void likeHiddenSignedOutOrKillSwitchOn() {
        long gallery = gallery(1);
        app().getQMUserManager().signOut();
        assertEquals(View.GONE, page(open(gallery, "P1"), "P1").findViewById(R.id.photoLikeBtn).getVisibility());
        app().getQMUserManager().signIn("A1", "T1");
        insert("INSERT INTO Literals (key, value) VALUES ('QMGalleryLikeKillSwitchKey', '1')");
        assertEquals(View.GONE, page(open(gallery, "P1"), "P1").findViewById(R.id.photoLikeBtn).getVisibility());
    }

    @Test
    public void reportShowsSelectedFlag() {
        Activity activity = open(gallery(1), "P1");
        Menu menu = menu(activity, R.id.report);
        assertEquals(R.drawable.icon_flag, shadowOf(menu.findItem(R.id.report).getIcon()).getCreatedFromResId());
        menu.performIdentifierAction(R.id.report, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(menu.findItem(R.id.report).getIcon()).getCreatedFromResId() == R.drawable.icon_flag_selected);
        assertTrue(PlatformServer.start().getReports().contains("Photos/P1/A1"));
    }

    @Test
    public void saveWritesFileAndShareDeletesItsTemporaryFile() {
        Activity activity = open(gallery(1), "P1");
        menu(activity, R.id.photo_save).performIdentifierAction(R.id.photo_save, 0);
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles().length);

        menu(activity, R.id.photo_share).performIdentifierAction(R.id.photo_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File temporary = new File(activity.getCacheDir(), uri.getLastPathSegment());
        assertTrue(temporary.exists());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertFalse(temporary.exists());
    }

    @Test
    public void galleryItemPicksThePhotoFromTheGrid() {
        Activity activity = open(gallery(3), "P1");
        menu(activity, R.id.gallery).performIdentifierAction(R.id.gallery, 0);
        ShadowActivity.IntentForResult grid = shadowOf(activity).getNextStartedActivityForResult();
        Activity thumbnails = Robolectric.buildActivity(GalleryThumbnailsActivity.class, grid.intent).setup().get();
        shadowOf(thumbnails).setCallingActivity(activity.getComponentName());
        GridView view = thumbnails.findViewById(R.id.myGrid);
        view.getAdapter().getView(2, null, view).performClick();
        shadowOf(activity).receiveResult(grid.intent, shadowOf(thumbnails).getResultCode(), shadowOf(thumbnails).getResultIntent());
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem() == 2);
    }
}
