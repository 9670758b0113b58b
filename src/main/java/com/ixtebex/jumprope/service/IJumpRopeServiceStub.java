package com.ixtebex.jumprope.service;

import android.os.Binder;
import android.os.IBinder;

/**
 * The binder the service hands out. The service runs in the app's process, so a bound client
 * gets this very object back and calls it directly.
 */
public abstract class IJumpRopeServiceStub extends Binder implements IJumpRopeService {
    public static IJumpRopeService asInterface(IBinder binder) {
        // A plain cast. It works only because the binder is the engine object itself; a binder
        // from another process would throw ClassCastException.
        return (IJumpRopeService) binder;
    }
}
