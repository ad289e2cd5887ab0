/*
 * Hides the soft keyboard for the window that holds the given view.
 */
package hovn.app.YK.util.kd;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

	public static void hideSoftKeypad(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view is needed only for its window token, and flags 0 hides the keyboard without
		// conditions.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
