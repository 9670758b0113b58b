/*
 * Starts WorkoutSaveDialog's score animation once the dialog appears: resets animStep to 1 and
 * posts the first what-0 message to its handler.
 */
package com.ixtebex.jumprope.view;

import android.content.DialogInterface;

final class SaveShowListener
  implements DialogInterface.OnShowListener
{
  final WorkoutSaveDialog saveDialog;

  SaveShowListener(WorkoutSaveDialog saveDialog)
  {
    this.saveDialog = saveDialog;
  }

  @Override
  public final void onShow(DialogInterface dialog)
  {
    this.saveDialog.animStep = 1;
    this.saveDialog.handler.sendEmptyMessage(0);
  }
}
