/*
 * Wires the gallery feature. setup builds the three DAOs over the app database and subscribes to
 * the event bus, and tearDown unsubscribes, so the DAO getters return null until setup has run.
 * Screens ask it for intents that open the thumbnails, device pick, camera capture, upload and
 * share, and the component's own screens are tagged with its name under COMPONENT_NAME. Report
 * events from the bus become MyFlaggedContent rows, followed by a notice on the bus. Photos can be
 * written as JPEGs to the public pictures folder or to the cache. Configuration flags are on only
 * when getField returns exactly "true".
 */
package com.dralatix.conference.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.commvault16.R;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.dao.MyFlaggedContentDAO;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.event.QMGalleryReportEvent;
import com.dralatix.conference.gallery.event.QMGalleryReportInsertedEvent;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallery.view.GalleryListFragment;
import com.dralatix.conference.gallery.view.GalleryThumbnailsActivity;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The photo gallery: galleries and photos from the app database, their list, thumbnails and upload.
 */
public class QMGalleryComponent extends QMComponentBase {

	private static final String COMPONENT_NAME = "Gallery";

	/**
	 * These three fields stay null until setup runs.
	 */
	private GalleryDAO mGalleryDAO;
	private PhotoDAO mPhotoDAO;
	private MyFlaggedContentDAO mMyFlaggedContentDAO;

