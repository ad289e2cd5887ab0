/*
 * Hosts the app's settings screen as a header list whose entries open seven preference fragments,
 * each loading its own XML and wiring listeners for summaries, dialogs and actions. The static
 * bindPreferenceSummaryToValue and the shared pref_change_listener keep a preference's summary
 * text in step with its stored value, reading the starting value through SPUtil. Changes that
 * other screens care about go out as AppEvent posts on EventBus. The data fragment backs up,
 * restores or deletes settings and timetable data through BackupRestoreUtil, SPUtil and
 * TimeTableItemDao. The develop fragment deletes or mails a run log kept on external storage.
 */
package hovn.app.YK;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

import hovn.app.YK.core.BasePreferenceActivity;
import hovn.app.YK.core.BasePreferenceFragment;
import hovn.app.YK.dao.TimeTableItemDao;
import hovn.app.YK.event.AppEvent;
import hovn.app.YK.util.BackupRestoreUtil;
import hovn.app.YK.util.FileScan;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.helper.DirHelper;
import hovn.app.YK.util.helper.ThemeHelper;
import hovn.app.YK.util.kd.ApplicationUtil;
import hovn.app.YK.util.kd.SPUtil;
import hovn.app.YK.util.kd.ScreenUtils;
import hovn.app.YK.util.kd.ToastUtil;
import hovn.custom.preference.DatePickerPreference;
import hovn.custom.preference.SeekBarPreference;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SettingsActivity extends BasePreferenceActivity {

	/**
	 * Left empty because every fragment loads and binds its own preferences in its onCreate.
	 */
	@Override
	protected void initPreferences() {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tints the header icons with the theme color once the base activity has set up gContext.
		dealHeader_iconRes(gContext);
	}

	
	/*
	 * 设置页面结束后，发个消息
	 */
	@Override
	public void onDestroy() {
		// Posted before super.onDestroy() so subscribers hear that the settings screen has closed
		// and can reload whatever was changed here.
		EventBus.getDefault().post(new AppEvent("设置活动结束"));
		super.onDestroy();
	}

	
	//验证相应Class拉起activity
	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Acts as a whitelist of exactly the seven fragment classes nested below, so any other
		// fragment name is refused. A new fragment class must be added here or its header will not
		// open.
		return (fragmentName.equals(GeneralPreferenceFragment.class.getName()))
				|| (fragmentName.equals(TablistviewPreferenceFragment.class
						.getName()))
				|| (fragmentName.equals(GridviewPreferenceFragment.class
						.getName()))
				|| (fragmentName.equals(WidgetviewPreferenceFragment.class
						.getName()))
				|| (fragmentName.equals(AdvancedPreferenceFragment.class
						.getName()))

				|| (fragmentName.equals(DataPreferenceFragment.class.getName()))
				|| (fragmentName
						.equals(DevelopPreferenceFragment.class.getName()));
	}

	
	/**
	 * Loads each header icon and applies the current theme color with PorterDuff SRC_IN, which
	 * keeps the icon's shape and replaces its colors with the theme color. It always returns true.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean dealHeader_iconRes(Context gContext) {
		Drawable general = ContextCompat.getDrawable(gContext,
				R.drawable.ic_general2);
		general.setColorFilter(ThemeHelper.getAppThemeColor_INT(gContext),PorterDuff.Mode.SRC_IN);

		Drawable tablistview = ContextCompat.getDrawable(gContext,
				R.drawable.ic_listview3);

		tablistview.setColorFilter(ThemeHelper.getAppThemeColor_INT(gContext), PorterDuff.Mode.SRC_IN);

		Drawable gridview = ContextCompat.getDrawable(gContext,
				R.drawable.ic_gridview3);
		gridview.setColorFilter(ThemeHelper.getAppThemeColor_INT(gContext), PorterDuff.Mode.SRC_IN);

		Drawable widgetview = ContextCompat.getDrawable(gContext,
				R.drawable.ic_widgetview);
		widgetview.setColorFilter(ThemeHelper.getAppThemeColor_INT(gContext), PorterDuff.Mode.SRC_IN);

		Drawable advanced = ContextCompat.getDrawable(gContext,
				R.drawable.ic_advanced);
		advanced.setColorFilter(ThemeHelper.getAppThemeColor_INT(gContext), PorterDuff.Mode.SRC_IN);

		Drawable backup = ContextCompat.getDrawable(gContext,
				R.drawable.ic_data);
		backup.setColorFilter(ThemeHelper.getAppThemeColor_INT(gContext),PorterDuff.Mode.SRC_IN);

		Drawable develop = ContextCompat.getDrawable(gContext,
				R.drawable.ic_develop);
		develop.setColorFilter(ThemeHelper.getAppThemeColor_INT(gContext),PorterDuff.Mode.SRC_IN);
		return true;
	}



	@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onBuildHeaders(List<Header> target) {
		// The header list comes from pref_headers.xml, and the icons are tinted again whenever the
		// headers are rebuilt.
		loadHeadersFromResource(R.xml.pref_headers, target);
		dealHeader_iconRes(gContext);
	}

	@Override
	public boolean onIsMultiPane() {

		// Two panes are shown if the force_multi_pane flag is set (false when absent), on a
		// tablet, or in landscape. Any one of these is enough.
		return (SPUtil.getValue("force_multi_pane", false))
				|| Tools.isTablet(this)
				|| ScreenUtils.isLandscapeScreen(this);
	}

	
		
	/**
	 * Installs the shared summary listener and then calls it once by hand, so the summary shows
	 * the saved value as soon as the screen opens, not only after the first change. A
	 * SeekBarPreference stores an int, so it is read with default 0. Every other type is read as a
	 * String with default "".
	 */
	private static void bindPreferenceSummaryToValue(Preference preference) {
		preference.setOnPreferenceChangeListener(pref_change_listener);

		if (preference instanceof SeekBarPreference) {
			pref_change_listener.onPreferenceChange(preference,
					SPUtil.getValue(preference.getKey(), 0));
		} else {

			pref_change_listener.onPreferenceChange(preference,
					SPUtil.getValue(preference.getKey(), ""));
		}
	}

	/**
	 * One listener is shared by all bound preferences. It turns the new value into display text,
	 * and returning true lets the framework save the value.
	 */
	private static Preference.OnPreferenceChangeListener pref_change_listener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			String stringValue = value.toString();

			if (preference instanceof ListPreference) {
				ListPreference listPreference = (ListPreference) preference;
				// Maps the stored value to its human-readable entry. For example, if the value
				// equals entryValues[2], the summary becomes entries[2]. A value with no match
				// gives -1 and clears the summary to null.
				int index = listPreference.findIndexOfValue(stringValue);
				preference
						.setSummary(index >= 0 ? listPreference.getEntries()[index]
								: null);
			} else if (preference instanceof SeekBarPreference) {
				SeekBarPreference sPreference = (SeekBarPreference) preference;
				// Seek bar and date preferences simply show the raw value text, such as a seek bar
				// at 30 showing "30".
				sPreference.setSummary(stringValue);

			} else if (preference instanceof DatePickerPreference) {
				DatePickerPreference sPreference = (DatePickerPreference) preference;
				sPreference.setSummary(stringValue);

			} else {
				preference.setSummary(stringValue);
			}
			return true;
		}
	};


	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// The action-bar up arrow closes the settings screen instead of navigating to a parent
		// activity.
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onMenuItemSelected(featureId, item);
		}
		return result;
	}

	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class GeneralPreferenceFragment extends
			BasePreferenceFragment {
		/**
		 * Kept as fields because the click and change listeners below must update this title and
		 * the date preference after onCreate returns.
		 */
		Preference currentWeekPref;
		DatePickerPreference termFirstDayPref;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_general);
			// Each bound key gets its summary filled in right away from SharedPreferences.
			bindPreferenceSummaryToValue(findPreference("theme_style"));
			// 绑定首选周人性化显示
			bindPreferenceSummaryToValue(findPreference("week_start"));
			bindPreferenceSummaryToValue(findPreference("main_ui"));
			bindPreferenceSummaryToValue(findPreference("splash_time"));
			bindPreferenceSummaryToValue(findPreference("auto_check_update_time"));

			//设定“当前周”Preference
			currentWeekPref = findPreference("current_week");

			// The cast assumes pref_general.xml declares term_first_day as a DatePickerPreference.
			termFirstDayPref = (DatePickerPreference) findPreference("term_first_day");
			// The title shows the week number computed by Tools.getNowWeekNum() at the moment the
			// fragment is built.
			currentWeekPref.setTitle("当前第" + Tools.getNowWeekNum()
					+ "周");
			bindPreferenceSummaryToValue(findPreference("timetable_title"));
			bindPreferenceSummaryToValue(findPreference("all_weeks_num"));
			bindPreferenceSummaryToValue(findPreference("term_first_day"));

			// This replaces the shared summary listener set just above for term_first_day. The
			// binding call still filled the initial summary, and from then on this listener sets
			// the summary and refreshes the week title itself.
			termFirstDayPref
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							currentWeekPref.setTitle("当前第"
									+ Tools.getNowWeekNum() + "周");

							preference.setSummary((CharSequence)newValue);

							return true;
						}
					});

			currentWeekPref
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						@SuppressLint("NewApi")
						public boolean onPreferenceClick(Preference preference) {
							// The dialog asks for the current week number and works the term's
							// first day back from it.
							View dlgv = View.inflate(gContext, R.layout.dlg_pref_current_week, null);
							final EditText et = (EditText) dlgv.findViewById(R.id.et_cw);
							new AlertDialog.Builder(gContext)
									.setTitle("当前第几周：").setView(dlgv)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										@SuppressLint("SimpleDateFormat")
										public void onClick(DialogInterface dialog, int which) {
											// An empty field is ignored and the dialog just closes
											// with nothing changed.
											String s = et.getText().toString();
											if (!s.equals("") && s != null)
											{
												// Tools.getStartCalendar takes today and the entered
												// week number and returns the term start date. That
												// date is formatted as a four-digit year, two-digit
												// month and two-digit day joined by hyphens.
												int i = Integer.valueOf(et.getText().toString());
												// 调整后到第一周星期起始日期
												Calendar cal_startday = Tools.getStartCalendar(Calendar.getInstance(), i);
												String mDateValue = new SimpleDateFormat("yyyy-MM-dd").format(cal_startday.getTime());
												// 更新数据
												SPUtil.put("term_first_day", mDateValue);
												currentWeekPref.setTitle("当前第"+ Tools.getNowWeekNum() +"周");
												termFirstDayPref.setNewValue(mDateValue);
												termFirstDayPref.setSummary(mDateValue);

											}
										}
									}).setNegativeButton("取消", null).show();



							// Returning true marks the click as handled.
							return true;

						}
					});

		}




	}


	/**
	 * 传统ListView视图设置
	 */
	public static class TablistviewPreferenceFragment extends
			BasePreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Loads the classic list-view settings and binds the summaries for its type and tab
			// title.
			addPreferencesFromResource(R.xml.pref_tablistview);

			// Bind the summaries of EditText/List/Dialog/Ringtone preferences
			// to their values. When their values change, their summaries are
			// updated to reflect the new value.
			bindPreferenceSummaryToValue(findPreference("tablistview_type"));

			// other preference(s) bind
			bindPreferenceSummaryToValue(findPreference("tab_title"));

			// 监听事件
			findPreference("tablistview_type")
					.setOnPreferenceChangeListener(
							new Preference.OnPreferenceChangeListener() {
								@Override
								public boolean onPreferenceChange(
										Preference preference, Object newValue) {
									// Subscribers are told that the classic view type changed, and
									// returning true lets the new value be saved. This listener
									// replaces the shared summary listener for tablistview_type,
									// so the summary set at creation is not updated by it.
									EventBus.getDefault().post(new AppEvent("事件：传统视图类型改变"));
									return true;
								}
							});

		}
	}

	/**
	 * 节点视图设置
	 */
	public static class GridviewPreferenceFragment extends
			BasePreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Only gridview_type gets a live summary on this screen.
			addPreferencesFromResource(R.xml.pref_gridview);

			// Bind the summaries of EditText/List/Dialog/Ringtone preferences
			// to their values. When their values change, their summaries are
			// updated to reflect the new value.

			bindPreferenceSummaryToValue(findPreference("gridview_type"));
		}
	}

	/**
	 * 桌面控件视图设置
	 */
	public static class WidgetviewPreferenceFragment extends
			BasePreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The widget preferences are shown as declared in the XML, with no summary binding or
			// listeners.
			addPreferencesFromResource(R.xml.pref_widgetview);
		}
	}

	/**
	 * 高级设置
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class AdvancedPreferenceFragment extends
			BasePreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_advanced);

			// The notification category is declared in pref_advanced.xml but removed from the
			// screen at once, so it is never shown.
			PreferenceCategory catg1 = (PreferenceCategory) findPreference("pref_cag_noti");
			// 移除通知栏显示项
			getPreferenceScreen().removePreference(catg1);

			// 字体选择设置项处理
			ListPreference lpf = (ListPreference) findPreference("text_font");
			// If the saved font's .ttf file no longer exists in the app font folder, the setting
			// is reset to the default name. This keeps the list from pointing at a missing file.
			// For example, a saved name "Foo" is checked as app_dir_font + "/Foo.ttf".
			String font_name = SPUtil.getValue("text_font", "系统默认");
			String font_path = DirHelper.app_dir_font + "/" + font_name + ".ttf";
			File file = new File(font_path);
			if (!file.exists()) {
				SPUtil.put("text_font", "系统默认");
			}
			// Entries and entry values are the same array of font names found in the folder, so
			// the stored value and the displayed summary are both the font name.
			lpf.setEntries(FileScan.getAllFontNameArrayFromAppDirFont());
			lpf.setEntryValues(FileScan.getAllFontNameArrayFromAppDirFont());
			lpf.setDefaultValue("系统默认");
			bindPreferenceSummaryToValue(findPreference("text_font"));

			findPreference("restart_app")
					.setOnPreferenceClickListener(
							new Preference.OnPreferenceClickListener() {
								@Override
								public boolean onPreferenceClick(
										Preference preference) {
									// Returns true after asking App to restart, so that settings
									// read only at startup take effect.
									App.restartApp();
									return true;

								}
							});
		}
	}

	/**
	 *数据备份与还原的设置项
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class DataPreferenceFragment extends BasePreferenceFragment {
		/**
		 * Index 0 stands for preferences and index 1 for the database in every dialog below. The
		 * checked array is shared by all three dialogs, so ticks made in one dialog carry over to
		 * the next dialog opened in this fragment.
		 */
		String[] dataItemNames = { "首选项（应用配置）", "数据库（课表数据）" };
		boolean[] dataItemChecked = { true, true };

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_data);



			Preference.OnPreferenceClickListener pref_click_listener = new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					// A null key or a key not listed falls through and returns false, leaving the
					// click to the default handling.
					String key = preference.getKey();
					// 备份数据到SD
					if (key != null) {
						switch (key) {
							case "backup_data": {
								showBackupDialog();
								return true;
							}
							// 从SD中恢复数据
							case "restore_data": {
								showRestoreDialog();
								return true;
							}
							case "delete_data": {
								showDeleteDialog();
								return true;
							}
						}
					}
					return false;
				}

			};

			findPreference("backup_data").setOnPreferenceClickListener(
					pref_click_listener);

			findPreference("restore_data").setOnPreferenceClickListener(
					pref_click_listener);

			findPreference("delete_data").setOnPreferenceClickListener(
					pref_click_listener);

		}

		// 备份选择栏 Dialog
		final void showBackupDialog() {
			AlertDialog dlg = (new AlertDialog.Builder(gContext))
					.setTitle("请选择需备份的数据：")
					.setMultiChoiceItems(dataItemNames, dataItemChecked,
							new DialogInterface.OnMultiChoiceClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which, boolean isChecked) {
									// The multi-choice list writes each tick straight into the
									// shared array, and the positive button reads it back.
									dataItemChecked[which] = isChecked;
								}
							})
					// 确定了选择的内容开始备份
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!dataItemChecked[0] && !dataItemChecked[1])
								ToastUtil.showShort(gContext, "未选择需备份的数据！");

							// BackupRestoreUtil is initialised with the context before any backup
							// call. Settings are backed up before the database when both are
							// ticked.
							BackupRestoreUtil.init(gContext);

							if (dataItemChecked[0]) {
								BackupRestoreUtil.backupSharePrefs();
							}
							if (dataItemChecked[1]) {
								BackupRestoreUtil.backupDB();

							}



						}

					}).setNegativeButton("取消", null).create();
			dlg.show();

		}

		// 恢复选择栏 Dialog
		final void showRestoreDialog() {
			AlertDialog dlg = (new AlertDialog.Builder(gContext))
					.setTitle("请选择需恢复的数据：")
					.setMultiChoiceItems(dataItemNames, dataItemChecked,
							new DialogInterface.OnMultiChoiceClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which, boolean isChecked) {
									dataItemChecked[which] = isChecked;
								}
							})
					// 确定了选择的内容开始还原
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!dataItemChecked[0] && !dataItemChecked[1])
								ToastUtil.showShort(gContext, "未选择需还原的数据！");

							// The restore runs the same steps as the backup: init first, then
							// settings, then the database, for whichever items are ticked.
							BackupRestoreUtil.init(gContext);

							if (dataItemChecked[0]) {
								BackupRestoreUtil.restoreSharePrefs();
							}
							if (dataItemChecked[1]) {
								BackupRestoreUtil.restoreDB();

							}

						}

					}).setNegativeButton("取消", null).create();
			dlg.show();
		}

		// 删除选择栏 Dialog
		final void showDeleteDialog() {
			AlertDialog dlg = (new AlertDialog.Builder(gContext))
					.setTitle("请选择需删除的数据：")
					.setMultiChoiceItems(dataItemNames, dataItemChecked,
							new DialogInterface.OnMultiChoiceClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which, boolean isChecked) {
									dataItemChecked[which] = isChecked;
								}
							})
					// 确定了选择的内容开始删除
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (!dataItemChecked[0] && !dataItemChecked[1])
								ToastUtil.showShort(gContext, "未选择需删除的数据！");
							if (dataItemChecked[0]) {

								// Deleting settings clears every stored preference. Deleting the
								// database removes every timetable row through the DAO. A toast
								// follows each step that runs.
								SPUtil.clearAll();
								ToastUtil.showShort(getActivity(), "删除首选项（应用配置）成功！");
							}
							if (dataItemChecked[1]) {

								TimeTableItemDao timeTableItemDao = new TimeTableItemDao(
										gContext);
								timeTableItemDao.deleteAll();
                                ToastUtil.showShort(getActivity(), "删除数据库（课表数据）成功！");
							}
						}
					}).setNegativeButton("取消", null).create();

			dlg.show();
		}

	}

	/**
	 * 开发选项
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class DevelopPreferenceFragment extends
			BasePreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_develop);

			// Shows the current log size setting as the summary.
			bindPreferenceSummaryToValue(findPreference("logfile_size"));

			Preference.OnPreferenceClickListener pref_click_listener = new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					boolean result = false;// 是否处理了按键
					String key = preference.getKey();
					// Keys that are null or empty leave result false, so the click is not claimed.
					if (!TextUtils.isEmpty(key)) {
						// The log always lives at the fixed path YK/log/run.log under external
						// storage, whichever item was clicked.
						String logFilePath = Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/YK/log/run.log";
						File logFile = new File(logFilePath);

						switch (key) {
						case "delete_logfile": {
							if (logFile.exists())
								logFile.delete();// 删除

							// The success toast appears whether or not a log file was there to
							// delete.
							ToastUtil.showShort(gContext, "清除日志成功！");

							result = true;
							break;
						}
						case "send_logfile": {
							if (logFile.exists())// 存在则发送
							{
								Intent email = new Intent(Intent.ACTION_SEND);

								// The MIME type is picked by file extension. The fixed name
								// run.log matches neither .gz nor .txt, so it is sent as
								// application/octet-stream.
								if (logFile.getName().endsWith(".gz")) {
									email.setType("application/x-gzip");
								} else if (logFile.getName().endsWith(".txt")) {
									email.setType("text/plain");
								} else {
									email.setType("application/octet-stream");
								}
								String[] emailReceivers = new String[] { "feedback@mail.example" };

								// The subject joins the app prefix with the version name and code
								// from ApplicationUtil.
								String emailTitle = "YK_"
										+ ApplicationUtil
												.getThisAppVersionNameAndCode(gContext)
										+ " 崩溃报告";

								String emailContent = "错误日志详见附件。\n如记得崩溃时的详细情况，请描述，可帮助开发者更快定位错误位置！如可以，请附上崩溃时的数据库。";

								email.putExtra(Intent.EXTRA_EMAIL, emailReceivers);
								email.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
								email.putExtra(Intent.EXTRA_TEXT, emailContent);
								// The log is attached as a file Uri. The chooser lets the user
								// pick which mail app sends it.
								email.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(logFile));
								// 调用系统的邮件系统
								startActivity(Intent.createChooser(email,"请选择邮件应用来发送"));

							} else {
								ToastUtil.showShort(gContext, "日志文件不存在！");
							}

							result = true;
							break;
						}
						}
					}

					// Both handled keys return true even when the log file is missing, because the
					// click was answered with a toast.
					return result;
				}
			};

			findPreference("delete_logfile").setOnPreferenceClickListener(
					pref_click_listener);

			findPreference("send_logfile").setOnPreferenceClickListener(
					pref_click_listener);
		}
	}

}
