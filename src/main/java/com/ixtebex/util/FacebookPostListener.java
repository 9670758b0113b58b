/*
 * Default callback for a photo post when the caller gives none. It logs I/O errors, and it logs
 * Facebook errors with their code. It also logs success at info level.
 */
package com.ixtebex.util;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public final class FacebookPostListener implements RequestListener {
	final FacebookHelper poster;
	
	public FacebookPostListener(FacebookHelper poster) {
		this.poster = poster;
	}
	
	public final void onMalformedURLException(MalformedURLException e, Object state) {
	}
	
	public final void onIOException(IOException e, Object state) {
		Log.e("RingMate", "facebook post IOException: " + e.getMessage());
	}
	
	public final void onFileNotFoundException(FileNotFoundException e, Object state) {
	}
	
	/**
	 * The code is shown in brackets before the message, for example code[190]: followed by the
	 * error text.
	 */
	public final void onFacebookError(FacebookError e, Object state) {
		Log.e("RingMate",
				"facebook post FacebookError: code[" + e.getErrorCode() +
				"]:" + e.getMessage());
	}
	
	public final void onComplete(String response, Object state) {
		Log.i("RingMate", "facebook post completed!");
	}
	
}
