/*
 * Shows the timetable as one ViewPager page per weekday, with a matching ActionBar tab for each
 * page, and keeps the selected tab and the current page following each other. initViewAndData
 * builds the adapter, tabs and listeners, refreshes the ActionBar and jumps to today's page. It
 * runs in onCreate and again when the settings activity ends, because the week's first day or the
 * tab titles may have changed. The options menu opens the editing, management, settings and about
 * screens. Pressing back twice within two seconds closes every activity in ActivityStack.
 */
package hovn.app.YK;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import de.greenrobot.event.EventBus;

import hovn.app.YK.core.BaseActivity;
import hovn.app.YK.event.AppEvent;
import hovn.app.YK.update.UpdateUtil;
import hovn.app.YK.util.CrashUtil;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.helper.ThemeHelper;
import hovn.app.YK.util.kd.ActivityStack;
import hovn.app.YK.util.kd.SPUtil;
import hovn.app.YK.util.kd.ToastUtil;

import java.util.Calendar;

/**
 * 传统视图：每个星期几一页（MyFragment），页与ActionBar的Tab互相跟随
 */
public class MainActivity extends BaseActivity implements ActionBar.TabListener {

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;
    ActionBar actionBar;
    ViewPager mViewPager;
    MyFragmentPagerAdapter mPagerAdapter;

    /**
     * Every call creates a new adapter and adds a full set of tabs, so a caller that rebuilds must
     * first remove the old tabs and old page fragments, as onEventMainThread does.
     */
    private void initViewAndData() {
        actionBar = getActionBar();
        mViewPager = $(R.id.pager);
        mPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Tabs are added in page order, so a tab's position is always its page index.
        // onTabSelected and onPageSelected rely on this.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            actionBar.addTab(actionBar.newTab()
                    .setText(mPagerAdapter.getPageTitle(i))
                    .setTabListener(this));
        }
        // A page change selects the tab, and onTabSelected moves the pager. Selecting the item
        // that is already current does not fire onPageSelected or onTabSelected again, so the two
        // listeners do not loop.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
                // 离开的那一页若在多选模式，结束它
                EventBus.getDefault().post(new AppEvent("取消多选模式"));
            }
        });

        // The ActionBar is refreshed and the pager moves to today's page only after the tabs
        // exist, so the pager does not start on page 0.
        refreshActionBar();
        goToday();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViewAndData();

        // The update and crash notices come after the views are built. The EventBus registration
        // comes last, so an event only arrives once actionBar and mPagerAdapter are set.
        UpdateUtil.showAlreadyUpdateInfoDialog(gContext);
        UpdateUtil.showCheckUpdateResultDialog(gContext);
        CrashUtil.showSendLogFileToast(gContext);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops events from reaching an activity that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 事件函数
    public void onEventMainThread(AppEvent event) {
        // The event name is matched as an exact string. Any other AppEvent is ignored here.
        if (event.getEventName().equals("设置活动结束")) {
            // 每周第一天、标签标题样式可能已改变：FragmentPagerAdapter按位置留着旧的页（旧的星期几），
            // 去掉它们，再像onCreate那样重建标签和页
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                // This is the tag FragmentPagerAdapter gives a page, built from the pager's view
                // id and the page position.
                Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
                if (page != null) {
                    // commitAllowingStateLoss does not throw if the event arrives after the
                    // activity state was saved.
                    getSupportFragmentManager().beginTransaction().remove(page).commitAllowingStateLoss();
                }
            }
            // The old tabs must go, because initViewAndData adds a new full set.
            actionBar.removeAllTabs();
            initViewAndData();
        }
    }

    @Override
    protected void onResume() {
        // 周数可能已跨周，主题颜色可能已在设置中改变
        refreshActionBar();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_item:
                // ADD mode plus today's week code, so the new item starts on the current weekday.
                Bundle b = new Bundle();
                b.putInt("aoe_mode", AddTimetableItemActivity_ORMLite.AOEMode.ADD);
                b.putInt("add_item_week_code", Tools.getIntCodeOfWeek(Calendar.getInstance()));
                jumpActivity(AddTimetableItemActivity_ORMLite.class, b);
                return true;
            case R.id.action_go_today:
                goToday();
                return true;
            case R.id.action_switch_uiview:
                Intent intent = new Intent(this, Tools.getJumpToGirdView_Clazz());
                // REORDER_TO_FRONT brings an existing instance of the grid activity forward
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                return true;
            case R.id.action_mng_course:
                jumpActivity(MngCourseActivity_ORMLite.class);
                return true;
            case R.id.action_mng_building:
                jumpActivity(MngBuildingActivity_ORMLite.class);
                return true;
            case R.id.action_mng_ketime:
                jumpActivity(MngKeTimeActivity_ORMLite.class);
                return true;
            case R.id.action_mng_note:
                jumpActivity(MngNoteActivity_ORMLite.class);
                return true;
            case R.id.action_settings:
                // 必须要预先将Header的图像设置好。
                SettingsActivity.dealHeader_iconRes(gContext);
                jumpActivity(SettingsActivity.class);
                return true;
            case R.id.action_about:
                jumpActivity(AboutActivity.class);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 两秒内按两次返回键退出全部Activity
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showShort(gContext, R.string.str_press_again_to_exit);
                exitTime = System.currentTimeMillis();
            } else {
                // Finishes every activity registered in ActivityStack, not only this one.
                ActivityStack.getInstance().finishAll();
            }
            // Returning true stops the default back handling, which would finish only this
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * 跳到今天那一页，页序与MyFragmentPagerAdapter.getItem一致
     */
    private void goToday() {
        // Example: if getWeekFirstDayIs_1 is true, code 3 gives page 2 and code 7 gives page 6.
        // Otherwise code 3 gives page 3 and code 7 wraps to page 0.
        int xqj = Tools.getIntCodeOfWeek(Calendar.getInstance());
        int position;
        if (Tools.getWeekFirstDayIs_1()) {
            position = xqj - 1;
        } else {
            position = (xqj == 7) ? 0 : xqj;
        }
        mViewPager.setCurrentItem(position);
    }

    @SuppressLint("NewApi")
    private void refreshActionBar() {
        // The title comes from the "timetable_title" preference and falls back to the app name.
        // The subtitle carries the current week number.
        actionBar.setTitle(SPUtil.getValue("timetable_title", App.getName()));
        actionBar.setSubtitle(getString(R.string.acb_subtitle_this_week,
                Tools.getNowWeekNum()));
        // 搞定ActionBar背景的变色
        actionBar.setBackgroundDrawable(new ColorDrawable(ThemeHelper
                .getAppThemeColor_INT(gContext)));
        // 变色状态栏
        Window window = getWindow();
        window.setStatusBarColor(ThemeHelper
                .getAppThemeDarkColor_INT(gContext));
        window.setNavigationBarColor(ThemeHelper
                .getAppThemeDarkColor_INT(gContext));
    }
}
