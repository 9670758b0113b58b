package com.ixtebex.jumprope.view;

public abstract interface UnlockListener
{
  /**
   * Single-method callback; onUnlocked takes no arguments and returns nothing.
   */
  public abstract void onUnlocked();
}
