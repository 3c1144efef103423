/*
 * Builds the content Uri that the camera writes a new photo to, through the app's FileProvider.
 */
package com.dralatix.utility;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.dralatix.core.QMContext;

import java.io.File;

public class BitmapDrawableUtility {

    /**
     * A new file in the app's cache folder, for a photo the camera will take, as the FileProvider's
     * content Uri (a file Uri in an intent fails from target SDK 24 on).
     */
    public static Uri getTempImageOutputFileUri(Context context, QMContext qmContext) {
        // Only the File object is made here; the file itself is not created. The millisecond time
        // in the name keeps names apart between calls.
        File file = new File(qmContext.getContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
