package hovn.app.YK.util;

import android.content.Context;

import hovn.app.YK.util.kd.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetsUtil {

	/**
	 * 把assets中的文件复制到SD卡上的target
	 */
	public static void copyFileFromAssetsToSDCard(Context context, String assetName, File target) {
		try {
			target.getParentFile().mkdirs();
			InputStream in = context.getAssets().open(assetName);
			FileOutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			LogUtil.error(e);
		}
	}
}
