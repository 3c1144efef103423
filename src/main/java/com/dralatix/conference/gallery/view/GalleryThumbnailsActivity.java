/*
 * Shows a grid of photo thumbnails, either every photo or only those of one gallery picked by an
 * "ID" intent extra, and swaps in an empty-state view when the cursor has no rows. onCreate sets
 * up the views, builds the cursor and adapter in bindContents, and starts the likes loader only
 * when the likes component exists, is configured, has photo likes enabled and the user is logged
 * in. The loader helper holds both the adapter and the loader, and each loader result is pushed
 * into that shared adapter; a bus event about a like change replays onLoadFinished with the cached
 * "Gallery" map. A handler toggles the progress bar on the loader's status messages, and onDestroy
 * unregisters from the bus, clears the cached likes and closes the cursor.
 */
package com.dralatix.conference.gallery.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.commvault16.R;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryThumbnailCursorAdapter;
import com.dralatix.conference.gallery.loader.GalleryThumbnailListLoader;
import com.dralatix.conference.gallery.loader.GalleryThumbnailListLoaderHelper;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.event.QMGalleryLikesUpdateEvent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class GalleryThumbnailsActivity extends QMToolbarFragmentActivity implements LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>> {

    /**
     * Single loader id shared by the getLoader lookup and by the init and restart calls, so they
     * all address the same loader.
     */
    private static final int LOADER_ID = 0;
    /**
     * Grid scroll state saved in onPause and restored in onResume; it stays null until the first
     * pause.
     */
    private Parcelable mState;
    private Context mContext;
    private QMGallery mGallery;
    protected View mEmptyDetailsView;
    private GridView mGridView;
    private QMGalleryComponent mQPGalleryComponent;
    private Cursor mCursor;
    private GalleryThumbnailListLoaderHelper mLoaderHelper;
    private LoaderManager mLoaderManager;
    private Handler mLoaderProgressHandler;
    private QMGalleryLikesComponent qmGalleryLikesComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onGalleryLikeUpdateEvent to receive events; it is undone in
        // onDestroy.
        QMEventBus.getInstance().register(this);
        mQPGalleryComponent = (QMGalleryComponent) qmComponent;
        // The lookup by name can yield null; later code checks for null before using it, and the
        // event handler only reaches it once a loader exists, which requires a non-null component.
        qmGalleryLikesComponent = (QMGalleryLikesComponent) qmQuickEvent.getQMComponentsByName().get(QMGalleryLikesComponent.getComponentName());

        setContentView(R.layout.photo_thumbnail);
        mContext = this;
        // Must run before bindContents: it finds the grid and empty view that updateLayout and
        // setAdapter use, and loads mGallery, which picks the cursor query.
        setupActivity();
        mLoaderManager = getSupportLoaderManager();
        mLoaderProgressHandler = getLoaderProgressHandler();
        // Created before bindContents because bindContents calls setAdapter on it without a null
        // check.
        mLoaderHelper = new GalleryThumbnailListLoaderHelper();
        bindContents();

        // if the component is configured and the like is enabled, and
        // the user is logged in. Start the loader to load the photos likes
        // data
        if (null != qmGalleryLikesComponent
                && qmGalleryLikesComponent.isConfigured()
                && qmGalleryLikesComponent.isPhotoLikesEnabled()
                && qmQuickEvent.getQMUserManager().getUserLoggedIn()) {
            // Initialize the Loader
            startContentLoader();
        }
    }

    @Override
    protected void setupActivity() {

        super.setupActivity();
        // Set the Back button on click
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mGridView = (GridView) findViewById(R.id.myGrid);
        setUpGallery();
        setUpEmptyLayout();
    }



    /**
     * Helper method to load the component likes
     *
     */
    private void startContentLoader() {
        // Check is there is a Loader with the id ID we defined exists
        Loader loader = mLoaderManager.getLoader(LOADER_ID);

        // A reset loader is restarted; otherwise initLoader reuses an existing loader or creates
        // one through onCreateLoader.
        if (loader != null && loader.isReset()) {
            // The Loader already exists, restartLoader is advised if the
            // previously created loader is reset
            mLoaderManager.restartLoader(LOADER_ID, null, this);

        } else {
            // Either the Loader doesn't already exist or just does not need to
            // be reset, we just need to call initLoader to make sure the
            // Loader is awake;
            mLoaderManager.initLoader(LOADER_ID, null, this);
        }

    }

    @Override
    protected void bindContents() {
        
        // With no gallery id in the intent, the cursor lists all photos.
        if (null == mGallery) {
            mCursor = mQPGalleryComponent.getPhotoDAO().getListingData(); 
        } else {
            mCursor = mQPGalleryComponent.getPhotoDAO().getListingData(mGallery.getGalleryId());
        }

        // Chooses between grid and empty view from the cursor's row count.
        updateLayout(mCursor);

        GalleryThumbnailCursorAdapter qmGalleryThumbnailCursorAdapter;

        // On the first call the helper is new and holds no adapter, so a fresh adapter over the
        // current cursor is built.
        if (null != mLoaderHelper && null != mLoaderHelper.getAdapter()) {
            qmGalleryThumbnailCursorAdapter = mLoaderHelper.getAdapter();
        } else {
            //create the GalleryAdapter and set to the grid view.
            qmGalleryThumbnailCursorAdapter = new GalleryThumbnailCursorAdapter(mContext, mCursor, qmQuickEvent, mQPGalleryComponent, mGallery);
        }

        mGridView.setAdapter(qmGalleryThumbnailCursorAdapter);
        // Stored in the helper so onLoadFinished and the progress handler work on the same adapter
        // the grid shows.
        mLoaderHelper.setAdapter(qmGalleryThumbnailCursorAdapter);

    }



    private void setUpGallery() {

        //if this is a gallery selection show only those photos that are in the selected gallery.
        Bundle extras = getIntent().getExtras();
        if (null != extras && extras.containsKey("ID")) {
            // A missing "ID" key leaves mGallery null, which selects the all-photos listing.
            long _id = extras.getLong("ID");
            mGallery = mQPGalleryComponent.getGalleryDAO().init(_id);
        }

    }


    private void setUpEmptyLayout() {

        mEmptyDetailsView = findViewById(R.id.emptyDetailsView);

        if (null != mEmptyDetailsView) {
            mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());
            ImageView icon = (ImageView) mEmptyDetailsView.findViewById(com.lumi.sdkui.R.id.background_icon_imageView);
            TextView title = (TextView) mEmptyDetailsView.findViewById(R.id.title_textView);
            TextView subtitle = (TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView);


            if (null != mQPGalleryComponent) {
                icon.setImageDrawable(mQPGalleryComponent.getPlaceholderDrawable(this));
            } else {
                icon.setImageResource(R.drawable.bg_gallery_no_photos);
            }

            TextUtility.setTextStylePrimary(title, styleSheet);
            TextUtility.setTextStylePrimary(subtitle, styleSheet);
            TextUtility.setText(subtitle, localer.getString(L.LABEL_EMPTY_GALLERY_MESSAGE));
            // Only the subtitle carries the localized empty-gallery message; the title is hidden.
            title.setVisibility(View.GONE);

        }
    }

    @Override
    protected void styleViews() {
    }


    private void updateLayout(Cursor data) {

        // Zero rows hides the grid and shows the empty view; any row count above zero does the
        // reverse.
        if (data.getCount() == 0) {
            // no data; show empty view
            mGridView.setVisibility(View.GONE);
            mEmptyDetailsView.setVisibility(View.VISIBLE);
        } else {
            mGridView.setVisibility(View.VISIBLE);
            mEmptyDetailsView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        // Saved before the grid loses its state so onResume can put the user back at the same
        // scroll position.
        mState = mGridView.onSaveInstanceState();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (null != mState) {
            mGridView.onRestoreInstanceState(mState);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QMEventBus.getInstance().unregister(this);

        //invalidate the map so it does not exist in memory
        if (null != qmGalleryLikesComponent) {
            // Drops the cached likes map for "Gallery" when this screen goes away.
            qmGalleryLikesComponent.invalidateCache("Gallery");
        }

        // Closes the cursor opened in bindContents.
        if (null != mCursor) {
            mCursor.close();
        }

        if (null != mGallery) {
            mGallery.invalidate();
        }
    }

    @Override
    public Loader<HashMap<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args) {

        // The loader gets the helper and likes component; the helper keeps a reference to the
        // loader so the like-update event can replay onLoadFinished.
        Loader<HashMap<String, QMSocialStatusObject>> loader = new GalleryThumbnailListLoader(this, getLoaderProgressHandler(), mLoaderHelper, qmGalleryLikesComponent);
        mLoaderHelper.setLoader(loader);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<HashMap<String, QMSocialStatusObject>> loader, HashMap<String, QMSocialStatusObject> data) {

        // If no adapter has been stored yet, one is built over the current cursor and stored
        // before the likes map is applied.
        GalleryThumbnailCursorAdapter qAdapter = mLoaderHelper.getAdapter();
        if (null == qAdapter) {

            qAdapter = new GalleryThumbnailCursorAdapter(mContext, mCursor, qmQuickEvent, mQPGalleryComponent, mGallery);
            mLoaderHelper.setAdapter(qAdapter);
        }

        mLoaderHelper.updateAdapterData(data);
    }

    @Override
    public void onLoaderReset(Loader<HashMap<String, QMSocialStatusObject>> loader) {
        // Clears the adapter's likes data through the helper when the loader's data is no longer
        // valid.
        mLoaderHelper.resetAdapter();
    }



    /*
     * Handler that toggles the loading progress bar on loader state messages.
     */
    protected Handler getLoaderProgressHandler() {

        // Created once and cached; onCreate and onCreateLoader both call this, so the loader and
        // the activity share one handler.
        if (null != mLoaderProgressHandler) {
            return mLoaderProgressHandler;
        }

        // A Handler built with no Looper binds to the calling thread's looper, here the main
        // thread from onCreate.
        mLoaderProgressHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // The loader's loading status triggers loading handling and its complete status
                // completion handling; any other code goes to the default Handler behaviour.
                switch (msg.what) {
                    case GalleryThumbnailListLoader.PHOTO_LOADER_STATUS_LOADING:

                        onHandlerLoaderLoading();
                        break;

                    case GalleryThumbnailListLoader.PHOTO_LOADER_STATUS_COMPLETE:

                        onHandlerLoaderComplete();
                        break;

                    default:
                        super.handleMessage(msg);
                        break;
                }

            }

        };

        return mLoaderProgressHandler;
    }

    protected void onHandlerLoaderLoading() {
        Adapter qAdapter = mLoaderHelper.getAdapter();

        // The spinner is shown only when the adapter already has items to show.
        if (null != qAdapter && qAdapter.getCount() > 0) {
            setLoadingProgressBarVisible(true);
        }
    }

    protected void onHandlerLoaderComplete() {
        Adapter qAdapter = mLoaderHelper.getAdapter();

        // Any existing adapter hides the spinner when loading completes.
        if (null != qAdapter) {
            setLoadingProgressBarVisible(false);
        }
    }

    @Subscribe
    public void onGalleryLikeUpdateEvent(final QMGalleryLikesUpdateEvent event) {

        QL.tag(qmContext, "OnGalleryLikeUpdateEvent").d("Gallery Thumbnail View receives OnGalleryLikeUpdate Event");

        // Otto delivers on the posting thread, so the adapter update is moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //Force the onLoadFinished when the like or unlike is successful
                //to indicate that there is a change of data
                if (null != mLoaderHelper && null != mLoaderHelper.getLoader()) {
                    QL.tag(qmContext, "OnGalleryLikeUpdateEvent").d("Gallery Thumbnail View force onLoadFinished");
                    // Feeds the component's current "Gallery" cache through the normal
                    // load-finished path so the adapter picks up the new like state.
                    onLoadFinished(mLoaderHelper.getLoader(), qmGalleryLikesComponent.getCacheForComponent("Gallery"));
                }
            }
        });

    }
}
