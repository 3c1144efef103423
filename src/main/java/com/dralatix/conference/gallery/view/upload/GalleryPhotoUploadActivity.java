/*
 * Shows a picked photo and uploads it with a caption. onCreate injects the network manager before
 * bindContents parses the extra into mImageUri, previews the image and wires the button. upload
 * reopens the Uri, reads all its bytes into memory and Base64-encodes them without line breaks. It
 * then sends caption and image with the app id, the attendee id and the base headers. The callback
 * shows an error as a toast or closes the screen.
 */
package com.dralatix.conference.gallery.view.upload;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.commvault16.R;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Shows the photo at QMBundleKeys.PHOTO_IMAGE_PATH with a caption field; the upload button sends
 * both to the platform by the RPC uploadPhoto(caption, base64 image) and closes on success.
 */
public class GalleryPhotoUploadActivity extends QMToolbarFragmentActivity {

	@Inject
	NetworkManagerInterface networkManager;
	private Uri mImageUri;
	private EditText mCaption;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before bindContents, because a tap on upload uses networkManager.
		qmQuickEvent.getInjector().inject(this);
		setContentView(R.layout.gallery_photo_upload);
		setupActivity();
		bindContents();
	}

	@Override
	protected void bindContents() {
		// Uri.parse throws NullPointerException when the extra is missing, so callers must supply
		// PHOTO_IMAGE_PATH.
		mImageUri = Uri.parse(getIntent().getStringExtra(QMBundleKeys.PHOTO_IMAGE_PATH));
		try (InputStream in = getContentResolver().openInputStream(mImageUri)) {
			((ImageView) findViewById(R.id.upload_photo)).setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (Exception e) {
			QL.with(qmContext, this).w("cannot show " + mImageUri + ": " + e);
		}
		mCaption = (EditText) findViewById(R.id.upload_caption);
		findViewById(R.id.upload_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
	}

	private void upload() {
		String image;
		try (InputStream in = getContentResolver().openInputStream(mImageUri)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// With a non-empty buffer, read returns at least one byte or -1 at the end, so the > 0
			// test stops the loop only at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			// NO_WRAP keeps the output on one line. For example, 3 bytes become 4 characters with
			// no trailing newline.
			image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			// On any read failure the message is shown and nothing is sent.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		QPJsonRequestBody body = new QPJsonRequestBody.Builder("uploadPhoto").add(mCaption.getText().toString()).add(image).build();
		NetworkContext context = new NetworkContext();
		context.setAppId(qmQuickEvent.getAppId());
		context.attendeeId = qmQuickEvent.getQMUserManager().getUserAttendeeId();
		networkManager.callRPCMethodName(qmQuickEvent.getRPCUrl("uploadPhoto"), context, body,
				new BaseNetworkHelper(qmQuickEvent).getBaseQPHeaders(),
				new NetworkCompletionBaseCallback(qmQuickEvent.getQMUserManager()) {
					@Override
					public boolean done(HashMap<String, String> headerFields, String result, NetworkManagerException exception) {
						if (!super.done(headerFields, result, exception) && exception != null) {
							Toast.makeText(GalleryPhotoUploadActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
						} else if (exception == null) {
							finish();
						}
						return true;
					}
				});
	}

	@Override
	protected void styleViews() {
	}
}
