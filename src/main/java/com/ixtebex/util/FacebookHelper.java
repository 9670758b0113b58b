/*
 * Wraps a Facebook session that posts a picture with a message to the user's photos. authorize
 * asks for publish_stream permission. When login completes, FacebookAuthListener calls
 * postImageToWall. The activity must pass its result to onAuthorizeResult so the login flow can
 * finish. The post is sent as an asynchronous request.
 */
package com.ixtebex.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.Facebook;

public final class FacebookHelper {

	private Facebook facebook;
	
	public FacebookHelper(String appId) {
		facebook = new Facebook(appId);
	}
	
	public final void onAuthorizeResult(int requestCode, int resultCode, Intent data) {
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	public final void authorize(
			Activity activity,
			String message,
			byte[] ba,
			final RequestListener requestListener) {
		facebook.authorize(
				activity,
				new String[] {"publish_stream"},
				new FacebookAuthListener(this, message, ba, requestListener));
	}
	
	public final void postImageToWall(
			String message,
			byte[] ba,
			RequestListener requestListener) {
		Log.d("RingMate", "FacebookUtil.postImageToWall()");

		Bundle params = new Bundle();
		params.putString("message", message);
		params.putByteArray("picture", ba);

		AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);
		
		// If the caller gives no listener, the outcome is only logged by FacebookPostListener.
		if (requestListener == null)
			requestListener = new FacebookPostListener(this);

		// The POST to me/photos runs on a background thread, and results arrive through the
		// listener.
		asyncRunner.request("me/photos", params, "POST" , requestListener, null);
	}
	
}
