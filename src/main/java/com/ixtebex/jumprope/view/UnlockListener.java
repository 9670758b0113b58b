package com.ixtebex.jumprope.view;

public interface UnlockListener
{
  /**
   * Single-method callback; onUnlocked takes no arguments and returns nothing.
   */
  void onUnlocked();
}
