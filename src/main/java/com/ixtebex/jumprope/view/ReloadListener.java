/*
 * Callback that WizardDialogManager calls through reloadData after its wizard's last page is
 * dismissed.
 */
package com.ixtebex.jumprope.view;

public interface ReloadListener
{
  void reloadData();
}
