/*
 * Receives the result of the Facebook login dialog started by FacebookHelper.authorize, and keeps
 * the post it was asked to make. On success it passes the stored message, picture bytes and
 * request listener to postImageToWall. Cancel and errors are only logged, and then nothing is
 * posted.
 */
package com.ixtebex.util;

import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

final class FacebookAuthListener implements DialogListener {
	final FacebookHelper poster;
	private final String message;
	private final byte[] picture;
	private final RequestListener listener;
	
	FacebookAuthListener(FacebookHelper poster,
			String message, byte[] picture, RequestListener listener) {
		this.poster = poster;
		this.message = message;
		this.picture = picture;
		this.listener = listener;
	}
	
	public final void onCancel() {
		Log.e("RingMate", "facebook.authorize.onCancel");
	}

	/**
	 * The values bundle is not read, because the session lives in the helper's Facebook object.
	 */
	public final void onComplete(Bundle values) {
		poster.postImageToWall(message, picture, listener);		
	}

	public final void onError(DialogError e) {
		ErrorLogger.log("facebook.authorize.onError:", e);
	}

	public final void onFacebookError(FacebookError e) {
		ErrorLogger.log("facebook.authorize.onFacebookError:", e);
	}
}
