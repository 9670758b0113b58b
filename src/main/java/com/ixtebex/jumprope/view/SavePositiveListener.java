/*
 * Positive-button handler for WorkoutSaveDialog: stores the share toggle, reports onSelected with
 * resultCode, then stops the score animation.
 */
package com.ixtebex.jumprope.view;

import android.content.DialogInterface;

final class SavePositiveListener
  implements DialogInterface.OnClickListener
{
  final WorkoutSaveDialog saveDialog;

  SavePositiveListener(WorkoutSaveDialog saveDialog)
  {
    this.saveDialog = saveDialog;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Written before the listener runs, so onSelected already sees the chosen share state.
    this.saveDialog.workout.share = this.saveDialog.shareToggle.isChecked();
    if (this.saveDialog.listener != null)
      this.saveDialog.listener.onSelected(this.saveDialog.resultCode);
    this.saveDialog.handler.removeMessages(0);
  }
}
