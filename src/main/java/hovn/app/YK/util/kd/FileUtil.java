package hovn.app.YK.util.kd;

import java.io.File;

public class FileUtil {

	/**
	 * "/a/b/宋体.ttf" 得到 "宋体"
	 */
	public static String getFileNameWithoutExtension(String filePath) {
		String name = new File(filePath).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * 删除文件，或连同其中内容删除文件夹
	 */
	public static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}
}
