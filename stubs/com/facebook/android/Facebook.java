// Stand-in for the Facebook Android SDK class of this name, not its real code: written from this
// app's calls so it builds and runs without that SDK.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in: every login completes at once. */
public class Facebook {
    public interface DialogListener {
        void onComplete(Bundle values);
        void onFacebookError(FacebookError e);
        void onError(DialogError e);
        void onCancel();
    }

    public Facebook(String appId) {
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        listener.onComplete(new Bundle());
    }

    /**
     * Does nothing here; the real one completes a pending login.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
