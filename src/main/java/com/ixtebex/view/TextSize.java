/*
 * Result of TextFitter: the chosen text size and the measured text width and height.
 */
package com.ixtebex.view;

/**
 * 字体尺寸
 */
public final class TextSize
{
	public float textSize = 0;
	public int textWidth = 0;
	public int textHeight = 0;
}
