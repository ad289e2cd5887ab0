/*
 * Tells whether the current configuration is landscape.
 */
package hovn.app.YK.util.kd;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

	public static boolean isLandscapeScreen(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
