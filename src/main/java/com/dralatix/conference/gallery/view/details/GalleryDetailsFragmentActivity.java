/*
 * Shows the photos of one gallery, or every photo when no "ID" extra is given, as swipeable pages
 * in a ViewPager, with the action bar title reading "page / count". onCreate runs setupActivity to
 * resolve the components, DAO, gallery and empty-state view, then bindContents to query the photos
 * and build the adapter, and only then jumps to a photo named in the extras. When photo likes are
 * enabled and a user is logged in, a loader fetches social status per photo and pushes it into the
 * same adapter through the loader helper. Report, save, share and thumbnail menu actions all act
 * on the pager's current item. Save and share are forwarded as observer messages to the current
 * page's fragment, and are shown only once that photo's id has been marked loaded.
 */
package com.dralatix.conference.gallery.view.details;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.commvault16.R;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryDetailsFragmentPagerAdapter;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.event.QMGalleryReportEvent;
import com.dralatix.conference.gallery.event.QMGalleryReportInsertedEvent;
import com.dralatix.conference.gallery.loader.GalleryDetailsFragmentPagerLoader;
import com.dralatix.conference.gallery.loader.GalleryDetailsFragmentPagerLoaderHelper;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.core.pattern.observer.QMObservableContainer;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager screen for gallery photos that also receives the social status map from its own loader.
 */
