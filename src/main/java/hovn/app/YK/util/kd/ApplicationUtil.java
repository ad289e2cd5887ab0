/*
 * Builds a version label from the package's manifest data.
 */
package hovn.app.YK.util.kd;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApplicationUtil {

	/**
	 * @return 清单中的版本，如 "V1.0(1)"
	 */
	public static String getThisAppVersionNameAndCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return "V" + info.versionName + "(" + info.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(e);
			// An empty string means the package lookup failed.
			return "";
		}
	}
}
