/*
 * Holds one shared Typeface, which MainActivity loads and the share image uses.
 */
package com.ixtebex.jumprope;

import android.graphics.Typeface;

public final class Fonts {
  public static Typeface typeface;
}
