/*
 * Robolectric tests of the lesson editor in its three modes, chosen by the "aoe_mode" extra. Mode
 * 0 adds, mode 1 edits one stored item named by "edit_item_db_id", and mode 2 edits a merged row
 * whose ids are joined with "、" in "edit_item_db_ids". Each test relies on
 * MainActivityTest.enterTerm for a term and its base data. It builds the editor from an intent of
 * extras, fills fields and presses save. It then checks the toast, whether the editor finishes and
 * the stored rows read back through the DAO.
 */
package hovn.app.YK;

import static hovn.app.YK.MainActivityTest.TODAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import hovn.app.YK.bean.TimeTableItem;
import hovn.app.YK.dao.BuildingDao;
import hovn.app.YK.dao.TimeTableItemDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddTimetableItemTest extends AppTestBase {

    /**
     * Replaced by every open call, so after a second open it refers to the newest editor.
     */
    AddTimetableItemActivity_ORMLite editor;
    TimeTableItemDao dao;

    @Before
    public void term() {
        MainActivityTest.enterTerm();
        // Created after the base class has reset the database helper, so it reads this test's
        // database.
        dao = new TimeTableItemDao(App.getAppInstance());
    }

    /**
     * Extras come as alternating key and value pairs: an Integer value goes in as an int extra,
     * anything else is cast to String. For example, open("aoe_mode", 0, "edit_item_db_ids", "1、2")
     * puts one int and one string extra; an odd count of arguments throws.
     */
    private void open(Object... extras) {
        Intent intent = new Intent(App.getAppInstance(), AddTimetableItemActivity_ORMLite.class);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        editor = Robolectric.buildActivity(AddTimetableItemActivity_ORMLite.class, intent).setup().get();
    }

    /**
     * The view type is inferred at the call site, so a wrong target type fails with a
     * ClassCastException there.
     */
    private <T extends View> T view(int id) {
        return editor.findViewById(id);
    }

    /** Saves; a field that shakes keeps its animation until the next frame. */
    private void save() {
        view(R.id.btn_save).performClick();
    }

    @SuppressWarnings("unchecked")
    private String selected(int spinnerId) {
        // Spinner items are maps, and the shown text is the "name" entry.
        return ((Map<String, String>) ((Spinner) view(spinnerId)).getSelectedItem()).get("name");
    }

    /** Clicks the label that opens a picker, the given boxes and buttons in it, then OK. */
    private AlertDialog pick(int labelId, int... boxesAndButtons) {
        view(labelId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int id : boxesAndButtons) {
            dialog.findViewById(id).performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so the dialog's result has reached the editor's fields before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private List<String> lessons() {
        List<String> rows = new ArrayList<>();
        for (TimeTableItem t : dao.findAllData()) {
            // Each stored item becomes "weekday lessonTimeId weeks course room"; an empty room
            // leaves a trailing space, as in "2 3 1-16 高数 ".
            rows.add(t.getDayOfWeek() + " " + t.getKeTime().getId() + " " + t.getWeekOfTerm() + " "
                    + t.getCourse().getName() + " " + t.getClassroomNum());
        }
        return rows;
    }

    @Test
    public void addsALessonThatTheListScreenShows() {
        open("aoe_mode", 0, "add_item_week_code", TODAY, "add_item_ketime_id", 2);
        // Week codes start at 1 and spinner positions at 0, so code TODAY selects position TODAY -
        // 1; with TODAY 3 that is position 2.
        assertEquals(TODAY - 1, ((Spinner) view(R.id.sp_weeks)).getSelectedItemPosition());
        assertEquals("第2节", selected(R.id.sp_class_time));
        ((Spinner) view(R.id.sp_course)).setSelection(1);
        ((EditText) view(R.id.et_hasClassWeek)).setText("1-16");
        ((EditText) view(R.id.et_roomnum)).setText("305");
        // The course spinner's index 1 is the second course of the test data, which the stored row
        // shows as 英语.
        save();
        assertEquals("增加1个条目成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        assertEquals(List.of(TODAY + " 2 1-16 英语 305"), lessons());

        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
        // position TODAY - 1 finds today's page.
        MyFragment today = (MyFragment) list.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + (TODAY - 1));
        TextView course = today.getView().findViewById(R.id.tv_course);
        assertEquals("英语", course.getText().toString());

        // the same lesson time again conflicts and stays
        open("aoe_mode", 0, "add_item_week_code", TODAY, "add_item_ketime_id", 2);
        ((EditText) view(R.id.et_hasClassWeek)).setText("16");
        save();
        // Week 16 falls inside the stored 1-16 on the same weekday and lesson time, so saving is
        // refused: the editor stays open and only one row exists.
        assertEquals("时间冲突,请检查！", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(1, lessons().size());
    }

    @Test
    public void addsALessonOverTwoLessonTimes() {
        open("aoe_mode", 0, "add_item_week_code", 2, "add_item_ketime_id", 1);
        // its help tells how
        shadowOf(editor).clickMenuItem(R.id.action_add_item_help);
        // The help dialog uses a custom view whose first child holds the explanation text.
        ViewGroup help = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertTrue(((TextView) help.getChildAt(0)).getText().toString().contains("点击‘时间’可弹出上课时间多选窗口"));
        // Checking boxes 3 and 4 picks two lesson times. The label then shows both, and the
        // single-time spinner is hidden.
        AlertDialog dialog = pick(R.id.tv_sksj, R.id.checkBox3, R.id.checkBox4);
        // only the four lesson times there are can be picked
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.checkBox4).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.checkBox5).getVisibility());
        assertEquals("第3、4节课", ((TextView) view(R.id.tv_class_time)).getText().toString());
        assertEquals(View.GONE, view(R.id.sp_class_time).getVisibility());
        ((EditText) view(R.id.et_hasClassWeek)).setText("1-16");
        save();
        // One item is stored per picked lesson time, so two rows share the weeks and the course
        // while the room is left empty.
        assertEquals("增加2个条目成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("2 3 1-16 高数 ", "2 4 1-16 高数 "), lessons());
    }

    @Test
    public void weekPickerButtonsFillTheWeeks() {
        open("aoe_mode", 0);
        EditText weeks = view(R.id.et_hasClassWeek);
        // Button 1 fills the odd weeks up to the term's 20 weeks; buttons 2, 3 and 4 give even
        // weeks, the full range and an empty field.
        AlertDialog dialog = pick(R.id.tv_skz, R.id.button1);
        assertEquals("1.3.5.7.9.11.13.15.17.19", weeks.getText().toString());
        // a term of 20 weeks hides boxes 21 to 30
        assertEquals(View.GONE, dialog.findViewById(R.id.checkBox21).getVisibility());
        pick(R.id.tv_skz, R.id.button2);
        assertEquals("2.4.6.8.10.12.14.16.18.20", weeks.getText().toString());
        pick(R.id.tv_skz, R.id.button3);
        assertEquals("1-20", weeks.getText().toString());
        pick(R.id.tv_skz, R.id.button4);
        assertEquals("", weeks.getText().toString());
        // the picker opens with the weeks typed in checked
        weeks.setText("2-3");
        // The picker reads the typed "2-3" back into boxes 2 and 3, leaving box 4 unchecked.
        dialog = pick(R.id.tv_skz);
        assertTrue(((CheckBox) dialog.findViewById(R.id.checkBox3)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.checkBox4)).isChecked());
        // a double tap on the weeks field opens it too
        weeks.performClick();
        // Two quick taps on the weeks field open a new picker, so the latest dialog is no longer
        // the one from before.
        weeks.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
    }

    @Test
    public void editsALessonAndRestores() {
        // addLesson returns the database id that the edit intent passes on.
        int id = MainActivityTest.addLesson(TODAY, 1, "1-16", "高数");
        open("aoe_mode", 1, "edit_item_db_id", id);
        assertEquals("修改课程", editor.getTitle().toString());
        assertEquals("更新", ((Button) view(R.id.btn_save)).getText().toString());
        assertEquals("1-16", ((EditText) view(R.id.et_hasClassWeek)).getText().toString());
        assertEquals("高数", selected(R.id.sp_course));
        ((EditText) view(R.id.et_hasClassWeek)).setText("1-8");
        // The clear button reloads the stored values, discarding the typed "1-8".
        view(R.id.btn_clear).performClick();
        assertEquals("已恢复为数据库中的信息！", ShadowToast.getTextOfLatestToast());
        assertEquals("1-16", ((EditText) view(R.id.et_hasClassWeek)).getText().toString());

        ((EditText) view(R.id.et_hasClassWeek)).setText("1-8");
        ((Spinner) view(R.id.sp_course)).setSelection(1);
        save();
        assertEquals("更新条目成功！", ShadowToast.getTextOfLatestToast());
        // Mode 1 updates the same id in place; room 101 in the row below comes from addLesson.
        assertEquals("1-8", dao.query(id).getWeekOfTerm());
        assertEquals(List.of(TODAY + " 1 1-8 英语 101"), lessons());
    }

    @Test
    public void editsALessonStoredWithoutARemark() {
        int id = MainActivityTest.addLesson(TODAY, 1, "1-16", "高数");
        TimeTableItem stored = dao.query(id);
        // The remark is stored as null so the editor has to load and save an item without one.
        stored.setRemark(null);
        dao.update(stored);
        open("aoe_mode", 1, "edit_item_db_id", id);
        ((EditText) view(R.id.et_hasClassWeek)).setText("1-8");
        save();
        assertEquals("更新条目成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(TODAY + " 1 1-8 高数 101"), lessons());

        // two lessons not stored yet are compared by what they hold
        assertNotEquals(new TimeTableItem(1, stored.getKeTime(), "1-16", "101", "", stored.getCourse(), stored.getBuilding()),
                new TimeTableItem(2, stored.getKeTime(), "1-8", "202", "带课本", stored.getCourse(), stored.getBuilding()));
    }

    @Test
    public void editsAMergedRow() {
        int first = MainActivityTest.addLesson(TODAY, 1, "1-16", "高数");
        int second = MainActivityTest.addLesson(TODAY, 2, "1-16", "高数");
        // Both ids travel in one string, joined with "、", the same way the grid screen sends them.
        open("aoe_mode", 2, "edit_item_db_ids", first + "、" + second);
        assertEquals("第1、2节课", ((TextView) view(R.id.tv_class_time)).getText().toString());
        ((EditText) view(R.id.et_roomnum)).setText("202");
        save();
        assertEquals("更新条目成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(TODAY + " 1 1-16 高数 202", TODAY + " 2 1-16 高数 202"), lessons());
        // Saving a merged row stores the edited items under new ids, so the first old id no longer
        // resolves while both lesson times remain.
        assertNull(dao.query(first));
    }

    @Test
    public void emptyOrWrongFieldsShakeAndStay() {
        open("aoe_mode", 0);
        EditText weeks = view(R.id.et_hasClassWeek);
        // With the weeks field empty, saving starts a shake animation on it and the editor stays
        // open.
        save();
        assertNotNull(weeks.getAnimation());
        assertFalse(editor.isFinishing());

        // The old animation is cleared so the next assertion sees one started by this save.
        weeks.clearAnimation();
        // Week 30 lies beyond the 20-week term, so the range is rejected with a toast.
        weeks.setText("1-30");
        save();
        assertEquals("上课周数据不合法！", ShadowToast.getTextOfLatestToast());
        assertNotNull(weeks.getAnimation());
        assertFalse(editor.isFinishing());

        // without a building the editor says so and its spinner shakes
        new BuildingDao(App.getAppInstance()).deleteAll();
        // Without buildings the editor warns on opening, and saving shakes the building spinner
        // instead of storing anything.
        open("aoe_mode", 0);
        assertEquals("检测到元数据为空，请先添加元数据！", ShadowToast.getTextOfLatestToast());
        ((EditText) view(R.id.et_hasClassWeek)).setText("1-16");
        save();
        assertNotNull(view(R.id.sp_building).getAnimation());
        assertFalse(editor.isFinishing());
        assertEquals(0, lessons().size());
    }
}
