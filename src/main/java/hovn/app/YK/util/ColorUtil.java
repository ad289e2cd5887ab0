/*
 * Replaces the alpha channel of a packed ARGB color.
 */
package hovn.app.YK.util;

import android.graphics.Color;

public class ColorUtil {

	/**
	 * 把color的透明度换成alpha（0~255）
	 */
	public static int changeColorAlpha(int alpha, int color) {
		// Example: alpha 0x80 and color 0xFF336699 give 0x80336699.
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}
}