public class GalleryDetailsFragmentActivity extends QMToolbarFragmentActivity implements LoaderManager.LoaderCallbacks<HashMap<String, 
QMSocialStatusObject>> {

	/**
	 * Request code for the thumbnail grid started from the gallery menu item; onActivityResult
	 * matches it to read back the chosen photo.
	 */
	public static final int THUMBNAIL_ACTIVITY_REQUEST_CODE = 131;
	private static String TAG = GalleryDetailsFragmentActivity.class.getName();
	protected static final int DIALOG_REPORT_PHOTO = 4;
	private LoaderManager mLoaderManager;
	private int mNumItems = 0;
	/**
	 * ViewPager keeps this many pages alive on each side of the current one, so up to seven photo
	 * fragments exist at once.
	 */
	protected static final int OFF_SCREEN_PAGE_LIMIT = 3;

	/*
	 * The fragment of the currently displayed photo
	 */
	private QMObservableContainer currentPhotoFragment;

	/**
	 * Message codes passed to the current fragment's handleObserverMessage, together with the
	 * photo id.
	 */
	protected static final int PHOTO_SAVE = 11;
	protected static final int PHOTO_SHARE = 12;

	private QMGalleryComponent qmGalleryComponent;
	private QMGalleryLikesComponent qmGalleryLikesComponent;
	private GalleryDAO galleryDAO;
	private SocialMenuHelper mSocialMenuHelper;
	private Cursor mCursor;
	private ViewPager mPager;
	private GalleryDetailsFragmentPagerAdapter mAdapter;
	private GalleryDetailsFragmentPagerLoaderHelper mLoaderHelper;
	private QMGallery mGallery;
	protected View mEmptyDetailsView;
	/**
	 * Set when the intent has no "ID" extra; bindContents then lists all photos and mGallery stays
	 * null.
	 */
	private boolean mShowAll = false;

	protected ArrayList<QMPhoto> mPhotos;
	protected Uri outputFileUri = null;
	/**
	 * Photo ids reported through markPhotoAsLoaded; isPhotoLoaded checks the current photo against
	 * this list before save and share are shown.
	 */
	protected ArrayList<String> loadedPhotoIds = new ArrayList<String>();

	private Context mContext;
	private MenuItem mReportMenuItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_pager_fragment);

		ActivityUtility.isOnlineForAction(this);

		// The order matters, because bindContents reads qmGalleryComponent, mGallery, mShowAll,
		// mPager and mLoaderHelper, which setupActivity assigns.
		setupActivity();
		styleViews();
		bindContents();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey(QMBundleKeys.PHOTO_RECORD_ID)) {
				long _id = extras.getLong(QMBundleKeys.PHOTO_RECORD_ID);
				// Runs after bindContents so mPhotos is filled; moveToPhoto posts the page change,
				// so it lands after the adapter is attached.
				moveToPhoto(_id);
			}
		}
		// Loader id 0 with this activity as callbacks; without likes or a logged-in user the pages
		// get no social status.
		if (qmGalleryLikesComponent != null && qmGalleryLikesComponent.isConfigured() && qmGalleryLikesComponent.isPhotoLikesEnabled() && qmQuickEvent.getQMUserManager().getUserLoggedIn()) {
			mLoaderManager.initLoader(0, null, this);
		}
	}

	@Override
	public void setupActivity() {
		super.setupActivity();
		qmGalleryComponent = (QMGalleryComponent) qmComponent;
		if (qmGalleryComponent != null) {
			galleryDAO = qmGalleryComponent.getGalleryDAO();
		}
		
		Bundle extras = getIntent().getExtras();
		// The "ID" extra is a gallery record id; without it the screen switches to all-photos
		// mode.
		if (extras != null && extras.containsKey("ID")) {
			long _id = extras.getLong("ID");
			mGallery = galleryDAO.init(_id);
		} else {
			mShowAll = true;
		}

		mPager = (ViewPager) findViewById(R.id.pager);
		mEmptyDetailsView = findViewById(R.id.emptyDetailsView);
		if (mEmptyDetailsView != null) {
			mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());

			ImageView iconImageView = (ImageView) mEmptyDetailsView.findViewById(com.lumi.sdkui.R.id.background_icon_imageView);
			TextView titleTextView = (TextView) mEmptyDetailsView.findViewById(R.id.title_textView);
			TextView subtitleTextView = (TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView);

			if (qmGalleryComponent != null) {
				iconImageView.setImageDrawable(qmGalleryComponent.getPlaceholderDrawable(this));
			} else {
				iconImageView.setImageResource(R.drawable.bg_gallery_no_photos);
			}
			TextUtility.setTextStylePrimary(titleTextView, styleSheet);
			TextUtility.setTextStylePrimary(subtitleTextView, styleSheet);

			TextUtility.setText(titleTextView, "");
			TextUtility.setText(subtitleTextView, localer.getString(L.LABEL_EMPTY_GALLERY_MESSAGE));
		}

		// The callback built by getReportPhotoCallback reports the outcome once the helper
		// finishes flagging a photo.
		mSocialMenuHelper = new SocialMenuHelper(this, localer, qmGalleryComponent, getReportPhotoCallback());

		mLoaderManager = getSupportLoaderManager();
		mLoaderHelper = new GalleryDetailsFragmentPagerLoaderHelper();
		// Looked up by component name and may be null, which onCreate checks before starting the
		// loader.
		qmGalleryLikesComponent = (QMGalleryLikesComponent) qmQuickEvent.getQMComponentsByName().get(QMGalleryLikesComponent.getComponentName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mGallery != null) {
			mGallery.invalidate();
		}

		// The cursor stays open for the activity's lifetime and is closed only here.
		if (mCursor != null) {
			mCursor.close();
		}
	}

	@Override
	protected void bindContents() {
		PhotoDAO qmPhotoDAO = qmGalleryComponent.getPhotoDAO();
		if(mShowAll){
			mCursor = qmPhotoDAO.getListingData();
		}else{
			mCursor = qmPhotoDAO.getListingData(mGallery.getGalleryId());
		}
		mPhotos = qmPhotoDAO.convertToList(mCursor);
		// mNumItems is the denominator of the title. With 7 photos the third page reads "3 / 7".
		mNumItems = mPhotos.size();

		// Reuses an adapter the loader helper already holds, otherwise builds one from the count
		// and list; the helper is then given the pager's adapter so loader results update the same
		// instance.
		if (mLoaderHelper != null && mLoaderHelper.getAdapter() != null) {
			mAdapter = mLoaderHelper.getAdapter();
		} else {
			mAdapter = new GalleryDetailsFragmentPagerAdapter(getSupportFragmentManager(), mNumItems, mPhotos);
		}
		mPager.setAdapter(mAdapter);
		mLoaderHelper.setAdapter(mAdapter);
		mPager.setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Fires repeatedly while swiping, so the title follows the page; position 2 of 7 gives
			// "3", shown as "3 / 7".
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				setActivityTitle((position + 1) + "");
			}

			public void onPageSelected(int position) {
				reportAnalyticsWithName(QMGalleryComponent.getComponentName(), "details:secondary", mPhotos.get(position).getGalleryId(),
						mPhotos.get(position).getObjectId());
				// Makes the newly selected page's fragment the target of save and share, then
				// invalidates the menu so item visibility is recomputed for this photo.
				setCurrentPhotoContainer((GalleryDetailsFragment) mAdapter.instantiateItem(mPager, position));
				invalidateOptionsMenu();
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

		if (mPhotos.size() == 0) {
			mPager.setVisibility(View.GONE);
			mEmptyDetailsView.setVisibility(View.VISIBLE);
			// An empty gallery shows its own title with no count, since mNumItems is 0. Showing all
			// photos, there is no gallery and the bar keeps its default title.
			setActivityTitle(mGallery != null ? mGallery.getTitle() : "");
		} else {
			mPager.setVisibility(View.VISIBLE);
			mEmptyDetailsView.setVisibility(View.GONE);
			// The pager opens on the first page, so the title starts as "1 / n".
			setActivityTitle("1");
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Gives save and share a target fragment before any page change has fired; bus
		// registration lasts from here until onStop, so report events are handled only while
		// visible.
		setFragmentAsCurrent();
		QMEventBus.getInstance().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		QMEventBus.getInstance().unregister(this);
	}
	
	@Override
	public void setActivityTitle(String title) {
		ActionBar ab = getSupportActionBar();
		// While the bar is hidden through showHideHeaderBar, title updates are dropped rather than
		// queued.
		if (ab != null && ab.isShowing()) {
			if (TextUtils.isEmpty(title)) {
				resetActionBarTitle();
			} else if (mNumItems == 0) {
				ab.setTitle(title);
			} else {
				ab.setTitle(title + " / " + mNumItems);
			}
		}
	}

	@Override
	protected void styleViews() {

	}

	protected void showHideHeaderBar() {
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			if (ab.isShowing()) {
				ab.hide();
			} else {
				ab.show();
			}
		}
	}

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
      super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

      switch (requestCode) {
      case THUMBNAIL_ACTIVITY_REQUEST_CODE:
          // The thumbnail screen returns the chosen photo's record id in its "ID" extra.
          if (resultCode == RESULT_OK) {
        	  Bundle extras = imageReturnedIntent.getExtras();
        	  long _id = extras.getLong("ID");
        	  moveToPhoto(_id);
          }
          break;

      default:
          break;
      }
  }

  /**
   * Linear search by record id (getId, not the photo id); when nothing matches, the pager stays
   * where it is and no analytics is sent.
   */
  protected void moveToPhoto(long _id) {
	for (int i = 0; i < mPhotos.size(); i++) {
		QMPhoto photo = mPhotos.get(i);
		if (photo.getId() == _id) {
			moveToPosition(i);
			
    		reportAnalyticsWithName(QMGalleryComponent.getComponentName(), "details:secondary" ,photo.getGalleryId(), photo.getObjectId());
			break;
		}
	}
}

  /**
   * Posting to a Handler on the current thread defers setCurrentItem until current work, such as
   * onCreate, has finished.
   */
  private void moveToPosition(final int position) {
	Runnable r = new Runnable() {
		
		@Override
		public void run() {
			mPager.setCurrentItem(position);
		}
	};
	Handler h = new Handler();
	h.post(r);
}

	/**
	 * Runs after each menu invalidation, so visibility and the localized titles follow the current
	 * page and the loaded state.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			int itemId = item.getItemId();
			item.setVisible(getMenuItemIsVisible(itemId));
			if (itemId == R.id.report) {
				item.setTitle(localer.getString(L.BUTTON_REPORT));
			} else if (itemId == R.id.photo_save) {
				item.setTitle(localer.getString(L.BUTTON_SAVE));
			} else if (itemId == R.id.photo_share) {
				item.setTitle(localer.getString(L.LABEL_PHOTO_SHARE));
			}
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_gallery, menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			item.setVisible(getMenuItemIsVisible(item.getItemId()));

			if (item.getItemId() == R.id.report) {
				mReportMenuItem = item;
				// The flag icon shows whether this user already flagged the current photo, checked
				// in the flagged-content DAO under the "Photos" type.
				int position = mPager.getCurrentItem();
				// an empty gallery has no photo to look up
				if (position < mPhotos.size()) {
					QMPhoto photo =	mPhotos.get(position);
					if (qmGalleryComponent.getMyFlaggedContentDAO().isMyFlaggedContentInDB(photo.getAttendeeId(), "Photos",photo.getObjectId())) {
						mReportMenuItem.setIcon(getResources().getDrawable(R.drawable.icon_flag_selected));
					} else {
						mReportMenuItem.setIcon(getResources().getDrawable(R.drawable.icon_flag));
					}
				}
			}
		}
		return true;
	}


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      boolean success;
      switch (item.getItemId()) {
      case R.id.report:
    	  int photoPosition = mPager.getCurrentItem();
    	  // Reachable only with at least one photo, since getMenuItemIsVisible hides report
    	  // otherwise.
    	  mSocialMenuHelper.showReportConfirmationDialog(this, mPhotos.get(photoPosition).getPhotoId());
		  success = true;
		  break;

		case R.id.photo_save:
			saveCurrentPhoto();
			success = true;
			break;

		case R.id.photo_share:
			shareCurrentPhoto();
			success = true;
			break;

		case R.id.gallery:
			// Copies this activity's extras, including any gallery "ID", so the thumbnails show
			// the same set; the pick comes back in onActivityResult.
			startActivityForResult(qmGalleryComponent.getGalleryThumbnailIntent(this).putExtras(getIntent()), THUMBNAIL_ACTIVITY_REQUEST_CODE);
			success = true;
			break;

		default:
			success = super.onOptionsItemSelected(item);
		}
		return success;
	}

	protected void shareCurrentPhoto() {
		// Uses the pager position as the index into mPhotos, which matches because the adapter was
		// built from that same list.
		int toBeSharedPhotoIndex = mPager.getCurrentItem();
		notifyCurrentPhotoContainer(PHOTO_SHARE, mPhotos.get(toBeSharedPhotoIndex).getPhotoId());
	}

	protected void saveCurrentPhoto() {
		int toBeSavedPhotoIndex = mPager.getCurrentItem();
		notifyCurrentPhotoContainer(PHOTO_SAVE, mPhotos.get(toBeSavedPhotoIndex).getPhotoId());
	}
	
	@Override
	protected boolean getMenuItemIsVisible(int menuId) {
		boolean visible;
		boolean hasAtLeastOnePhoto = mPhotos.size() > 0;

		switch (menuId) {
		case R.id.gallery:
		case R.id.report:
			visible = hasAtLeastOnePhoto;
			break;

		case R.id.photo_save:
		case R.id.photo_share:
			// Save and share also need the share option enabled and the current photo's id marked
			// loaded.
			visible = hasAtLeastOnePhoto && qmGalleryComponent.isShareOptionEnabled() && isPhotoLoaded(mPager.getCurrentItem());
			break;

		default:
			visible = super.getMenuItemIsVisible(menuId);
			break;
		}

		return visible;
	}

	private boolean isPhotoLoaded(int currentIndex) {
		// Guards the get below, since mPhotos is empty for an empty gallery.
		if (mPhotos.size() <= 0) {
			return false;
		}
		QMPhoto currentPhoto = mPhotos.get(currentIndex);
		return loadedPhotoIds.contains(currentPhoto.getPhotoId());
	}
	private QMCallback<String> getReportPhotoCallback() {
		return new QMCallback<String>() {

			@Override
			public void done(final String photoId, final Exception e) {
				// The result is handled on the UI thread so the toast or bus post runs on the main
				// thread whatever thread called done.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A failure shows a localized toast; a success posts a
						// QMGalleryReportEvent carrying the reported photo id.
						if (e != null) {
							ActivityUtility.showSmartToastMessage(GalleryDetailsFragmentActivity.this, localer.getString(L.ALERT_FLAG_CONTENT_FAILED));
						} else {
							QMEventBus.getInstance().post(new QMGalleryReportEvent(photoId));
						}
					}
				});
			}
		};
	}

	@Override
	public String[] getAnalyticsParams() {
		// Parameters are the gallery object id, or "" when showing all, and the first photo's
		// object id, not the current page's.
		String photoId = "";
		if(mPhotos.size() > 0){
			QMPhoto photo = mPhotos.get(0);
			photoId = photo.getObjectId();
		}
		String[] params = {mGallery != null ? mGallery.getObjectId() : "", photoId};
		return params;
	}

	@Override
	public void refresh() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// setSystemUiVisibility is only called on Honeycomb and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}

	/*
	 * Photo state management
	 * 
	 *   Keeps track of the fragment of the currently displayed photo so that
	 *   save/share messages are sent to it.
	 */
	public void setCurrentPhotoContainer(QMObservableContainer photoFragment) {
		currentPhotoFragment = photoFragment;
	}

	public void notifyCurrentPhotoContainer(int message, String photoId) {
		// If no fragment was recorded yet, one is taken from the pager before the message is sent.
		if (currentPhotoFragment == null) {
			setFragmentAsCurrent();
		}
		currentPhotoFragment.handleObserverMessage(message, photoId);
	}

	/*
	 * Track when a unique ID for a photo fragment has been loaded so that we
	 * don't allow users to save or share until it's displaying the correct
	 * photo
	 */
	public void markPhotoAsLoaded(String photoId) {
		loadedPhotoIds.add(photoId);
	}

	protected void setFragmentAsCurrent() {
		int currentIndex = mPager.getCurrentItem();
		// A fragment is taken only when the pager already has more children than the current
		// index; index 0 with one child qualifies, index 5 with four does not.
		if (mPager.getChildCount() > currentIndex) {
			setCurrentPhotoContainer((GalleryDetailsFragment) mAdapter.instantiateItem(mPager, currentIndex));
		}
	}

	@Subscribe
	public void onGalleryReportInsertedEvent(QMGalleryReportInsertedEvent event) {
		// Re-runs onPrepareOptionsMenu and onCreateOptionsMenu once a report is stored.
		supportInvalidateOptionsMenu();
	}
	
	@Override
	public Loader<HashMap<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args) {
		Loader<HashMap<String, QMSocialStatusObject>> loader = new GalleryDetailsFragmentPagerLoader(this, mLoaderHelper, qmGalleryLikesComponent);
		// The helper keeps a reference to the loader it is paired with.
		mLoaderHelper.setLoader(loader);
		return loader;
	}
	
	@Override
	public void onLoadFinished(Loader<HashMap<String, QMSocialStatusObject>> loader,
			HashMap<String, QMSocialStatusObject> data) {
		mAdapter = mLoaderHelper.getAdapter();
		// The loader can finish before an adapter exists in the helper, so one is created and
		// registered before the status map is applied.
		if (mAdapter == null) {
			mAdapter = new GalleryDetailsFragmentPagerAdapter(getSupportFragmentManager(), mNumItems, mPhotos);
			mLoaderHelper.setAdapter(mAdapter);
		}
		mLoaderHelper.updateAdapterData(data);
	}

	@Override
	public void onLoaderReset(Loader<HashMap<String, QMSocialStatusObject>> loader) {
		// On reset the helper clears the social data from the adapter.
		mLoaderHelper.resetAdapter();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);

	    // The URI is kept as a string under "cameraImageUri" and parsed back in
	    // onRestoreInstanceState when not empty.
	    if (outputFileUri != null) {
	        outState.putString("cameraImageUri", outputFileUri.toString());
	    }
	   
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    String cameraImageUri = savedInstanceState.getString("cameraImageUri");
	    if (!TextUtils.isEmpty(cameraImageUri)) {
	    	outputFileUri = Uri.parse(cameraImageUri);
	    }
	}
}
