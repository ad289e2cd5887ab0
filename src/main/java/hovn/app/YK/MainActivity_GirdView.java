/*
 * Shows a weekly timetable as three aligned grids: weekday names across the top, lesson times down
 * the left, and a course grid of days by lessons. The day and lesson counts are read first, then
 * the course grid's height is measured after layout and passed to both the lesson-time and course
 * adapters so their rows can be sized together. flag_week holds the week on screen; the menu moves
 * it and rebuilds only the course grid, while every onResume rebuilds all grids. Tapping a filled
 * cell opens a detail dialog to modify or delete it, and long-pressing any cell opens the add
 * screen preset to that day and lesson.
 */
package hovn.app.YK;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hovn.app.YK.adapter.KeTimeAdapter;
import hovn.app.YK.adapter.WeekKeAdapter;
import hovn.app.YK.adapter.WeekNameAdapter;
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
import hovn.app.YK.util.kd.SPUtil;
import hovn.app.YK.util.kd.ScreenUtils;
import hovn.app.YK.util.kd.ToastUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MainActivity_GirdView extends BaseActivity {

    /**
     * Time of the last back press. Starting at 0 makes the first press always fall outside the
     * 2000 ms window in onKeyDown.
     */
    private long exitTime = 0;
    ActionBar actionBar;
    TextView tv_left_top;
    View h_split_line;
    View s_split_line;
    GridView gv_XQ, gv_SJ, gv_KB;
    WeekKeAdapter gv_adp_KB;
    KeTimeAdapter gv_adp_SJ;
    /**
     * Stays -1 until the course grid is measured. Adapters built before the posted measurement
     * runs receive -1, and they are rebuilt once the real height is known.
     */
    private int gv_KB_height = -1;
    /**
     * Today's weekday code and the current week number are refreshed in onResume. flag_week starts
     * at the current week but is never reset on resume, so a week the user browsed to stays on
     * screen.
     */
    private int current_XQJ = Tools.getIntCodeOfWeek(Calendar.getInstance());
    private int current_DJZ = Tools.getNowWeekNum();
    private int flag_week = current_DJZ;

    /**
     * Defaults of 5 days and 8 lessons are replaced by refreshGridView_KB_JiTianJiJieKe before any
     * grid uses them.
     */
    int num_jitian = 5;
    int num_jijieke = 8;

    List<Map<String, String>> mData_SJ;
    List<Map<String, String>> mData_KB;

    /**
     * The order matters: the day and lesson counts must be read before the weekday header and
     * course data are built from them. The lesson-time and course grids get no adapter here; the
     * posted measurement at the end sets them.
     */
    private void initViewAndData() {
        actionBar = getActionBar();
        tv_left_top = $(R.id.tv_left_top);
        h_split_line = $(R.id.h_split_line);
        s_split_line = $(R.id.s_split_line);
        gv_XQ = $(R.id.gridView_titles_week);
        gv_SJ = $(R.id.gridView_titles_ketime);
        gv_KB = (GridView) findViewById(R.id.gridView_context);

        actionBar.setDisplayHomeAsUpEnabled(false);

        refreshActionBar();
        refreshStaticViewBg();
        refreshGridView_KB_JiTianJiJieKe();
        refreshGridView_XQ(); // 根据第一步计算界面显示的范围->星期的个数
        // 公共数据
        mData_SJ = Tools.getGridView_SJ_Data(gContext);
        mData_KB = Tools.getGridView_KB_Data(gContext, flag_week, num_jitian,
                num_jijieke);

        ceLiangGridView_KB_Height();
    }

    private void bindEvent() {
        // Consuming ACTION_MOVE keeps the grid from scrolling by itself, so the lesson-time column
        // and course grid cannot drift out of line. Down and up events still reach the grid, so
        // taps keep working.
        gv_SJ.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        gv_KB.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        gv_KB.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                addItemInfo(parent, view, position, id);
                // Returning true consumes the long press, so the item click listener does not also
                // fire and open the detail dialog.
                return true;
            }
        });
        gv_KB.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                showItemInfo(parent, view, position, id);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_girdview);
        // Views must be bound before bindEvent attaches listeners to gv_SJ and gv_KB.
        initViewAndData();
        bindEvent();

        UpdateUtil.showAlreadyUpdateInfoDialog(gContext);
        UpdateUtil.showCheckUpdateResultDialog(gContext);
        CrashUtil.showSendLogFileToast(gContext);
        // Paired with the unregister in onDestroy so the bus does not keep a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when an existing instance is brought back, for example by the REORDER_TO_FRONT
        // intent, and plays the slide-in animation for that return.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onResume() {
        // The date may have changed while the activity was paused, and settings such as the
        // weekend columns may have changed. Because of this, the current day and week are read
        // again and every grid is rebuilt.
        current_DJZ = Tools.getNowWeekNum();
        current_XQJ = Tools.getIntCodeOfWeek(Calendar.getInstance());
        refreshUI();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_girdview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                jumpActivity(MainActivity.class);
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
                return true;
            case R.id.action_switch_uiview:
                Intent intent = new Intent(this, MainActivity.class);
                // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
                return true;
            case R.id.action_about:
                jumpActivity(AboutActivity.class);
                return true;
            case R.id.action_settings:
                SettingsActivity.dealHeader_iconRes(gContext);
                jumpActivity(SettingsActivity.class);
                return true;
            case R.id.action_pre_week:
                // The week is changed first, then checked against the first week, the current week
                // and the configured last week (24 when unset). Example: current week 5, showing
                // week 6, one step back gives 5 and shows the current-week toast. Only the
                // subtitle and course grid depend on the week, so only they are refreshed.
                flag_week--;
                if (flag_week == 1) {
                    ToastUtil.showShort(gContext, R.string.str_first_week);
                }
                if (flag_week == current_DJZ) {
                    ToastUtil.showShort(gContext, R.string.str_current_week);
                }
                if (flag_week == SPUtil.getValue("all_weeks_num", 24)) {
                    ToastUtil.showShort(gContext, R.string.str_last_week);
                }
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
                // Same checks as the previous-week branch, applied after the increment. Example:
                // with all_weeks_num at 20, stepping from 19 to 20 shows the last-week toast.
                flag_week++;
                if (flag_week == 1) {
                    ToastUtil.showShort(gContext, R.string.str_first_week);
                }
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
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Press at t shows the toast and records t. A second press at t+1500 finishes every
            // activity in ActivityStack, while one at t+2500 shows the toast again. Returning true
            // stops the default back handling from finishing only this activity.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showShort(gContext, R.string.str_press_again_to_exit);
                exitTime = System.currentTimeMillis();
            } else {
                ActivityStack.getInstance().finishAll();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 事件函数
    public void onEventMainThread(AppEvent event) {

    }

    // 1.测量GridView_KB的高度，该高度影响到GridView_SJ的行高
    // 注意，该方法废弃。
    private void ceLiangGridView_KB_Height_Old() {
        // The listener removes itself on its first callback so the measurement and grid rebuild
        // run once, not on every later layout. The removal method name differs below API 16.
        ViewTreeObserver vto2 = gv_KB.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    gv_KB.getViewTreeObserver().removeGlobalOnLayoutListener(
                            this);
                } else {
                    gv_KB.getViewTreeObserver().removeOnGlobalLayoutListener(
                            this);
                }
                gv_KB_height = gv_KB.getHeight();
                refreshGridView_SJ(); // 放在测量之后
                refreshGridView_KB();
            }
        });
    }

    private void ceLiangGridView_KB_Height() {
        // The runnable runs after the grid has been laid out, so getHeight returns the real height
        // rather than 0.
        gv_KB.post(new Runnable() {
            @Override
            public void run() {
                gv_KB_height = gv_KB.getHeight();
                refreshGridView_SJ(); // 放在测量之后
                refreshGridView_KB();
            }
        });
    }

    private void saveGridViewHeightToPref() {
        // Height is kept under separate keys per orientation because the grid's height differs
        // between landscape and portrait.
        if (ScreenUtils.isLandscapeScreen(gContext)) {
            SPUtil.put("gv_kb_height_landscape",
                    gv_KB.getHeight());
        } else {
            SPUtil.put("gv_kb_height_portrait",
                    gv_KB.getHeight());
        }
    }

    /**
     * Falls back to 800 when no height has been stored for the current orientation.
     */
    private void getGridViewHeightFromPref() {
        if (ScreenUtils.isLandscapeScreen(gContext)) {
            gv_KB_height = SPUtil.getValue(
                    "gv_kb_height_landscape", 800);
        } else {
            gv_KB_height = SPUtil.getValue(
                    "gv_kb_height_portrait", 800);
        }
    }

    @SuppressLint("NewApi")
    private void refreshActionBar() {
        // The title comes from the "timetable_title" preference, or the app name when it is unset.
        // The subtitle formats flag_week, so it follows week navigation.
        actionBar.setTitle(SPUtil.getValue("timetable_title", App.getName()));
        actionBar.setSubtitle(getString(R.string.acb_subtitle_this_week,
                flag_week));
        // 搞定ActionBar背景的变色
        actionBar.setBackgroundDrawable(new ColorDrawable(ThemeHelper
                .getAppThemeColor_INT(gContext)));
        // 变色状态栏
        Window window = getWindow();
        // The status and navigation bars use the darker theme variant, while the action bar uses
        // the normal one.
        window.setStatusBarColor(ThemeHelper
                .getAppThemeDarkColor_INT(gContext));
        window.setNavigationBarColor(ThemeHelper
                .getAppThemeDarkColor_INT(gContext));

    }

    private void refreshStaticViewBg() {
        tv_left_top.setBackgroundColor(ThemeHelper
                .getDefaultThemeColor_INT(gContext));
        // Alpha 136 of 255 leaves the corner cell about 53% opaque over the default theme color.
        tv_left_top.getBackground().setAlpha(136);
        h_split_line.setBackgroundColor(ThemeHelper
                .getDefaultThemeColor_INT(gContext));
        s_split_line.setBackgroundColor(ThemeHelper
                .getDefaultThemeColor_INT(gContext));
    }

    private void refreshGridView_KB_JiTianJiJieKe() {
        // Seven day columns when "show_weekend_for_wg" is on (the default), otherwise five.
        num_jitian = SPUtil.getValue(
                "show_weekend_for_wg", true) ? 7 : 5;

        KeTimeDao ktd = new KeTimeDao(gContext);
        // The lesson row count equals the number of stored lesson-time records. Example: 10 saved
        // lesson times give 10 rows per day.
        num_jijieke = ktd.findAllData().size();
    }

    private void refreshGridView_XQ() {
        List<Map<String, String>> mListDataTemp = Tools
                .getGridView_XQ_Data(gContext, num_jitian);
        // Built with today's weekday code, and its column count matches the course grid so headers
        // line up with the day columns.
        WeekNameAdapter wna = new WeekNameAdapter(gContext, mListDataTemp,
                current_XQJ);
        gv_XQ.setNumColumns(num_jitian);
        gv_XQ.setAdapter(wna);
    }

    private void refreshGridView_SJ() {
        mData_SJ = Tools.getGridView_SJ_Data(gContext);
        // The measured course-grid height goes to the adapter so the lesson-time rows can be sized
        // against the course grid. It is a single column.
        gv_adp_SJ = new KeTimeAdapter(gContext, mData_SJ, gv_KB_height);
        gv_SJ.setNumColumns(1);
        gv_SJ.setAdapter(gv_adp_SJ);
    }

    private void refreshGridView_KB() {
        mData_KB = Tools.getGridView_KB_Data(gContext, flag_week, num_jitian,
                num_jijieke);
        // The adapter gets today's code, the day count and the measured height. The column count
        // must equal num_jitian, the same count used to build mData_KB, or cells would wrap into
        // the wrong days.
        gv_adp_KB = new WeekKeAdapter(gContext, mData_KB, current_XQJ,
                num_jitian, gv_KB_height);
        gv_KB.setNumColumns(num_jitian);
        gv_KB.setAdapter(gv_adp_KB);
    }


    /**
     * Same order as initViewAndData: counts first, then the grids that depend on them.
     */
    private void refreshUI() {
        refreshActionBar();
        refreshStaticViewBg();
        refreshGridView_KB_JiTianJiJieKe();
        refreshGridView_XQ();
        refreshGridView_SJ();
        refreshGridView_KB();
    }

    private void showItemInfo(AdapterView<?> parent, View view, int position,
                              long id) {
        // Each cell's item is a string map. An empty or missing "id" marks a cell with no course,
        // and no dialog is shown for it.
        Map<String, String> selected_item = (Map<String, String>) parent
                .getItemAtPosition(position);
        final String selected_id = selected_item.get("id");

        if (!TextUtils.isEmpty(selected_id)) {
            AlertDialog.Builder ab = new AlertDialog.Builder(gContext);

            ab.setTitle(
                    getString(R.string.dlg_title_4_utt_item_detail,
                            selected_id))
                    .setIcon(R.drawable.ic_launcher_blue)
                    .setView(
                            DialogUtil.getTypefaceDialogView(
                                    gContext,
                                    Tools.getMainUIDetailDialogMsgText(
                                            selected_item,
                                            SPUtil
                                                    .getValue(
                                                            "utt_item_dlginfo_textcolor_kg",
                                                            true))))
                    .setNegativeButton((R.string.modify),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Bundle b = new Bundle();
                                    // The dialog's modify button opens the edit screen with the
                                    // record id and MOD1 mode. The return button only closes the
                                    // dialog.
                                    b.putInt("edit_item_db_id",
                                            Integer.parseInt(selected_id));
                                    b.putInt("aoe_mode", AddTimetableItemActivity_ORMLite.AOEMode.MOD1);
                                    MainActivity_GirdView.this.jumpActivity(
                                            AddTimetableItemActivity_ORMLite.class,
                                            b);
                                }
                            })
                    .setPositiveButton((R.string.return_), null)
                    .setNeutralButton(R.string.delete,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Deleting goes through deleteItem, which also rebuilds the
                                    // course grid so the removed course disappears at once.
                                    MainActivity_GirdView.this
                                            .deleteItem(Integer
                                                    .valueOf(selected_id));
                                }
                            });
            ab.show();
        }
    }

    private void addItemInfo(AdapterView<?> parent, View view, int position,
                             long id) {
        Map<String, String> selected_item = (Map<String, String>) parent
                .getItemAtPosition(position);
        // Both keys hold numeric strings. They are parsed and passed as the day and lesson-time
        // presets, so the add screen opens at the pressed cell.
        int weekcode = Integer.parseInt(selected_item.get("dayOfWeek"));
        int lessoncode = Integer.parseInt(selected_item
                .get("lessonOfDay_flag"));

        Bundle ib = new Bundle();
        ib.putInt("aoe_mode", AddTimetableItemActivity_ORMLite.AOEMode.ADD);
        ib.putInt("add_item_week_code", weekcode);
        ib.putInt("add_item_ketime_id", lessoncode);
        jumpActivity(AddTimetableItemActivity_ORMLite.class, ib);
    }

    private void deleteItem(int id) {
        // Only the course grid is rebuilt, because a deleted course changes neither the weekday
        // headers nor the lesson times.
        TimeTableItemDao ttid = new TimeTableItemDao(gContext);
        ttid.delete(id);
        refreshGridView_KB();
    }

}
