/*
 * Shows the gallery list from a cursor supplied by the gallery DAO, and tapping a row opens a
 * thumbnail screen for that row's id. initData looks up the gallery component from the quick event
 * by its component name and takes its DAO, and the loader, adapter, menu and upload code all rely
 * on both. An upload menu item, visible only when the DAO allows user uploads, opens a dialog. The
 * choice made there starts either a device picker or the camera for a result, and a successful
 * result passes the image URI on to the upload screen.
 */
package com.dralatix.conference.gallery.view;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.commvault16.R;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryWidgetCursorAdapter;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadDialogFragment;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;

/**
 * Also serves as the upload dialog's listener, receiving photoUploadOptionSelected and
 * photoUploadDialogDismissed.
 */
public class GalleryListFragment extends QMStickyListLoaderFragment<QMCursorBaseAdapter2, Cursor> implements GalleryPhotoUploadDialogFragment.GalleryPhotoUploadDialogFragmentListener {

    private QMGalleryComponent mGalleryComponent;
    private GalleryDAO mGalleryDAO;
    /**
     * This is set just before the camera is launched and read back in the camera result branch,
     * which takes the image path from this field rather than from the returned intent.
     */
    protected Uri outputFileUri = null;

    /**
     * A null bundle is replaced with an empty one, so fragments created here always carry an
     * arguments bundle.
     */
    public static GalleryListFragment newInstance(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        GalleryListFragment frag = new GalleryListFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    protected void onLoaderFinish(Cursor data) {
        // The adapter comes from the loader helper, while the placeholder, title and header
        // message come from the gallery component, so initData must already have run.
        setListAdapter(mLoaderHelper.getAdapter(), mGalleryComponent.getPlaceholderResourceId(), mGalleryComponent.getPlaceholderDrawable(mContext), mGalleryComponent.getListTitle(mContext), mGalleryComponent.getListHeaderMessage(mContext));
        mListView.setOnItemClickListener(getOnItemClickListener());
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    protected QMCursorBaseAdapter2 createListAdapter(Cursor data) {
        QMQuickEvent quickEvent = mGalleryComponent.getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();
        return new GalleryWidgetCursorAdapter(mContext, data, quickEvent, styleSheet, mGalleryDAO);
    }

    public int getListRowLayout() {
        return R.layout.gallery_row;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The camera output URI survives recreation, since the camera result is read from it.
        if (savedInstanceState != null && savedInstanceState.getString("cameraImageUri") != null) {
            outputFileUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outputFileUri != null) {
            outState.putString("cameraImageUri", outputFileUri.toString());
        }
    }

    @Override
    protected void initData() {
        super.initData();
        initializeDAOs();
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    private void initializeDAOs() {
        // Fetches the gallery component from the quick event's component map by component name and
        // casts it. The DAO and every list, menu and upload call depend on this lookup.
        mGalleryComponent = ((QMGalleryComponent) qmComponent.getQMQuickEvent().getQMComponentsByName().get(QMGalleryComponent.getComponentName()));
        mGalleryDAO = mGalleryComponent.getGalleryDAO();
    }

    @Override
    protected void initUI() {
        super.initUI();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public Cursor getLoaderContents() {
        return mGalleryDAO.getListingData();
    }

    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = mGalleryComponent.getGalleryThumbnailIntent(mContext);
                Bundle bundle = new Bundle();
                // The row id from the cursor adapter is passed to the thumbnail screen under the
                // key ID.
                bundle.putLong("ID", id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
    }


    /**
     * menu for this fragment
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gallery_upload, menu);
        // getMenuItemIsVisible decides whether each inflated item is shown, so upload appears only
        // when the DAO enables it.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(getMenuItemIsVisible(item.getItemId()));
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.photo_upload:
                showUploadOptions();
                handled = true;
                break;
            default:
                // Items other than photo_upload are left to the superclass.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected boolean getMenuItemIsVisible(int id) {
        boolean shouldShow = false;
        switch (id) {
            case R.id.photo_upload:
                shouldShow = mGalleryDAO.isUserUploadEnabled();
                break;
            default:
                shouldShow = super.getMenuItemIsVisible(id);
        }
        return shouldShow;
    }

    private void showUploadOptions() {
        GalleryPhotoUploadDialogFragment dialogFrag = GalleryPhotoUploadDialogFragment.newInstance();
        dialogFrag.setTargetFragment(this, 5);
        dialogFrag.setCurrentGalleryComponent(mGalleryComponent);
        dialogFrag.show(getFragmentManager(), GalleryPhotoUploadDialogFragment.TAG);
    }

    @Override
    public void photoUploadDialogDismissed() {
    }

    // 111: pick from device gallery, 222: take with camera; also used as request codes
    @Override
    public void photoUploadOptionSelected(int option) {
        Intent i;
        switch (option) {
            case 111: {
                i = mGalleryComponent.getChoosePhotoFromDeviceIntent(mContext);
                startActivityForResult(i, 111);
                break;
            }
            case 222: {
                // A fresh temp URI is made for each camera launch and stored in the field, so the
                // result branch and onSaveInstanceState both see the same value.
                outputFileUri = BitmapDrawableUtility.getTempImageOutputFileUri(mContext, mGalleryComponent.getQMQuickEvent().getQMContext());
                i = mGalleryComponent.getChoosePhotoFromCamera(mContext, outputFileUri);
                startActivityForResult(i, 222);
                break;
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case 111:
                // A cancelled picker or camera leaves nothing to pass on, so only RESULT_OK starts
                // the upload screen.
                if (resultCode == FragmentActivity.RESULT_OK) {
                    Intent intent = mGalleryComponent.getPhotoUploadViewIntent(mContext);
                    // The picker's returned data URI is passed on as a string under
                    // PHOTO_IMAGE_PATH.
                    Uri selectedImage = imageReturnedIntent.getData();
                    Bundle bundle = new Bundle();
                    String path = selectedImage.toString();
                    bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, path);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case 222:
                if (resultCode == FragmentActivity.RESULT_OK) {
                    Intent intent = mGalleryComponent.getPhotoUploadViewIntent(mContext);
                    Bundle bundle = new Bundle();
                    // The camera branch reuses the stored outputFileUri and adds PHOTO_CAMERA set
                    // to true, which the device-picker branch leaves unset.
                    bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, outputFileUri.toString());
                    bundle.putBoolean(QMBundleKeys.PHOTO_CAMERA, true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
