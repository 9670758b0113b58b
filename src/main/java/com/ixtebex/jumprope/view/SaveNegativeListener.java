/*
 * Negative-button handler for WorkoutSaveDialog: reports onDismissed with its resultCode, then
 * stops the score animation.
 */
package com.ixtebex.jumprope.view;

import android.content.DialogInterface;

final class SaveNegativeListener
  implements DialogInterface.OnClickListener
{
  final WorkoutSaveDialog saveDialog;

  SaveNegativeListener(WorkoutSaveDialog saveDialog)
  {
    this.saveDialog = saveDialog;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // This path leaves workout.share unchanged.
    if (this.saveDialog.listener != null)
      this.saveDialog.listener.onDismissed(this.saveDialog.resultCode);
    // Drops queued what-0 messages; without this, handleMessage keeps rescheduling itself until
    // step 40.
    this.saveDialog.handler.removeMessages(0);
  }
}
