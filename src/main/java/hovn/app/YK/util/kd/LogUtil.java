/*
 * Static logger configured through its init methods. Each call is written to logcat and/or
 * appended to a file, depending on two per-level switch arrays indexed by level number. The log
 * file is rewritten from scratch once it reaches logFileSize KB. develop only logs when
 * AppGlobalConstant.DEBUG is true.
 */
package hovn.app.YK.util.kd;

import android.util.Log;

import hovn.app.YK.util.helper.AppGlobalConstant;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具：按等级输出到logcat，并按等级追加到日志文件（InitUtils中初始化）
 */
public class LogUtil {
	/**
	 * These levels index logcatLevels, logfileLevels and LEVEL_NAMES, so those arrays need five
	 * entries in the order V, D, I, W, E.
	 */
	private static final int VERBOSE = 0, DEBUG = 1, INFO = 2, ERROR = 4;
	private static final String[] LEVEL_NAMES = { "V", "D", "I", "W", "E" };

	private static String tag = "LogUtil";
	private static String logFilePath;
	/** 日志文件的最大容量，单位KB */
	private static int logFileSize = 1024;
	/**
	 * By default every level goes to logcat and nothing goes to the file, until the init methods
	 * change this.
	 */
	private static boolean[] logcatLevels = { true, true, true, true, true };
	private static boolean[] logfileLevels = { false, false, false, false, false };

	public static void initTag(String tagName) {
		tag = tagName;
	}

	public static void initLogFilePath(String path) {
		logFilePath = path;
	}

	public static void initLogFileSize(int sizeKB) {
		logFileSize = sizeKB;
	}

	public static void initLogLevel4LogCat(boolean v, boolean d, boolean i, boolean w, boolean e) {
		logcatLevels = new boolean[] { v, d, i, w, e };
	}

	public static void initLogLevel4LogFile(boolean v, boolean d, boolean i, boolean w, boolean e) {
		logfileLevels = new boolean[] { v, d, i, w, e };
	}

	public static void verbose(String subTag, String msg) {
		log(VERBOSE, subTag, msg);
	}

	public static void debug(String msg) {
		log(DEBUG, null, msg);
	}

	public static void debug(String subTag, String msg) {
		log(DEBUG, subTag, msg);
	}

	public static void info(String subTag, String msg) {
		log(INFO, subTag, msg);
	}

	public static void error(String msg) {
		log(ERROR, null, msg);
	}

	public static void error(Throwable e) {
		log(ERROR, null, stackTrace(e));
	}

	public static void error(String subTag, String msg) {
		log(ERROR, subTag, msg);
	}

	public static void error(String subTag, Throwable e) {
		log(ERROR, subTag, stackTrace(e));
	}

	/**
	 * 只在开发者调试模式（AppGlobalConstant.DEBUG）下输出
	 */
	public static void develop(String msg) {
		if (AppGlobalConstant.DEBUG) {
			log(DEBUG, "develop", msg);
		}
	}

	private static String stackTrace(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	private static void log(int level, String subTag, String msg) {
		// Example: subTag "UpdateUtil" and msg "timeout" give "UpdateUtil: timeout". A null subTag
		// leaves just the message.
		String text = (subTag == null ? "" : subTag + ": ") + msg;
		if (logcatLevels[level]) {
			// Android's VERBOSE priority is 2, so adding the level index maps ERROR (4) to 6,
			// which is Log.ERROR.
			Log.println(Log.VERBOSE + level, tag, text);
		}
		// Nothing is written to the file until initLogFilePath has set a path, even for levels
		// that are switched on.
		if (logfileLevels[level] && logFilePath != null) {
			writeToFile(LEVEL_NAMES[level] + "/" + tag + " " + text);
		}
	}

	/**
	 * 追加一行到日志文件；文件超过最大容量时清空重记
	 */
	private static synchronized void writeToFile(String line) {
		try {
			File file = new File(logFilePath);
			file.getParentFile().mkdirs();
			// Example: with logFileSize 1024, a file of 1,048,576 bytes or more is opened without
			// append, which erases it before the new line is written.
			boolean append = file.length() < logFileSize * 1024L;
			FileWriter writer = new FileWriter(file, append);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + line + "\n");
			writer.close();
		} catch (Exception e) {
			// A failed write is reported only to logcat and is not thrown to the caller.
			Log.e(tag, "write log file failed: " + e.getMessage());
		}
	}
}
