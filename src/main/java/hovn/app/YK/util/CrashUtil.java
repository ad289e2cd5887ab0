/*
 * Stores a crash flag in preferences and, on the next launch, turns it into a one-time toast
 * telling the user where the log is.
 */
package hovn.app.YK.util;

import android.content.Context;

import hovn.app.YK.util.kd.SPUtil;
import hovn.app.YK.util.kd.ToastUtil;

public class CrashUtil {
	private static final String CRASH_FLAG = "crash_flag";

	public static void setCrashFlagIsTrue() {
		// commit, not apply: the process is killed right after a crash
		SPUtil.getSettings().edit().putBoolean(CRASH_FLAG, true).commit();
	}

	/**
	 * 上次运行崩溃过时提示一次：日志已记录，可在设置的开发选项中发送
	 */
	public static void showSendLogFileToast(Context context) {
		// The flag is cleared before the toast, so the notice appears only once per crash.
		if (SPUtil.getValue(CRASH_FLAG, false)) {
			SPUtil.put(CRASH_FLAG, false);
			ToastUtil.showLong(context, "应用上次异常退出，日志已记录在YK/log/run.log，可在 设置-开发选项 中发送给开发者");
		}
	}
}
