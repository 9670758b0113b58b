package com.ixtebex.jumprope.view;

public abstract interface ReloadListener
{
  /**
   * WizardDialogManager calls this once, after its last page is dismissed.
   */
  public abstract void reloadData();
}
