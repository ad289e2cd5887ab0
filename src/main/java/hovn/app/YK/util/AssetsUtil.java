/*
 * Copies one file from the app's assets to a target file, using FileUtil.copy.
 */
package hovn.app.YK.util;

import android.content.Context;

import hovn.app.YK.util.kd.FileUtil;
import hovn.app.YK.util.kd.LogUtil;

import java.io.File;

public class AssetsUtil {

	/**
	 * 把assets中的文件复制到SD卡上的target
	 */
	public static void copyFileFromAssetsToSDCard(Context context, String assetName, File target) {
		try {
			// FileUtil.copy closes the asset stream. Any error is only logged, and the caller
			// cannot tell whether the copy succeeded.
			FileUtil.copy(context.getAssets().open(assetName), target);
		} catch (Exception e) {
			LogUtil.error(e);
		}
	}
}
