/*
 * Takes a photo report from confirmation to the server's answer. Only the dialog's positive button
 * calls reportPhoto(), which builds the request from the gallery component's event and the
 * signed-in attendee and sends it through the injected network manager. The answer always reaches
 * mCallback, success or not.
 */
package com.dralatix.conference.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dralatix.commvault16.R;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * The report item of a photo: after the attendee confirms, the report goes to the server (RPC
 * flagContent: content type, photo id, the attendee's token) and the callback gets the photo id,
 * or the failure.
 */
public class SocialMenuHelper {

	private static final String REPORT_METHOD = "flagContent";
	private static final String CONTENT_TYPE_PHOTOS = "Photos";

	/**
	 * Null until the constructor's inject() call fills it from the gallery component's injector.
	 */
	@Inject
	NetworkManagerInterface networkManager;

	private final L mLocaler;
	private final QMGalleryComponent mGalleryComponent;
	private final QMCallback<String> mCallback;

	public SocialMenuHelper(Activity activity, L localer, QMGalleryComponent galleryComponent, QMCallback<String> callback) {
		mLocaler = localer;
		mGalleryComponent = galleryComponent;
		mCallback = callback;
		// Injection runs in the constructor, so networkManager is set before any dialog can be
		// shown; that injector must cover this class.
		galleryComponent.getInjector().inject(this);
	}

	public void showReportConfirmationDialog(Activity activity, final String photoId) {
		// The negative button has no listener, so Cancel only closes the dialog and nothing is
		// sent.
		new AlertDialog.Builder(activity)
				.setTitle(mLocaler.getString(L.BUTTON_REPORT))
				.setMessage(R.string.report_photo_confirmation)
				.setPositiveButton(mLocaler.getString(L.BUTTON_REPORT), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						reportPhoto(photoId);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void reportPhoto(final String photoId) {
		QMQuickEvent quickEvent = mGalleryComponent.getQMQuickEvent();
		QMUserManager userManager = quickEvent.getQMUserManager();
		NetworkContext networkContext = new NetworkContext();
		networkContext.setAppId(quickEvent.getAppId());
		// Null when signed out; NetworkManager then sends no X-Attendee-Id header.
		networkContext.attendeeId = userManager.getUserAttendeeId();
		QPJsonRequestBody body = new QPJsonRequestBody.Builder(REPORT_METHOD).add(CONTENT_TYPE_PHOTOS).add(photoId)
				.add(userManager.getUserAuthenticationToken()).redact().build();
		networkManager.callRPCMethodName(quickEvent.getRPCUrl(REPORT_METHOD), networkContext, body, null,
				new NetworkCompletionBaseCallback(userManager) {
					@Override
					public boolean done(HashMap<String, String> headerFields, String result, NetworkManagerException exception) {
						// A 401 signs the attendee out here, yet mCallback is still called with
						// the photo id and the exception; any failure makes done return false.
						super.done(headerFields, result, exception);
						mCallback.done(photoId, exception);
						return exception == null;
					}
				});
	}
}
