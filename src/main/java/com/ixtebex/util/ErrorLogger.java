/*
 * Logs an error under the RingMate tag as the prefix followed by the throwable's message.
 */
package com.ixtebex.util;

import android.util.Log;

public final class ErrorLogger {

	public static void log(String errorMessagePrefix, Throwable throwable) {
		Log.e("RingMate", errorMessagePrefix + throwable.getMessage());
	}
	
}
