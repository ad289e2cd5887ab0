package hovn.app.YK;

import hovn.app.YK.bean.Building;
import hovn.app.YK.bean.Course;
import hovn.app.YK.bean.KeTime;
import hovn.app.YK.bean.TimeTableItem;
import hovn.app.YK.dao.BuildingDao;
import hovn.app.YK.dao.CourseDao;
import hovn.app.YK.dao.KeTimeDao;
import hovn.app.YK.dao.TimeTableItemDao;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.robolectric.RuntimeEnvironment;

/**
 * A small timetable entered through the DAOs, with the term started so that this is week 3:
 * lessons 1 and 2 on Monday (one course in one room, so the second grid merges them), lesson 3 on
 * Wednesday, and lesson 4 on Sunday in week 4 only. Lessons get the ids 1 to 4 in this order.
 */
class TestTimetable {

    static void enter() {
        App app = (App) RuntimeEnvironment.getApplication();
        // getStartCalendar(today, 3) gives a first day of term that makes today week 3. It is
        // stored in the yyyy-MM-dd form the app reads.
        SPUtil.put("term_first_day", new SimpleDateFormat("yyyy-MM-dd")
                .format(Tools.getStartCalendar(Calendar.getInstance(), 3).getTime()));
        KeTimeDao ktd = new KeTimeDao(app);
        String[][] times = { { "08:00", "08:45" }, { "08:55", "09:40" }, { "10:00", "10:45" }, { "10:55", "11:40" } };
        for (int i = 0; i < times.length; i++) {
            // Ids are given explicitly, so queryById(1..4) below finds these times.
            ktd.createOrUpdate(new KeTime(i + 1, "第" + (i + 1) + "节", times[i][0], times[i][1]));
        }
        Course math = new Course("高等数学", "张老师");
        Course english = new Course("大学英语", "李老师");
        new CourseDao(app).add(math);
        new CourseDao(app).add(english);
        Building one = new Building("一教");
        Building two = new Building("二教");
        new BuildingDao(app).add(one);
        new BuildingDao(app).add(two);
        TimeTableItemDao dao = new TimeTableItemDao(app);
        // Day 1 is Monday and 7 is Sunday. Weeks "1-16" cover week 3.
        dao.add(new TimeTableItem(1, ktd.queryById(1), "1-16", "101", "", math, one));
        dao.add(new TimeTableItem(1, ktd.queryById(2), "1-16", "101", "", math, one));
        dao.add(new TimeTableItem(3, ktd.queryById(3), "1-16", "202", "带课本", english, two));
        // Week "4" only, so this lesson is absent from the current week 3.
        dao.add(new TimeTableItem(7, ktd.queryById(4), "4", "202", "", english, two));
    }

    /** One more lesson of the first course in its room, as the editor would store it. */
    static void addLesson(int dayOfWeek, int keTimeId, String weeks) {
        App app = (App) RuntimeEnvironment.getApplication();
        // Course 1 and building 1 are the first ones enter() adds, so enter() must run before
        // this.
        new TimeTableItemDao(app).add(new TimeTableItem(dayOfWeek, new KeTimeDao(app).queryById(keTimeId), weeks, "101", "",
                new CourseDao(app).query(1), new BuildingDao(app).query(1)));
    }
}
