/*
 * Lists stored courses with their teachers and lets the user add, edit and delete them, reading
 * and writing through CourseDao. onCreate builds the list, loads it with refreshList and wires two
 * paths. A row click opens a dialog that edits or deletes the course loaded for that row, and a
 * long-press multi-select mode collects checked positions in a set shared with
 * deleteItemsByPositions. Each single-item change is written through the DAO and followed by
 * refreshList, which rebuilds the adapter from a fresh query; after a bulk delete the refresh
 * comes from the action mode ending. Deletion also removes timetable entries that refer to the
 * course, and the single-item path is gated by the "cascade_delete_db" preference.
 */
package hovn.app.YK;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import hovn.app.YK.bean.Course;
import hovn.app.YK.bean.TimeTableItem;
import hovn.app.YK.core.BaseActivity;
import hovn.app.YK.dao.CourseDao;
import hovn.app.YK.dao.TimeTableItemDao;
import hovn.app.YK.test.AnimUtil;
import hovn.app.YK.util.DialogUtil;
import hovn.app.YK.util.kd.SPUtil;
import hovn.app.YK.util.kd.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MngCourseActivity_ORMLite extends BaseActivity {
    /**
     * Bound in initView, which onCreate calls right after setContentView, because the layout must
     * be set before findViewById can find the list.
     */
    private ListView lsv_show;
    /**
     * Set in onCreate before the first refreshList and used by every listener and helper below.
     */
    private CourseDao dao;

    private void initView() {
        lsv_show = (ListView) findViewById(R.id.lsv_show);
        // Added to the list's parent so setEmptyView can swap it in when the adapter has no rows.
        // The cast requires that parent to be a ViewGroup.
        View emptyView = LayoutInflater.from(gContext).inflate(
                R.layout.empty_view, null);
        ((ViewGroup) lsv_show.getParent()).addView(emptyView);
        lsv_show.setEmptyView(emptyView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mng_course);
        initView();
        dao = new CourseDao(this);
        refreshList();
        // Adapter positions of the checked rows. The selection callbacks fill and empty it,
        // deleteItemsByPositions reads it, and it is cleared when the action mode ends.
        final HashSet<Integer> multi_select_item_position = new HashSet<Integer>();
        lsv_show.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        lsv_show.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public boolean onCreateActionMode(ActionMode mode,
                                              Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.multi_select_mode_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode,
                                               Menu menu) {
                // Returning false leaves the menu from onCreateActionMode as it was inflated.
                return false;
            }

            @Override
            public void onItemCheckedStateChanged(
                    ActionMode mode, int position, long id, boolean checked) {
                // show the number of checked items in the action mode bar
                TextView tv_title = new TextView(gContext);
                tv_title.setTextColor(Color.WHITE);
                tv_title.setTextSize(18);

                tv_title.setText(gContext.getString(
                        R.string.acb_title_multi_select_num_show,
                        lsv_show.getCheckedItemCount()));
                mode.setCustomView(tv_title);

                if (checked) {
                    // store position
                    multi_select_item_position.add(position);
                } else
                // remove position if unchecked
                {
                    multi_select_item_position.remove(position);
                }
            }

            @Override
            public boolean onActionItemClicked(
                    final ActionMode mode, MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.action_delete:
                        new AlertDialog.Builder(gContext)
                                .setTitle(R.string.warn)
                                .setView(
                                        DialogUtil
                                                .getTypefaceDialogView(
                                                        gContext,
                                                        R.string.dlg_msg_str_del_multi_select_item))
                                .setPositiveButton(
                                        R.string.dlg_btn_str_confirm_del,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Runs before mode.finish(), because finishing leads
                                                // to onDestroyActionMode, which empties the set and
                                                // rebuilds the list. The deletion needs both the
                                                // recorded positions and the adapter they were taken
                                                // from.
                                                deleteItemsByPositions(multi_select_item_position);
                                                mode.finish();
                                            }
                                        })
                                .setNegativeButton(
                                        R.string.dlg_btn_str_think_again, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancelling also ends the mode, so the checks are
                                                // dropped rather than kept for another try.
                                                mode.finish();
                                            }
                                        })
                                .show();
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Reached after either dialog button or when the user leaves the mode. Reloading
                // here is what makes a bulk delete visible.
                lsv_show.clearChoices();
                multi_select_item_position.clear();
                refreshList();
            }
        });

        lsv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Replaced on each row click and read by the dialog buttons when they are pressed.
            Course selected_c = null;

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                @SuppressWarnings("unchecked")
                Map<String, String> selected_item = (Map<String, String>) parent
                        .getItemAtPosition(position);
                // refreshList stored the id as a string. The full course, including its teacher,
                // is then loaded from the DAO rather than rebuilt from the row map.
                int selected_id = Integer.valueOf(selected_item.get("id"));
                selected_c = dao.query(selected_id);

                View dlg_view = getLayoutInflater().inflate(R.layout.dlg_edit_course, null);
                final EditText et_c = (EditText) dlg_view.findViewById(R.id.editText1);
                final EditText et_t = (EditText) dlg_view.findViewById(R.id.editText2);
                // The fields start with the stored values, so pressing update without edits
                // submits the same name and teacher.
                et_c.setText(selected_c.getName());
                et_t.setText(selected_c.getTeacher());
                et_c.requestFocus();
                new AlertDialog.Builder(gContext)
                        .setTitle(R.string.title_del_or_update_course)
                        .setView(dlg_view)
                        .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Set to false while the input is checked; only the success path
                                // below sets it to true, so each early return leaves it false.
                                DialogUtil.autoCloseAlertDialog(dialog, false);
                                String new_cname = et_c.getText().toString();
                                String new_tname = et_t.getText().toString();
                                // Both fields must be non-empty. Neither is trimmed, so spaces
                                // count as input.
                                if (TextUtils.isEmpty(new_cname) || TextUtils.isEmpty(new_tname)) {
                                    AnimUtil.shakeIfTextIsEmpty(et_c, et_t);
                                    ToastUtil.showShort(gContext, R.string.toast_input_is_empty);
                                    return;
                                }
                                // The duplicate check uses the two-string overload with the new
                                // name and teacher, while the add dialog passes a Course object.
                                if (dao.isExist(new_cname, new_tname)) {
                                    AnimUtil.shake(et_c, et_t);
                                    ToastUtil.showShort(gContext, R.string.toast_input_already_exist);
                                    return;
                                }
                                // The loaded object is changed in place and passed to updateItem,
                                // so its id is kept for the update.
                                selected_c.setName(new_cname);
                                selected_c.setTeacher(new_tname);
                                updateItem(selected_c);
                                ToastUtil.showShort(gContext, R.string.toast_update_item_success);
                                DialogUtil.autoCloseAlertDialog(dialog, true);
                            }
                        }).setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // deleteItem decides whether the course is really removed, based on linked
                        // timetable entries and the cascade preference.
                        deleteItem(selected_c);
                        DialogUtil.autoCloseAlertDialog(dialog, true);
                    }
                }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtil.autoCloseAlertDialog(dialog, true);
                    }
                })
                        .show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.mng_course, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_add_course_item:
                showAddDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * show dialog to add record
     */
    private void showAddDialog() {
        View dlg_view = getLayoutInflater().inflate(R.layout.dlg_edit_course, null);
        final EditText et_c = (EditText) dlg_view.findViewById(R.id.editText1);
        final EditText et_t = (EditText) dlg_view.findViewById(R.id.editText2);
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_add_course)
                .setView(dlg_view)
                .setPositiveButton(R.string.add,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int whichButton) {
                                DialogUtil.autoCloseAlertDialog(dialog, false);
                                // The text is taken as typed, with no trimming.
                                String c = et_c.getText().toString();
                                String t = et_t.getText().toString();
                                if (TextUtils.isEmpty(c) || TextUtils.isEmpty(t)) {
                                    AnimUtil.shakeIfTextIsEmpty(et_c, et_t);
                                    ToastUtil.showShort(gContext, R.string.toast_input_is_empty);
                                    return;
                                }
                                // A Course built without an id from the typed name and teacher is
                                // what both the duplicate check and the insert receive.
                                if (dao.isExist(new Course(c, t))) {
                                    AnimUtil.shake(et_c, et_t);
                                    ToastUtil.showShort(gContext, R.string.toast_input_already_exist);
                                    return;
                                }
                                addItem(new Course(c, t));
                                // The fields are cleared only after a successful add.
                                et_c.setText("");
                                et_t.setText("");
                                ToastUtil.showShort(gContext, R.string.toast_add_item_success);
                                DialogUtil.autoCloseAlertDialog(dialog, true);
                            }

                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(
                    DialogInterface dialog, int which) {

                DialogUtil.autoCloseAlertDialog(dialog, true);
            }
        }).show();
    }

    private void addItem(Course c) {
        dao.add(c);
        refreshList();
    }

    private void deleteItem(Course c) {
        // Timetable entries that refer to c are looked up first. A null result deletes the course
        // straight away. Any non-null list, even an empty one, needs "cascade_delete_db" (default
        // false) set to true; then the entries are deleted before the course. Otherwise nothing is
        // deleted and a failure toast is shown.
        TimeTableItemDao td = new TimeTableItemDao(this);
        List<TimeTableItem> ttt = new TimeTableItemDao(this).query(c);
        boolean jlsc = SPUtil.getValue("cascade_delete_db", false);
        if (ttt == null) {
            dao.delete(c);
            ToastUtil.showShort(gContext, R.string.toast_del_item_success_weibyy);
            refreshList();
        } else if (jlsc) {
            td.deletes(ttt);
            dao.delete(c);
            ToastUtil.showShort(gContext, R.string.toast_del_item_success_danxjl);
            refreshList();
        } else {
            ToastUtil.showShort(gContext, R.string.toast_del_item_fail_cunzyy);
        }
    }

    private void deleteItemsByPositions(HashSet<Integer> pos) {
        // For each recorded position, the row is read from the current adapter and the course is
        // loaded by id to find its timetable entries. Those entries are deleted without reading
        // the cascade preference, and then the course itself is deleted by id.
        TimeTableItemDao td = new TimeTableItemDao(this);
        for (int position : pos) {
            int selected_id;
            @SuppressWarnings("unchecked")
            Map<String, String> selected_item = (Map<String, String>) lsv_show
                    .getItemAtPosition(position);
            selected_id = Integer.valueOf(selected_item.get("id"));
            Course selected_course = dao.query(selected_id);
            List<TimeTableItem> ttt = new TimeTableItemDao(this).query(selected_course);
            td.deletes(ttt);
            dao.delete(selected_id);
        }
        ToastUtil.showShort(gContext, R.string.toast_del_item_success_duoxjl);
    }

    private void updateItem(Course c) {
        dao.update(c);
        refreshList();
    }

    private void refreshList() {
        // Each course becomes a map of strings. "name" and "teacher" are bound to text1 and text2
        // of the two-line row layout, and "id" is kept only for the click and bulk-delete handlers
        // to parse back. A new adapter replaces the old one on each call.
        List<Course> courses = dao.findAllData();
        int length = courses.size();
        List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
        for (int i = 0; i < length; i++) {
            Map<String, String> listItem = new HashMap<String, String>();
            listItem.put("id", courses.get(i).getId() + "");
            listItem.put("name", courses.get(i).getName());
            listItem.put("teacher", courses.get(i).getTeacher());
            listdata.add(listItem);
        }

        lsv_show.setAdapter(new SimpleAdapter(
                this,
                listdata,
                R.layout.simple_listview_item_2,
                new String[] { "name", "teacher" },
                new int[] { R.id.text1, R.id.text2 }));
    }

}
