/*
 * Follows the app's start paths under Robolectric: splash to first-run setup, valid and invalid
 * first-run input, switching the main screen to each grid form, crash handling with its log and
 * restart, and a chosen font appearing after the application restarts. enter fills in the three
 * first-run fields, presses the button and idles the main looper, so each test can assert right
 * after it. Tests build later screens from the intents earlier ones started. They also reuse the
 * TestTimetable and MainActivityTest fixtures to prepare data.
 */
package hovn.app.YK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import hovn.app.YK.util.Tools;
import hovn.app.YK.util.helper.DirHelper;
import hovn.app.YK.util.kd.SPUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstStartGoesThroughSplashToFirstRun() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the clock three seconds lets the splash screen's delayed start run; with
        // nothing stored yet, it leads to first-run setup.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstRunActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void validEntryIsStoredAndOpensMainActivity() {
        FirstRunActivity activity = Robolectric.buildActivity(FirstRunActivity.class).setup().get();
        // Title, total number of weeks, and the week the user says is current.
        enter(activity, "我的课表", "20", "3");
        assertEquals("我的课表", SPUtil.getValue("timetable_title", ""));
        assertEquals(20, (int) SPUtil.getValue("all_weeks_num", 0));
        assertFalse(SPUtil.getValue("first_run", true));
        // the stored first day of term makes today fall in week 3
        assertEquals(3, Tools.getNowWeekNum());
        String termFirstDay = SPUtil.getValue("term_first_day", "");
        // The derived first day is a Monday, so week numbers count from the start of a week.
        assertEquals(Calendar.MONDAY, Tools.StringToDate(termFirstDay).get(Calendar.DAY_OF_WEEK));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newUserSwitchesToEachGrid() {
        FirstRunActivity firstRun = Robolectric.buildActivity(FirstRunActivity.class).setup().get();
        enter(firstRun, "新学期", "19", "2");
        // MainActivity is built from the intent that first-run setup started, as it would be in
        // the running app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(firstRun).getNextStartedActivity()).setup().get();
        Class<?>[] grids = { MainActivity_GirdView.class, MainActivity_GirdView2.class };
        for (int i = 0; i < grids.length; i++) {
            // gridview_type is changed before each menu click, so the switch goes to GirdView_1
            // and then GirdView_2.
            SPUtil.put("gridview_type", "GirdView_" + (i + 1));
            shadowOf(main).clickMenuItem(R.id.action_switch_uiview);
            Intent switched = shadowOf(main).getNextStartedActivity();
            assertEquals(grids[i].getName(), switched.getComponent().getClassName());
            // asSubclass is needed because the array holds Class<?>, while buildActivity wants an
            // Activity class.
            Activity grid = Robolectric.buildActivity(grids[i].asSubclass(Activity.class), switched).setup().get();
            // One second of idling lets the grids fill from posted work before their children are
            // counted.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // Seven day titles appear; the time-column grid stays empty because a user who has
            // only done first-run setup has stored no lesson times.
            assertEquals(7, ((GridView) grid.findViewById(R.id.gridView_titles_week)).getChildCount());
            assertEquals(0, ((GridView) grid.findViewById(R.id.gridView_titles_ketime)).getChildCount());
        }
    }

    @Test
    public void wrongEntryStaysWithItsToast() {
        FirstRunActivity activity = Robolectric.buildActivity(FirstRunActivity.class).setup().get();
        // Each case pairs total weeks with current week: empty, 40, non-numeric, and current week
        // 21 beyond 20 weeks.
        String[][] wrong = { { "", "3" }, { "40", "3" }, { "二十", "3" }, { "20", "21" } };
        for (String[] entry : wrong) {
            enter(activity, "", entry[0], entry[1]);
            assertEquals("请输入正确信息！", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
        // After all four rejections, first_run is still true and no screen was started.
        assertTrue(SPUtil.getValue("first_run", true));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void crashIsLoggedAndToldOnTheNextMainScreen() throws Exception {
        FirstRunActivity crashed = Robolectric.buildActivity(FirstRunActivity.class).setup().get();
        // Calls the installed default handler directly, as the runtime would on a crash, so its
        // logging, finishing and restart can be checked without a real crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("坏了"));
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "YK/log/run.log").toPath()), "UTF-8");
        assertTrue(log.contains("IllegalStateException: 坏了"));
        assertTrue(crashed.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(crashed).getNextStartedActivity().getComponent().getClassName());

        // The crash notice appears only on the first grid screen built afterwards; the second
        // build shows no toast at all.
        TestTimetable.enter();
        Robolectric.buildActivity(MainActivity_GirdView.class).setup();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("YK/log/run.log"));
        // Clears recorded toasts so that the null check below sees only what the second screen
        // shows.
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity_GirdView.class).setup();
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void chosenFontShowsOnTheMainScreenAfterARestart() throws Exception {
        MainActivityTest.enterTerm();
        MainActivityTest.addLesson(MainActivityTest.TODAY, 1, "1-16", "高数");
        File font = new File(DirHelper.app_dir_font, "手写体.ttf");
        font.getParentFile().mkdirs();
        Files.write(font.toPath(), new byte[] { 0 }); // Robolectric's Typeface reads no file
        SPUtil.put("text_font", "手写体");
        // Typeface.SERIF is saved through reflection, and the finally block puts it back, so a
        // font set during this test does not leak into later tests in the same JVM.
        Field serif = Typeface.class.getDeclaredField("SERIF");
        serif.setAccessible(true);
        Typeface systemSerif = Typeface.SERIF;
        try {
            ((App) RuntimeEnvironment.getApplication()).onCreate();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            TextView course = main.findViewById(R.id.tv_course);
            assertEquals("高数", course.getText().toString());
            // Robolectric's font description records the font file's name, so it shows which file
            // the course text uses.
            assertEquals(font.getName(), shadowOf(course.getTypeface()).getFontDescription().getFamilyName());
        } finally {
            serif.set(null, systemSerif);
            font.delete();
        }
    }

    /**
     * The fields are title, total weeks and current week, in that order.
     */
    private void enter(FirstRunActivity activity, String title, String weeks, String currentWeek) {
        ((EditText) activity.findViewById(R.id.editText1)).setText(title);
        ((EditText) activity.findViewById(R.id.editText2)).setText(weeks);
        ((EditText) activity.findViewById(R.id.editText3)).setText(currentWeek);
        // button1 submits the form; the idle that follows lets its toast or its start of the next
        // screen take place.
        activity.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
