package com.ixtebex.jumprope.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Dialog page whose content the manager builds for pageId. setup() must run before the dialog is
 * created.
 */
public class WizardDialogManager$WizardDialogPage extends DialogFragment
{
  protected WizardDialogManager manager;
  protected int pageId;

  public final void setup(WizardDialogManager paramWizardDialogManager, int paramInt)
  {
    this.manager = paramWizardDialogManager;
    this.pageId = paramInt;
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Rebuilt by the system without setup(), the page closes instead of showing; the activity
    // starts the wizard anew when it still has no profile.
    if (this.manager == null) {
      setShowsDialog(false);
      dismiss();
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle paramBundle)
  {
    return this.manager.createDialog(this.pageId);
  }
}
