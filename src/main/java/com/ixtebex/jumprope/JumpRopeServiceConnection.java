/*
 * Connects service binding to MainActivity. On connect it wraps the binder as the service
 * interface, stores it on the activity and posts message 0 to the background handler, which syncs
 * settings and state. On disconnect it clears the stored interface.
 */
package com.ixtebex.jumprope;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.ixtebex.jumprope.service.IJumpRopeServiceStub;

final class JumpRopeServiceConnection implements ServiceConnection {
	final MainActivity activity;
    JumpRopeServiceConnection(MainActivity activity) {
      super();
      this.activity = activity;
    }

	@Override
    public final void onServiceConnected(ComponentName className, final IBinder service) {
      Log.i("RingMate", "MainActivity.onServiceConnected(): " + className);

      // wrap the IBinder with the service interface
      activity.jumpRopeService = IJumpRopeServiceStub.asInterface(service);
      // init service states
      activity.bgHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
      Log.w("RingMate", "MainActivity.onServiceDisconnected(): " + className);
      // With the field null, the next updateServiceState call locks the content.
      activity.jumpRopeService = null;
    }
  }
