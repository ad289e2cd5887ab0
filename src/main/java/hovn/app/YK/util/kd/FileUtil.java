/*
 * File helpers: strip an extension from a file name, delete a file or folder recursively, and
 * stream-copy into a file.
 */
package hovn.app.YK.util.kd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * "/a/b/宋体.ttf" 得到 "宋体"
	 */
	public static String getFileNameWithoutExtension(String filePath) {
		String name = new File(filePath).getName();
		int dot = name.lastIndexOf('.');
		// The last dot counts, and a dot at index 0 is ignored. Example: "a.b.ttf" gives "a.b",
		// and ".nomedia" stays ".nomedia".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * 删除文件，或连同其中内容删除文件夹
	 */
	public static boolean deleteFile(File file) {
		// listFiles returns null for a plain file, so only folders recurse. Children are deleted
		// first because a folder that is not empty cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// The result covers only this file or folder, not the children deleted above.
		return file.delete();
	}

	/**
	 * 把in中的内容全部写到文件to（按需建立其文件夹），并关闭in
	 */
	public static void copy(InputStream in, File to) throws IOException {
		// Creates any missing parent folders. An existing file at the target is overwritten.
		to.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(to);
		// The copy moves at most 8 KB per read.
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// The streams are closed only when the copy completes. If an IOException occurs, it
		// reaches the caller.
		out.close();
		in.close();
	}
}
