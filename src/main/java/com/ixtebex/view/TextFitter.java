/*
 * Finds a text size at which a string fits a given width and height, writing the size and the
 * measured text bounds into a TextSize.
 */
package com.ixtebex.view;

import android.graphics.Paint;
import android.graphics.Rect;

import java.util.HashMap;

/**
 * 字体大小适配工具类
 */
public final class TextFitter
{
	private static HashMap cache = new HashMap(2);

	public static TextSize fitText(String string, Paint paint, int width, int height) {
		TextSize output = new TextSize();
		fitTextLoop(string, paint, width, height, output, new Rect());
		return output;
	}
	
	public static void fitTextInto(String string, Paint paint, int width, int height, TextSize output) {
		fitTextLoop(string, paint, width, height, output, new Rect());
	}
	
	/**
	 * Starts from the output's current size, or from the height when that is zero, so it only ever
	 * lowers a size kept from an earlier fit. Each pass shrinks by the larger of the width and
	 * height overflows, and it stops when nothing overflows or the shrink would reach zero or
	 * below. For example, 5 characters measured 123 wide in 100 shrink by 5.
	 */
	private static void fitTextLoop(String string, Paint paint, int width, int height, TextSize output, Rect rect) {
		float test = 0;
		while(true) {
			output.textSize = output.textSize == 0 ? height : output.textSize;
			paint.setTextSize(output.textSize);
			//测量字符串的长宽
			paint.getTextBounds(string, 0, string.length(), rect);
			output.textWidth = rect.width();
			output.textHeight = rect.height();
			int delta1 = output.textWidth - width;
			// Width overflow is spread per character, so the size shrinks by overflow divided by
			// length, rounded up so that any overflow shrinks it.
			delta1 = delta1 <= 0 ? 0 : (delta1 + string.length() - 1)/string.length();
			int delta2 = output.textHeight - height;
			delta2 = delta2 <= 0 ? 0 : delta2;
			test = output.textSize - (delta1 > delta2 ? delta1 : delta2);
			test = test > 0 ? test : output.textSize;
			if(test == output.textSize){
				break;
			} else {
				output.textSize = test;
			}
		}
	}
}
