/*
 * Sets text, colour and the primary style on TextViews, each call doing nothing when the view is
 * null, so callers may pass views that a layout lacks.
 */
package com.dralatix.utility;

import android.widget.TextView;

import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * Text helpers that accept a missing view.
 */
public class TextUtility {

    /**
     * A null text shows as empty.
     */
    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    public static void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    /**
     * The style sheet's title colour and its sans-serif typeface.
     */
    public static void setTextStylePrimary(TextView view, QMStyleSheet styleSheet) {
        if (view != null) {
            // styleSheet is not checked, so it must be non-null whenever the view is.
            view.setTextColor(styleSheet.getTitleColor());
            view.setTypeface(styleSheet.getSansSerifTypeface());
        }
    }
}
