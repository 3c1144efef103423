/*
 * Builds a two-item list dialog, titled with the gallery list title when a component was set. A
 * tap maps the item index through OPTIONS, so index 0 sends 111 and index 1 sends 222. A cancel
 * reports a dismissal instead. Both go to the target fragment, which must implement the listener
 * interface.
 */
package com.dralatix.conference.gallery.view.upload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dralatix.commvault16.R;
import com.dralatix.conference.gallery.QMGalleryComponent;

/**
 * Offers a photo from the device (111) or from the camera (222) and reports the choice, or the
 * dismissal, to the target fragment's listener.
 */
public class GalleryPhotoUploadDialogFragment extends DialogFragment {

    public static final String TAG = "GalleryPhotoUploadDialogFragment";
    private static final int[] OPTIONS = {111, 222};

    /**
     * This field is not kept in the arguments, so a recreated dialog has no title until it is set
     * again.
     */
    private QMGalleryComponent mGalleryComponent;

    public interface GalleryPhotoUploadDialogFragmentListener {
        void photoUploadDialogDismissed();

        void photoUploadOptionSelected(int option);
    }

    public static GalleryPhotoUploadDialogFragment newInstance() {
        return new GalleryPhotoUploadDialogFragment();
    }

    public void setCurrentGalleryComponent(QMGalleryComponent galleryComponent) {
        mGalleryComponent = galleryComponent;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = {getString(R.string.photo_upload_device), getString(R.string.photo_upload_camera)};
        return new AlertDialog.Builder(getActivity())
                .setTitle(mGalleryComponent != null ? mGalleryComponent.getListTitle(getActivity()) : null)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index in items, and it lines up with OPTIONS.
                        getListener().photoUploadOptionSelected(OPTIONS[which]);
                    }
                }).create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getListener().photoUploadDialogDismissed();
    }

    private GalleryPhotoUploadDialogFragmentListener getListener() {
        // This throws ClassCastException when the target does not implement the listener. When no
        // target was set, it returns null, and the caller's method call then fails.
        return (GalleryPhotoUploadDialogFragmentListener) getTargetFragment();
    }
}
