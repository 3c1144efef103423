/*
 * Base for REST callbacks that handles an authentication failure the same way as
 * NetworkCompletionBaseCallback, so a subclass can call super.done and stop when it returns true.
 */
package com.dralatix.core.networking;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;

/**
 * The REST form of NetworkCompletionBaseCallback: super.done signs the attendee out on a 401 and
 * returns true, otherwise false.
 */
public abstract class NetworkRESTCompletionBaseCallback implements NetworkRESTCompletionCallback {

    private final QMUserManager mUserManager;

    public NetworkRESTCompletionBaseCallback(QMUserManager userManager) {
        mUserManager = userManager;
    }

    @Override
    public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException exception) {
        // Only the exception is examined; result and response play no part in the decision.
        return NetworkCompletionBaseCallback.signOutOnAuthenticationFailure(mUserManager, exception);
    }
}
