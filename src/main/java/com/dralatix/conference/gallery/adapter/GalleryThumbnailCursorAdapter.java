/*
 * Binds each row of a photo cursor to one grid cell. The cursor must have the columns _id,
 * thumbnailImageUrl and photoId. The thumbnail URL goes to the app's image loader with a
 * placeholder, and a like count appears only once a likes map is set and holds that row's photoId.
 * A tap either returns the row id to a calling activity or opens the details screen for that row.
 * It also passes the gallery's id when a gallery was given.
 */
package com.dralatix.conference.gallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.commvault16.R;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragmentActivity;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashMap;

/**
 * One grid cell per photo of a PhotoDAO listing cursor: its thumbnail and, once the likes are
 * loaded, its like count. A tap opens the photo's details, or, in a grid opened for a result,
 * returns the photo's record id as "ID".
 */
public class GalleryThumbnailCursorAdapter extends CursorAdapter {

	private final QMQuickEvent mQuickEvent;
	private final QMGalleryComponent mGalleryComponent;
	private final QMGallery mGallery;
	/**
	 * The map is keyed by photo id. While it is null, every like count is hidden.
	 */
	private HashMap<String, QMSocialStatusObject> mPhotoLikes;

	public GalleryThumbnailCursorAdapter(Context context, Cursor c, QMQuickEvent quickEvent, QMGalleryComponent galleryComponent, QMGallery gallery) {
		super(context, c, 0);
		mQuickEvent = quickEvent;
		mGalleryComponent = galleryComponent;
		mGallery = gallery;
	}

	public HashMap<String, QMSocialStatusObject> getQmPhotoLikeHashMap() {
		return mPhotoLikes;
	}

	public void setPhotoLikes(HashMap<String, QMSocialStatusObject> photoLikes) {
		mPhotoLikes = photoLikes;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.gallery_thumbnail_cell, parent, false);
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		// The row id is read now because the cursor moves on to other rows before any click. It is
		// final so the listener can keep it.
		final long recordId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		String url = cursor.getString(cursor.getColumnIndexOrThrow("thumbnailImageUrl"));
		mQuickEvent.getQPicContext().with(context)
				.load(TextUtils.isEmpty(url) ? null : url)
				.placeholder(R.drawable.image_photo_placeholder)
				.into((ImageView) view.findViewById(R.id.thumbnail));

		QMSocialStatusObject likes = mPhotoLikes == null ? null : mPhotoLikes.get(cursor.getString(cursor.getColumnIndexOrThrow("photoId")));
		TextView likeCount = (TextView) view.findViewById(R.id.likeCount);
		// Visibility is set on every bind because cells are recycled. Without it, a cell reused
		// from a liked photo would keep the old count.
		likeCount.setVisibility(likes == null ? View.GONE : View.VISIBLE);
		if (likes != null) {
			// Only a count of exactly 1 uses LABEL_LIKE, so 0 or 2 use LABEL_LIKES, with the
			// number as the argument.
			likeCount.setText(L.getString(likes.getLikeCount() == 1 ? L.LABEL_LIKE : L.LABEL_LIKES, String.valueOf(likes.getLikeCount())));
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This cast requires the adapter's context to be an Activity.
				openPhoto((Activity) context, recordId);
			}
		});
	}

	private void openPhoto(Activity activity, long recordId) {
		// getCallingActivity is non-null only when this activity was started for a result. In that
		// case the grid acts as a picker and closes.
		if (activity.getCallingActivity() != null) {
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("ID", recordId));
			activity.finish();
			return;
		}
		Intent intent = new Intent(activity, GalleryDetailsFragmentActivity.class)
				.putExtra(QMBundleKeys.COMPONENT_NAME, mGalleryComponent.getName())
				.putExtra(QMBundleKeys.PHOTO_RECORD_ID, recordId);
		if (mGallery != null) {
			// Here the same "ID" key carries mGallery.getId(), while in a picker result it carries
			// the photo's row id.
			intent.putExtra("ID", mGallery.getId());
		}
		activity.startActivity(intent);
	}
}
