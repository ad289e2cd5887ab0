/*
 * Lists the files of one directory level whose names end with a given extension, ignoring case,
 * either as a map from extension-less name to absolute path or as a bare name list. Null means the
 * path is missing, is a regular file or could not be listed. The font helpers use the list form on
 * the font folder and put a fixed default label first. They later rebuild a ".ttf" path from the
 * saved name to load a Typeface.
 */
package hovn.app.YK.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import hovn.app.YK.util.helper.DirHelper;
import hovn.app.YK.util.kd.FileUtil;
import hovn.app.YK.util.kd.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileScan {
	private static final String TAG = "FileScan";

	public static HashMap<String, String> getAllFileInfoFromDir(File path,
			String extension) {
		if (path.isFile() || !path.exists()) {
			return null;
		} else {
			HashMap<String, String> listdata = new HashMap<String, String>();
			File[] myList = path.listFiles();
			// listFiles also gives null when the directory cannot be read, and that case is
			// reported the same way as a missing directory.
			if (myList == null) {
				return null;
			} else {
				for (int i = 0; i < myList.length; i++) {
					// Subdirectories are skipped and not descended into; lowercasing both sides
					// lets ".ttf" match a name such as "A.TTF".
					if (myList[i].isFile()
							&& (myList[i].getName().toLowerCase()
									.endsWith(extension.toLowerCase()))) {
						String filePath = myList[i].getAbsolutePath();
						String fileName = FileUtil
								.getFileNameWithoutExtension(filePath);
						// HashMap.put replaces an earlier entry, so when two files yield the same
						// base name only the later one listed is kept.
						listdata.put(fileName, filePath);
						LogUtil.debug(fileName);
					}
				}
			}
			return listdata;
		}
	}

	public static List<String> getAllFileNameFromDir(File path,
			String extension) {
		if (path.isFile() || !path.exists()) {
			return null;
		} else {
			List<String> listdata = new ArrayList<String>();
			File[] myList = path.listFiles();
			if (myList == null) {
				return null;
			} else {
				for (int i = 0; i < myList.length; i++) {
					if (myList[i].isFile()
							&& (myList[i].getName().toLowerCase()
									.endsWith(extension.toLowerCase()))) {
						String filePath = myList[i].getAbsolutePath();
						String fileName = FileUtil
								.getFileNameWithoutExtension(filePath);
						listdata.add(fileName);
					}
				}
			}
			return listdata;
		}
	}

	/**
	 * 
	 * 从应用扩展目录中的字体目录中读取所有可用字体文件，获取字体名称列表
	 * 
	 */
	public static String[] getAllFontNameArrayFromAppDirFont() {
		// Creating the folder first means a fresh install, once creation succeeds, gets an empty
		// list below rather than null.
		new File(DirHelper.app_dir_font).mkdirs();
		List<String> listdata = FileScan.getAllFileNameFromDir(new File(
				DirHelper.app_dir_font), ".ttf");
		// One extra slot holds the default label: three fonts give length 4 with names at indices
		// 1 to 3, and a null list gives length 1.
		int arraydata_len = listdata == null ? 1 : listdata.size() + 1;
		String[] arraydata = new String[arraydata_len];
		arraydata[0] = "系统默认";

		if (listdata != null && listdata.size() != 0) {

			for (int i = 1; i < arraydata_len; i++) {
				arraydata[i] = listdata.get(i - 1);
			}
		}
		return arraydata;
	}

	public static Typeface getFontTypefaceFromPref(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		String font_name = sp.getString("text_font", "系统默认");
		String font_path = DirHelper.app_dir_font + "/" + font_name + ".ttf";
		// The default label maps to null, meaning the caller keeps the system font; the path built
		// above is only used otherwise.
		if (font_name.equals("系统默认")) {
			return null;
		} else {
			return Typeface.createFromFile(font_path);
		}
	}

}
