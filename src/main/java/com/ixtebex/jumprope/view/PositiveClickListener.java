package com.ixtebex.jumprope.view;

import android.content.DialogInterface;

final class PositiveClickListener
  implements DialogInterface.OnClickListener
{
  final AlertDialogFragment dialogFragment;

  PositiveClickListener(AlertDialogFragment dialogFragment)
  {
    this.dialogFragment = dialogFragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Does nothing when no listener is set; otherwise passes the fragment's acceptCode.
    if (this.dialogFragment.listener != null)
      this.dialogFragment.listener.onSelected(this.dialogFragment.acceptCode);
  }
}
