/*
 * Helpers for AlertDialogs. One keeps a dialog open after a button click by setting Dialog's
 * private "mShowing" field through reflection. The others build a scrollable text view in the font
 * chosen in settings and show it as a help dialog. Each overload taking a resource id resolves the
 * text and delegates to the CharSequence version.
 */
package hovn.app.YK.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import hovn.app.YK.R;
import hovn.app.YK.util.kd.LogUtil;

import java.lang.reflect.Field;

public class DialogUtil {

	/**
	 * 控制AlertDialog按钮点击后是否关闭：false时对话框保持打开（如输入有误），true时恢复正常关闭
	 */
	public static void autoCloseAlertDialog(DialogInterface dialog, boolean close) {
		try {
			// While mShowing is false, Dialog.dismiss has nothing to do, so the automatic dismiss
			// after a button click leaves the dialog open.
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, close);
			if (close) {
				// mShowing has just been set back to true, so this dismiss really closes the
				// dialog.
				dialog.dismiss();
			}
		} catch (Exception e) {
			// If the reflection fails, the error is only logged and the dialog keeps its normal
			// behavior.
			LogUtil.error(e);
		}
	}

	public static View getTypefaceDialogView(Context context, int resId) {
		return getTypefaceDialogView(context, context.getText(resId));
	}

	/**
	 * 对话框内容视图：文字使用设置中选择的字体（FileScan.getFontTypefaceFromPref），可滚动
	 */
	public static View getTypefaceDialogView(Context context, CharSequence text) {
		TextView tv = new TextView(context);
		// 20 dp converted to pixels. For example, a density of 2.0 gives 40 px.
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		tv.setTextSize(16);
		tv.setText(text);
		Typeface typeface = FileScan.getFontTypefaceFromPref(context);
		// A null typeface keeps the system default font.
		if (typeface != null) {
			tv.setTypeface(typeface);
		}
		// Wrapping in a ScrollView lets long help text scroll inside the dialog.
		ScrollView sv = new ScrollView(context);
		sv.addView(tv);
		return sv;
	}

	public static void showHelpDialog_Typeface(Context context, int resId) {
		showHelpDialog_Typeface(context, context.getText(resId));
	}

	public static void showHelpDialog_Typeface(Context context, CharSequence text) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.help)
				.setView(getTypefaceDialogView(context, text))
				.setPositiveButton(R.string.ok, null)
				.show();
	}
}
