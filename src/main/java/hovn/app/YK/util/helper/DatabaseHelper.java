/*
 * Keeps the single ORMLite helper for database.db, creates tables for the five bean classes, and
 * hands out a DAO for each. getHelper creates the helper on demand. release closes it so that the
 * database file can be replaced and then reopened by the next getHelper.
 */
package hovn.app.YK.util.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import hovn.app.YK.bean.Building;
import hovn.app.YK.bean.Course;
import hovn.app.YK.bean.KeTime;
import hovn.app.YK.bean.Note;
import hovn.app.YK.bean.TimeTableItem;
import hovn.app.YK.util.kd.LogUtil;

import java.sql.SQLException;

/**
 * 应用唯一的数据库database.db，保存所有bean的表
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "database.db";
	/**
	 * onUpgrade runs only when this number is raised.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Each class here gets its own table, created in this order.
	 */
	private static final Class<?>[] BEANS = { KeTime.class, Building.class, Course.class, Note.class, TimeTableItem.class };

	/**
	 * Guarded by the class lock in init and release. It is null before the first init and after
	 * each release.
	 */
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			// The application context is used, so the helper does not keep an activity alive.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
	}

	/**
	 * 关闭数据库连接；下次getHelper时重新打开（如还原数据库文件之后）
	 */
	public static synchronized void release() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	public static DatabaseHelper getHelper(Context context) {
		// Any call after release opens a new helper, so callers need not call init themselves.
		init(context);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> bean : BEANS) {
				// Tables that already exist are skipped, so running this again does not fail.
				TableUtils.createTableIfNotExists(connectionSource, bean);
			}
		} catch (SQLException e) {
			// An error is logged and the remaining tables are skipped, because the loop is inside
			// the try.
			LogUtil.error(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// An upgrade only adds missing tables. Existing tables and their columns stay as they are.
		onCreate(database, connectionSource);
	}

	public <T> Dao<T, Integer> getBeanDao(Class<T> clazz) {
		try {
			return getDao(clazz);
		} catch (SQLException e) {
			LogUtil.error(e);
			// Callers receive null when ORMLite cannot build the DAO.
			return null;
		}
	}
}
