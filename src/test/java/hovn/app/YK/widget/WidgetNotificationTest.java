package hovn.app.YK.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import hovn.app.YK.AppTestBase;
import hovn.app.YK.MainActivity;
import hovn.app.YK.MainActivity_GirdView;
import hovn.app.YK.R;
import hovn.app.YK.bean.Building;
import hovn.app.YK.bean.Course;
import hovn.app.YK.bean.KeTime;
import hovn.app.YK.bean.TimeTableItem;
import hovn.app.YK.dao.BuildingDao;
import hovn.app.YK.dao.CourseDao;
import hovn.app.YK.dao.KeTimeDao;
import hovn.app.YK.dao.TimeTableItemDao;
import hovn.app.YK.service.NotificationService;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetNotificationTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private ShadowAppWidgetManager widgets;
    private TimeTableItem english;
    private String today;

    /** 第3周；今天有第1节高数（已过）、第2节英语（未到）和只在5、6周上的第3节物理。 */
    @Before
    public void timetable() {
        // 本地时间定在12点多，与机器的钟点无关
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        Calendar now = Calendar.getInstance();
        SPUtil.put("term_first_day", new SimpleDateFormat("yyyy-MM-dd").format(Tools.getStartCalendar(now, 3).getTime()));
        KeTimeDao ktd = new KeTimeDao(app);
        ktd.createOrUpdate(new KeTime(1, "第1节", "08:00", "08:45"));
        ktd.createOrUpdate(new KeTime(2, "第2节", "14:00", "14:45"));
        ktd.createOrUpdate(new KeTime(3, "第3节", "16:00", "16:45"));
        Building b = new Building("一教");
        new BuildingDao(app).add(b);
        Course[] cs = { new Course("高数", "张老师"), new Course("英语", "李老师"), new Course("物理", "王老师") };
        for (Course c : cs) new CourseDao(app).add(c);
        int day = Tools.getIntCodeOfWeek(now);
        today = Tools.getStringCodeOfWeek(now);
        english = new TimeTableItem(day, ktd.queryById(2), "1-20", "102", "", cs[1], b);
        TimeTableItemDao td = new TimeTableItemDao(app);
        td.add(new TimeTableItem(day, ktd.queryById(1), "1-20", "101", "", cs[0], b));
        td.add(english);
        td.add(new TimeTableItem(day, ktd.queryById(3), "5-6", "103", "", cs[2], b));
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // 每次更新都在桌面的AppWidgetHostView里重新生成视图，列表才接上它们的RemoteViewsService
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void nextKeWidgetShowsTheNextLessonThenFreeTime() {
        View v = widgets.getViewFor(widgets.createWidget(NextKeWidget.class, R.layout.widget_nextke_layout));
        assertEquals("英语", text(v, R.id.tv_course));
        assertEquals("李老师", text(v, R.id.tv_teacher_name));
        assertEquals("一教102", text(v, R.id.tv_building_and_num));
        assertEquals("14:00开始", text(v, R.id.tv_lesson_time));
        assertEquals("", text(v, R.id.tv_empty_show));

        new TimeTableItemDao(app).delete(english.getId());
        v = widgets.getViewFor(widgets.createWidget(NextKeWidget.class, R.layout.widget_nextke_layout));
        assertEquals("", text(v, R.id.tv_course));
        assertEquals("Hi，今天接下来没有课呢！", text(v, R.id.tv_empty_show));
    }

    @Test
    public void todayKeWidgetListsTodaysLessonsOfThisWeek() {
        View v = widgets.getViewFor(widgets.createWidget(TodayKeWidget.class, R.layout.widget_todayke_layout));
        assertEquals("今日课程（星期" + today + "）", text(v, R.id.tv_title));
        AdapterView<?> list = v.findViewById(R.id.lsv_jrkb);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("高数", text(first, R.id.tv_course));
        assertEquals("第1节(08:00~08:45)", text(first, R.id.tv_lesson_time));
        assertEquals("一教101", text(first, R.id.tv_building_and_num));
        assertEquals("英语", text(list.getAdapter().getView(1, null, list), R.id.tv_course));
    }

    @Test
    public void weekKeWidgetShowsSevenOrFiveColumnsAndRefreshesOnBroadcast() {
        int id = widgets.createWidget(WeekKeWidget.class, R.layout.widget_weekke_layout_7);
        View v = widgets.getViewFor(id);
        assertEquals("本周课表（第3周）", text(v, R.id.tv_title));
        GridView grid = laidOut(v).findViewById(R.id.grv_jzkb);
        assertEquals(7, grid.getNumColumns());
        assertEquals(3 * 7, grid.getAdapter().getCount());
        int todayCell = Tools.getIntCodeOfWeek(Calendar.getInstance()) - 1;
        assertEquals("高数\n一教101", text(grid.getAdapter().getView(todayCell, null, grid), R.id.tv_grid_item_show));

        SPUtil.put("widget3_show_weekend", false);
        app.sendBroadcast(new Intent("hovn.app.YK.REFRESH_WIDGET"));
        shadowOf(Looper.getMainLooper()).idle();
        grid = laidOut(widgets.getViewFor(id)).findViewById(R.id.grv_jzkb);
        assertEquals(5, grid.getNumColumns());
        assertEquals(3 * 5, grid.getAdapter().getCount());
    }

    @Test
    public void appStartsTheNotificationServiceWhichNamesTheNextLessonOrNone() throws Exception {
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(),
                app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, start).create();
        Notification n = notification();
        assertEquals("《英语》", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("请于14:00前到达一教102", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(Uri.parse("android.resource://hovn.app.YK/" + R.raw.msg), n.sound);
        app.getResources().openRawResource(R.raw.msg).close();

        // 第1节已开始：启动时排下的刷新马上到来，这时英语已删去
        new TimeTableItemDao(app).delete(english.getId());
        SPUtil.put("main_ui", "GirdView");
        service.startCommand(0, 1);
        for (int i = 0; i < 100 && !"无课".equals(notification().extras.getString(Notification.EXTRA_TITLE)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        n = notification();
        assertEquals("无课", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity_GirdView.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // 课开始后插件也随之刷新
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> "hovn.app.YK.REFRESH_WIDGET".equals(b.getAction())));
        service.destroy();
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static View laidOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 700, 500);
        return v;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
