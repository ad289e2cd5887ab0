/*
 * Holds one process-wide SharedPreferences instance behind static methods. init chooses either the
 * default preference file or a named one, and every other method reads or writes through that
 * stored instance, so init must run before any of them. Reads and writes branch on the runtime
 * type of the value or default: String, Integer, Boolean, Float and Long. Writes use apply, which
 * returns before the data reaches disk.
 */
package hovn.app.YK.util.kd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Map;

@SuppressLint("UseValueOf")
public class SPUtil {

	/** 日志TAG */
	public static final String TAG = SPUtil.class.getSimpleName();
	/** SP存储实例 */
	private static SharedPreferences mSettings;
	/** 自定义SP配置文件名称 */
	private static String CUSTOM_PREF_FILE_NAME;

	/**
	 * 初始化SP
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// A null name sends the overload below to the default preference file, so the mode 0 is
		// not used on that path.
		init(context, null, 0);
	}

	/**
	 * 初始化SP
	 * 
	 * @param context
	 * @param pref_file_name
	 *            自定义配置文件名称
	 * @param rw_mode
	 *            SP存储工作模式
	 */
	public static void init(Context context, String pref_file_name, int rw_mode) {
		// Only the first call has any effect. Once an instance exists, later calls with another
		// file name or mode are ignored.
		if (mSettings == null) {
			if (TextUtils.isEmpty(pref_file_name)) {
				mSettings = PreferenceManager.getDefaultSharedPreferences(context);
			} else {
				CUSTOM_PREF_FILE_NAME = pref_file_name;
				mSettings = context.getSharedPreferences(CUSTOM_PREF_FILE_NAME, rw_mode);
			}
		}
	}

	/**
	 * 获取SP实例
	 * 
	 * @return SP实例
	 */
	public static SharedPreferences getSettings() {
		return mSettings;
	}

	/**
	 * 往SP存储对象
	 * 
	 * @param key
	 *            键
	 * @param object
	 *            对象值
	 */
	public static void put(String key, Object object) {
		SharedPreferences.Editor editor = mSettings.edit();
		// The value's runtime type picks the typed setter. For example, put("k", 5) autoboxes to
		// Integer and goes through putInt, while a Double 1.5 falls to the last branch and is
		// stored as the text "1.5".
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}
		editor.apply();
	}

	/**
	 * 获取 SP 存储的值，
	 * 
	 * @param key
	 *            键
	 * @param defaultObject
	 *            默认值
	 * @return 存储的值，默认值类型不支持时为null
	 */
	public static Object get(String key, Object defaultObject) {
		// The default's type picks the getter, so it must match the type the key was stored with.
		// get("k", 0) reads an int, while get("k", "0") reads a string.
		if (defaultObject instanceof String) {
			return mSettings.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return mSettings.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return mSettings.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return mSettings.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return mSettings.getLong(key, (Long) defaultObject);
		} else {
			return null;
		}
	}

	/**
	 * 获取 SP 存储的值，
	 * 
	 * @param key
	 *            键
	 * @param defaultObject
	 *            默认值
	 * @return 存储的值，默认值类型不支持时为null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getValue(String key, T defaultObject) {
		// Same dispatch as get, but the result comes back typed as the default's type. For
		// example, getValue("record_log", true) yields a Boolean.
		if (defaultObject instanceof String) {
			return (T) mSettings.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return (T) new Integer(mSettings.getInt(key, (Integer) defaultObject));
		} else if (defaultObject instanceof Boolean) {
			return (T) new Boolean(mSettings.getBoolean(key, (Boolean) defaultObject));
		} else if (defaultObject instanceof Float) {
			return (T) new Float(mSettings.getFloat(key, (Float) defaultObject));
		} else if (defaultObject instanceof Long) {
			return (T) new Long(mSettings.getLong(key, (Long) defaultObject));
		} else {
			return null;
		}
	}

	/**
	 * 移除键
	 * 
	 * @param key
	 */
	public static void remove(String key) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.remove(key);
		editor.apply();
	}

	/**
	 * 判断是否包含key
	 * 
	 * @param key
	 * @return 是否包含
	 */
	public static boolean contains(String key) {
		return mSettings.contains(key);
	}

	/**
	 * 获取 SP 存储的所有的值
	 * 
	 * @return 所有键值对
	 */
	public static Map<String, ?> getAll() {
		return mSettings.getAll();
	}

	/**
	 * Removes every key in the current preference file, including keys not written through put.
	 */
	public static void clearAll() {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.clear();
		editor.apply();
	}

}
