/*
 * Puts plain text on the system clipboard.
 */
package hovn.app.YK.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

	public static void setText(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip has a null label and carries only the text.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
