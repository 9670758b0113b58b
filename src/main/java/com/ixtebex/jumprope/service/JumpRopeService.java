/*
 * A bound service that creates one WorkoutEngine in onCreate, hands that same engine out as the
 * binder on every bind, and releases it before the base teardown.
 */
package com.ixtebex.jumprope.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Runs the WorkoutEngine and hands it to bound clients. */
public class JumpRopeService extends Service {
    private WorkoutEngine engine;

    @Override
    public void onCreate() {
        super.onCreate();
        engine = new WorkoutEngine(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return engine;
    }

    @Override
    public void onDestroy() {
        engine.release();
        super.onDestroy();
    }
}
