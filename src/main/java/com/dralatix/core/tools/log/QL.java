/*
 * Each with or tag call makes a fresh logger that holds a tag and an optional key prefix, and d, w
 * and e forward the prefixed message to android.util.Log at that level.
 */
package com.dralatix.core.tools.log;

import android.util.Log;

import com.dralatix.core.QMContext;

/**
 * Logging over android.util.Log: QL.with(qmContext, this).key("My Schedule").e("message", e).
 */
public class QL {

    private final String mTag;
    private String mKey = "";

    private QL(String tag) {
        mTag = tag;
    }

    /**
     * Tags the messages with the class of source, without its package.
     */
    public static QL with(QMContext qmContext, Object source) {
        String name = source.getClass().getName();
        // lastIndexOf gives -1 when the name has no dot, so the +1 keeps the whole name; com.x.Foo
        // becomes Foo.
        return new QL(name.substring(name.lastIndexOf('.') + 1));
    }

    public static QL tag(QMContext qmContext, String tag) {
        return new QL(tag);
    }

    /**
     * Puts "[key] " before each message.
     */
    public QL key(String key) {
        // A later key call replaces the prefix; the default empty key adds nothing.
        mKey = "[" + key + "] ";
        return this;
    }

    public void d(String message) {
        Log.d(mTag, mKey + message);
    }

    public void w(String message) {
        Log.w(mTag, mKey + message);
    }

    public void e(String message) {
        Log.e(mTag, mKey + message);
    }

    public void e(String message, Throwable throwable) {
        Log.e(mTag, mKey + message, throwable);
    }
}
