/*
 * Groups integer attribute ids into static arrays, one for each custom view or layout, for reading
 * styled attributes through a TypedArray. A TypedArray built from one of these arrays returns
 * values at the same positions, so reordering the entries moves those indexes.
 */
package com.ixtebex.jumprope;

/**
 * wrapper for styleable (TypedArray) ids
 */
public final class StyleableIds {
  public static final int [] scrollLayoutAttrs = {
    2130771968
  };
  
  public static final int [] autoFitTextViewAttrs = {
    2130771994,
    2130771995
  };
  
  public static final int [] gadgetLayoutAttrs = {
    2130771985,
    2130771986,
    2130771987,
    2130771988,
  };
  
  /**
   * Entries stay in ascending order, as in the other arrays, which the styled-attribute lookup
   * expects.
   */
  public static final int [] gadgetLayoutParamsAttrs = {
    16842996,
    16842997,
    16842998,
    16842999,
    16843000,
    16843001,
    16843002,
    2130771989,
    2130771990,
    2130771991,
    2130771992,
    2130771993,
  };

  public static final int [] labelerAttrs = {
    2130771969,
    2130771970,
    2130771971,
    2130771972,
    2130771973,
    2130771974,
    2130771975,
    2130771976,
    2130771977,
    2130771978,
    2130771979,
    2130771980,
    2130771981,
    2130771982,
    2130771983,
    2130771984,
  };

  public static final int [] unlockSliderAttrs = {
      2130771996,
      2130771997,
      2130771998,
      2130771999,
      2130772000,
  };
}
