/*
 * Short and long toast wrappers for text or string resources, plus a toast that appears only in
 * debug mode.
 */
package hovn.app.YK.util.kd;

import android.content.Context;
import android.widget.Toast;

import hovn.app.YK.util.helper.AppGlobalConstant;

public class ToastUtil {

	public static void showShort(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 只给开发者看：仅在调试模式（AppGlobalConstant.DEBUG）下显示
	 */
	public static void showDevelop(Context context, Object msg) {
		if (AppGlobalConstant.DEBUG) {
			// String.valueOf turns a null msg into the text "null" and does not throw.
			showShort(context, String.valueOf(msg));
		}
	}
}
