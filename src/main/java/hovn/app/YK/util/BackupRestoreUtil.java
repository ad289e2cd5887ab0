/*
 * Copies the preferences and the database file to the backup folder and restores them, reporting
 * each result with a toast. init must run first, because every method toasts through the stored
 * context.
 */
package hovn.app.YK.util;

import android.content.Context;

import hovn.app.YK.util.helper.DatabaseHelper;
import hovn.app.YK.util.helper.DirHelper;
import hovn.app.YK.util.kd.FileUtil;
import hovn.app.YK.util.kd.LogUtil;
import hovn.app.YK.util.kd.SPUtil;
import hovn.app.YK.util.kd.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 首选项与数据库database.db备份到DirHelper.app_dir_backup，及从那里还原
 */
public class BackupRestoreUtil {
	/**
	 * The preferences are stored as one serialized HashMap in this file.
	 */
	private static final String PREFS_BACKUP = "shared_prefs.bak";
	private static final String DB_NAME = "database.db";
	/**
	 * Set only by init. Every toast and getDatabasePath call uses it.
	 */
	private static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}

	public static void backupSharePrefs() {
		try {
			// Creates the backup folder if it is missing, so the FileOutputStream below can open
			// its file.
			new File(DirHelper.app_dir_backup).mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(DirHelper.app_dir_backup, PREFS_BACKUP)));
			// The map is copied into a HashMap so that the object written is serializable.
			out.writeObject(new HashMap<String, Object>(SPUtil.getAll()));
			out.close();
			ToastUtil.showShort(context, "备份首选项（应用配置）成功！");
		} catch (Exception e) {
			LogUtil.error(e);
			ToastUtil.showShort(context, "备份首选项（应用配置）失败！");
		}
	}

	@SuppressWarnings("unchecked")
	public static void restoreSharePrefs() {
		File backup = new File(DirHelper.app_dir_backup, PREFS_BACKUP);
		if (!backup.exists()) {
			ToastUtil.showShort(context, "没有找到首选项的备份！");
			return;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(backup));
			Map<String, Object> values = (Map<String, Object>) in.readObject();
			in.close();
			// Clearing first removes keys that are not in the backup, so afterwards the
			// preferences hold exactly the backed-up values.
			SPUtil.getSettings().edit().clear().commit();
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				// Each value keeps the Java type it was read with, so SPUtil.put stores it under
				// that same type.
				SPUtil.put(entry.getKey(), entry.getValue());
			}
			ToastUtil.showShort(context, "还原首选项（应用配置）成功！");
		} catch (Exception e) {
			LogUtil.error(e);
			ToastUtil.showShort(context, "还原首选项（应用配置）失败！");
		}
	}

	public static void backupDB() {
		try {
			// Copies the file that getDatabasePath resolves into the backup folder. FileUtil.copy
			// creates the folder.
			FileUtil.copy(new FileInputStream(context.getDatabasePath(DB_NAME)), new File(DirHelper.app_dir_backup, DB_NAME));
			ToastUtil.showShort(context, "备份数据库（课表数据）成功！");
		} catch (Exception e) {
			LogUtil.error(e);
			ToastUtil.showShort(context, "备份数据库（课表数据）失败！");
		}
	}

	public static void restoreDB() {
		File backup = new File(DirHelper.app_dir_backup, DB_NAME);
		if (!backup.exists()) {
			ToastUtil.showShort(context, "没有找到数据库的备份！");
			return;
		}
		try {
			// 先关闭打开着的数据库，下次使用时打开还原后的文件
			DatabaseHelper.release();
			// This overwrites the live database file. The next DatabaseHelper.getHelper call opens
			// it again.
			FileUtil.copy(new FileInputStream(backup), context.getDatabasePath(DB_NAME));
			ToastUtil.showShort(context, "还原数据库（课表数据）成功！");
		} catch (Exception e) {
			LogUtil.error(e);
			ToastUtil.showShort(context, "还原数据库（课表数据）失败！");
		}
	}
}
