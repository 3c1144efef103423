/*
 * Shared start of completion handling: any callback built on it signs the attendee out on a 401
 * before its own code runs.
 */
package com.dralatix.core.networking;

import com.dralatix.conference.core.user.QMUserManager;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Subclasses call super.done first: it returns true when it handled the failure itself, which is
 * an authentication failure (401): the attendee is signed out.
 */
public abstract class NetworkCompletionBaseCallback implements NetworkCompletionCallback {

    private final QMUserManager mUserManager;

    public NetworkCompletionBaseCallback(QMUserManager userManager) {
        mUserManager = userManager;
    }

    @Override
    public boolean done(HashMap<String, String> headerFields, String result, NetworkManagerException exception) {
        return signOutOnAuthenticationFailure(mUserManager, exception);
    }

    static boolean signOutOnAuthenticationFailure(QMUserManager userManager, NetworkManagerException exception) {
        // Only status 401 counts: a null exception, a 500, or a connection failure with status 0
        // returns false and leaves the attendee signed in.
        if (exception == null || exception.getStatusCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
            return false;
        }
        userManager.signOut();
        return true;
    }
}
