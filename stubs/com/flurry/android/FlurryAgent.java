// Stand-in for the Flurry analytics SDK class of this name, not its real code: written from this
// app's calls so it builds and runs without that SDK. It only logs.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "start session");
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "end session");
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, "event " + eventId);
    }
}
