/*
 * Runs when a thread throws an uncaught exception. It logs the thread and the stack trace, sets
 * the crash flag and restarts the app through App.restartApp.
 */
package hovn.app.YK.util;

import android.content.Context;

import hovn.app.YK.App;
import hovn.app.YK.util.kd.LogUtil;

/**
 * 未捕获异常处理：记录到日志文件，标记崩溃（下次进入主界面时提示发送日志），然后重启应用
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();
	private Context context;

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Must be called before any crash, because uncaughtException reads context.getClass().
	 */
	public CrashHandler init(Context context) {
		this.context = context;
		return this;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.error("崩溃线程", thread.getName() + thread.toString());
		LogUtil.error(context.getClass().getSimpleName() + " Crash", ex);
		// The flag is set before the restart, so the next launch of MainActivity can show the
		// crash notice.
		CrashUtil.setCrashFlagIsTrue();
		App.restartApp();
	}
}
