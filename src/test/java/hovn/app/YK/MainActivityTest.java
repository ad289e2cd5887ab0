/*
 * Robolectric tests of the main timetable screen, one ViewPager page per weekday with tabs in the
 * action bar. Before each test, timetable() stores a term in its third week plus four lessons, and
 * their ids are kept in fields. Each test calls start(), which sets the list form in SPUtil before
 * MainActivity is built. The helpers page(), list() and rows() page to a day and read its
 * MyFragment's list through the adapter. clickRow() and press() drive the row dialogs, and next()
 * takes the intent a dialog or menu item started.
 */
package hovn.app.YK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hovn.app.YK.bean.Building;
import hovn.app.YK.bean.Course;
import hovn.app.YK.bean.KeTime;
import hovn.app.YK.bean.TimeTableItem;
import hovn.app.YK.dao.BuildingDao;
import hovn.app.YK.dao.CourseDao;
import hovn.app.YK.dao.KeTimeDao;
import hovn.app.YK.dao.TimeTableItemDao;
import hovn.app.YK.event.AppEvent;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.SPUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    /**
     * A weekday code in 1..7 for the current date; every test is written relative to it, so it
     * passes on any day of the week.
     */
    static final int TODAY = Tools.getIntCodeOfWeek(Calendar.getInstance());
    /**
     * Wraps around the week: 3 gives 4, and 7 gives 1.
     */
    static final int TOMORROW = TODAY % 7 + 1;
    /** ids of the lessons: 高数 1st+2nd lesson today weeks 1-16, 英语 3rd today weeks 4-16, 英语 1st tomorrow week 3 */
    int gs1, gs2, yyLater, yyTomorrow;
    /**
     * Set by start(); the helpers below read pages, menus and started intents from it.
     */
    MainActivity activity;

    /** A term in its 3rd week of 20, four lesson times, two courses, one building. */
    static void enterTerm() {
        // The first day is chosen so that today falls in week 3, which the subtitle "第3周" asserted
        // below confirms.
        Calendar first = Tools.getStartCalendar(Calendar.getInstance(), 3);
        SPUtil.put("term_first_day", new SimpleDateFormat("yyyy-MM-dd").format(first.getTime()));
        SPUtil.put("all_weeks_num", 20);
        SPUtil.put("timetable_title", "我的课表");
        App app = App.getAppInstance();
        KeTimeDao ktd = new KeTimeDao(app);
        // The KeTime ids 1-4 here are the ketime numbers that addLesson looks up with queryById.
        ktd.createOrUpdate(new KeTime(1, "第1节", "08:00", "08:45"));
        ktd.createOrUpdate(new KeTime(2, "第2节", "08:55", "09:40"));
        ktd.createOrUpdate(new KeTime(3, "第3节", "10:00", "10:45"));
        ktd.createOrUpdate(new KeTime(4, "第4节", "10:55", "11:40"));
        new CourseDao(app).add(new Course("高数", "张老师"));
        new CourseDao(app).add(new Course("英语", "李老师"));
        new BuildingDao(app).add(new Building("一教"));
    }

    /**
     * The teacher is chosen by course name so that query finds the course stored by enterTerm: 高数
     * goes with 张老师 and anything else with 李老师.
     */
    static int addLesson(int day, int ketime, String weeks, String course) {
        App app = App.getAppInstance();
        TimeTableItem item = new TimeTableItem(day, new KeTimeDao(app).queryById(ketime), weeks, "101", "",
                new CourseDao(app).query(course, course.equals("高数") ? "张老师" : "李老师"),
                new BuildingDao(app).query("一教"));
        new TimeTableItemDao(app).add(item);
        // The id is read after add; the tests compare it with the "id" values in the list rows.
        return item.getId();
    }

    @Before
    public void timetable() {
        // This runs before each test, so every test starts with the same four lessons. yyLater's
        // weeks 4-16 exclude the current week 3, which is why it appears only in list form 0.
        enterTerm();
        gs1 = addLesson(TODAY, 1, "1-16", "高数");
        gs2 = addLesson(TODAY, 2, "1-16", "高数");
        yyLater = addLesson(TODAY, 3, "4-16", "英语");
        yyTomorrow = addLesson(TOMORROW, 1, "3", "英语");
    }

    private void start(String tablistviewType) {
        // The list form is stored before the activity is built, because the activity reads it
        // while setting up.
        SPUtil.put("tablistview_type", tablistviewType);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // lays out the pages and the menu
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int position(int day) {
        // This only holds for week start 1; the week-start test computes its positions itself.
        return day - 1; // week_start 1
    }

    /** Pages to the day, as a user does, and gives its fragment. */
    private MyFragment page(int day) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position(day));
        // Idling lets the adapter create the page's fragment before it is looked up by tag.
        idle();
        // The tag format "android:switcher:<pager id>:<position>" is the one FragmentPagerAdapter
        // gives its fragments.
        return (MyFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position(day));
    }

    private ListView list(int day) {
        return (ListView) page(day).getView().findViewById(R.id.listView1);
    }

    @SuppressWarnings("unchecked")
    private List<String> rows(int day) {
        ListView lv = list(day);
        List<String> rows = new ArrayList<>();
        // Reads the adapter, not the child views, so rows outside the visible area are counted
        // too. Each row becomes "id course lessonOfDay".
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Map<String, String> row = (Map<String, String>) lv.getAdapter().getItem(i);
            rows.add(row.get("id") + " " + row.get("course") + " " + row.get("lessonOfDay"));
        }
        return rows;
    }

    private void clickRow(int day, int position) {
        ListView lv = list(day);
        // Passes the child at the same index as the adapter position, which assumes the list has
        // not scrolled.
        lv.performItemClick(lv.getChildAt(position), position, position);
        idle();
    }

    private static void press(int button) {
        // Presses a button of the dialog opened last and idles so its handler's effects land.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private Intent next() {
        // Robolectric removes the intent it returns, so each call yields the next started
        // activity, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensOnTodaysPageWithTheTermInTheActionBar() {
        start("TabListView_1");
        assertEquals("我的课表", activity.getActionBar().getTitle());
        assertEquals("第3周", activity.getActionBar().getSubtitle());
        // One tab per weekday, and with week start 1 the first tab is Monday.
        assertEquals(7, activity.getActionBar().getTabCount());
        assertEquals("星期一", activity.getActionBar().getTabAt(0).getText());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Both the pager and the selected tab start on today's position.
        assertEquals(position(TODAY), pager.getCurrentItem());
        assertEquals(position(TODAY), activity.getActionBar().getSelectedNavigationIndex());
        // a tab moves the pager and paging moves the tab
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(position(TOMORROW)));
        // Selecting a tab moves the pager to that tab's position.
        assertEquals(position(TOMORROW), pager.getCurrentItem());
        pager.setCurrentItem(position(TODAY));
        // Setting the pager directly updates the selected tab in the opposite direction.
        assertEquals(position(TODAY), activity.getActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void eachPageListsItsDayInEachListForm() {
        start("TabListView_1");
        // 1: this week's lessons of the day, one row each
        assertEquals(List.of(gs1 + " 高数 第1节(08:00~08:45)", gs2 + " 高数 第2节(08:55~09:40)"), rows(TODAY));
        assertEquals(List.of(yyTomorrow + " 英语 第1节(08:00~08:45)"), rows(TOMORROW));
        View row = list(TOMORROW).getChildAt(0);
        assertEquals("英语", ((TextView) row.findViewById(R.id.tv_course)).getText().toString());
        assertEquals("一教101", ((TextView) row.findViewById(R.id.tv_building_and_num)).getText().toString());
        assertEquals("李老师", ((TextView) row.findViewById(R.id.tv_teacher_name)).getText().toString());
        // 2: this week's lessons, consecutive ones of a course merged into one row
        SPUtil.put("tablistview_type", "TabListView_2");
        EventBus.getDefault().post(new AppEvent("事件：传统视图类型改变"));
        // The merged row joins the ids with "、" and spans from the first lesson's start to the
        // second's end: 08:00 to 09:40.
        assertEquals(List.of(gs1 + "、" + gs2 + " 高数 第1-2节课(08:00~09:40)"), rows(TODAY));
        // 0: every lesson of the day, whichever its weeks
        SPUtil.put("tablistview_type", "TabListView_0");
        EventBus.getDefault().post(new AppEvent("事件：传统视图类型改变"));
        assertEquals(List.of(gs1 + " 高数 第1节(08:00~08:45)", gs2 + " 高数 第2节(08:55~09:40)",
                yyLater + " 英语 第3节(10:00~10:45)"), rows(TODAY));
        // a row scrolled into view shows its own lesson, not the one of the row it replaces
        ListView lv = list(TODAY);
        // Scrolling by one list height pushes the later rows into view, so a row view gets rebound
        // to a new position.
        lv.scrollListBy(lv.getHeight());
        idle();
        View last = lv.getChildAt(lv.getChildCount() - 1);
        // Position 2 is the third row, yyLater, and its time text must match that lesson.
        assertEquals(2, lv.getLastVisiblePosition());
        assertEquals("第3节(10:00~10:45)", ((TextView) last.findViewById(R.id.tv_lesson_time)).getText().toString());
    }

    @Test
    public void rowDialogModifiesAndDeletes() {
        // Form 2 is used so that today's row 0 is the merged 高数 row holding both gs1 and gs2.
        start("TabListView_2");
        clickRow(TODAY, 0);
        // The dialog title lists every id behind the row.
        assertEquals("课程详情（" + gs1 + "、" + gs2 + "）",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // In the row dialog the negative button opens the edit screen.
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent edit = next();
        assertEquals(AddTimetableItemActivity_ORMLite.class.getName(), edit.getComponent().getClassName());
        // A merged row is edited in mode 2, and its ids are passed as one "、"-joined string.
        assertEquals(2, edit.getIntExtra("aoe_mode", -1));
        assertEquals(gs1 + "、" + gs2, edit.getStringExtra("edit_item_db_ids"));

        clickRow(TOMORROW, 0);
        press(DialogInterface.BUTTON_NEGATIVE);
        edit = next();
        // A single row is edited in mode 1, and its id is passed as an int extra under a different
        // key.
        assertEquals(1, edit.getIntExtra("aoe_mode", -1));
        assertEquals(yyTomorrow, edit.getIntExtra("edit_item_db_id", -1));

        // delete on the merged row removes both lessons behind it
        clickRow(TODAY, 0);
        // The neutral button deletes the row.
        press(DialogInterface.BUTTON_NEUTRAL);
        // Under form 2 the page is empty after this, because yyLater falls outside week 3.
        assertEquals(0, rows(TODAY).size());
        assertNull(new TimeTableItemDao(activity).query(gs1));
        assertNull(new TimeTableItemDao(activity).query(gs2));
        // A lesson not behind the deleted row stays in the database.
        assertNotNull(new TimeTableItemDao(activity).query(yyLater));
    }

    @Test
    public void longPressSelectsRowsAndDeleteRemovesThemAfterConfirming() {
        // Form 1 gives today two rows, gs1 at 0 and gs2 at 1.
        start("TabListView_1");
        longPress(list(TODAY), 1);
        MyFragment today = page(TODAY);
        // multi_select_mode is non-null while the page's action mode is active.
        assertNotNull(today.multi_select_mode);
        // thinking again keeps the rows
        today.multi_select_mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // The negative button in the confirmation dialog cancels: the action mode ends and nothing
        // is deleted.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(today.multi_select_mode);
        assertEquals(2, rows(TODAY).size());

        longPress(list(TODAY), 1);
        today.multi_select_mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // Confirming deletes the selected row, gs2.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("删除多项记录成功！", ShadowToast.getTextOfLatestToast());
        // Only gs1 remains; it is parsed from the start of the row string to compare ids.
        assertEquals(List.of(gs1), List.of(Integer.parseInt(rows(TODAY).get(0).split(" ")[0])));
        assertNull(new TimeTableItemDao(activity).query(gs2));

        // paging away ends the multi-select of the page left
        longPress(list(TODAY), 0);
        // Paging away from this page must end its action mode.
        assertNotNull(today.multi_select_mode);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position(TOMORROW));
        idle();
        assertNull(today.multi_select_mode);
    }

    /**
     * Sends a down event at the row's centre and waits one second, which is longer than the
     * platform's long-press timeout, so the list treats the touch as a long press. The up event
     * then ends the gesture.
     */
    private void longPress(ListView lv, int position) {
        View row = lv.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The up event reuses the down time so it belongs to the same gesture.
        lv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void menuItemsOpenWhatTheyName() {
        start("TabListView_1");
        // The add screen opens in mode 0 for the weekday of the page shown, which is today.
        shadowOf(activity).clickMenuItem(R.id.action_add_item);
        Intent add = next();
        assertEquals(AddTimetableItemActivity_ORMLite.class.getName(), add.getComponent().getClassName());
        assertEquals(0, add.getIntExtra("aoe_mode", -1));
        assertEquals(TODAY, add.getIntExtra("add_item_week_code", -1));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(position(TOMORROW));
        // go_today brings the pager back to today's position.
        shadowOf(activity).clickMenuItem(R.id.action_go_today);
        assertEquals(position(TODAY), pager.getCurrentItem());

        // The switch item opens the grid screen named by gridview_type, here
        // MainActivity_GirdView2.
        SPUtil.put("gridview_type", "GirdView_2");
        shadowOf(activity).clickMenuItem(R.id.action_switch_uiview);
        assertEquals(MainActivity_GirdView2.class.getName(), next().getComponent().getClassName());

        int[] ids = { R.id.action_mng_course, R.id.action_mng_building, R.id.action_mng_ketime,
                R.id.action_mng_note, R.id.action_settings, R.id.action_about };
        Class<?>[] screens = { MngCourseActivity_ORMLite.class, MngBuildingActivity_ORMLite.class,
                MngKeTimeActivity_ORMLite.class, MngNoteActivity_ORMLite.class, SettingsActivity.class,
                AboutActivity.class };
        // clickMenuItem dispatches by id alone, so the options menu is also inflated into a
        // RoboMenu to check that each id is actually offered.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < ids.length; i++) {
            assertNotNull(menu.findItem(ids[i]));
            shadowOf(activity).clickMenuItem(ids[i]);
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void tabsFollowTheWeekStartChosenInTheSettings() {
        // A lesson on every other day gives every page a first row, whose dayOfWeek is compared
        // with the page's tab.
        for (int day = 1; day <= 7; day++) {
            if (day != TODAY && day != TOMORROW) addLesson(day, 1, "1-16", "英语");
        }
        start("TabListView_1");
        // Opens the general preference page directly, without the header list.
        Intent general = new Intent(activity, SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.GeneralPreferenceFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, general).setup();
        // Its first fragment is the preference page shown.
        PreferenceFragment page = (PreferenceFragment) settings.get().getFragmentManager().getFragments().get(0);
        // Sets week_start to 7 through the preference UI.
        SettingsActivityTest.choose(page, "week_start", "7");
        // Closing the settings screen and idling gives MainActivity the chance to rebuild its
        // tabs.
        settings.pause().stop().destroy();
        idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals("星期日", activity.getActionBar().getTabAt(0).getText());
        // With Sunday first, day 7 sits at position 0 and days 1 to 6 keep their own number: TODAY
        // 7 gives 0, and TODAY 3 gives 3.
        assertEquals(TODAY % 7, pager.getCurrentItem());
        for (int i = 0; i < 7; i++) {
            pager.setCurrentItem(i);
            idle();
            MyFragment shown = (MyFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            @SuppressWarnings("unchecked")
            Map<String, String> row = (Map<String, String>) ((ListView) shown.getView().findViewById(R.id.listView1)).getItemAtPosition(0);
            // Each tab's label must name the weekday of the lessons on its page.
            assertEquals("星期" + Tools.intCodeOfWeek2ZhString(row.get("dayOfWeek")), activity.getActionBar().getTabAt(i).getText());
        }
    }

    @Test
    public void backTwiceLeaves() {
        start("TabListView_1");
        // The first back press only shows a toast and leaves the activity open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A second press right after the first finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
