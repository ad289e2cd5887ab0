/*
 * Robolectric tests of the screens that manage courses, buildings, notes and lesson times, plus
 * the quick-set screen for lesson times, all starting from the timetable TestTimetable.enter
 * stores. The tests act as a user would, through small helpers. add() fills and confirms a menu's
 * add dialog, and open() and edit() work a row's dialog. deleteChecked() selects rows and deletes
 * them through the list's action mode, and rows() reads the visible rows back. press() runs only
 * the clicked button's handler, so assertRefused() can still see which fields shake after a
 * refused entry.
 */
package hovn.app.YK;

import static hovn.app.YK.GridViewTest.idle;
import static hovn.app.YK.GridViewTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import hovn.app.YK.dao.BuildingDao;
import hovn.app.YK.dao.CourseDao;
import hovn.app.YK.dao.KeTimeDao;
import hovn.app.YK.dao.NoteDao;
import hovn.app.YK.dao.TimeTableItemDao;
import hovn.app.YK.util.kd.SPUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MngTest extends AppTestBase {

    @Before
    public void enterTimetable() {
        // The stored data holds the two courses, two buildings and four lesson times these tests
        // expect.
        TestTimetable.enter();
    }

    @Test
    public void courseScreenListsAddsEditsAndDeletes() {
        Activity activity = Robolectric.buildActivity(MngCourseActivity_ORMLite.class).setup().get();
        ListView list = activity.findViewById(R.id.lsv_show);
        // rows() reads the laid-out child views, so only visible rows are compared.
        assertEquals(Arrays.asList("高等数学 张老师", "大学英语 李老师"), rows(list));

        // Three new courses give rows 2-4 that no lesson uses, so they can be deleted freely.
        add(activity, R.id.action_add_course_item, "线性代数", "王老师");
        add(activity, R.id.action_add_course_item, "大学物理", "赵老师");
        add(activity, R.id.action_add_course_item, "概率论", "钱老师");
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        // The edit dialog opens pre-filled with the row's values.
        assertEquals("王老师", field(open(list, 2), R.id.editText2).getText().toString());
        edit(list, 2, R.id.editText2, "孙老师");
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("线性代数 孙老师", rows(list).get(2));

        // In a row's edit dialog the negative button deletes. After this, the two remaining new
        // courses sit at rows 2 and 3.
        press(open(list, 2), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("删除成功（该记录未被课表引用）！", ShadowToast.getTextOfLatestToast());
        deleteChecked(list, 2, 3);
        assertEquals("删除多项记录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("高等数学 张老师", "大学英语 李老师"), rows(list));
    }

    @Test
    public void buildingScreenListsAddsEditsAndDeletes() {
        Activity activity = Robolectric.buildActivity(MngBuildingActivity_ORMLite.class).setup().get();
        ListView list = activity.findViewById(R.id.listView1);
        assertEquals(Arrays.asList("一教", "二教"), rows(list));

        // The surrounding spaces are trimmed, as the row text "三教" below shows.
        add(activity, R.id.action_add_building_item, " 三教 ");
        add(activity, R.id.action_add_building_item, "实验楼");
        add(activity, R.id.action_add_building_item, "体育馆");
        assertEquals("三教", rows(list).get(2));
        edit(list, 2, R.id.editText1, "图书馆");
        assertEquals("图书馆", rows(list).get(2));

        press(open(list, 2), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("删除成功（该记录未被课表引用）！", ShadowToast.getTextOfLatestToast());
        deleteChecked(list, 2, 3);
        assertEquals(Arrays.asList("一教", "二教"), rows(list));
    }

    @Test
    public void noteScreenListsAddsEditsAndDeletes() {
        Activity activity = Robolectric.buildActivity(MngNoteActivity_ORMLite.class).setup().get();
        ListView list = activity.findViewById(R.id.listView1);
        // With no notes stored, the list's empty view is shown.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

        add(activity, R.id.action_add_note_item, "第9周期中考试");
        add(activity, R.id.action_add_note_item, "带实验报告");
        add(activity, R.id.action_add_note_item, "交作业");
        edit(list, 1, R.id.editText1, "带实验报告和课本");
        assertEquals(Arrays.asList("第9周期中考试", "带实验报告和课本", "交作业"), rows(list));

        // Deleting row 0 leaves two notes at rows 0 and 1 for the multi-delete.
        press(open(list, 0), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        deleteChecked(list, 0, 1);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

        // The help item opens a dialog whose content is a ScrollView with the text as its first
        // child.
        menu(activity, R.id.action_note_help);
        ScrollView help = (ScrollView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertTrue(((TextView) help.getChildAt(0)).getText().toString().startsWith("这里可以记下和课表有关的备注"));
    }

    @Test
    public void keTimeScreenEditsAndQuickSetRebuildsTheLessonTimes() {
        // The controller is kept so the screen can be paused and resumed after the quick set.
        ActivityController<MngKeTimeActivity_ORMLite> controller = Robolectric.buildActivity(MngKeTimeActivity_ORMLite.class).setup();
        Activity activity = controller.get();
        ListView list = activity.findViewById(R.id.lsv_show);
        assertEquals(4, list.getCount());
        assertEquals("第1节 08:00~08:45", rows(list).get(0));
        // editText3 holds the end time, so lesson 4 now ends at 11:45.
        edit(list, 3, R.id.editText3, "11:45");
        assertEquals("第4节 10:55~11:45", rows(list).get(3));
        // Deleting a lesson time is refused with a toast, and the count stays at 4.
        press(open(list, 3), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("暂不支持删除课时，请用“快速设置”修改课时的个数。", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getCount());

        menu(activity, R.id.action_quickset_ketime);
        // The menu item starts the quick-set screen, which is then built on its own below.
        assertEquals(QuickSetKeTimeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Activity quick = Robolectric.buildActivity(QuickSetKeTimeActivity.class).setup().get();
        ((EditText) quick.findViewById(R.id.editText1)).setText("3");
        ((EditText) quick.findViewById(R.id.editText2)).setText("40");
        ((EditText) quick.findViewById(R.id.editText3)).setText("8:00");
        ((EditText) quick.findViewById(R.id.editText4)).setText("10-20");
        // Three 40-minute lessons from 8:00, with breaks of 10 and 20 minutes: 08:00-08:40, a
        // 10-minute gap to 08:50-09:30, then a 20-minute gap to 09:50-10:30. The start time is
        // also zero-padded to 08:00.
        assertEquals("第1节：08:00~08:40\n第2节：08:50~09:30\n第3节：09:50~10:30\n",
                ((TextView) quick.findViewById(R.id.textView6)).getText().toString());
        menu(quick, R.id.action_ok_back);
        // fewer lessons than before: lessons on lesson time 4 go after a warning
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("课时设置成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(quick.isFinishing());
        // Timetable item 4 is gone and item 3 is kept.
        assertNull(new TimeTableItemDao(quick).query(4));
        assertNotNull(new TimeTableItemDao(quick).query(3));

        // Pausing and resuming reloads the list with the three new times.
        controller.pause().resume();
        assertEquals(Arrays.asList("第1节 08:00~08:40", "第2节 08:50~09:30", "第3节 09:50~10:30"), rows(list));
        MainActivity_GirdView grid = Robolectric.buildActivity(MainActivity_GirdView.class).setup().get();
        idle();
        assertEquals(3, ((GridView) grid.findViewById(R.id.gridView_titles_ketime)).getChildCount());
        // The grid has one cell per lesson time and weekday: 3 × 7 = 21.
        assertEquals(21, ((GridView) grid.findViewById(R.id.gridView_context)).getChildCount());
    }

    @Test
    public void namesThatAreNotStoredFindNothing() {
        // Looking up a name that is not stored returns null.
        assertNull(new BuildingDao(App.getAppInstance()).query("三教"));
        assertNull(new NoteDao(App.getAppInstance()).query("没有这条备注"));
    }

    @Test
    public void emptyAndDuplicateEntriesAreRefused() {
        Activity courses = Robolectric.buildActivity(MngCourseActivity_ORMLite.class).setup().get();
        // Only the empty teacher field shakes.
        assertRefused(add(courses, R.id.action_add_course_item, "线性代数", ""), "输入不能为空！", R.id.editText2);
        // A duplicate course shakes both name and teacher fields.
        assertRefused(add(courses, R.id.action_add_course_item, "高等数学", "张老师"), "该记录已经存在！", R.id.editText1, R.id.editText2);
        // Re-saving row 0 with its own unchanged teacher is also refused as existing.
        assertRefused(edit(courses.findViewById(R.id.lsv_show), 0, R.id.editText2, "张老师"), "该记录已经存在！", R.id.editText1, R.id.editText2);
        assertRefused(edit(courses.findViewById(R.id.lsv_show), 0, R.id.editText2, ""), "输入不能为空！", R.id.editText2);
        // None of the refused entries reached the database.
        assertEquals(2, new CourseDao(courses).findAllData().size());

        Activity buildings = Robolectric.buildActivity(MngBuildingActivity_ORMLite.class).setup().get();
        // A value of only spaces counts as empty.
        assertRefused(add(buildings, R.id.action_add_building_item, "  "), "输入不能为空！", R.id.editText1);
        assertRefused(add(buildings, R.id.action_add_building_item, "一教"), "该记录已经存在！", R.id.editText1);
        assertRefused(edit(buildings.findViewById(R.id.listView1), 0, R.id.editText1, "二教"), "该记录已经存在！", R.id.editText1);

        Activity notes = Robolectric.buildActivity(MngNoteActivity_ORMLite.class).setup().get();
        add(notes, R.id.action_add_note_item, "交作业");
        assertRefused(add(notes, R.id.action_add_note_item, "交作业"), "该记录已经存在！", R.id.editText1);
        // Saving a note with its own unchanged text is refused as existing.
        assertRefused(edit(notes.findViewById(R.id.listView1), 0, R.id.editText1, "交作业"), "该记录已经存在！", R.id.editText1);
        assertRefused(edit(notes.findViewById(R.id.listView1), 0, R.id.editText1, ""), "输入不能为空！", R.id.editText1);

        Activity keTimes = Robolectric.buildActivity(MngKeTimeActivity_ORMLite.class).setup().get();
        // A duplicate lesson-time name shakes all three fields.
        assertRefused(edit(keTimes.findViewById(R.id.lsv_show), 0, R.id.editText1, "第1节"), "该记录已经存在！", R.id.editText1, R.id.editText2, R.id.editText3);
        assertRefused(edit(keTimes.findViewById(R.id.lsv_show), 0, R.id.editText2, ""), "输入不能为空！", R.id.editText2);

        Activity quick = Robolectric.buildActivity(QuickSetKeTimeActivity.class).setup().get();
        ((EditText) quick.findViewById(R.id.editText4)).setText("10-15");
        // The preview shows the format error as soon as the breaks field changes.
        assertTrue(((TextView) quick.findViewById(R.id.textView6)).getText().toString().startsWith("输入格式有误"));
        menu(quick, R.id.action_ok_back);
        assertEquals("输入有误，请检查！", ShadowToast.getTextOfLatestToast());
        // The lesson times are unchanged after the refused input.
        assertEquals(4, new KeTimeDao(quick).findAllData().size());
    }

    @Test
    public void deletingUsedCourseOrBuildingFollowsCascadeSetting() {
        Activity courses = Robolectric.buildActivity(MngCourseActivity_ORMLite.class).setup().get();
        ListView list = courses.findViewById(R.id.lsv_show);
        // Course row 0 is used by the timetable, so with cascade off the delete is refused.
        press(open(list, 0), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("删除失败：该记录正被课表引用！可在设置中开启级联删除。", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getCount());
        assertNotNull(new TimeTableItemDao(courses).query(1));

        // With cascade_delete_db on, deleting a course also deletes the timetable items that use
        // it.
        SPUtil.put("cascade_delete_db", true);
        press(open(list, 0), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("删除成功，引用它的课表项也已一并删除！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("大学英语 李老师"), rows(list));
        // Items 1 and 2 used the deleted course, while item 3 did not.
        assertNull(new TimeTableItemDao(courses).query(1));
        assertNull(new TimeTableItemDao(courses).query(2));
        assertNotNull(new TimeTableItemDao(courses).query(3));

        Activity buildings = Robolectric.buildActivity(MngBuildingActivity_ORMLite.class).setup().get();
        ListView blist = buildings.findViewById(R.id.listView1);
        // Cascade is still on, so deleting building row 1 removes the items on it, which leaves
        // the timetable empty.
        press(open(blist, 1), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("一教"), rows(blist));
        assertEquals(0, new TimeTableItemDao(buildings).findAllData().size());
        SPUtil.put("cascade_delete_db", false);
        // A new lesson makes the remaining building used again, so with cascade off its delete is
        // refused.
        TestTimetable.addLesson(2, 1, "1-16");
        press(open(blist, 0), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("删除失败：该记录正被课表引用！可在设置中开启级联删除。", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("一教"), rows(blist));
    }

    /** The dialog stays open with the toast, and just the fields named shake. */
    private static void assertRefused(AlertDialog dialog, String toast, int... shaken) {
        // The toast checked is the latest one, the one raised by the refused press.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        List<Integer> shake = new ArrayList<>();
        for (int id : shaken) {
            shake.add(id);
        }
        // Exactly the named fields must carry an animation and no others. Fields that do not exist
        // in this dialog are skipped.
        for (int id : new int[] { R.id.editText1, R.id.editText2, R.id.editText3 }) {
            if (field(dialog, id) != null) {
                assertEquals(shake.contains(id), field(dialog, id).getAnimation() != null);
            }
        }
        // cancel: the edit dialogs have it in the middle, the add dialogs on the left
        boolean edit = dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE;
        // Cancelling must close the dialog, so a refused dialog closes only when the user chooses
        // to.
        press(dialog, edit ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_NEGATIVE);
        assertTrue(!dialog.isShowing());
    }

    /** Opens the add dialog from the menu, fills its fields and presses add. */
    private static AlertDialog add(Activity activity, int menuId, String... texts) {
        // The texts fill editText1 and then editText2 in order; ids holds only two entries, so at
        // most two texts are passed.
        menu(activity, menuId);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int[] ids = { R.id.editText1, R.id.editText2 };
        for (int i = 0; i < texts.length; i++) {
            field(dialog, ids[i]).setText(texts[i]);
        }
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        return dialog;
    }

    private static AlertDialog edit(ListView list, int row, int fieldId, String text) {
        // Opens the row's dialog, replaces one field, and presses the positive button.
        AlertDialog dialog = open(list, row);
        field(dialog, fieldId).setText(text);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        return dialog;
    }

    private static AlertDialog open(ListView list, int row) {
        // The child view at the same index as the position is used, so the row must be visible.
        list.performItemClick(list.getChildAt(row), row, row);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText field(AlertDialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private static void press(AlertDialog dialog, int button) {
        // Idling first runs pending work, such as showing the dialog, before the button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(button).performClick();
        // just the button's handler: the frames after it would run a shake to its end
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** Checks the rows as a long press would, then deletes them from the action mode's menu. */
    private static void deleteChecked(ListView list, int... rows) {
        for (int row : rows) {
            // Checking a row starts the list's choice action mode, just as a long press does.
            list.setItemChecked(row, true);
        }
        try {
            // AbsListView has no public getter for its action mode, so the private field is read
            // by reflection; a missing field fails the test as an AssertionError.
            Field field = AbsListView.class.getDeclaredField("mChoiceActionMode");
            field.setAccessible(true);
            ActionMode mode = (ActionMode) field.get(list);
            // The action mode's title counts the checked rows, for example "已选择2项".
            assertEquals("已选择" + rows.length + "项", ((TextView) mode.getCustomView()).getText().toString());
            assertTrue(mode.getMenu().performIdentifierAction(R.id.action_delete, 0));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Confirms the delete in the dialog the action mode opened.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
    }

    private static List<String> rows(ListView list) {
        // Idling lets adapter changes be laid out before the child views are read.
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a text2 view contribute only their first text.
            TextView second = list.getChildAt(i).findViewById(R.id.text2);
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.text1)).getText()
                    + (second == null ? "" : " " + second.getText()));
        }
        return rows;
    }
}
