/*
 * Negative-button handler for an AlertDialogFragment: cancels the dialog first, then, when a
 * listener is set, reports onDismissed with the fragment's acceptCode.
 */
package com.ixtebex.jumprope.view;

import android.content.DialogInterface;

final class NegativeClickListener
  implements DialogInterface.OnClickListener
{
  final AlertDialogFragment dialogFragment;

  NegativeClickListener(AlertDialogFragment dialogFragment)
  {
    this.dialogFragment = dialogFragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    if (this.dialogFragment.listener != null)
      this.dialogFragment.listener.onDismissed(this.dialogFragment.acceptCode);
  }
}
