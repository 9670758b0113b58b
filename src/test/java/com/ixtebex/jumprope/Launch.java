/*
 * Launches the main activity on the Robolectric host, prints the visible texts of its window and
 * of the latest dialog if that dialog is still showing, then saves a screenshot of the activity.
 */
package com.ixtebex.jumprope;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app on its host: mvn -q test -Dtest=Launch [-Dprofile=true]. Prints the screen's texts, writes target/launch.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
  @Test
  public void start() throws Exception {
    // Boolean.getBoolean reads a JVM system property, so the profile is set up only when the run
    // passes -Dprofile=true.
    if (Boolean.getBoolean("profile")) {
      Host.profile();
    }
    MainActivity activity = Host.start(Host.launcher()).get();
    System.out.println("screen: " + Host.texts(activity.getWindow().getDecorView()));
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("dialog: " + Host.texts(dialog.getWindow().getDecorView()));
    }
    Host.screenshot(activity, "target/launch.png");
  }
}
