/*
 * Lets the user add one or more timetable entries, or edit one stored entry or a stored group of
 * entries, on one screen. onCreate runs initData to read the mode and target ids from the Intent,
 * then initView, then creates the dao. buildView4ALL fills the lesson, course and building
 * spinners from lists of maps, and buildView4ADD, buildView4MOD1 or buildView4MOD2 preloads the
 * fields. bindEvent wires the week and lesson pickers and the save and clear buttons. The aoe_mode
 * and jie_mode fields are shared across all these steps and together choose one of four save
 * methods. Each save method checks the weeks, rebuilds TimeTableItem objects from the DAOs, asks
 * the dao about time conflicts and only then writes and closes the screen.
 */
package hovn.app.YK;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import hovn.app.YK.bean.Building;
import hovn.app.YK.bean.Course;
import hovn.app.YK.bean.KeTime;
import hovn.app.YK.bean.TimeTableItem;
import hovn.app.YK.core.BaseActivity;
import hovn.app.YK.dao.BuildingDao;
import hovn.app.YK.dao.CourseDao;
import hovn.app.YK.dao.KeTimeDao;
import hovn.app.YK.dao.TimeTableItemDao;
import hovn.app.YK.test.AnimUtil;
import hovn.app.YK.util.DialogUtil;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.SPUtil;
import hovn.app.YK.util.kd.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen whose behaviour depends on two fields: aoe_mode (add, edit one stored row, edit a stored
 * group) and jie_mode (one lesson picked in a spinner, or several picked in a dialog and shown as
 * text).
 */
public class AddTimetableItemActivity_ORMLite extends BaseActivity {

    /*
  * 【添加条目】:ADDxx
  * 【修改条目】:MODxx
  * 单个修改：单个添加
  * 批量修改：批量添加
  */
    private Spinner       sp_weeks, sp_lesson_time, sp_course, sp_building;
    /**
     * Free-text inputs for the weeks of term, room number and remark; only the weeks field is
     * required by getNullDataViews.
     */
    private EditText      et_has_class_week, et_roomnum, et_remark;
    /**
     * Tapping this label opens the week picker dialog, which can also be reached by double-tapping
     * the weeks field.
     */
    private TextView      tv_skz;
    /**
     * tv_lesson_time replaces sp_lesson_time in multi-lesson mode; its text has the form 第…节课, and
     * the picker and save code get the lesson ids back by removing 第 and 节课 and parsing what is
     * left.
     */
    private TextView      tv_lesson_time, tv_sksj;
    private Button        btn_clear, btn_save;
    /**
     * Created in onCreate before any buildView4 method runs, because the two edit builders query
     * it straight away.
     */
    private TimeTableItemDao dao;
    /**
     * Shared by both picker dialogs: each dialog puts its own boxes here when it opens, and its OK
     * listener reads this field when clicked, so the boxes used are those of the dialog opened
     * most recently.
     */
    private CheckBox[] cbxs;
    /*
     * add_item_week:添加item时指定星期几
     * add_item_ketime_id:添加item时指定第几节课
     * */
    int add_item_week_code = 1, add_item_ketime_id = 1;
    /**
     * Row id edited in MOD1; it stays -1 in every other mode.
     */
    int             edit_item_db_id  = -1;
    /**
     * Row ids of the group edited in MOD2, parsed from a string extra; it stays null in other
     * modes.
     */
    List<Integer> edit_item_db_ids;
    /**
     * Chooses the button labels and title in initView, the buildView4 method in onCreate, add
     * versus update on save, and what the clear button restores.
     */
    int             aoe_mode         = AOEMode.ADD;//设置此Activity要进行的模式:0是添加模式(默认)，1是单条修改模式，2是多条修改模式
    /**
     * Switched to DUO_JIE when the lesson dialog returns at least one lesson or MOD2 loads a
     * group, and back to DAN_JIE only by buildView4ADD and buildView4MOD1. It decides which lesson
     * widget getNullDataViews checks and whether the single or multi save method runs.
     */
    int             jie_mode = JIEMode.DAN_JIE;//1:单节 2:多节
    //多节：使用TextView来展示
    //单节：使用Spinner来展示，此为默认。

    public static class AOEMode {
        /**
         * Values read from the Intent extra "aoe_mode"; any other value is handled as ADD by
         * initData and onCreate.
         */
        public static final int ADD  = 0;
        public static final int MOD1 = 1;
        public static final int MOD2 = 2;
    }

    /**
     * DAN_JIE means one lesson chosen in sp_lesson_time; DUO_JIE means several lessons listed in
     * tv_lesson_time.
     */
    public static class JIEMode {
        public static final int DAN_JIE = 1;
        public static final int DUO_JIE = 2;
    }

