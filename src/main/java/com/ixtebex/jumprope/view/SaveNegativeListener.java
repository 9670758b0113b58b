package com.ixtebex.jumprope.view;

import android.content.DialogInterface;

final class SaveNegativeListener
  implements DialogInterface.OnClickListener
{
  final WorkoutSaveDialog saveDialog;

  SaveNegativeListener(WorkoutSaveDialog paramWorkoutSaveDialog)
  {
    this.saveDialog = paramWorkoutSaveDialog;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // This path leaves workout.valid unchanged.
    if (this.saveDialog.listener != null)
      this.saveDialog.listener.onDismissed(this.saveDialog.resultCode);
    // Drops any pending animation step.
    this.saveDialog.handler.removeMessages(0);
  }
}
