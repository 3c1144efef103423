/*
 * Lazily builds one Picasso per instance and hands it out on every later call.
 */
package com.dralatix.utility.picasso;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The event's image loader: one Picasso, built on first use.
 */
public class QPicQMContext {

    private Picasso mPicasso;

    public Picasso with(Context context) {
        if (mPicasso == null) {
            // The application context is kept, not the caller's; contexts passed on later calls
            // are ignored.
            mPicasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return mPicasso;
    }
}
