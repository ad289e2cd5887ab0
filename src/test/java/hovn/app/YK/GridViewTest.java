/*
 * Robolectric tests of the two grid timetable screens and the settings that shape them.
 * MainActivity_GirdView uses one GridView filled lesson by lesson, seven cells per row, while
 * MainActivity_GirdView2 uses one GridView per weekday column, where back-to-back lessons of one
 * course merge into a taller cell. Each test starts from TestTimetable.enter, then checks the
 * subtitle week and the week buttons of the options menu. Tapping a cell opens a detail dialog
 * whose buttons start the editor or delete, and a long press starts the editor in add mode with
 * the weekday and lesson of that cell. The static menu and idle helpers are package-visible for
 * other tests.
 */
package hovn.app.YK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import hovn.app.YK.adapter.KeTimeAdapter;
import hovn.app.YK.adapter.WeekKeAdapter;
import hovn.app.YK.adapter.WeekNameAdapter;
import hovn.app.YK.dao.TimeTableItemDao;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.SPUtil;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GridViewTest extends AppTestBase {

    @Before
    public void enterTimetable() {
        // Sets up the shared term, whose current week is the third, and its lessons.
        TestTimetable.enter();
    }

    @Test
    public void gridShowsTheWeekAndActsOnItsCells() {
        MainActivity_GirdView activity = Robolectric.buildActivity(MainActivity_GirdView.class).setup().get();
        idle();
        GridView kb = activity.findViewById(R.id.gridView_context);
        assertEquals("第3周", activity.getActionBar().getSubtitle());
        // Four lesson times by seven days give 28 cells.
        assertEquals(28, kb.getChildCount());
        // cell = (lesson - 1) * 7 + (weekday - 1)
        assertEquals("高等数学", course(kb, 0));
        assertEquals("一教101", text(kb, 0, R.id.tv_kb_item_skdd));
        // Cell 7 is (2 - 1) * 7 + 0, Monday lesson 2; cell 16 is (3 - 1) * 7 + 2, Wednesday lesson
        // 3.
        assertEquals("高等数学", course(kb, 7));
        assertEquals("大学英语", course(kb, 16));
        // Cell 27 is (4 - 1) * 7 + 6, Sunday lesson 4, which is empty in week 3 and filled in week
        // 4.
        assertEquals("", course(kb, 27));

        menu(activity, R.id.action_next_week);
        assertEquals("第4周", activity.getActionBar().getSubtitle());
        assertEquals("大学英语", course(kb, 27));
        menu(activity, R.id.action_pre_week);
        // Two steps back from week 4 reach week 2, where Sunday lesson 4 is empty again.
        menu(activity, R.id.action_pre_week);
        assertEquals("第2周", activity.getActionBar().getSubtitle());
        assertEquals("", course(kb, 27));
        menu(activity, R.id.action_current_week);
        assertEquals("第3周", activity.getActionBar().getSubtitle());

        // The detail title carries the item's database id, 3, and its negative button opens the
        // editor in mode 1 for that id.
        kb.performItemClick(kb.getChildAt(16), 16, 16);
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("课程详情（3）", shadowOf(detail).getTitle().toString());
        detail.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTimetableItemActivity_ORMLite.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("aoe_mode", -1));
        assertEquals(3, edit.getIntExtra("edit_item_db_id", -1));

        kb.performItemClick(kb.getChildAt(16), 16, 16);
        // The neutral button deletes the item, and the cell empties without rebuilding the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertNull(new TimeTableItemDao(activity).query(3));
        assertEquals("", course(kb, 16));

        // Tuesday, lesson 4
        kb.getOnItemLongClickListener().onItemLongClick(kb, kb.getChildAt(22), 22, 22);
        // Position 22 is (4 - 1) * 7 + 1, so the add intent carries weekday code 2 and lesson time
        // 4.
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTimetableItemActivity_ORMLite.class.getName(), add.getComponent().getClassName());
        assertEquals(0, add.getIntExtra("aoe_mode", -1));
        assertEquals(2, add.getIntExtra("add_item_week_code", -1));
        assertEquals(4, add.getIntExtra("add_item_ketime_id", -1));

        menu(activity, R.id.action_switch_uiview);
        // Switching the view opens the list screen MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertBackTwiceLeaves(activity);
    }

    @Test
    public void secondGridMergesLessonsAndKeepsItsCacheInStepWithTheDatabase() {
        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<MainActivity_GirdView2> controller = Robolectric.buildActivity(MainActivity_GirdView2.class).setup();
        MainActivity_GirdView2 activity = controller.get();
        idle();
        GridView monday = activity.findViewById(R.id.gridView_column1);
        GridView wednesday = activity.findViewById(R.id.gridView_column3);
        GridView sunday = activity.findViewById(R.id.gridView_column7);
        assertEquals("第3周", activity.getActionBar().getSubtitle());
        // lessons 1 and 2 of Monday are one cell of two rows
        assertEquals(3, monday.getChildCount());
        assertEquals("高等数学", course(monday, 0));
        // The merged cell is twice the height of a single-lesson cell in another column.
        assertEquals(2 * wednesday.getChildAt(0).getHeight(), monday.getChildAt(0).getHeight());
        assertEquals("大学英语", course(wednesday, 2));
        assertEquals("", course(sunday, 3));
        menu(activity, R.id.action_next_week);
        assertEquals("第4周", activity.getActionBar().getSubtitle());
        assertEquals("大学英语", course(sunday, 3));
        menu(activity, R.id.action_current_week);

        monday.performItemClick(monday.getChildAt(0), 0, 0);
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        // A merged cell lists both ids, and its edit intent uses mode 2 with the ids joined by
        // "、".
        assertEquals("课程详情（1、2）", shadowOf(detail).getTitle().toString());
        detail.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, edit.getIntExtra("aoe_mode", -1));
        assertEquals("1、2", edit.getStringExtra("edit_item_db_ids"));

        // Snapshot of the file names before the delete; the wait below checks that none of them
        // remain.
        String[] cachedBefore = activity.getFilesDir().list();
        monday.performItemClick(monday.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // With both lessons deleted the merge is undone, so Monday again has four cells and the
        // first one is empty.
        assertEquals(4, monday.getChildCount());
        assertEquals("", course(monday, 0));
        assertNull(new TimeTableItemDao(activity).query(1));
        assertNull(new TimeTableItemDao(activity).query(2));
        // the files of the older database are removed in the background
        waitUntilGone(activity.getFilesDir(), cachedBefore);

        // a lesson entered elsewhere shows when the screen comes back
        TestTimetable.addLesson(2, 1, "1-16");
        // Pausing and resuming reloads from the database, so a lesson stored outside the screen
        // appears on Tuesday.
        controller.pause().resume();
        idle();
        GridView tuesday = activity.findViewById(R.id.gridView_column2);
        assertEquals("高等数学", course(tuesday, 0));

        // Wednesday has no merged cells, so position 1 is lesson 2 and the add intent carries week
        // code 3.
        wednesday.getOnItemLongClickListener().onItemLongClick(wednesday, wednesday.getChildAt(1), 1, 1);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, add.getIntExtra("aoe_mode", -1));
        assertEquals(3, add.getIntExtra("add_item_week_code", -1));
        assertEquals(2, add.getIntExtra("add_item_ketime_id", -1));

        menu(activity, R.id.action_switch_uiview);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertBackTwiceLeaves(activity);
    }

    @Test
    public void weekendSettingsDecideTheColumns() {
        // Hiding the weekend leaves five day titles and 4 * 5 = 20 cells; Wednesday lesson 3 moves
        // to (3 - 1) * 5 + 2 = 12.
        SPUtil.put("show_weekend_for_wg", false);
        MainActivity_GirdView grid = Robolectric.buildActivity(MainActivity_GirdView.class).setup().get();
        idle();
        GridView kb = grid.findViewById(R.id.gridView_context);
        assertEquals(5, ((GridView) grid.findViewById(R.id.gridView_titles_week)).getChildCount());
        assertEquals(20, kb.getChildCount());
        assertEquals("大学英语", course(kb, 12));
        MainActivity_GirdView2 grid2 = Robolectric.buildActivity(MainActivity_GirdView2.class).setup().get();
        idle();
        // The second grid hides the Saturday and Sunday columns, and column 0, which is only used
        // when weeks start on Sunday.
        assertEquals(View.GONE, grid2.findViewById(R.id.gridView_column6).getVisibility());
        assertEquals(View.GONE, grid2.findViewById(R.id.gridView_column7).getVisibility());
        assertEquals(View.GONE, grid2.findViewById(R.id.gridView_column0).getVisibility());

        // weeks that start on Sunday show Sunday first
        SPUtil.put("show_weekend_for_wg", true);
        // With weeks starting on Sunday every weekday shifts one column right: Monday lesson 1 is
        // cell 1 and Wednesday lesson 3 is (3 - 1) * 7 + 3 = 17. The second grid then shows Sunday
        // in column 0 and hides column 7.
        SPUtil.put("week_start", "7");
        grid = Robolectric.buildActivity(MainActivity_GirdView.class).setup().get();
        idle();
        kb = grid.findViewById(R.id.gridView_context);
        assertEquals("周日", text((GridView) grid.findViewById(R.id.gridView_titles_week), 0, R.id.tv_weekji));
        assertEquals("高等数学", course(kb, 1));
        assertEquals("大学英语", course(kb, 17));
        grid2 = Robolectric.buildActivity(MainActivity_GirdView2.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, grid2.findViewById(R.id.gridView_column0).getVisibility());
        assertEquals(View.GONE, grid2.findViewById(R.id.gridView_column7).getVisibility());
    }

    @Test
    public void startOpensTheChosenGrid() {
        // Skipping the first run with the grid main view lets gridview_type alone choose which
        // grid screen the splash opens.
        SPUtil.put("first_run", false);
        SPUtil.put("main_ui", "GirdView");
        String[][] choices = { { "GirdView_1", MainActivity_GirdView.class.getName() },
                { "GirdView_2", MainActivity_GirdView2.class.getName() } };
        for (String[] choice : choices) {
            SPUtil.put("gridview_type", choice[0]);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Moves the clock three seconds so the splash's delayed start runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(choice[1], shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void redrawnCellsShowTheirOwnContentAndSelection() {
        MainActivity_GirdView activity = Robolectric.buildActivity(MainActivity_GirdView.class).setup().get();
        idle();
        GridView kb = activity.findViewById(R.id.gridView_context);
        GridView days = activity.findViewById(R.id.gridView_titles_week);
        GridView times = activity.findViewById(R.id.gridView_titles_ketime);
        ((WeekKeAdapter) kb.getAdapter()).setSelectItem(16);
        ((WeekNameAdapter) days.getAdapter()).setSelectItem(2);
        ((KeTimeAdapter) times.getAdapter()).setSelectItem(2);
        // Drains the looper so the grids redraw with the new selections applied.
        idle();
        assertEquals(SELECTED, background(kb, 16, R.id.RelativeLayout_4_WeekKe));
        assertEquals("大学英语", course(kb, 16));
        assertEquals(SELECTED, background(days, 2, R.id.RelativeLayout_4_WeekName));
        assertEquals(SELECTED, background(times, 2, R.id.RelativeLayout_4_KeTime));
        ((WeekKeAdapter) kb.getAdapter()).setSelectItem(0);
        idle();
        assertEquals(SELECTED, background(kb, 0, R.id.RelativeLayout_4_WeekKe));
        // Selecting a new cell removes the highlight from the one selected before.
        assertNotEquals(SELECTED, background(kb, 16, R.id.RelativeLayout_4_WeekKe));

        // the second grid's views, handed back for another position
        MainActivity_GirdView2 grid2 = Robolectric.buildActivity(MainActivity_GirdView2.class).setup().get();
        idle();
        GridView header = grid2.findViewById(R.id.gridView_titles_week);
        // Weekday codes start at 1, so today is a 0-based index, and the next day wraps with % 7;
        // code 7 gives today 6 and other 0.
        int today = Tools.getIntCodeOfWeek(Calendar.getInstance()) - 1, other = (today + 1) % 7;
        // Today's view is handed back for another day, so it has to take that day's name and drop
        // today's bold face.
        TextView day = header.getAdapter().getView(other, header.getAdapter().getView(today, null, header), header)
                .findViewById(R.id.tv_weekji);
        assertEquals(((Map<?, ?>) header.getAdapter().getItem(other)).get("name"), day.getText().toString());
        assertFalse(day.getTypeface() != null && day.getTypeface().isBold());
        GridView monday = grid2.findViewById(R.id.gridView_column1);
        // Monday's merged first cell, reused for position 1, has to show position 1's own empty
        // content.
        TextView cell = monday.getAdapter().getView(1, monday.getAdapter().getView(0, null, monday), monday)
                .findViewById(R.id.tv_kb_item_course);
        assertEquals("", cell.getText().toString());
        GridView lessonTimes = grid2.findViewById(R.id.gridView_titles_ketime);
        // A reused lesson-number view shows the number of its new position.
        TextView number = lessonTimes.getAdapter().getView(1, lessonTimes.getAdapter().getView(0, null, lessonTimes), lessonTimes)
                .findViewById(R.id.tv_dijijie);
        assertEquals("2", number.getText().toString());
    }

    /**
     * The first back key is consumed with a toast and keeps the screen; a second one finishes it.
     */
    private static void assertBackTwiceLeaves(Activity activity) {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.str_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    private static void waitUntilGone(File dir, String[] names) {
        // Deleting the old files happens off the main thread, so this polls for up to five seconds
        // until none of the old names is left, and the final assertion fails if any remain.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !java.util.Collections.disjoint(Arrays.asList(dir.list()), Arrays.asList(names))) {
            Thread.yield();
        }
        assertTrue(java.util.Collections.disjoint(Arrays.asList(dir.list()), Arrays.asList(names)));
    }

    /** Picks the item from the screen's own options menu. */
    static void menu(Activity activity, int id) {
        // Builds a menu through a PopupMenu, fills it with the activity's own callbacks and
        // requires the item to be handled. It then drains the looper so the screen reflects the
        // choice.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(id)));
        idle();
    }

    /**
     * Background colour of a selected cell, day title or lesson-number view.
     */
    private static final int SELECTED = Color.parseColor("#eee0e0e0");

    private static int background(GridView grid, int position, int id) {
        // The background has to be a ColorDrawable; any other drawable fails the cast.
        return ((ColorDrawable) grid.getChildAt(position).findViewById(id).getBackground()).getColor();
    }

    private static String course(GridView grid, int position) {
        return text(grid, position, R.id.tv_kb_item_course);
    }

    private static String text(GridView grid, int position, int id) {
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }

    static void idle() {
        // Advances the clock 100 ms, so short delayed posts run as well as queued ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
