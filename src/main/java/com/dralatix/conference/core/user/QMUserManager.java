/*
 * Keeps the signed-in attendee's id and token in a private preferences file and derives login
 * state from the token alone. signIn writes both values in one commit. signOut clears the whole
 * file, so any other key stored there is dropped too.
 */
package com.dralatix.conference.core.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in attendee, kept in the shared preferences "qm_user". It stands in for the
 * platform's sign-in service: signIn stores what that service would return.
 */
public class QMUserManager {

    private static final String KEY_ATTENDEE_ID = "attendeeId";
    private static final String KEY_TOKEN = "token";

    private final SharedPreferences mPreferences;

    public QMUserManager(Context context) {
        mPreferences = context.getSharedPreferences("qm_user", Context.MODE_PRIVATE);
    }

    /**
     * True while a token is stored.
     */
    public boolean getUserLoggedIn() {
        // An empty-string token counts as signed out, the same as a missing one.
        return !TextUtils.isEmpty(getUserAuthenticationToken());
    }

    public String getUserAttendeeId() {
        return mPreferences.getString(KEY_ATTENDEE_ID, null);
    }

    public String getUserAuthenticationToken() {
        return mPreferences.getString(KEY_TOKEN, null);
    }

    public void signIn(String attendeeId, String token) {
        // commit is synchronous, so a getUserLoggedIn call right after signIn already sees the
        // token.
        mPreferences.edit().putString(KEY_ATTENDEE_ID, attendeeId).putString(KEY_TOKEN, token).commit();
    }

    public void signOut() {
        mPreferences.edit().clear().commit();
    }
}
