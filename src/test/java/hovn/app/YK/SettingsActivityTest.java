/*
 * Drives the settings screen under Robolectric the way a user would: it opens preference pages,
 * clicks preferences, picks list entries and presses dialog buttons. It then checks that each
 * stored value reaches the code that reads it, such as the week pager, the theme, splash routing,
 * the log writer and backup and restore. The helpers at the end share one pattern: perform a
 * click, then idle the main looper so that posted work and dialog callbacks run before the next
 * assertion. open stores the built activity in the activity field, which later checks on finishing
 * and started activities read. choose, confirm and pressOk act on the latest alert dialog, so each
 * must follow the click that showed that dialog.
 */
package hovn.app.YK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ListView;

import hovn.app.YK.bean.TimeTableItem;
import hovn.app.YK.dao.TimeTableItemDao;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.helper.DirHelper;
import hovn.app.YK.util.kd.InitUtils;
import hovn.app.YK.util.kd.LogUtil;
import hovn.app.YK.util.kd.SPUtil;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppTestBase {
    /**
     * The running application cast to the app's own class, used for resources and as the context
     * the DAOs need.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Set by open or by the header test, and read by later assertions about finishing and started
     * activities, so it always refers to the most recently built settings screen.
     */
    private SettingsActivity activity;

    @Test
    public void headersOpenTheSevenPages() {
        // Built without EXTRA_SHOW_FRAGMENT, the activity shows its header list rather than a
        // page.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView headers = activity.getListView();
        // The count of seven is also the loop bound below, so every header gets clicked once.
        assertEquals(7, headers.getCount());
        assertEquals("常规", ((PreferenceActivity.Header) headers.getItemAtPosition(0)).getTitle(app.getResources()));
        for (int i = 0; i < headers.getCount(); i++) {
            // Passing a null view with position i and id i is enough for the list's click listener
            // to open that header's page.
            headers.performItemClick(null, i, i);
            // Idles so the fragment transaction started by the click commits before getFragments
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> shown = activity.getFragmentManager().getFragments();
            // The last fragment in the manager's list is the page just opened, so matching its
            // class name to the header's fragment field proves that each header opens its own
            // page.
            assertEquals(((PreferenceActivity.Header) headers.getItemAtPosition(i)).fragment,
                    shown.get(shown.size() - 1).getClass().getName());
        }
    }

    @Test
    public void generalChoicesReachTheirReaders() {
        PreferenceFragment page = open("General");
        assertEquals("传统视图", page.findPreference("main_ui").getSummary());
        choose(page, "week_start", "7");
        assertEquals("星期日", page.findPreference("week_start").getSummary());
        // The pager's first page takes its day from week_start, so after choosing "7" the week
        // begins on day 7, matching the 星期日 summary checked above.
        assertEquals(7, new MyFragmentPagerAdapter(null).getItem(0).getArguments().getInt(MyFragment.WHICH_DAY_OF_WEEK_KEY));

        choose(page, "theme_style", "Red");
        TypedValue primary = new TypedValue();
        // A newly built activity picks up the chosen theme, and resolving with resolveRefs set to
        // true leaves the final colour value in primary.data.
        Robolectric.buildActivity(AboutActivity.class).setup().get().getTheme()
                .resolveAttribute(android.R.attr.colorPrimary, primary, true);
        assertEquals(app.getResources().getColor(R.color.red), primary.data);

        choose(page, "main_ui", "GirdView");
        // With splash_time 0 and first_run false, the splash screen must start the grid screen
        // right at setup, without the clock being advanced and without going to first-run setup.
        choose(page, "splash_time", "0");
        SPUtil.put("first_run", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Tools.getJumpToGirdView_Clazz().getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void currentWeekDialogRecomputesTermFirstDay() {
        PreferenceFragment page = open("General");
        // Entering week 5 must both change the week number and rewrite term_first_day, whose new
        // value the page shows as its summary.
        enterCurrentWeek(page, "5");
        assertEquals(5, Tools.getNowWeekNum());
        assertEquals("当前第5周", page.findPreference("current_week").getTitle());
        String firstDay = SPUtil.getValue("term_first_day", "");
        assertEquals(firstDay, page.findPreference("term_first_day").getSummary());
        // An empty entry is rejected, so the stored first day is expected to stay exactly as the
        // week-5 entry left it.
        enterCurrentWeek(page, "");
        assertEquals(firstDay, SPUtil.getValue("term_first_day", ""));
    }

    @Test
    public void listAndGridPagesChooseTheScreensForm() {
        choose(open("Tablistview"), "tablistview_type", "TabListView_2");
        // The value "TabListView_2" is read back as the int 2.
        assertEquals(2, Tools.getTabListView_Type());
        choose(open("Gridview"), "gridview_type", "GirdView_2");
        assertEquals(MainActivity_GirdView2.class, Tools.getJumpToGirdView_Clazz());
    }

    @Test
    public void pagesStoreTheirDefaultsAsTheReadersTypes() {
        // Opening a page is what stores its defaults, so all six pages are opened before any key
        // is checked.
        for (String page : new String[] { "General", "Tablistview", "Gridview", "Widgetview", "Advanced", "Develop" }) {
            open(page);
        }
        // Each pair holds a key and its default in the Java type the reader uses, such as Integer
        // 24 or String "500"; assertEquals on boxed values fails if a page stores "24" where 24 is
        // expected.
        Object[][] stored = { { "all_weeks_num", 24 }, { "splash_time", "500" }, { "week_start", "1" },
                { "term_first_day", "2010-01-01" }, { "tab_title", "星期几" }, { "listitem_def_argb", false },
                { "listitem_course_argb", app.getResources().getColor(R.color.blue) }, { "griditem_course_fontsize", 12 },
                { "gv_last_row_fix_height", 0 }, { "show_weekend_for_wg", true }, { "widget3_item_height", 50 },
                { "widget_bg_argb", Color.WHITE }, { "cascade_delete_db", false }, { "record_log", true },
                { "logfile_size", "1024" } };
        for (Object[] entry : stored) {
            // contains is checked first because getValue returns the passed default for a missing
            // key, which would make the equality check pass on its own.
            assertTrue((String) entry[0], SPUtil.contains((String) entry[0]));
            assertEquals(entry[1], SPUtil.getValue((String) entry[0], entry[1]));
        }
    }

    @Test
    public void advancedPageListsFontsAndRestarts() throws Exception {
        // Two files in the font folder: only the .ttf should become a choice, listed without its
        // extension after the system default.
        new File(DirHelper.app_dir_font).mkdirs();
        new File(DirHelper.app_dir_font, "楷体.ttf").createNewFile();
        new File(DirHelper.app_dir_font, "说明.txt").createNewFile();
        // The stored font matches no file, so the summary is expected to fall back to 系统默认.
        SPUtil.put("text_font", "已删除的字体");
        PreferenceFragment page = open("Advanced");
        ListPreference font = (ListPreference) page.findPreference("text_font");
        assertArrayEquals(new CharSequence[] { "系统默认", "楷体" }, font.getEntries());
        assertEquals("系统默认", font.getSummary());
        assertNull(page.findPreference("pref_cag_noti"));

        // The new SplashActivity start is looked up on the application's shadow rather than the
        // activity's, since that is where the test expects it to be recorded.
        click(page, "restart_app");
        assertTrue(activity.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backupDeleteRestoreGivesSettingsAndLessonsBack() {
        SPUtil.put("timetable_title", "我的课表");
        TimeTableItem item = new TimeTableItem();
        item.setDayOfWeek(3);
        item.setWeekOfTerm("1-16");
        // One setting and one lesson are stored before the Data page is opened, so backup has
        // something to save and delete has something to remove.
        new TimeTableItemDao(app).add(item);
        PreferenceFragment page = open("Data");

        // confirm accepts each dialog with its preset choices, which cover both preferences and
        // lessons, since delete clears both and restore brings both back.
        confirm(page, "backup_data");
        assertTrue(ShadowToast.showedToast("备份数据库（课表数据）成功！"));
        confirm(page, "delete_data");
        assertFalse(SPUtil.contains("timetable_title"));
        assertEquals(0, new TimeTableItemDao(app).findAllData().size());
        confirm(page, "restore_data");
        assertTrue(ShadowToast.showedToast("还原首选项（应用配置）成功！"));
        assertEquals("我的课表", SPUtil.getValue("timetable_title", ""));
        assertEquals(1, new TimeTableItemDao(app).findAllData().size());

        // Clicking list rows 0 and 1 toggles both backup choices off, so OK then reports that
        // nothing was selected.
        click(page, "backup_data");
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        items.performItemClick(null, 0, 0);
        items.performItemClick(null, 1, 0);
        pressOk();
        assertEquals("未选择需备份的数据！", ShadowToast.getTextOfLatestToast());
        // Without any toggling here, restore and delete also report that nothing was selected, so
        // the unchecked choices are expected to carry over to these dialogs.
        confirm(page, "restore_data");
        assertEquals("未选择需还原的数据！", ShadowToast.getTextOfLatestToast());
        confirm(page, "delete_data");
        assertEquals("未选择需删除的数据！", ShadowToast.getTextOfLatestToast());
        // Because the delete selected nothing, the restored title is still present.
        assertEquals("我的课表", SPUtil.getValue("timetable_title", ""));
    }

    @Test
    public void developPageSendsAndClearsTheLog() {
        File log = new File(Environment.getExternalStorageDirectory(), "YK/log/run.log");
        // A single error entry is enough to create the log file that the Develop page sends and
        // deletes.
        LogUtil.error("测试", "出错了");
        assertTrue(log.exists());
        PreferenceFragment page = open("Develop");
        click(page, "send_logfile");
        // Sending the log is expected to open a share chooser rather than start a particular app.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        click(page, "delete_logfile");
        assertFalse(log.exists());
        // Once the log is deleted, sending again only shows a toast; the chooser was already taken
        // by getNextStartedActivity above, so null here means nothing new was started.
        click(page, "send_logfile");
        assertEquals("日志文件不存在！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logFileFollowsRecordLogAndItsSize() {
        File log = new File(Environment.getExternalStorageDirectory(), "YK/log/run.log");
        // Settings take effect only when the utilities are initialised again, so initAllUtils
        // follows each change.
        SPUtil.put("logfile_size", "1");
        InitUtils.initAllUtils(app);
        for (int i = 0; i < 100; i++) {
            LogUtil.error("测试", "第" + i + "条错误");
        }
        // A hundred entries with logfile_size "1" must leave a non-empty file of at most 1100
        // bytes, so the file is capped instead of growing with every entry.
        assertTrue(log.length() > 0 && log.length() <= 1100);
        // The file is removed first, so its absence afterwards proves nothing was written while
        // record_log is false.
        log.delete();
        SPUtil.put("record_log", false);
        InitUtils.initAllUtils(app);
        LogUtil.error("测试", "不记录");
        assertFalse(log.exists());
    }

    /**
     * Names the page as a nested fragment class, for example "General" becomes
     * SettingsActivity$GeneralPreferenceFragment, and hides the header list, so the page is the
     * manager's only fragment and get(0) returns it.
     */
    private PreferenceFragment open(String page) {
        Intent intent = new Intent(app, SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.class.getName() + "$" + page + "PreferenceFragment")
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        return (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
    }

    static void click(PreferenceFragment page, String key) {
        // performClick with the page's screen runs the preference's own click handling as a tap
        // would, showing its dialog or running its action.
        page.findPreference(key).performClick(page.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void choose(PreferenceFragment page, String key, String value) {
        click(page, key);
        // The row is found from the value, not the label, so tests pass stored values such as "7";
        // an unknown value gives index -1.
        int index = ((ListPreference) page.findPreference(key)).findIndexOfValue(value);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shows the preference's dialog and accepts it with whatever choices it currently holds.
     */
    private static void confirm(PreferenceFragment page, String key) {
        click(page, key);
        pressOk();
    }

    private static void pressOk() {
        // Idling afterwards lets work posted by the positive button's handler finish before the
        // caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types the week into the dialog's et_cw field and accepts it, so an empty string tests
     * rejected input.
     */
    private static void enterCurrentWeek(PreferenceFragment page, String week) {
        click(page, "current_week");
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_cw)).setText(week);
        pressOk();
    }
}