	public QMGalleryComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
		super(context, quickEvent, injector);
	}

	public static String getComponentName() {
		return COMPONENT_NAME;
	}

	@Override
	public void setup(Context context) {
		mGalleryDAO = new GalleryDAO(this);
		mPhotoDAO = new PhotoDAO(getQMQuickEvent().getDatabase());
		mMyFlaggedContentDAO = new MyFlaggedContentDAO(getQMQuickEvent().getDatabase());
		// Registering here lets onGalleryReportEvent receive posts. Without the unregister in
		// tearDown, the bus would keep delivering events to this component.
		QMEventBus.getInstance().register(this);
	}

	@Override
	public void tearDown() {
		QMEventBus.getInstance().unregister(this);
	}

	/**
	 * Stores the report that the server took, under the attendee id that the details' menu looks
	 * it up with (the photo's), then tells the screens.
	 */
	@Subscribe
	public void onGalleryReportEvent(QMGalleryReportEvent event) {
		QMPhoto photo = mPhotoDAO.init(event.getPhotoId());
		// An unknown photo id inserts nothing and posts nothing. The flag row uses the photo's
		// attendeeId, the type "Photos" and the photo id as its object id.
		if (photo.exists()) {
			mMyFlaggedContentDAO.insertMyFlaggedContent(photo.getAttendeeId(), "Photos", photo.getObjectId());
			QMEventBus.getInstance().post(new QMGalleryReportInsertedEvent());
		}
		// This runs on both paths, whether the photo was found or not.
		photo.invalidate();
	}

	public GalleryDAO getGalleryDAO() {
		return mGalleryDAO;
	}

	public PhotoDAO getPhotoDAO() {
		return mPhotoDAO;
	}

	public MyFlaggedContentDAO getMyFlaggedContentDAO() {
		return mMyFlaggedContentDAO;
	}

	public boolean isShareOptionEnabled() {
		// TextUtils.equals is case-sensitive and accepts null, so null, "TRUE" or "1" all turn
		// sharing off.
		return TextUtils.equals(getField("shareEnabled"), "true");
	}

	public int getPlaceholderResourceId() {
		return R.drawable.bg_gallery_no_photos;
	}

	public Drawable getPlaceholderDrawable(Context context) {
		return ContextCompat.getDrawable(context, getPlaceholderResourceId());
	}

	public String getListTitle(Context context) {
		return getField("title");
	}

	public String getListHeaderMessage(Context context) {
		return new L(context).getString(L.LABEL_EMPTY_GALLERY_MESSAGE);
	}

	public Intent getGalleryThumbnailIntent(Context context) {
		// The component name goes under COMPONENT_NAME, the same key that getMainFragment puts
		// into the fragment's arguments.
		return new Intent(context, GalleryThumbnailsActivity.class).putExtra(QMBundleKeys.COMPONENT_NAME, getName());
	}

	public Intent getChoosePhotoFromDeviceIntent(Context context) {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	public Intent getChoosePhotoFromCamera(Context context, Uri outputFileUri) {
		// Both grant flags let the camera app write to outputFileUri when it is a content Uri,
		// such as one from FileProvider.
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	}

	public Intent getPhotoUploadViewIntent(Context context) {
		return new Intent(context, GalleryPhotoUploadActivity.class).putExtra(QMBundleKeys.COMPONENT_NAME, getName());
	}

	/**
	 * Writes the photo as a JPEG into the device's pictures folder, has the media scanner list it
	 * and tells the user.
	 */
	public void savePhotoToDefaultDeviceGalleryDirectory(Context context, String title, Bitmap bitmap) {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The name is built from the current time in milliseconds, for example photo_<millis>.jpg.
		File file = new File(pictures, "photo_" + System.currentTimeMillis() + ".jpg");
		// The result of mkdirs is ignored. If the folder is missing, opening the stream in
		// writeJpeg fails, and the save is reported as not saved.
		pictures.mkdirs();
		boolean saved = writeJpeg(bitmap, file);
		if (saved) {
			// The file is scanned only after a successful write, so a failed file never enters the
			// media index.
			MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
		}
		// A toast shows on both outcomes.
		Toast.makeText(context, saved ? R.string.photo_saved : R.string.photo_not_saved, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Writes the photo to a temporary JPEG in the cache folder; its FileProvider content Uri (the
	 * form a share intent may carry), or null when it cannot be written.
	 */
	public Uri savePhotoToTempGalleryDirectory(String title, Bitmap bitmap) {
		Context context = getQMQuickEvent().getQMContext().getContext();
		// Each call makes a new cache file named share_<millis>.jpg.
		File file = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".jpg");
		// The authority is the package name plus ".fileprovider", and it must match a FileProvider
		// declared for the app.
		return writeJpeg(bitmap, file) ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : null;
	}

	/**
	 * Sends the image of the content Uri with its caption; the receiver may read the Uri.
	 */
	public Intent getShareIntent(Context context, Uri uri, String caption) {
		// The read grant lets the receiving app open a FileProvider Uri, such as the one from
		// savePhotoToTempGalleryDirectory.
		return new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
				.putExtra(Intent.EXTRA_TEXT, caption).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	private boolean writeJpeg(Bitmap bitmap, File file) {
		// A null bitmap counts as a failed write, so callers get "not saved" or a null Uri.
		if (bitmap == null) {
			return false;
		}
		// try-with-resources closes the stream on every path. compress encodes at quality 90 of
		// 100 and returns false when encoding fails.
		try (OutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			// Errors while opening or writing the file are logged and turned into false rather
			// than thrown.
			QL.with(getQMQuickEvent().getQMContext(), this).w("cannot write " + file + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * Content comes from the app database as it is; there is nothing to fetch.
	 */
	@Override
	public void refresh() {
		QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Gallery Component");
	}

	@Override
	public void refresh(QMCallback callback) {
		// The callback still completes, with both arguments null, so a caller that waits on
		// refresh gets an answer. A null callback is allowed.
		refresh();
		if (callback != null) {
			callback.done(null, null);
		}
	}

	@Override
	public QMFragment getMainFragment(Bundle mainArguments) {
		// A bundle passed in is changed in place: COMPONENT_NAME is written into the caller's own
		// Bundle.
		Bundle bundle = mainArguments == null ? new Bundle() : mainArguments;
		bundle.putString(QMBundleKeys.COMPONENT_NAME, getName());
		return GalleryListFragment.newInstance(bundle);
	}
}
