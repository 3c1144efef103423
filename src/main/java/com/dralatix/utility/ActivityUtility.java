/*
 * Gates network actions on a connectivity check and shows short, localized toasts when the device
 * is offline.
 */
package com.dralatix.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralatix.quickstart.localization.L;

public class ActivityUtility {

    /**
     * True when the device has a connection; otherwise a toast says there is none.
     */
    public static boolean isOnlineForAction(Context context) {
        // getActiveNetworkInfo gives null when there is no default network, which the next line
        // treats as offline.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean online = info != null && info.isConnected();
        if (!online) {
            showSmartToastMessage(context, new L(context).getString(L.ALERT_NO_CONNECTION));
        }
        return online;
    }

    /**
     * Shows a short toast; an empty message shows nothing.
     */
    public static void showSmartToastMessage(Context context, String message) {
        // TextUtils.isEmpty is also true for null, so a missing message shows no toast either.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
