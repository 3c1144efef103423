/*
 * Shows one photo full-screen with its caption and a like button, and saves or shares the
 * displayed bitmap when the host activity sends a message. initData reads the photo id, like count
 * and like status from the arguments and prefers the likes component's "Gallery" cache when it
 * holds an entry for this photo; initUI then finds the views, styles them and binds content.
 * bindContents loads the large image with a callback that tells the activity the photo loaded,
 * falls back to the medium image, or shows unavailable text. The like UI appears only when the
 * likes component is configured, photo likes are on, the user is logged in and the kill-switch
 * literal is not "1"; a tap flips the local state at once and sends Like or UnLike. A shared photo
 * is written to a temporary file that is deleted when the chooser returns.
 */
package com.dralatix.conference.gallery.view.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.commvault16.R;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelper;
import com.dralatix.core.pattern.observer.QMObservableContainer;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryDetailsFragment extends QMFragment implements QMObservableContainer {

    public final static String BUNDLE_KEY_PHOTO_ID = "photoID";

    /**
     * The three values go into the arguments bundle and are read back in initData, where a cached
     * like entry can override them.
     */
    public static GalleryDetailsFragment newInstance(String photoID, Boolean isLiked, int likeCount) {
        GalleryDetailsFragment frag = new GalleryDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_PHOTO_ID, photoID);
        bundle.putBoolean(QMBundleKeys.PHOTO_LIKE_STATUS, isLiked);
        bundle.putInt(QMBundleKeys.PHOTO_LIKE_COUNT, likeCount);
        frag.setArguments(bundle);

        return frag;
    }

    private String mPhotoId;
    private Boolean isLiked;
    private int likeCount;
    private TextView mCaptionTextView;
    private TextView qPhotoUnavailableTextView;
    private ProgressBar qProgressBar;
    private Uri lastSharedPhotoUri;
    /**
     * Request code used to recognise the share chooser's return in onActivityResult.
     */
    static final int INTENT_SHARE_PHOTO = 12345;
    private QMGalleryComponent qmGalleryComponent;
    private QMGalleryLikesComponent qmGalleryLikesComponent;
    private ImageView mLikeBtn;
    private TextView mLikeLabel;
    private PhotoView photoImageView;
    private QPicQMContext mQPicContext;

    @Override
    protected void initData() {
        super.initData();
        mPhotoId = getArguments().getString(BUNDLE_KEY_PHOTO_ID);
        likeCount = getArguments().getInt(QMBundleKeys.PHOTO_LIKE_COUNT);
        isLiked = getArguments().getBoolean(QMBundleKeys.PHOTO_LIKE_STATUS);
        qmGalleryComponent = (QMGalleryComponent) qmComponent;
        qmGalleryLikesComponent = (QMGalleryLikesComponent) qmQuickEvent.getQMComponentsByName().get(QMGalleryLikesComponent.getComponentName());

        // A cache entry wins over the arguments, for example an argument count of 3 with a cached
        // count of 5 shows 5.
        if (null != qmGalleryLikesComponent
                && qmGalleryLikesComponent.getCacheForComponent("Gallery") != null &&
                qmGalleryLikesComponent.getCacheForComponent("Gallery").get(mPhotoId) != null ) {

            likeCount = qmGalleryLikesComponent.getCacheForComponent("Gallery").get(mPhotoId).getLikeCount();
            isLiked = qmGalleryLikesComponent.getCacheForComponent("Gallery").get(mPhotoId).getLikeStatus();
        }

        mQPicContext = getQMQuickEvent().getQPicContext();
    }

    @Override
    protected void initUI() {
        super.initUI();

        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected void setupFragment(View view) {
        qProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        qPhotoUnavailableTextView = (TextView) view.findViewById(R.id.photoUnavailableTextView);
        mCaptionTextView = (TextView) view.findViewById(R.id.photoCaptionTextView);
        photoImageView = (PhotoView) view.findViewById(R.id.picture);
        mLikeBtn = (ImageView) view.findViewById(R.id.photoLikeBtn);
        mLikeLabel = (TextView) view.findViewById(R.id.photoLikeLabel);
    }

    @Override
    protected void bindContents() {
        super.bindContents();

        // Loaded by id; if it does not exist, the photo views are left unset and the activity
        // title is cleared.
        QMPhoto qPhoto = qmGalleryComponent.getPhotoDAO().init(mPhotoId);

        // One status object is captured by the click listener, updated on every tap and passed to
        // the likes component.
        final QMSocialStatusObject qmPhotoLike = new QMSocialStatusObject();
        qmPhotoLike.setObjectId(mPhotoId);
        qmPhotoLike.setLikeCount(likeCount);
        qmPhotoLike.setLikeStatus(isLiked);

        if (qPhoto.exists()) {
            qProgressBar.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the text's layout space while hiding it.
            qPhotoUnavailableTextView.setVisibility(View.INVISIBLE);
            
            //Pull the large image first.
            // if large file is not present pull medium, if medium not present then show the unavailable text.
            if(!TextUtils.isEmpty(qPhoto.getLargeImageUrl())) {
                // Only the large-image load carries the callback, so the activity marks the photo
                // loaded only after a successful large image; the medium fallback does not notify
                // it.
                mQPicContext.with(mContext)
                        .load(qPhoto.getLargeImageUrl())
                        .placeholder(R.drawable.image_photo_placeholder)
                        .into( photoImageView , getLoadedCallback());
            } else if (!TextUtils.isEmpty(qPhoto.getMediumImageUrl())){
                mQPicContext.with(mContext)
                        .load(qPhoto.getMediumImageUrl())
                        .placeholder(R.drawable.image_photo_placeholder)
                        .into( photoImageView);
            } else{
                qPhotoUnavailableTextView.setVisibility(View.VISIBLE);
            }
            TextUtility.setText(mCaptionTextView, qPhoto.getComment());
            photoImageView.setOnPhotoTapListener(getFragmentOnClickListener());
        } else {
            GalleryDetailsFragmentActivity fragmentActivity = (GalleryDetailsFragmentActivity) getActivity();
            // Assumes the host is a GalleryDetailsFragmentActivity; any other host fails this
            // cast.
            fragmentActivity.setActivityTitle("");
        }

        //Check if component is configured and show photo likes UI if is logged in.
        if (null != qmGalleryLikesComponent && qmGalleryLikesComponent.isConfigured()
                && qmGalleryLikesComponent.isPhotoLikesEnabled() &&
                qmQuickEvent.getQMUserManager().getUserLoggedIn() && !isKillSwitchOn()) {

            updateLikeLabel();

            // The button icon reflects the initial like status from initData.
            mLikeBtn.setImageResource(isLiked ? R.drawable.icon_tabbar_like_active : R.drawable.icon_tabbar_like);

            //Set the listener for the like button
            mLikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, a tap changes nothing.
                    if(ActivityUtility.isOnlineForAction(getContext())){
                        // Liked with a count of 4, a tap gives unliked with 3; the icon and counts
                        // update before the request is sent.
                        if (isLiked) {
                            isLiked = false;
                            likeCount--;
                            qmPhotoLike.setLikeCount(likeCount);
                            qmPhotoLike.setLikeStatus(isLiked);
                            mLikeBtn.setImageResource(R.drawable.icon_tabbar_like);
                        } else {
                            isLiked = true;
                            likeCount++;
                            qmPhotoLike.setLikeCount(likeCount);
                            qmPhotoLike.setLikeStatus(isLiked);
                            mLikeBtn.setImageResource(R.drawable.icon_tabbar_like_active);
                        }

                        // The action follows the new status: Like after liking, UnLike after
                        // unliking.
                        qmGalleryLikesComponent.whatDoYouThinkOfThisResource(
                                "Gallery",
                                mPhotoId,
                                qmPhotoLike,
                                qmPhotoLike.getLikeStatus() ? QMSocialNetworkHelper.SocialAction.Like : QMSocialNetworkHelper.SocialAction.UnLike, "", null);


                        updateLikeLabel();

                    }

                }
            });


        } else {
            // hide the like button if component is not configured or user is not logged in
            mLikeBtn.setVisibility(View.GONE);
            mLikeLabel.setVisibility(View.GONE);
        }
        // Invalidated once binding is done, since qPhoto is not used afterwards.
        qPhoto.invalidate();
    }

    private com.squareup.picasso.Callback getLoadedCallback() {
        return new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                // Null check because Picasso can call back after the fragment has left its
                // activity.
                GalleryDetailsFragmentActivity fragmentActivity = (GalleryDetailsFragmentActivity) getActivity();
                if (fragmentActivity != null) {
                    fragmentActivity.markPhotoAsLoaded(mPhotoId);
                    fragmentActivity.invalidateOptionsMenu();
                }
            }

            @Override
            public void onError() {
                GalleryDetailsFragmentActivity fragmentActivity = (GalleryDetailsFragmentActivity) getActivity();
                if (fragmentActivity != null) {
                    fragmentActivity.invalidateOptionsMenu();
                }
            }
        };
    }


    @Override
    protected void styleViews() {
        TextUtility.setTextColor(mCaptionTextView, styleSheet.getPhotoGalleryCaptionColor());
        TextUtility.setTextColor(qPhotoUnavailableTextView, styleSheet.getPhotoGalleryUnavailablePhotoTextColor());
        mView.setBackgroundColor(styleSheet.getPhotoViewBackgroundColor());
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.gallery_photo;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }


    private PhotoViewAttacher.OnPhotoTapListener getFragmentOnClickListener() {
        return new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                GalleryDetailsFragmentActivity fragmentActivity = (GalleryDetailsFragmentActivity) getActivity();
                fragmentActivity.showHideHeaderBar();
            }
        };
    }

    @Override
    public boolean handleObserverMessage(int message, String objectIdentifier) {
        if (null == qmGalleryComponent || null == qmGalleryComponent.getPhotoDAO()) {
            return false;
        }

        QMPhoto photo = qmGalleryComponent.getPhotoDAO().init(objectIdentifier);
        if (photo.exists()) {

            // The drawing cache is a fallback bitmap; when the view holds a BitmapDrawable its
            // bitmap is used instead.
            photoImageView.buildDrawingCache();
            String photoTitle = photo.getComment();
            Bitmap bitmap = photoImageView.getDrawingCache();
            Drawable drawable = photoImageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }

            if (message == GalleryDetailsFragmentActivity.PHOTO_SAVE) {
                qmGalleryComponent.savePhotoToDefaultDeviceGalleryDirectory(mContext, photoTitle, bitmap);
                photo.invalidate();

                return true;
            } else if (message == GalleryDetailsFragmentActivity.PHOTO_SHARE) {

                // A null Uri skips sharing and falls through to return false.
                lastSharedPhotoUri = qmGalleryComponent.savePhotoToTempGalleryDirectory(photoTitle, bitmap);

                if (lastSharedPhotoUri != null) {
                    photo.invalidate();
                    Intent intent = qmGalleryComponent.getShareIntent(mContext, lastSharedPhotoUri, photoTitle);
                    String shareLabel = localer.getString(L.LABEL_PHOTO_SHARE);
                    Intent chooser = Intent.createChooser(intent, shareLabel);
                    startActivityForResult(chooser, INTENT_SHARE_PHOTO);

                    return true;
                }
            }
        } // photo exists

        // Reached when the photo does not exist, the message is neither save nor share, or the
        // temporary save failed; all of these return false.
        photo.invalidate();

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INTENT_SHARE_PHOTO) {
            if (lastSharedPhotoUri != null) {
                // The temporary shared copy is deleted whatever the chooser's result code.
                mContext.getContentResolver().delete(lastSharedPhotoUri, null, null);
            }
        }
    }

    /**
     * Helper method to update the number of likes
     *
     */
    private void updateLikeLabel() {
        // A count of 1 uses the singular label, 2 or more the plural label, and 0 or below hides
        // the label.
        if (likeCount > 0) {
            mLikeLabel.setVisibility(View.VISIBLE);
            mLikeLabel.setText(likeCount == 1 ?
                    L.format(L.getString(L.LABEL_LIKE, String.valueOf(likeCount))) :
                    L.format(L.getString(L.LABEL_LIKES, String.valueOf(likeCount))));
        } else {
            mLikeLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Helper method to check if like kill switch is on
     */
    private Boolean isKillSwitchOn() {
        // Only the literal value "1" turns the kill switch on; TextUtils.equals also handles a
        // null literal, treating it as off.
        return TextUtils.equals(qmQuickEvent.getLiteralDAO().getLiteralStringByKey(
                        "QMGalleryLikeKillSwitchKey"),
                "1");
    }
}
