// Stand-in for the Facebook Android SDK class of this name, not its real code: written from this
// app's calls so it builds and runs without that SDK.
package com.facebook.android;

public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
