/*
 * Shows one week of the timetable as a header row of weekday names, a column of lesson times and
 * up to eight per-day GridView columns, each filled by its own adapter from a list of maps loaded
 * for the displayed week. onCreate finds the views, loads the data and then waits until the first
 * day column has been laid out, because every time and day adapter is given that measured column
 * height. onResume reads the current week and day again and rebuilds everything, while the week
 * menu items rebuild only the action bar and the day columns. Tapping a cell opens a dialog to
 * modify or delete its items, and long-pressing opens the add screen. Each data reload posts an
 * EventBus event, and its background-thread handler deletes unused cache files.
 */
package hovn.app.YK;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hovn.app.YK.adapter.KeTimeAdapter2;
import hovn.app.YK.adapter.WeekKeAdapter2;
import hovn.app.YK.adapter.WeekNameAdapter2;
import hovn.app.YK.core.BaseActivity;
import hovn.app.YK.dao.KeTimeDao;
import hovn.app.YK.dao.TimeTableItemDao;
import hovn.app.YK.event.AppEvent;
import hovn.app.YK.update.UpdateUtil;
import hovn.app.YK.util.CrashUtil;
import hovn.app.YK.util.DialogUtil;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.helper.ThemeHelper;
import hovn.app.YK.util.kd.ActivityStack;
import hovn.app.YK.util.kd.LogUtil;
import hovn.app.YK.util.kd.SPUtil;
import hovn.app.YK.util.kd.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MainActivity_GirdView2 extends BaseActivity {

    ActionBar actionBar;


    TextView tv_left_top;
    View h_split_line;
    View s_split_line;
    /**
     * Day code of today from Tools, handed to the weekday header adapter; onResume refreshes it so
     * a day change while paused is picked up.
     */
    private int current_XQJ = Tools.getIntCodeOfWeek(Calendar.getInstance());// 获取当前星期几的代号
    /**
     * Week number of today; the week menu compares flag_week with it to show the current-week
     * toast, and the current-week item resets flag_week to it.
     */
    private int current_DJZ = Tools.getNowWeekNum();// 获取当前的周数
    /**
     * Week currently displayed and passed to every day-column data load; only the menu changes it,
     * and onResume leaves it as it is.
     */
    private int flag_week = current_DJZ;// 周数

    /**
     * Overwritten by refreshGridView_KB_JiTianJiJieKe with 7 or 5; used as the column count of the
     * weekday header.
     */
    int num_jitian = 5;// 显示的天数
    /**
     * Overwritten by refreshGridView_KB_JiTianJiJieKe with the number of lesson-time records.
     */
    int num_jijieke = 8;// 每天的节数

    GridView gv_XQ;

    GridView gv_SJ;
    KeTimeAdapter2 gv_adp_SJ;
    List<Map<String, String>> mData_SJ;

    /**
     * One column per day, each with its own adapter and data list; the day code passed to
     * Tools.getGridView2_KBData matches the column index, except column 0, which is also loaded
     * with code 7.
     */
    GridView gv_KB_0;
    GridView gv_KB_1;
    GridView gv_KB_2;
    GridView gv_KB_3;
    GridView gv_KB_4;
    GridView gv_KB_5;
    GridView gv_KB_6;
    GridView gv_KB_7;
    WeekKeAdapter2 gv_adp_KB_0;
    WeekKeAdapter2 gv_adp_KB_1;
    WeekKeAdapter2 gv_adp_KB_2;
    WeekKeAdapter2 gv_adp_KB_3;
    WeekKeAdapter2 gv_adp_KB_4;
    WeekKeAdapter2 gv_adp_KB_5;
    WeekKeAdapter2 gv_adp_KB_6;
    WeekKeAdapter2 gv_adp_KB_7;
    List<Map<String, String>> mData_KB_0;
    List<Map<String, String>> mData_KB_1;
    List<Map<String, String>> mData_KB_2;
    List<Map<String, String>> mData_KB_3;
    List<Map<String, String>> mData_KB_4;
    List<Map<String, String>> mData_KB_5;
    List<Map<String, String>> mData_KB_6;
    List<Map<String, String>> mData_KB_7;


    /**
     * The order of steps matters: refreshGridView_KB_JiTianJiJieKe must run before
     * refreshGridView_XQ because the header reads num_jitian from it, and the grids must be found
     * before the measuring step posts to gv_KB_1.
     */
    private void initViewAndData() {

        actionBar = getActionBar();

        tv_left_top = $(R.id.tv_left_top);

        h_split_line = $(R.id.h_split_line);
        s_split_line = $(R.id.s_split_line);

        gv_XQ = $(R.id.gridView_titles_week);

        gv_SJ = $(R.id.gridView_titles_ketime);

        gv_KB_0 = (GridView) findViewById(R.id.gridView_column0);
        gv_KB_1 = (GridView) findViewById(R.id.gridView_column1);
        gv_KB_2 = (GridView) findViewById(R.id.gridView_column2);
        gv_KB_3 = (GridView) findViewById(R.id.gridView_column3);
        gv_KB_4 = (GridView) findViewById(R.id.gridView_column4);
        gv_KB_5 = (GridView) findViewById(R.id.gridView_column5);
        gv_KB_6 = (GridView) findViewById(R.id.gridView_column6);
        gv_KB_7 = (GridView) findViewById(R.id.gridView_column7);

        actionBar.setDisplayHomeAsUpEnabled(false);

        refreshActionBar();
        refreshStaticViewBg();
        refreshGridView_KB_JiTianJiJieKe();
        refreshGridView_XQ();

//         这个方法一旦调用，就直接收集了数据，必须在一个组件的Adapter对象初始化前就收集齐数据
        mData_SJ = Tools.getGridView_SJ_Data(gContext);

        refreshGridView_KB_Data();

        // The time column and the day columns are only given adapters from inside this posted
        // measurement, once a real height is known.
        ceLiangGridView_KB_Height();

    }


    /**
     * 刷新课表数据
     */
    private void refreshGridView_KB_Data() {
        // Any exception is printed and swallowed, so a list whose load failed keeps its earlier
        // contents, or stays null on the first load.
        try {

//         这个方法一旦调用，就直接收集了数据，必须在一个组件的Adapter对象初始化前就收集齐数据
            mData_KB_0 = Tools.getGridView2_KBData(gContext,flag_week, 7);
            mData_KB_1 = Tools.getGridView2_KBData(gContext,flag_week, 1);
            mData_KB_2 = Tools.getGridView2_KBData(gContext,flag_week, 2);
            mData_KB_3 = Tools.getGridView2_KBData(gContext,flag_week, 3);
            mData_KB_4 = Tools.getGridView2_KBData(gContext,flag_week, 4);
            mData_KB_5 = Tools.getGridView2_KBData(gContext,flag_week, 5);
            mData_KB_6 = Tools.getGridView2_KBData(gContext,flag_week, 6);
            mData_KB_7 = Tools.getGridView2_KBData(gContext,flag_week, 7);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted after every reload, even if the load failed; onEventBackgroundThread matches this
        // same string to run the cache cleanup.
        EventBus.getDefault().post(new AppEvent("操作：删除过时的缓存文件"));
    }

    private void bindEvent() {

        // The same touch listener goes on the time column and all day columns, so none of them
        // scrolls by dragging, while taps and long presses still reach them.
        gv_SJ.setOnTouchListener(gv_noscroll);

        gv_KB_0.setOnTouchListener(gv_noscroll);
        gv_KB_1.setOnTouchListener(gv_noscroll);
        gv_KB_2.setOnTouchListener(gv_noscroll);
        gv_KB_3.setOnTouchListener(gv_noscroll);
        gv_KB_4.setOnTouchListener(gv_noscroll);
        gv_KB_5.setOnTouchListener(gv_noscroll);
        gv_KB_6.setOnTouchListener(gv_noscroll);
        gv_KB_7.setOnTouchListener(gv_noscroll);

        // One shared long-click listener for all eight columns; returning true consumes the long
        // press, so the click listener does not also fire.
        AdapterView.OnItemLongClickListener addlnr = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                addItemInfo(parent, view, position, id);
                return true;
            }
        };

        gv_KB_1.setOnItemLongClickListener(addlnr);
        gv_KB_2.setOnItemLongClickListener(addlnr);
        gv_KB_3.setOnItemLongClickListener(addlnr);
        gv_KB_4.setOnItemLongClickListener(addlnr);
        gv_KB_5.setOnItemLongClickListener(addlnr);
        gv_KB_6.setOnItemLongClickListener(addlnr);
        gv_KB_7.setOnItemLongClickListener(addlnr);
        gv_KB_0.setOnItemLongClickListener(addlnr);

        // One shared click listener for all eight columns, which opens the detail dialog.
        AdapterView.OnItemClickListener sln = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showItemInfo(parent, view, position, id);
            }
        };

        gv_KB_1.setOnItemClickListener(sln);
        gv_KB_2.setOnItemClickListener(sln);
        gv_KB_3.setOnItemClickListener(sln);
        gv_KB_4.setOnItemClickListener(sln);
        gv_KB_5.setOnItemClickListener(sln);
        gv_KB_6.setOnItemClickListener(sln);
        gv_KB_7.setOnItemClickListener(sln);
        gv_KB_0.setOnItemClickListener(sln);


    }


    /**
     * 让控件不能滑动的监听器
     */
    View.OnTouchListener gv_noscroll = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_MOVE is consumed; DOWN and UP return false, so the GridView still
            // handles clicks and long presses.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {// 禁止拖动行为
                return true;
            }
            return false;
        }
    };

    /**
     * 测量控件的高度
     */
    private void ceLiangGridView_KB_Height() {

        // 布局完成后再获取课表表格的高度
        gv_KB_1.post(new Runnable() {
            @Override
            public void run() {
                // Column 1 is measured because the visibility rules in refreshGridView_KB never
                // hide it, so it always has a laid-out height.
                gv_KB_height = gv_KB_1.getHeight();
                refreshGridView_SJ();
                refreshGridView_KB();
            }
        });
    }

    /**
     * Stays -1 until the posted measurement runs, so any build before that, such as the one from
     * the first onResume, can pass -1 to the adapters; the measurement then rebuilds with the real
     * height.
     */
    private int gv_KB_height = -1;// 课表表格的高度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_girdview2);

        // bindEvent must follow this call because it attaches listeners to the grids that
        // initViewAndData looks up.
        initViewAndData();

        bindEvent();

        UpdateUtil.showAlreadyUpdateInfoDialog(gContext);
        UpdateUtil.showCheckUpdateResultDialog(gContext);
        CrashUtil.showSendLogFileToast(gContext);

        // Registration comes after initViewAndData, so the cleanup event posted during that first
        // load is sent before this activity subscribes, and its handler runs only for later
        // reloads.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Plays the slide-in animation when an existing instance is brought back, as the
        // REORDER_TO_FRONT switch from MainActivity does.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onResume() {
        // 重新获取当前周数和星期几的代号
        current_DJZ = Tools.getNowWeekNum();
        current_XQJ = Tools.getIntCodeOfWeek(Calendar.getInstance());

        // 刷新所有的UI
        refreshUI();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_girdview, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                jumpActivity(MainActivity.class);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                return true;
            case R.id.action_switch_uiview:
                // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
                // starting a new one on top.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                return true;
            case R.id.action_about:
                jumpActivity(AboutActivity.class);
                return true;
            case R.id.action_settings:
                SettingsActivity.dealHeader_iconRes(gContext);// 必须要预先将Header的图像设置好。
                jumpActivity(SettingsActivity.class);
                return true;
            case R.id.action_pre_week:
                // After the decrement, each bound check can show a toast: week 1, the real current
                // week, and the last week from all_weeks_num (default 24). For example, with the
                // current week 5 and week 6 on screen, one press shows week 5 with the
                // current-week toast.
                flag_week--;
                if (flag_week == 1) {
                    ToastUtil.showShort(gContext, R.string.str_first_week);
                }
                // 有可能设定的DanJiaZhou并不是当前的周数，而是其他周的话,
                // ，到达当前周后，必须Toast一下
                if (flag_week == current_DJZ) {
                    ToastUtil.showShort(gContext, R.string.str_current_week);
                }

                if (flag_week == SPUtil.getValue("all_weeks_num", 24)) {
                    ToastUtil.showShort(gContext, R.string.str_last_week);
                }
                // Only the subtitle and the day columns depend on the week, so the header and the
                // time column are not rebuilt.
                refreshActionBar();
                refreshGridView_KB();
                return true;
            case R.id.action_current_week:
                flag_week = current_DJZ;
                ToastUtil.showShort(gContext, R.string.str_current_week);
                refreshActionBar();
                refreshGridView_KB();
                return true;
            case R.id.action_next_week:
                // Same toast checks as the previous-week item, run after the increment; reaching
                // all_weeks_num shows the last-week toast.
                flag_week++;
                if (flag_week == 1) {
                    ToastUtil.showShort(gContext, R.string.str_first_week);
                }
                // 有可能设定的DanJiaZhou并不是当前的周数，而是其他周的话
                // ，到达当前周后，必须Toast一下
                if (flag_week == current_DJZ) {
                    ToastUtil.showShort(gContext, R.string.str_current_week);
                }

                if (flag_week == SPUtil.getValue("all_weeks_num", 24)) {
                    ToastUtil.showShort(gContext, R.string.str_last_week);
                }
                refreshActionBar();
                refreshGridView_KB();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms close every activity in ActivityStack; for example,
            // presses at t and t+1500 exit, while a second press at t+2500 only shows the toast
            // again and resets the timer.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showShort(gContext, R.string.str_press_again_to_exit);
                exitTime = System.currentTimeMillis();
            } else {
                ActivityStack.getInstance().finishAll();
            }
            // Consuming the back key stops the default finish, so only the double-press path can
            // exit.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷新ActionBar的抬头和副标题
     */
    @SuppressLint("NewApi")
    private void refreshActionBar() {

        // The title falls back to the app name when no timetable_title is saved, and the subtitle
        // formats the displayed week number.
        actionBar.setTitle(SPUtil.getValue("timetable_title", App.getName()));
        actionBar.setSubtitle(getString(R.string.acb_subtitle_this_week,
                flag_week));

        actionBar
                .setBackgroundDrawable(new ColorDrawable(ThemeHelper
                        .getAppThemeColor_INT(gContext)));

        // setStatusBarColor and setNavigationBarColor exist from API level 21; the NewApi
        // suppression on this method silences lint for them.
        Window window = getWindow();
        window.setStatusBarColor(ThemeHelper
                .getAppThemeDarkColor_INT(gContext));
        window.setNavigationBarColor(ThemeHelper
                .getAppThemeDarkColor_INT(gContext));
    }

    /**
     * 刷新所有不变内容的背景
     */
    private void refreshStaticViewBg() {

    }

    /**
     * 刷新课表中 大概率会变的内容 精确到课程，即，可以获取课程的时间等内容
     */
    private void refreshGridView_KB_JiTianJiJieKe() {

        // 7 shows the weekend when show_weekend_for_wg is on (default true), and 5 shows weekdays
        // only.
        num_jitian = SPUtil.getValue("show_weekend_for_wg", true) ? 7 : 5;
        // One lesson row per record in KeTimeDao.
        num_jijieke = new KeTimeDao(gContext).findAllData().size();
    }

    /**
     * 刷新课表中星期栏
     */
    private void refreshGridView_XQ() {

        // The header is rebuilt with num_jitian columns, and today's day code is handed to its
        // adapter.
        List<Map<String, String>> mListDataTemp = Tools
                .getGridView_XQ_Data(gContext, num_jitian);
        WeekNameAdapter2 wna = new WeekNameAdapter2(gContext,
                mListDataTemp, current_XQJ);
        gv_XQ.setNumColumns(num_jitian);
        gv_XQ.setAdapter(wna);
    }

    /**
     * 刷新课表中时间栏
     */
    private void refreshGridView_SJ() {

        // 这个方法一旦调用，就直接收集了数据，必须在一个组件的Adapter对象初始化前就收集齐数据
        mData_SJ = Tools.getGridView_SJ_Data(gContext);
        // The adapter gets the measured day-column height, which is -1 if the measurement has not
        // run yet.
        gv_adp_SJ = new KeTimeAdapter2(gContext,
                mData_SJ, gv_KB_height);
        gv_SJ.setAdapter(gv_adp_SJ);
    }

    /**
     * 刷新课表中 课表内容
     */
    private void refreshGridView_KB() {
        //重新读取数据
        refreshGridView_KB_Data();

        // New adapters are created from the freshly reloaded lists, each given the same measured
        // height.
        gv_adp_KB_1 = new WeekKeAdapter2(gContext,mData_KB_1,
                gv_KB_height);
        gv_KB_1.setAdapter(gv_adp_KB_1);
        gv_adp_KB_2 = new WeekKeAdapter2(gContext,mData_KB_2,
                gv_KB_height);
        gv_KB_2.setAdapter(gv_adp_KB_2);
        gv_adp_KB_3 = new WeekKeAdapter2(gContext,mData_KB_3,
                gv_KB_height);
        gv_KB_3.setAdapter(gv_adp_KB_3);
        gv_adp_KB_4 = new WeekKeAdapter2(gContext,mData_KB_4,
                gv_KB_height);
        gv_KB_4.setAdapter(gv_adp_KB_4);
        gv_adp_KB_5 = new WeekKeAdapter2(gContext,mData_KB_5,
                gv_KB_height);
        gv_KB_5.setAdapter(gv_adp_KB_5);
        gv_adp_KB_6 = new WeekKeAdapter2(gContext,mData_KB_6,
                gv_KB_height);
        gv_KB_6.setAdapter(gv_adp_KB_6);
        gv_adp_KB_7 = new WeekKeAdapter2(gContext,mData_KB_7,
                gv_KB_height);
        gv_KB_7.setAdapter(gv_adp_KB_7);
        gv_adp_KB_0 = new WeekKeAdapter2(gContext,mData_KB_0,
                gv_KB_height);
        gv_KB_0.setAdapter(gv_adp_KB_0);

        //当前设定 是否显示周末
        if (SPUtil.getValue("show_weekend_for_wg", true)) {

            gv_KB_6.setVisibility(View.VISIBLE);

            //当前设定0和7是否显示
            if (SPUtil.getValue("week_start", "1").equals("1")) {
                gv_KB_7.setVisibility(View.VISIBLE);
                gv_KB_0.setVisibility(View.GONE);
            } else {
                gv_KB_7.setVisibility(View.GONE);
                gv_KB_0.setVisibility(View.VISIBLE);

            }

        } else {
            gv_KB_6.setVisibility(View.GONE);
            gv_KB_7.setVisibility(View.GONE);
            gv_KB_0.setVisibility(View.GONE);
        }
    }


    /**
     * 刷新所有需要改变的UI
     */
    private void refreshUI() {
        // Same steps as initViewAndData, but the time and day columns are built directly with the
        // stored height instead of waiting for a measurement.
        refreshActionBar();
        refreshStaticViewBg();
        refreshGridView_KB_JiTianJiJieKe();
        refreshGridView_XQ();
        refreshGridView_SJ();
        refreshGridView_KB();
    }


    private void showItemInfo(AdapterView<?> parent, View view,
                              int position, long id) {

        // Cells are maps; "jieshu" must hold an integer string or parseInt throws, while "id" may
        // be empty or absent.
        final Map<String, String> selected_item = (Map<String, String>) parent
                .getItemAtPosition(position);
        final int selected_item_jieshu = Integer.parseInt(selected_item
                .get("jieshu"));
        final String selected_ids = selected_item.get("id");// 此处可为空
        // An empty or absent id marks an empty cell, so a tap on it shows nothing.
        if (!TextUtils.isEmpty(selected_ids)) {
            AlertDialog.Builder ab = new AlertDialog.Builder(gContext);
            ab.setTitle(
                    getString(R.string.dlg_title_4_utt_item_detail, selected_ids))
                    .setIcon(R.drawable.ic_launcher_blue)
                    .setView(DialogUtil.getTypefaceDialogView(
                            gContext, Tools.getMainUIDetailDialogMsgText(selected_item,
                                    SPUtil.getValue("utt_item_dlginfo_textcolor_kg", true))))
                    .setNegativeButton(R.string.modify,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // With a count above 1, the whole id string is passed unparsed
                                    // in MOD2 mode; otherwise it must be a single integer, for
                                    // example "12" becomes edit_item_db_id 12 in MOD1 mode.
                                    if (selected_item_jieshu > 1) {
                                        Bundle b = new Bundle();
                                        b.putString("edit_item_db_ids",  selected_ids);
                                        b.putInt("aoe_mode", AddTimetableItemActivity_ORMLite.AOEMode.MOD2);
                                        MainActivity_GirdView2.this
                                                .jumpActivity(
                                                        AddTimetableItemActivity_ORMLite.class,
                                                        b);
                                    } else {
                                        Bundle b = new Bundle();
                                        b.putInt("edit_item_db_id",
                                                Integer.parseInt( selected_ids));
                                        b.putInt("aoe_mode", AddTimetableItemActivity_ORMLite.AOEMode.MOD1);
                                        MainActivity_GirdView2.this
                                                .jumpActivity(
                                                        AddTimetableItemActivity_ORMLite.class,
                                                        b);
                                    }
                                }
                            })
                    .setPositiveButton(R.string.return_, null)
                    .setNeutralButton(R.string.delete,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Ids are joined by "、"; for example "12、13" gives [12, 13],
                                    // and any part that is not numeric throws before anything is
                                    // deleted.
                                    String[] ss = selected_ids.split("、");
                                    List<Integer> ids = new ArrayList<>();
                                    for (String string : ss) {
                                        ids.add(Integer.parseInt(string));
                                    }
                                    deleteItems(ids);
                                }
                            });
            ab.show();
        }
    }

    /**
     * Opens the add screen in ADD mode for the long-pressed cell, whether or not it already holds
     * items.
     */
    private void addItemInfo(AdapterView<?> parent, View view,
                             int position, long id) {

        Map<String, String> selected_item = (Map<String, String>) parent
                .getItemAtPosition(position);
        int weekcode = Integer.parseInt(selected_item.get("dayOfWeek"));
        // Only the first entry of lessonOfDay_flag is used; for example "3、4" makes 3 the
        // lesson-time id passed on.
        String[] ss = selected_item.get("lessonOfDay_flag").split("、");
        int lessoncode = Integer.parseInt(ss[0]);
        Bundle ib = new Bundle();
        ib.putInt("aoe_mode", AddTimetableItemActivity_ORMLite.AOEMode.ADD);
        ib.putInt("add_item_week_code", weekcode);
        ib.putInt("add_item_ketime_id", lessoncode);
        jumpActivity(AddTimetableItemActivity_ORMLite.class, ib);
    }


    /**
     * After deleting, only the day columns are rebuilt, since the header and the time column do
     * not depend on items.
     */
    private void deleteItems(List<Integer> ids) {
        TimeTableItemDao dao = new TimeTableItemDao(gContext);
        dao.deleteByIds(ids);
        refreshGridView_KB();
    }

    /**
     * EventBus picks handlers by these method names; this posting-thread handler accepts every
     * AppEvent and does nothing with it.
     */
    public void onEvent(AppEvent ae) {
    }

    public void onEventMainThread(AppEvent ae) {


    }

    /**
     * EventBus runs this off the main thread when the post comes from the main thread, as reloads
     * do, so cache deletion does not block the UI.
     */
    public void onEventBackgroundThread(AppEvent ae) {
        if (ae.getEventName().equals("操作：删除过时的缓存文件")) {
            if (Tools.delKB2CacheFilesNoUsed(gContext)) {
                LogUtil.develop("删除过时缓存成功！");
            }
            // Logged for every matching event, whether or not the deletion reported success.
            LogUtil.develop("收到onEventBackgroundThread！");
        }
    }

    public void onEventAsync(AppEvent ae) {

    }

}
