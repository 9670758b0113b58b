// Stand-in for the Facebook Android SDK class of this name, not its real code: written from this
// app's calls so it builds and runs without that SDK.
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Stand-in: sends nothing. It keeps the last request's graph path and parameters for tests to
 * read, and answers the listener at once on the calling thread.
 */
public class AsyncFacebookRunner {
    public interface RequestListener {
        void onComplete(String response, Object state);
        void onIOException(IOException e, Object state);
        void onFileNotFoundException(FileNotFoundException e, Object state);
        void onMalformedURLException(MalformedURLException e, Object state);
        void onFacebookError(FacebookError e, Object state);
    }

    public static volatile String lastGraphPath;
    public static volatile Bundle lastParams;

    public AsyncFacebookRunner(Facebook facebook) {
    }

    public void request(String graphPath, Bundle params, String httpMethod,
            RequestListener listener, Object state) {
        lastGraphPath = graphPath;
        lastParams = params;
        // The response is always "{}"; the real runner passes on the server's reply.
        listener.onComplete("{}", state);
    }
}
