/*
 * Looks up app texts by key: the key is turned into a string resource id through the package's
 * resources, then read from a Context. The constructor stores the application context in a static
 * field that every lookup uses, so an L must be constructed before the static getString(key,
 * value) is called.
 */
package com.dralatix.quickstart.localization;

import android.content.Context;

/**
 * Texts of the app: each key is the name of a string resource.
 */
public class L {

    public static final String LABEL_EMPTY_GALLERY_MESSAGE = "LABEL_EMPTY_GALLERY_MESSAGE";
    public static final String LABEL_PHOTO_SHARE = "LABEL_PHOTO_SHARE";
    public static final String LABEL_LIKE = "LABEL_LIKE";
    public static final String LABEL_LIKES = "LABEL_LIKES";
    public static final String BUTTON_REPORT = "BUTTON_REPORT";
    public static final String BUTTON_SAVE = "BUTTON_SAVE";
    public static final String ALERT_FLAG_CONTENT_FAILED = "ALERT_FLAG_CONTENT_FAILED";
    public static final String ALERT_NO_CONNECTION = "ALERT_NO_CONNECTION";

    /**
     * Shared by all instances; the last constructed L decides which context every lookup uses.
     */
    private static Context sContext;

    public L(Context context) {
        sContext = context.getApplicationContext();
    }

    public String getString(String key) {
        return sContext.getString(getResourceId(key));
    }

    /**
     * The text of key with value in its place holder: "%1$s Likes" gives "3 Likes".
     */
    public static String getString(String key, String value) {
        return sContext.getString(getResourceId(key), value);
    }

    /**
     * A null text becomes empty.
     */
    public static String format(String text) {
        return text == null ? "" : text;
    }

    private static int getResourceId(String key) {
        // A key with no matching string resource gives id 0.
        return sContext.getResources().getIdentifier(key, "string", sContext.getPackageName());
    }
}
