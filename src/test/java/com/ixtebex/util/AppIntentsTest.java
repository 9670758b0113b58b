/*
 * Checks when AppIntents asks to show a prompt and how each of the three dialog answers changes
 * later prompts, with the state kept in the activity's shared preferences. prompts calls
 * shouldShowPrompt once per count from from to to and lists the counts that returned true.
 */
package com.ixtebex.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppIntentsTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).get();

  private static String prompts(AppIntents a, int from, int to) {
    String out = "";
    for (int i = from; i <= to; i++) {
      out += a.shouldShowPrompt() ? i + " " : "";
    }
    return out;
  }

  @Test
  public void schedule() {
    // Over 40 calls the prompt comes on call 6 and then on every ninth call.
    assertEquals("6 15 24 33 ", prompts(new AppIntents(activity, "app"), 1, 40));
    int[] answers = {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
    String[] after = {"15 24 33 ", "", ""};
    for (int i = 0; i < answers.length; i++) {
      // Clearing the preference file gives each answer a fresh schedule.
      activity.getSharedPreferences("rate.app.pref", 0).edit().clear().commit();
      AppIntents a = new AppIntents(activity, "app");
      assertEquals("6 ", prompts(a, 1, 6));
      // A neutral answer keeps the every-ninth schedule; a negative or positive answer stops all
      // later prompts.
      a.onClick(null, answers[i]);
      assertEquals(after[i], prompts(a, 7, 40));
    }
  }
}
