/*
 * Opens the shared preference store, then sets up logging from values read out of it, which is why
 * SPUtil.init has to come first. The log tag, log file path, size limit and the per-level switches
 * for console and file output are applied in turn.
 */
package hovn.app.YK.util.kd;

import android.content.Context;
import android.os.Environment;

import hovn.app.YK.App;

public class InitUtils {
	public static void initAllUtils(Context context) {
		// 初始化SP工具类
		SPUtil.init(context);
		// 初始化Log工具类
		LogUtil.initTag(App.getName()); // 初始化打印的log的tag名称
		LogUtil.initLogFilePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/YK/log/run.log"); // 初始化日志文件的存储路径。路径必须为外部公开路径。
		LogUtil.initLogFileSize(Integer.parseInt(SPUtil.getValue("logfile_size", "1024"))); // 初始化日志文件的最大容量
		boolean lfkg = SPUtil.getValue("record_log", true); // 取记录日志的开关值，默认为打开
		LogUtil.initLogLevel4LogCat(false, true, true, true, true); // 初始化日志回显时的等级
		// Only the last two file-output flags follow the record_log switch. The first three stay
		// off whatever that switch holds.
		LogUtil.initLogLevel4LogFile(false, false, false, lfkg, lfkg); // 初始化保存时的日志等级
	}
}