    /**
     * private void initData()：对此Activity中要用到的数据进行初始化
     * 包括：Intent有没有上一个Activity传递过来的数据，有则取出来
     * aoe_mode:
     * 0:ADD-001(单条) 新增+ADD-002(多条)
     * 1:MOD1-101 单条修改
     * 2:MOD2-101 多条修改
     * 其他:按添加处理
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // With no "aoe_mode" extra the screen falls back to add mode.
            aoe_mode = intent.getIntExtra("aoe_mode", AOEMode.ADD);
        }
        switch (aoe_mode) {
            case AOEMode.ADD: {
                // Both defaults are 1-based and become spinner positions after subtracting 1, so a
                // week code of 3 selects position 2 in buildView4ADD.
                add_item_week_code = intent.getIntExtra("add_item_week_code", 1);
                add_item_ketime_id = intent.getIntExtra("add_item_ketime_id", 1);
            }
            break;
            case AOEMode.MOD1: {
                // The default of -1 is kept if the caller sends MOD1 without an id.
                edit_item_db_id = intent.getIntExtra("edit_item_db_id", -1);
            }
            break;
            case AOEMode.MOD2: {
                // The ids arrive as one string and are split into a list by the Tools helper, the
                // same one used to parse week and lesson text.
                edit_item_db_ids = Tools.ZH_String2Integers(intent.getStringExtra("edit_item_db_ids"));
            }
            break;
            default: {
                // An unknown mode gets the same first-day, first-lesson defaults that add mode
                // gets without extras.
                add_item_week_code = 1;
                add_item_ketime_id = 1;
            }
        }
    }

    /**
     * 此函数功能：
     * 初始化控件，与findViewById( )方法捆绑，或者创建控件，把变量名与控件联系起来。。。
     */
    private void initView() {
        sp_weeks = (Spinner) findViewById(R.id.sp_weeks);
        sp_lesson_time = (Spinner) findViewById(R.id.sp_class_time);
        tv_lesson_time = (TextView) findViewById(R.id.tv_class_time);
        sp_course = (Spinner) findViewById(R.id.sp_course);
        sp_building = (Spinner) findViewById(R.id.sp_building);
        et_roomnum = (EditText) findViewById(R.id.et_roomnum);
        et_has_class_week = (EditText) findViewById(R.id.et_hasClassWeek);
        tv_skz = (TextView) findViewById(R.id.tv_skz);
        tv_sksj = (TextView) findViewById(R.id.tv_sksj);
        et_remark = (EditText) findViewById(R.id.et_remark);

        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_save = (Button) findViewById(R.id.btn_save);
        // Any value other than ADD, including an unknown one, relabels clear as restore and save
        // as update and changes the title.
        if (aoe_mode != AOEMode.ADD) {
            btn_clear.setText(R.string.restore);
            btn_save.setText(R.string.update);
            setTitle(R.string.title_update_timetable_item);
        }
    }

    /**
     * Loads every lesson time, course and building into the three spinners. Each row is a map
     * whose "name" key is shown and whose "id" key is read later by
     * setSpinnerItemSelectedByValueID and the save methods. This must run before the buildView4
     * methods, because their setSelection calls depend on adapter positions.
     */
    private void buildView4ALL() {
        SimpleAdapter adapter_ketime = new SimpleAdapter(this, Tools.getKeTimeListFromORMLite(this), android.R.layout.simple_spinner_item, new String[]{"name"}, new int[]{android.R.id.text1});
        adapter_ketime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SimpleAdapter adapter_course = new SimpleAdapter(this, Tools.getCourseListFromORMLite(this), android.R.layout.simple_spinner_item, new String[]{"name"}, new int[]{android.R.id.text1});
        adapter_course.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SimpleAdapter adapter_building = new SimpleAdapter(this, Tools.getBuildingListFromORMLite(this), android.R.layout.simple_spinner_item, new String[]{"name"}, new int[]{android.R.id.text1});
        adapter_building.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_lesson_time.setAdapter(adapter_ketime);
        sp_course.setAdapter(adapter_course);
        sp_building.setAdapter(adapter_building);
    }

