// Stand-in for the Facebook Android SDK class of this name, not its real code: written from this
// app's calls so it builds and runs without that SDK.
package com.facebook.android;

public class FacebookError extends RuntimeException {
    private final int errorCode;

    public FacebookError(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
