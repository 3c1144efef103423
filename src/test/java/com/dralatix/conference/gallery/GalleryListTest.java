/*
 * Drives the gallery launcher screen under Robolectric: gallery rows come from the database, an
 * empty database shows a placeholder, and the upload menu item leads through a pick-or-camera
 * dialog to the upload screen. Each test seeds rows or fields through TestApp before launch, since
 * the screen reads them when it is set up, then polls asynchronous loading with waitFor. The
 * camera tests follow the photo's content Uri from the camera intent, through the activity result,
 * to the upload screen and the uploads PlatformServer records.
 */
package com.dralatix.conference.gallery;

import static com.dralatix.quickstart.configuration.TestApp.app;
import static com.dralatix.quickstart.configuration.TestApp.insert;
import static com.dralatix.quickstart.configuration.TestApp.setField;
import static com.dralatix.quickstart.configuration.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.commvault16.R;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadActivity;
import com.dralatix.qmactivity.tabs.QMFragmentPagerActivity;
import com.dralatix.stubs.PlatformServer;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class GalleryListTest {

    /**
     * Kept so that cameraResultReachesTheRecreatedScreen can recreate the launched activity.
     */
    private ActivityController<QMFragmentPagerActivity> mController;

    private Activity launch() {
        app();
        // setup() runs create, start and resume and makes the activity visible in one call.
        mController = Robolectric.buildActivity(QMFragmentPagerActivity.class).setup();
        return mController.get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsGalleriesAndTapOpensThumbnails() {
        app();
        // Inserted in this order, G1 lands at position 0 and G2, "Keynotes", at position 1.
        insert("INSERT INTO Galleries (galleryId, title) VALUES (?, ?)", "G1", "Opening Day");
        insert("INSERT INTO Galleries (galleryId, title) VALUES (?, ?)", "G2", "Keynotes");
        Activity activity = launch();
        StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.list);
        // The list adapter fills after an asynchronous load, so the count is polled until both
        // rows are there.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Keynotes", text(list.getAdapter().getView(1, null, list.getWrappedList()), R.id.title));

        long id = list.getAdapter().getItemId(1);
        // The click passes no row view, only the position and the adapter's id, which the screen
        // forwards as the "ID" extra.
        list.getWrappedList().performItemClick(null, 1, id);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dralatix.conference.gallery.view.GalleryThumbnailsActivity", intent.getComponent().getClassName());
        QMGalleryComponent gallery = (QMGalleryComponent) app().getQMComponentsByName().get("Gallery");
        // The "ID" long is a record id, not the galleryId; resolving it through the component's
        // DAO must give G2.
        assertEquals("G2", gallery.getGalleryDAO().init(intent.getLongExtra("ID", -1)).getGalleryId());
    }

    @Test
    public void noGalleriesShowsPlaceholder() {
        Activity activity = launch();
        View empty = activity.findViewById(R.id.emptyDetailsView);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
        assertEquals("Photo Gallery", text(empty, R.id.title_textView));
    }

    @Test
    public void uploadItemOnlyWhenEnabled() {
        // Set before launch so that the menu is built with uploads off; the item still exists but
        // is hidden.
        setField("Gallery", "userUploadEnabled", "false");
        Toolbar toolbar = (Toolbar) launch().findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(R.id.photo_upload) != null);
        assertFalse(toolbar.getMenu().findItem(R.id.photo_upload).isVisible());
    }

    /** Opens the launcher with uploads enabled, taps the upload item and the dialog's choice. */
    private Activity chooseUpload(int choice) {
        setField("Gallery", "userUploadEnabled", "true");
        Activity activity = launch();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(R.id.photo_upload) != null);
        assertTrue(toolbar.getMenu().findItem(R.id.photo_upload).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.photo_upload, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 0 is the device pick and item 1 the camera, as the tests below use them.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        return activity;
    }

    @Test
    public void devicePickOpensUploadView() {
        Activity activity = chooseUpload(0);
        // The pick is started for a result, so the test answers it itself with a media Uri.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryPhotoUploadActivity.class.getName(), view.getComponent().getClassName());
        // The picked Uri reaches the upload screen unchanged, as a string extra.
        assertEquals(photo.toString(), view.getStringExtra(QMBundleKeys.PHOTO_IMAGE_PATH));
    }

    @Test
    public void cameraPhotoIsUploadedToServer() throws Exception {
        Activity activity = chooseUpload(1);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A content scheme shows that the camera target is a FileProvider Uri, not a file Uri.
        assertEquals("content", output.getScheme());
        // Writing the image into this Uri acts as the camera saving its photo.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(Paths.get("stubs/images/sunrise.png")));
        }
        // A camera result carries no data Intent, so the screen must use the output Uri it kept.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertTrue(view.getBooleanExtra(QMBundleKeys.PHOTO_CAMERA, false));

        Activity upload = Robolectric.buildActivity(GalleryPhotoUploadActivity.class, view).setup().get();
        ((EditText) upload.findViewById(R.id.upload_caption)).setText("Hello");
        upload.findViewById(R.id.upload_button).performClick();
        waitFor(upload::isFinishing);
        JSONObject photo = PlatformServer.start().getUploads().get(0);
        assertEquals("Hello", photo.getString("comment"));
        // The attendee id is that of the signed-in user, A1 in the test app.
        assertEquals("A1", photo.getString("attendeeId"));
    }

    @Test
    public void cameraResultReachesTheRecreatedScreen() {
        Intent camera = shadowOf(chooseUpload(1)).getNextStartedActivityForResult().intent;
        // recreate() destroys the activity and builds a new one from its saved state before the
        // camera answers.
        Activity activity = mController.recreate().get();
        // The result is matched by the original camera intent; the new activity still has to
        // forward the same output Uri, which it can only know from its saved state.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(), view.getStringExtra(QMBundleKeys.PHOTO_IMAGE_PATH));
    }
}
