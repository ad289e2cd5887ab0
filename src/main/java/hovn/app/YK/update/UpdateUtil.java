/*
 * Checks for updates either on demand (checkUpdateFromFIR) or on a schedule kept in preferences
 * (showCheckUpdateResultDialog). Both paths go through checkUpdate, which fetches on a background
 * thread and hands the result to showResult on the main thread. A check compares the server's
 * "version" against the installed versionCode. showAlreadyUpdateInfoDialog separately compares the
 * installed versionCode with the last one recorded in preferences, and shows the bundled changelog
 * once after an upgrade.
 */
package hovn.app.YK.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import hovn.app.YK.R;
import hovn.app.YK.UpdateActivity;
import hovn.app.YK.util.helper.AppGlobalConstant;
import hovn.app.YK.util.kd.LogUtil;
import hovn.app.YK.util.kd.SPUtil;
import hovn.app.YK.util.kd.ToastUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * 检查更新：向更新服务器（AppGlobalConstant.APP_UPDATE_URL_FIR，设置项update_server_url可指向别处）
 * 询问最新版本，服务器返回JSON：{"version": versionCode, "versionShort": versionName, "changelog": 更新说明}。
 * 网络请求在后台线程进行，结果回到主线程显示。
 */
public class UpdateUtil {
	/**
	 * Milliseconds in one day: 86,400,000.
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

	/**
	 * 手动检查：告知已是最新版本、新版本的内容，或无法连接服务器
	 */
	public static void checkUpdateFromFIR(Context context) {
		checkUpdate(context, false);
	}

	/**
	 * 自动检查：距上次检查已过auto_check_update_time天（0为从不）时检查，只在有新版本时提示。
	 * 首次调用只记下时间，间隔从那时算起。
	 */
	public static void showCheckUpdateResultDialog(Context context) {
		// Example: with days=7 and the last check 8 days ago, the elapsed time 691,200,000 ms is
		// at least 604,800,000 ms, so a silent check runs and the timestamp moves to now.
		int days = Integer.parseInt(SPUtil.getValue("auto_check_update_time", "7"));
		long last = SPUtil.getValue("last_check_update_time", 0L);
		long now = System.currentTimeMillis();
		if (last == 0L) {
			SPUtil.put("last_check_update_time", now);
		} else if (days > 0 && now - last >= days * ONE_DAY) {
			// The timestamp is saved before the network call, so a failed check still waits a full
			// interval before retrying.
			SPUtil.put("last_check_update_time", now);
			checkUpdate(context, true);
		}
	}

	/**
	 * 安装的版本变了之后（首次安装除外）显示一次本版本的更新日志
	 */
	public static void showAlreadyUpdateInfoDialog(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 means no version was ever recorded, which is the case on a first install.
		int shown = SPUtil.getValue("last_version_code", 0);
		if (shown == info.versionCode) {
			return;
		}
		// The new code is saved before the dialog appears, so the changelog shows only once per
		// version.
		SPUtil.put("last_version_code", info.versionCode);
		if (shown == 0) {
			return;
		}
		// The "\\A" delimiter makes the whole stream a single token, so next() reads the entire
		// file.
		Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.changelog_html), "UTF-8").useDelimiter("\\A");
		String changelog = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		new AlertDialog.Builder(context)
				.setTitle("已更新到V" + info.versionName)
				.setMessage(Html.fromHtml(changelog))
				.setPositiveButton(R.string.dlg_btn_str_i_know, null)
				.show();
	}

	private static void checkUpdate(final Context context, final boolean onlyNewer) {
		// The Handler is bound to the main looper, so the dialog and toasts are created on the UI
		// thread, whichever thread called.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network request runs on the new thread, never on the caller's thread.
				final JSONObject latest = fetchLatest();
				handler.post(new Runnable() {
					@Override
					public void run() {
						showResult(context, latest, onlyNewer);
					}
				});
			}
		}).start();
	}

	/**
	 * @return 服务器的回答，连接或解析失败时为null
	 */
	private static JSONObject fetchLatest() {
		try {
			String url = SPUtil.getValue("update_server_url", AppGlobalConstant.APP_UPDATE_URL_FIR);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each time out after 5 seconds. A timeout ends in the catch and
			// returns null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String text = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			conn.disconnect();
			// Malformed JSON throws here and is caught below, so the caller sees null just as it
			// does for a network failure.
			return new JSONObject(text);
		} catch (Exception e) {
			LogUtil.error("UpdateUtil", e.toString());
			return null;
		}
	}

	private static void showResult(final Context context, JSONObject latest, boolean onlyNewer) {
		PackageInfo info = getPackageInfo(context);
		if (latest == null) {
			if (!onlyNewer)
				ToastUtil.showShort(context, "无法连接更新服务器，请稍后再试！");
		} else if (latest.optInt("version") <= info.versionCode) {
			if (!onlyNewer)
				ToastUtil.showShort(context, "已是最新版本！");
		} else {
			// Only a server version above the installed versionCode reaches this dialog. The
			// download button hands over to UpdateActivity.
			new AlertDialog.Builder(context)
					.setTitle("发现新版本：V" + latest.optString("versionShort"))
					.setMessage(latest.optString("changelog"))
					.setPositiveButton(R.string.dlg_btn_str_go_download, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(context, UpdateActivity.class);
							intent.putExtra("update_url_flag", "FIR");
							context.startActivity(intent);
						}
					})
					.setNegativeButton(R.string.dlg_btn_str_tell_later, null)
					.show();
		}
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