    /**
     * Selects the first adapter item whose toString equals value, with animation. The selection is
     * left unchanged when no item matches.
     */
    public static void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
        SpinnerAdapter apsAdapter = spinner.getAdapter();
        int k = apsAdapter.getCount();
        for (int i = 0; i < k; i++) {
            if (value.equals(apsAdapter.getItem(i).toString())) {
                spinner.setSelection(i, true);
                break;
            }
        }
    }

    /**
     * Finds the position of the map whose "id" string parses to valueid and selects it. When
     * nothing matches, position stays 0 and the first item is selected. For example, ids "3", "7"
     * and "9" with valueid 7 select position 1.
     */
    public static void setSpinnerItemSelectedByValueID(Spinner spinner, int valueid) {
        int position = 0, spvalueid;
        int k = spinner.getAdapter().getCount();
        for (int i = 0; i < k; i++) {
            // Every adapter item must be a Map holding its id as a String, as buildView4ALL builds
            // it, or the cast fails.
            spvalueid = Integer.valueOf((String) ((Map) spinner.getItemAtPosition(i)).get("id"));
            if (spvalueid == valueid) {
                position = i;
                break;
            }
        }
        spinner.setSelection(position);
    }

    /**
     * private void buildView4MOD1():单个修改模式下的视图加载与数据填充
     * 主要有：从intent中，取得对应数据库id对应item内容，使各个view都填充为对应的内容。
     */
    private void buildView4MOD1() {
        //填充数据
        TimeTableItem item = dao.query(edit_item_db_id);
        // dayOfWeek is 1-based, so a stored 3 selects spinner position 2.
        sp_weeks.setSelection(item.getDayOfWeek() - 1);
        jie_mode = JIEMode.DAN_JIE;
        // The label is cleared so the lesson dialog opens with no box checked. In single mode
        // validation reads the spinner, not this text.
        tv_lesson_time.setText("");
        tv_lesson_time.setVisibility(View.GONE);
        // The lesson spinner is positioned by id minus 1, which matches only when lesson time ids
        // run from 1 in the same order as the spinner list.
        sp_lesson_time.setSelection(item.getKeTime().getId() - 1);
        sp_lesson_time.setVisibility(View.VISIBLE);
        setSpinnerItemSelectedByValueID(sp_course, item.getCourse().getId());
        setSpinnerItemSelectedByValueID(sp_building, item.getBuilding().getId());
        et_has_class_week.setText(item.getWeekOfTerm());
        et_remark.setText(item.getRemark());
        et_roomnum.setText(item.getClassroomNum());
    }

    /**
     * Loads every row of the edited group and fills the shared fields from the first row only:
     * day, course, building, weeks, room and remark. The lesson label lists the lesson ids of all
     * rows. Restore calls this again to reread the database.
     */
    private void buildView4MOD2() {
        //填充数据
        List<TimeTableItem> its = dao.queryByIDs(edit_item_db_ids);
        TimeTableItem item = its.get(0);
        List<Integer> ktids = new ArrayList<>();
        for (TimeTableItem timeTableItem : its) {
            ktids.add(timeTableItem.getKeTime().getId());
        }
        sp_weeks.setSelection(item.getDayOfWeek() - 1);
        jie_mode = JIEMode.DUO_JIE;
        // The hidden spinner is still set to the first row's lesson, but in DUO_JIE mode
        // validation and saving read only the label.
        sp_lesson_time.setSelection(item.getKeTime().getId() - 1);
        sp_lesson_time.setVisibility(View.GONE);
        // For rows with lesson ids 3 and 4 the label reads 第3、4节课. The save methods and the lesson
        // dialog strip 第 and 节课 to get 3 and 4 back.
        tv_lesson_time.setText("第" + Tools.ZH_Integers2String(ktids, "、") + "节课");
        tv_lesson_time.setVisibility(View.VISIBLE);
        setSpinnerItemSelectedByValueID(sp_course, item.getCourse().getId());
        setSpinnerItemSelectedByValueID(sp_building, item.getBuilding().getId());
        et_has_class_week.setText(item.getWeekOfTerm());
        et_remark.setText(item.getRemark());
        et_roomnum.setText(item.getClassroomNum());
    }

    /**
     * private void buildView4ADD():添加时的视图加载，主要是默认星期和节次。
     */
    private void buildView4ADD() {
        // Resets to the day and lesson passed in the Intent and empties the text fields. Course
        // and building keep their current selection, so clearing in add mode leaves those two
        // spinners unchanged.
        sp_weeks.setSelection(add_item_week_code - 1);
        jie_mode = JIEMode.DAN_JIE;
        tv_lesson_time.setText("");
        tv_lesson_time.setVisibility(View.GONE);
        sp_lesson_time.setSelection(add_item_ketime_id - 1);
        sp_lesson_time.setVisibility(View.VISIBLE);
        et_has_class_week.setText("");
        et_remark.setText("");
        et_roomnum.setText("");
    }

    /*对当前界面初始化*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_timetable_item);

        // initData must run first because initView reads aoe_mode to decide the labels and title.
        initData();//初始化变量Variable
        initView();//初始化控件
        // The dao must exist before buildView4MOD1 or buildView4MOD2 query it below.
        dao = new TimeTableItemDao(this);

        // The spinners need their adapters before any buildView4 method sets a selection on them.
        buildView4ALL();
        if (aoe_mode == AOEMode.ADD) {
            buildView4ADD();
        } else if (aoe_mode == AOEMode.MOD1) {
            buildView4MOD1();
        } else if (aoe_mode == AOEMode.MOD2) {
            buildView4MOD2();
        } else {
            buildView4ADD();
        }

        // Runs last because it checks the adapter counts that buildView4ALL just set.
        bindEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*END 对当前界面初始化*/

    /*每个Activity若有添加菜单Menu，则需自行加载*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds the help entry handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.add_tti, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true marks the help entry as handled; every other item is passed to the base class,
        // whose return value is used.
        boolean flag = true;
        switch (item.getItemId()) {
            case R.id.action_add_item_help: {
                showHelpDialog();
            }
            break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    /*END 每个Activity若有添加菜单Menu，则需自行加载*/

    /**
     * 帮助对话框
     */
    private void showHelpDialog() {
        StringBuilder sb = new StringBuilder();
        sb.append("1、时间、科目、教学楼为空的话，请先行添加；").append("\n")
                .append("2、点击‘时间’可弹出上课时间多选窗口；").append("\n")
                .append("3、点击‘上课周’可弹出上课周快速选择窗口；").append("\n")
                .append("4、上课周亦支持键盘输入，其中[.][、][+]是分隔符，[-]是连续符；").append("\n")
                .append("5、保存时会进行时间冲突检查，某一周某一天的某一节课至多只能有一节课。").append("\n");
        // The help text explains the week syntax and the conflict rule to the user; parsing and
        // checking happen in Tools and the dao.
        DialogUtil.showHelpDialog_Typeface(this, sb.toString());
    }

    //===========Win.Proc=========

    /**
     * 检测空数据
     */
    private List<View> getNullDataViews() {
        // Collects every required input that is still empty, so the save handler can shake them
        // all at once; an empty list means the form may be saved. Room number and remark are never
        // checked. A spinner with an empty adapter returns null from getSelectedItem, so missing
        // metadata is caught here.
        List<View> views = new ArrayList<>();
        if (sp_weeks.getSelectedItem() == null) {
            views.add(sp_weeks);
        }
        // Multi-lesson mode is checked by the label text, single mode by the spinner, matching
        // where each save method reads the lesson.
        if (jie_mode == JIEMode.DUO_JIE) {
            if (TextUtils.isEmpty(tv_lesson_time.getText().toString())) {
                views.add(tv_lesson_time);
            }
        } else {
            if (sp_lesson_time.getSelectedItem() == null) {
                views.add(sp_lesson_time);
            }
        }
        if (sp_course.getSelectedItem() == null) {
            views.add(sp_course);
        }
        if (sp_building.getSelectedItem() == null) {
            views.add(sp_building);
        }
        if (TextUtils.isEmpty(et_has_class_week.getText().toString())) {
            views.add(et_has_class_week);
        }
        return views;
    }

    /**
     * 快选上课周
     */
    private void showQuickSelectDialog_SKZ() {
        // The number of weeks comes from a stored preference, 24 when unset. It limits which of
        // the 30 boxes requested below stay visible and are read back.
        final int all_weeks_num = SPUtil.getValue("all_weeks_num", 24);
        View pop_view = getLayoutInflater().inflate(R.layout.dlg_pop_select_skz, null);
        cbxs = getAllCheckBoxes(pop_view, 30);
        Button btn_danzhou = (Button) pop_view.findViewById(R.id.button1);
        Button btn_shuangzhou = (Button) pop_view.findViewById(R.id.button2);
        Button btn_quanbu = (Button) pop_view.findViewById(R.id.button3);
        Button btn_qingkong = (Button) pop_view.findViewById(R.id.button4);
        //盖住不要的
        if (cbxs.length > all_weeks_num) {
            for (int i = all_weeks_num; i < cbxs.length; i++) {
                cbxs[i].setEnabled(false);
                cbxs[i].setChecked(false);
                cbxs[i].setVisibility(View.GONE);
            }
        }
        //勾上已经有的
        List<Integer> checkedWeeks = Tools.ZH_String2Integers(et_has_class_week.getText().toString());
        for (int i = 0; i < all_weeks_num; i++) {
            if (null != checkedWeeks && checkedWeeks.contains(i + 1)) {
                cbxs[i].setChecked(true);
            }
        }
        (new AlertDialog.Builder(gContext))
                .setTitle("请选择上课周")
                .setView(pop_view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtil.autoCloseAlertDialog(dialog, true);
                        // Box index i stands for week i + 1. The checked weeks are written back
                        // through translateListToString_Advanced, the same formatter the save
                        // methods use before storing.
                        List<Integer> checkedList = new ArrayList<Integer>();
                        for (int i = 0; i < all_weeks_num; i++) {
                            if (cbxs[i].isChecked()) {
                                checkedList.add(i + 1);
                            }
                        }
                        et_has_class_week.setText(Tools.translateListToString_Advanced(checkedList));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtil.autoCloseAlertDialog(dialog, true);
                    }
                })
                .show();

        // One listener serves all four quick buttons and switches on the clicked id for each box.
        // It only touches boxes below the term length, so hidden boxes stay unchecked.
        View.OnClickListener dlg_4btn_cl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < all_weeks_num; i++) {
                    switch (v.getId()) {
                        case R.id.button1:
                            // Even indices are odd weeks, so button1 checks weeks 1, 3, 5 and so
                            // on.
                            cbxs[i].setChecked(i % 2 == 0);//单周
                            break;
                        case R.id.button2:
                            // Odd indices are even weeks, so button2 checks weeks 2, 4, 6 and so
                            // on.
                            cbxs[i].setChecked(i % 2 == 1);//双周
                            break;
                        case R.id.button3:
                            cbxs[i].setChecked(true);
                            break;
                        case R.id.button4:
                            cbxs[i].setChecked(false);
                            break;
                        default:
                    }
                }
            }
        };

        btn_danzhou.setOnClickListener(dlg_4btn_cl);
        btn_shuangzhou.setOnClickListener(dlg_4btn_cl);
        btn_quanbu.setOnClickListener(dlg_4btn_cl);
        btn_qingkong.setOnClickListener(dlg_4btn_cl);
    }

    /**
     * 快选上课时间
     */
    private void showQuickSelectDialog_SKSJ() {
        // The number of visible boxes is the number of lesson times stored by KeTimeDao, taken
        // from the 20 boxes requested below. Box index i stands for lesson id i + 1.
        final int all_jie_num = new KeTimeDao(gContext).getAllKeTimeNum();
        View pop_view = getLayoutInflater().inflate(R.layout.dlg_pop_select_sksj, null);
        cbxs = getAllCheckBoxes(pop_view, 20);
        //盖住不要的
        if (cbxs.length > all_jie_num) {
            for (int i = all_jie_num; i < cbxs.length; i++) {
                cbxs[i].setEnabled(false);
                cbxs[i].setChecked(false);
                cbxs[i].setVisibility(View.GONE);
            }
        }
        //勾上已经有的
        List<Integer> checkedJie = Tools.ZH_String2Integers(tv_lesson_time.getText().toString().replace("第", "").replace("节课", "").trim());
        for (int i = 0; i < all_jie_num; i++) {
            if (null != checkedJie && checkedJie.contains(i + 1)) {
                cbxs[i].setChecked(true);
            }
        }
        (new AlertDialog.Builder(gContext))
                .setTitle("请选择上课时间")
                .setView(pop_view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtil.autoCloseAlertDialog(dialog, true);
                        List<Integer> checkedList = new ArrayList<Integer>();
                        for (int i = 0; i < all_jie_num; i++) {
                            if (cbxs[i].isChecked()) {
                                checkedList.add(i + 1);
                            }
                        }
                        String jieText = Tools.ZH_Integers2String(checkedList, "、");
                        // When no box is checked, the label and jie_mode stay as they were, so
                        // this dialog can move the screen into multi-lesson mode but never back
                        // out of it.
                        if (!TextUtils.isEmpty(jieText)) {
                            sp_lesson_time.setVisibility(View.GONE);
                            tv_lesson_time.setVisibility(View.VISIBLE);
                            tv_lesson_time.setText("第" + jieText + "节课");
                            // Even a single checked lesson switches to DUO_JIE, so saving then
                            // goes through addItems or updateItems.
                            jie_mode = JIEMode.DUO_JIE;
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtil.autoCloseAlertDialog(dialog, true);
                    }
                })
                .show();
    }

    // Event proc

    private void bindEvent() {
        // Only warns when a metadata list is empty; the screen still opens, and getNullDataViews
        // later stops the save.
        if (sp_building.getAdapter().getCount() == 0 ||
                sp_lesson_time.getAdapter().getCount() == 0 ||
                sp_course.getAdapter().getCount() == 0) {
            ToastUtil.showLong(gContext, "检测到元数据为空，请先添加元数据！");
        }
        tv_skz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuickSelectDialog_SKZ();
            }
        });
        tv_sksj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuickSelectDialog_SKSJ();
            }
        });
        tv_lesson_time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clears focus and returns false, so the tap still reaches the click listener
                // below, which opens the lesson dialog.
                v.clearFocus();
                return false;
            }
        });
        tv_lesson_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.clearFocus();
                showQuickSelectDialog_SKSJ();
            }
        });
        // 双击（500ms内两次点击）弹出上课周快选窗口
        et_has_class_week.setOnClickListener(new View.OnClickListener() {
            // Keeps at most two tap times between clicks; this list lives as long as the listener.
            List<Long> times = new ArrayList<>();

            @Override
            public void onClick(View v) {
                // uptimeMillis counts from boot and is not changed by wall-clock adjustments, so
                // the gap between two taps cannot go negative.
                times.add(SystemClock.uptimeMillis());
                if (times.size() == 2) {
                    // Taps at 1000 and 1300 ms differ by 300, so the dialog opens and the list is
                    // cleared. Taps at 1000 and 1700 differ by 700, so the older one is dropped
                    // and 1700 is paired with the next tap.
                    if (times.get(times.size() - 1) - times.get(0) < 500) {
                        times.clear();
                        showQuickSelectDialog_SKZ();
                    } else {
                        times.remove(0);
                    }
                }
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any empty required view is shaken and nothing is saved. Otherwise the choice
                // between add and update and between one and many lessons picks one of four
                // methods, and any non-ADD mode takes the update branch.
                if (getNullDataViews().size() != 0) {
                    AnimUtil.shake(getNullDataViews());
                } else {
                    if (aoe_mode == AOEMode.ADD) {
                        if (jie_mode == JIEMode.DAN_JIE) {
                            addItem();
                        } else {
                            addItems();
                        }
                    } else {
                        if (jie_mode == JIEMode.DAN_JIE) {
                            updateItem();
                        } else {
                            updateItems();
                        }
                    }
                }
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the edit modes this reloads the stored rows and discards unsaved edits; in
                // add mode it only resets the fields that buildView4ADD resets.
                if (aoe_mode == AOEMode.MOD1) {
                    buildView4MOD1();
                    ToastUtil.showShort(gContext, "已恢复为数据库中的信息！");
                } else if (aoe_mode == AOEMode.MOD2) {
                    buildView4MOD2();
                    ToastUtil.showShort(gContext, "已恢复为数据库中的信息！");
                } else {
                    buildView4ADD();
                    ToastUtil.showShort(gContext, "已清除当前录入的信息！");
                }
            }
        });
    }

    /**
     * 添加Item单条目
     */
    private void addItem() {
        // Spinner positions are 0-based and days are stored 1-based, so position 0 is stored as
        // day 1.
        int dayOfWeek = sp_weeks.getSelectedItemPosition() + 1;
        String roomNum = et_roomnum.getText().toString();
        String remark = et_remark.getText().toString();
        String weekOfTerm = et_has_class_week.getText().toString();

        List<Integer> weekList = Tools.ZH_String2Integers(weekOfTerm);
        // Rejects an empty or unparsable week list, and a list whose last parsed week exceeds the
        // term length. With 24 weeks, 1, 2 and 25 is rejected.
        if (weekList == null || weekList.size() == 0 || weekList.get(weekList.size() - 1) > SPUtil.getValue("all_weeks_num", 24)) {
            AnimUtil.shake(new EditText[]{et_has_class_week});
            ToastUtil.showShort(gContext, "上课周数据不合法！");
        } else {
            // The stored text is rebuilt from the parsed list rather than kept as typed, so every
            // entry is saved in one format.
            weekOfTerm = Tools.translateListToString_Advanced(weekList);
            Map<String, String> selected_ketime_item;
            Map<String, String> selected_course_item;
            Map<String, String> selected_building_item;
            selected_ketime_item = (Map<String, String>) sp_lesson_time.getSelectedItem();
            selected_course_item = (Map<String, String>) sp_course.getSelectedItem();
            selected_building_item = (Map<String, String>) sp_building.getSelectedItem();

            // Spinner maps hold ids as strings; these ids are used to load the full KeTime, Course
            // and Building objects that the new item refers to.
            int selected_ketime_id = Integer.valueOf(selected_ketime_item.get("id"));
            int selected_course_id = Integer.valueOf(selected_course_item.get("id"));
            int selected_building_id = Integer.valueOf(selected_building_item.get("id"));

            KeTime keTime = new KeTimeDao(gContext).queryById(selected_ketime_id);
            Course course = new CourseDao(this).query(selected_course_id);
            Building building = new BuildingDao(this).query(selected_building_id);

            TimeTableItem item = new TimeTableItem(dayOfWeek, keTime, weekOfTerm, roomNum, remark, course, building);

            // The row is written only when the dao reports no conflict. A successful save closes
            // the screen and a conflict keeps it open for changes.
            if (dao.isTimeConflict_ADD1(item)) {
                ToastUtil.showShort(gContext, "时间冲突,请检查！");
            } else {
                dao.add(item);
                ToastUtil.showShort(gContext, "增加1个条目成功！");
                finish();
            }
        }
    }

    /**
     * 添加Items多条目
     */
    private void addItems() {
        // Creates one row per lesson listed in the label, all sharing the day, weeks, room,
        // remark, course and building. A label of 第3、4节课 yields lesson ids 3 and 4 and two rows.
        int dayOfWeek = sp_weeks.getSelectedItemPosition() + 1;
        String roomNum = et_roomnum.getText().toString();
        String remark = et_remark.getText().toString();
        String weekOfTerm = et_has_class_week.getText().toString();

        List<Integer> weekList = Tools.ZH_String2Integers(weekOfTerm);
        if (weekList == null || weekList.size() == 0 || weekList.get(weekList.size() - 1) > SPUtil.getValue("all_weeks_num", 24)) {
            AnimUtil.shake(new EditText[]{et_has_class_week});
            ToastUtil.showShort(gContext, "上课周数据不合法！");
        } else {
            weekOfTerm = Tools.translateListToString_Advanced(weekList);
            // Single-lesson mode reads the spinner, but here the lessons come from the label text
            // written by the dialog or buildView4MOD2.
            String jieText = tv_lesson_time.getText().toString().replace("第", "").replace("节课", "").trim();
            List<Integer> jieIds = Tools.ZH_String2Integers(jieText);

            Map<String, String> selected_course_item;
            Map<String, String> selected_building_item;
            selected_course_item = (Map<String, String>) sp_course.getSelectedItem();
            selected_building_item = (Map<String, String>) sp_building.getSelectedItem();

            int selected_course_id = Integer.valueOf(selected_course_item.get("id"));
            int selected_building_id = Integer.valueOf(selected_building_item.get("id"));

            List<KeTime> keTimes = new KeTimeDao(gContext).queryByIds(jieIds);
            Course course = new CourseDao(this).query(selected_course_id);
            Building building = new BuildingDao(this).query(selected_building_id);

            List<TimeTableItem> items = new ArrayList<TimeTableItem>();
            TimeTableItem item4list;
            // The row count follows the KeTime objects returned for the parsed ids, and the
            // success toast reports that same count.
            for (int i = 0; i < keTimes.size(); i++) {
                item4list = new TimeTableItem(dayOfWeek, keTimes.get(i), weekOfTerm, roomNum, remark, course, building);
                items.add(item4list);
            }
            // The whole batch is checked before writing, so a conflict in any lesson stops every
            // row from being written.
            if (dao.isTimeConflict_ADD2(items)) {
                ToastUtil.showShort(gContext, "时间冲突,请检查！");
                return;
            } else {
                dao.adds(items);
                ToastUtil.showShort(gContext, "增加" + items.size() + "个条目成功！");
                finish();
            }
        }
    }


    /**
     * 修改,单条目
     */
    private void updateItem() {
        // Saves edits in single-lesson mode by rebuilding one item from the form, exactly as
        // addItem does, then writing it according to aoe_mode.
        int dayOfWeek = sp_weeks.getSelectedItemPosition() + 1;
        String roomNum = et_roomnum.getText().toString();
        String remark = et_remark.getText().toString();
        String weekOfTerm = et_has_class_week.getText().toString();

        List<Integer> weekList = Tools.ZH_String2Integers(weekOfTerm);
        if (weekList == null || weekList.size() == 0 || weekList.get(weekList.size() - 1) > SPUtil.getValue("all_weeks_num", 24)) {
            AnimUtil.shake(new EditText[]{et_has_class_week});
            ToastUtil.showShort(gContext, "上课周数据不合法！");
        } else {
            weekOfTerm = Tools.translateListToString_Advanced(weekList);
            Map<String, String> selected_ketime_item;
            Map<String, String> selected_course_item;
            Map<String, String> selected_building_item;
            selected_ketime_item = (Map<String, String>) sp_lesson_time.getSelectedItem();
            selected_course_item = (Map<String, String>) sp_course.getSelectedItem();
            selected_building_item = (Map<String, String>) sp_building.getSelectedItem();

            int selected_ketime_id = Integer.valueOf(selected_ketime_item.get("id"));
            int selected_course_id = Integer.valueOf(selected_course_item.get("id"));
            int selected_building_id = Integer.valueOf(selected_building_item.get("id"));

            KeTime keTime = new KeTimeDao(gContext).queryById(selected_ketime_id);
            Course course = new CourseDao(this).query(selected_course_id);
            Building building = new BuildingDao(this).query(selected_building_id);

            TimeTableItem item = new TimeTableItem(dayOfWeek, keTime, weekOfTerm, roomNum, remark, course, building);

            // MOD1 keeps the stored row: its id is set on the rebuilt item so dao.update
            // overwrites that row instead of adding one.
            if (aoe_mode == AOEMode.MOD1) {
                if (dao.isTimeConflict_MOD11(edit_item_db_id, item)) {
                    ToastUtil.showShort(gContext, "时间冲突,请检查！");
                } else {
                    item.setId(edit_item_db_id);
                    dao.update(item);
                    ToastUtil.showShort(gContext, "更新条目成功！");
                    finish();
                }
            } else if (aoe_mode == AOEMode.MOD2) {
                // MOD2 removes every row of the edited group and stores the one rebuilt item in
                // their place, after the conflict check on the group's ids and the new item
                // passes.
                if (dao.isTimeConflict_MOD21(edit_item_db_ids, item)) {
                    ToastUtil.showShort(gContext, "时间冲突,请检查！");
                } else {
                    dao.deleteByIds(edit_item_db_ids);
                    dao.add(item);
                    ToastUtil.showShort(gContext, "更新条目成功！");
                    finish();
                }
            }
        }
    }

    /**
     * 修改,多条目
     */
    private void updateItems() {
        // Saves edits in multi-lesson mode by building one item per listed lesson, as addItems
        // does, then replacing the stored rows.
        int dayOfWeek = sp_weeks.getSelectedItemPosition() + 1;
        String roomNum = et_roomnum.getText().toString();
        String remark = et_remark.getText().toString();
        String weekOfTerm = et_has_class_week.getText().toString();

        List<Integer> weekList = Tools.ZH_String2Integers(weekOfTerm);
        if (weekList == null || weekList.size() == 0 || weekList.get(weekList.size() - 1) > SPUtil.getValue("all_weeks_num", 24)) {
            AnimUtil.shake(new EditText[]{et_has_class_week});
            ToastUtil.showShort(gContext, "上课周数据不合法！");
        } else {
            weekOfTerm = Tools.translateListToString_Advanced(weekList);
            String jieText = tv_lesson_time.getText().toString().replace("第", "").replace("节课", "").trim();
            List<Integer> jieIds = Tools.ZH_String2Integers(jieText);

            Map<String, String> selected_course_item;
            Map<String, String> selected_building_item;
            selected_course_item = (Map<String, String>) sp_course.getSelectedItem();
            selected_building_item = (Map<String, String>) sp_building.getSelectedItem();

            int selected_course_id = Integer.valueOf(selected_course_item.get("id"));
            int selected_building_id = Integer.valueOf(selected_building_item.get("id"));

            List<KeTime> keTimes = new KeTimeDao(gContext).queryByIds(jieIds);
            Course course = new CourseDao(this).query(selected_course_id);
            Building building = new BuildingDao(this).query(selected_building_id);

            List<TimeTableItem> items = new ArrayList<TimeTableItem>();
            TimeTableItem item4list;
            for (int i = 0; i < keTimes.size(); i++) {
                item4list = new TimeTableItem(dayOfWeek, keTimes.get(i), weekOfTerm, roomNum, remark, course, building);
                items.add(item4list);
            }

            // One stored row becomes several: it is deleted and one row per chosen lesson is
            // added, only after the conflict check for that id and the new list passes.
            if (aoe_mode == AOEMode.MOD1) {
                if (dao.isTimeConflict_MOD12(edit_item_db_id, items)) {
                    ToastUtil.showShort(gContext, "时间冲突,请检查！");
                    return;
                } else {
                    dao.delete(edit_item_db_id);
                    dao.adds(items);
                    ToastUtil.showShort(gContext, "更新条目成功！");
                    finish();
                }
            } else if (aoe_mode == AOEMode.MOD2) {
                // The edited group is deleted and the new list is added in its place, so the group
                // may end up with more or fewer lessons than it had.
                if (dao.isTimeConflict_MOD22(edit_item_db_ids, items)) {
                    ToastUtil.showShort(gContext, "时间冲突,请检查！");
                    return;
                } else {
                    dao.deleteByIds(edit_item_db_ids);
                    dao.adds(items);
                    ToastUtil.showShort(gContext, "更新条目成功！");
                    finish();
                }
            }
        }
    }
    //=========Win.Proc End=======

    /**
     * 使用方式：取得一组复选框的数组：通过生成的命名来进行获得，批量化；实现自动化（只需修改数量等参数即可）
     *
     * @param v     包含复选框的父View
     * @param count 控件数量
     * @return CheckBox数组
     */
    private CheckBox[] getAllCheckBoxes(View v, int count) {
        // Finds boxes by the generated names checkBox1 to checkBox{count}, resolved to ids in the
        // hovn.app.YK package. The dialogs read exactly count boxes by index, so count has to
        // match the boxes their layouts define. The local array shadows the cbxs field, and
        // callers store the result in that field themselves.
        String[] cbx_names = new String[count];
        int[] cbx_ids = new int[count];
        CheckBox[] cbxs = new CheckBox[count];
        int i;
        for (i = 0; i < count; i++) {
            cbx_names[i] = "checkBox" + (i + 1);
            cbx_ids[i] = getResources().getIdentifier(cbx_names[i], "id", "hovn.app.YK");
            cbxs[i] = (CheckBox) v.findViewById(cbx_ids[i]);
        }
        return cbxs;
    }
    //=======================


    /*遍历View树，批量加载属性*/
    //实验功能：特殊效果寻找与应用
    private void traversalView(ViewGroup viewGroup) {
        // Visits every non-container view under viewGroup depth first, descending into nested
        // groups, and hands each one to dealView.
        int count = viewGroup.getChildCount();
        View view;
        for (int i = 0; i < count; i++) {
            view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                traversalView((ViewGroup) view);
            } else {
                dealView(view);
            }
        }
    }

    private void dealView(View v) {

    }
    /*END 遍历View树，批量加载属性*/
}
