package com.dralatix.utility;

import android.content.Context;
import android.net.Uri;

import com.dralatix.core.QMContext;

import java.io.File;

public class BitmapDrawableUtility {

    /**
     * A new file Uri in the app's cache folder, for a photo the camera will take.
     */
    public static Uri getTempImageOutputFileUri(Context context, QMContext qmContext) {
        return Uri.fromFile(new File(qmContext.getContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg"));
    }
}
