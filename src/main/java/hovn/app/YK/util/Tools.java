/*
 * Static helpers for a timetable app that cover four jobs: teaching-week and weekday arithmetic on
 * Calendar values, importing buildings, courses, lesson times, notes and timetable entries from
 * XLS sheets or CSV files, converting week lists such as "1-3.5" to sorted integers and back, and
 * turning DAO query results into List<Map<String,String>> rows for list and grid views. Timetable
 * imports look up the lesson time, course and building through their DAOs, so those rows must
 * already be stored for the links to resolve. Before the second grid view's rows are mapped,
 * consecutive linked lessons are merged into one entry. Those rows are then cached as JSON files
 * in the app's private files directory, with names built from week, weekday and the database
 * file's last-modified time. State is shared through SharedPreferences (SPUtil, the default
 * preferences, "MapDatas"), the ORMLite database and those cache files.
 */
package hovn.app.YK.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.csvreader.CsvReader;
import com.j256.ormlite.dao.Dao;

import hovn.app.YK.App;
import hovn.app.YK.MainActivity_GirdView;
import hovn.app.YK.MainActivity_GirdView2;
import hovn.app.YK.R;
import hovn.app.YK.bean.Building;
import hovn.app.YK.bean.Course;
import hovn.app.YK.bean.KeTime;
import hovn.app.YK.bean.LiankeTimeTableItem;
import hovn.app.YK.bean.Note;
import hovn.app.YK.bean.TimeTableItem;
import hovn.app.YK.dao.BuildingDao;
import hovn.app.YK.dao.CourseDao;
import hovn.app.YK.dao.KeTimeDao;
import hovn.app.YK.dao.TimeTableItemDao;
import hovn.app.YK.util.helper.DatabaseHelper;
import hovn.app.YK.util.helper.ThemeHelper;
import hovn.app.YK.util.kd.LogUtil;
import hovn.app.YK.util.kd.SPUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so each call reads its inputs from arguments,
 * preferences, the database or files.
 */
public class Tools {
    /**
     * The stored value has the form "TabListView_<n>" and the prefix is stripped before parsing,
     * so "TabListView_2" gives 2. A missing key uses the default "TabListView_0", and any value
     * that does not parse falls back to 0.
     */
    public static int getTabListView_Type() {
        int i = 0;
        try {
            i = Integer.parseInt(SPUtil.getValue("tablistview_type", "TabListView_0").replace("TabListView_", ""));
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * The target activity is whatever getJumpToGirdView_Clazz picks from the current preference,
     * so the intent follows the setting at call time.
     */
    public static Intent getJumpToGirdView_Intent(Context c) {
        return new Intent(c, getJumpToGirdView_Clazz());
    }

    public static Class<?> getJumpToGirdView_Clazz() {
        // Only the exact value "GirdView_1", which is also the default, selects the first grid
        // activity. Any other stored value selects MainActivity_GirdView2.
        if (SPUtil.getValue("gridview_type", "GirdView_1").equals("GirdView_1")) {
            return MainActivity_GirdView.class;
        } else {
            return MainActivity_GirdView2.class;
        }
    }

    /**
     * Parses with the given pattern in the default locale and time zone. If parsing fails it
     * returns the current moment instead of null, so a bad or empty string is treated as today.
     */
    @SuppressLint("SimpleDateFormat")
    private static Date StringtoDate(String DateString, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date();
        try {
            date = sdf.parse(DateString);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Both the date and the time of day are fixed: the time is set to 12:12:12, the same
     * normalisation getWeekNum uses. If the text does not parse as yyyy-MM-dd, the result is today
     * at 12:12:12.
     */
    public static Calendar StringToDate(String DateString) {
        Calendar c = Calendar.getInstance();
        c.setTime(StringtoDate(DateString, "yyyy-MM-dd"));
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 12);
        c.set(Calendar.SECOND, 12);
        return c;
    }

    public static Calendar StringToTime(String s) {
        Calendar c = Calendar.getInstance();
        String[] hourAndMinute = new String[2];
        // The pattern accepts one colon with digits on both sides, such as "8:05" or "08:5". Null
        // or any other text becomes 00:00. The date part stays today's, seconds are zeroed and
        // milliseconds keep the current value.
        if (s == null || !s.matches("[0-2]*[0-9]:[0-5]*[0-9]")) {
            hourAndMinute[0] = "00";
            hourAndMinute[1] = "00";
        } else {
            // The pattern allows exactly one colon, so this split always yields two parts.
            hourAndMinute = s.split(":");//拿到小时分钟，由字符转数字
        }
        // The hour string can exceed 23 under the pattern, for example "29:00". The lenient
        // Calendar then carries the excess into the next day.
        int i = Integer.valueOf(hourAndMinute[0]).intValue(), j = Integer.valueOf(hourAndMinute[1]).intValue();
        c.set(Calendar.HOUR_OF_DAY, i);
        c.set(Calendar.MINUTE, j);
        c.set(Calendar.SECOND, 0);
        return c;
    }

    /**
     * 根据开学第一天计算所在教学周（非现实中周概念）
     *
     * @param startDate
     * @param nowDate
     * @return 开学前返回-1
     */
    public static int getWeekNum_OLD(Calendar startDate, Calendar nowDate) {
        // The result stays -1 when the start date is after nowDate, matching the javadoc's "before
        // term" value.
        int i = -1;
        Calendar startYearLastDay = new GregorianCalendar();
        // The week number of Dec 31 gives the number of weeks in the start
        // year. If Dec 31 already falls in week 1 of the next year, the code steps back 7 days to
        // get the last real week.
        startYearLastDay.set(startDate.get(Calendar.YEAR), Calendar.DECEMBER, 31);//12月的31号在第几周？
        int startYearWeekNum = startYearLastDay.get(Calendar.WEEK_OF_YEAR);
        if (startYearWeekNum == 1) {
            startYearLastDay.add(Calendar.DATE, -7);
            startYearWeekNum = startYearLastDay.get(Calendar.WEEK_OF_YEAR);
        }
        if (startDate.after(nowDate)) {

        } else {
            if (startDate.get(Calendar.YEAR) == nowDate.get(Calendar.YEAR)) {//说明还是在同一年
                // Here nowDate is in the start year but already counted as week 1 of the following
                // year, which happens for the last days of December. The code treats that week as
                // startYearWeekNum + 1.
                if (nowDate.get(Calendar.WEEK_OF_YEAR) == 1) {
                    i = (startYearWeekNum + 1) - startDate.get(Calendar.WEEK_OF_YEAR) + 1;
                } else {
                    i = nowDate.get(Calendar.WEEK_OF_YEAR) - startDate.get(Calendar.WEEK_OF_YEAR) + 1;
                }
            } else if (startDate.get(Calendar.YEAR) < nowDate.get(Calendar.YEAR)) {//说明今年是下一年了
                // Across a year boundary it adds the weeks left in the start year to now's week.
                // Example: start-year weeks 52, start week 36, now week 3 gives (52 - 36 + 1) + 3
                // = 20.
                i = (startYearWeekNum - startDate.get(Calendar.WEEK_OF_YEAR) + 1) + nowDate.get(Calendar.WEEK_OF_YEAR);
            }
        }
        return i;
    }

    /**
     * 根据开学第一天计算出是教学周！注意，不是现实中周另计
     *
     * @param startDate1
     * @param nowDate1
     * @return
     */
    public static int getWeekNum(Calendar startDate1, Calendar nowDate1) {
        // Only year, month and day are copied into fresh calendars, so the callers' calendars are
        // never modified and their hour, minute and millisecond values do not affect the result.
        Calendar startDate = new GregorianCalendar(startDate1.get(Calendar.YEAR), startDate1.get(Calendar.MONTH), startDate1.get(Calendar.DAY_OF_MONTH));
        Calendar nowDate = new GregorianCalendar(nowDate1.get(Calendar.YEAR), nowDate1.get(Calendar.MONTH), nowDate1.get(Calendar.DAY_OF_MONTH));
        // startDate is moved to the Sunday of its own week, so teaching weeks run
        // Sunday through Saturday no matter which weekday the term began on.
        if (startDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            // Setting DAY_OF_WEEK keeps the date inside its current calendar week, which follows
            // the default locale's first day of week. With Sunday first this is the preceding
            // Sunday; with Monday first it is the following Sunday.
            startDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);//开学日不是周天，设置为周天
        }
        startDate.set(Calendar.HOUR_OF_DAY, 12);
        startDate.set(Calendar.MINUTE, 12);
        startDate.set(Calendar.SECOND, 12);
        nowDate.set(Calendar.HOUR_OF_DAY, 12);
        nowDate.set(Calendar.MINUTE, 12);
        nowDate.set(Calendar.SECOND, 12);
        // Weeks are counted with Java integer division, which truncates toward zero.
        int i = 0;
        if (!startDate.after(nowDate)) {
            // Both dates are at 12:12:12 local time, so the millisecond difference divided by
            // DAY_IN_MILLIS is a whole day count. Example: start Sunday, now the next Monday gives 8
            // days, 8/7 = 1, plus 1 is week 2; the start Sunday itself is week 1.
            i = (int) ((nowDate.getTimeInMillis() - startDate.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
            i = (i / 7) + 1;
        } else {
            // Before term the day difference is negative, and truncating division makes it 0 or
            // negative rather than -1. Example: 3 days ahead gives -3/7 = 0, and 10 days ahead
            // gives -10/7 = -1.
            i = (int) ((nowDate.getTimeInMillis() - startDate.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
            i = (i / 7);
        }
        return i;
    }

    /**
     * Kept as a plain alias; it returns exactly what getNowWeekNum computes.
     */
    public static int getCurrentNowWeekCode() {
        return getNowWeekNum();
    }

    public static int getNowWeekNum() {
        Calendar c = Calendar.getInstance();
        // The term start is read with pattern "yy-MM-dd". SimpleDateFormat takes a year with other
        // than two digits literally, so both "23-09-04" and "2023-09-04" parse. A missing or
        // unparsable value makes the start today, giving week 1.
        c.setTime(StringtoDate(PreferenceManager.getDefaultSharedPreferences(App.getAppInstance().getApplicationContext()).getString("term_first_day", ""), "yy-MM-dd"));
        int js = getWeekNum(c, Calendar.getInstance());
        SPUtil.getValue("all_weeks_num", 24);
        return js;
    }

    /**
     * This is the inverse of getWeekNum: given a date and the teaching week it lies in, it returns
     * the Monday of week 1.
     */
    public static Calendar getStartCalendar(Calendar baseDate, int weekNum) {
        Calendar nowDate = new GregorianCalendar(baseDate.get(Calendar.YEAR), baseDate.get(Calendar.MONTH), baseDate.get(Calendar.DAY_OF_MONTH));
        if (nowDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            nowDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);//交上来所在日不是周天，设置为周天重整
        }
        nowDate.set(Calendar.HOUR_OF_DAY, 12);
        nowDate.set(Calendar.MINUTE, 12);
        nowDate.set(Calendar.SECOND, 12);
        // Example: a date in week 3 steps back (3 - 1) * 7 = 14 days from its aligned Sunday. A
        // weekNum of 1 steps back zero days.
        int bwd = (weekNum - 1) * 7;
        nowDate.add(Calendar.DAY_OF_MONTH, -bwd);
        // Monday is set after the Sunday alignment, so it lands on the day
        // after that Sunday.
        nowDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);//调到周一
        return nowDate;
    }

    /**
     * Converts Calendar's numbering (Sunday=1 … Saturday=7) into the app's code, where Monday=1
     * and Sunday=7. The other weekday methods and the DAO queries use this code.
     */
    public static int getIntCodeOfWeek(Calendar cal) {
        int i = cal.get(Calendar.DAY_OF_WEEK);
        int today_of_week;
        switch (i) {
            case Calendar.MONDAY:
                today_of_week = 1;
                break;
            case Calendar.TUESDAY:
                today_of_week = 2;
                break;
            case Calendar.WEDNESDAY:
                today_of_week = 3;
                break;
            case Calendar.THURSDAY:
                today_of_week = 4;
                break;
            case Calendar.FRIDAY:
                today_of_week = 5;
                break;
            case Calendar.SATURDAY:
                today_of_week = 6;
                break;
            case Calendar.SUNDAY:
                today_of_week = 7;
                break;
            default:
                today_of_week = -1;
        }
        return today_of_week;
    }

    /**
     * Uses the same Calendar-to-weekday mapping as getIntCodeOfWeek(Calendar), but returns the
     * Chinese numeral character, with "几" as the fallback.
     */
    public static String getStringCodeOfWeek(Calendar cal) {
        int i = cal.get(Calendar.DAY_OF_WEEK);
        String today_of_week;
        switch (i) {
            case Calendar.MONDAY:
                today_of_week = "一";
                break;
            case Calendar.TUESDAY:
                today_of_week = "二";
                break;
            case Calendar.WEDNESDAY:
                today_of_week = "三";
                break;
            case Calendar.THURSDAY:
                today_of_week = "四";
                break;
            case Calendar.FRIDAY:
                today_of_week = "五";
                break;
            case Calendar.SATURDAY:
                today_of_week = "六";
                break;
            case Calendar.SUNDAY:
                today_of_week = "日";
                break;
            default:
                today_of_week = "几";
        }
        return today_of_week;
    }

    /**
     * Used by the XLS and CSV imports. Only full names from "星期一" to "星期日" match, and both "星期天"
     * and "星期日" give 7.
     */
    public static int getIntCodeOfWeek(String 星期几) {
        int today_of_week = -1;
        // Any other text, including short forms or extra spaces, leaves -1. A null argument throws
        // NullPointerException, because Java's switch on a String dereferences it.
        switch (星期几) {
            case "星期一":
                today_of_week = 1;
                break;
            case "星期二":
                today_of_week = 2;
                break;
            case "星期三":
                today_of_week = 3;
                break;
            case "星期四":
                today_of_week = 4;
                break;
            case "星期五":
                today_of_week = 5;
                break;
            case "星期六":
                today_of_week = 6;
                break;
            case "星期天":
                today_of_week = 7;
                break;
            case "星期日":
                today_of_week = 7;
                break;
        }
        return today_of_week;
    }

    /**
     * 根据路径名字解析XLS，返回可读的解析结果，失败返回null
     *
     * @param path
     * @return
     */
    public static String readExcelFile(String path) {
        // Returns null only when the file cannot be opened as a workbook. A missing or broken
        // sheet instead shows up as readExcelSheet's failure text inside the combined string. The
        // workbook is reopened once per sheet by readExcelSheet.
        String s = null;
        try {
            Workbook book = Workbook.getWorkbook(new File(path));
            String s1 = "工作表数量：" + book.getNumberOfSheets() + "\n";
            String s2 = readExcelSheet(path, "TimeTable");
            String s3 = readExcelSheet(path, "KeTime");
            String s4 = readExcelSheet(path, "Other");
            book.close();
            s = s1 + s2 + "\n" + s3 + "\n" + s4 + "\n";
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        return s;
    }

    /**
     * jxl's getCell takes column first and row second, so the loop emits rows in order with cells
     * separated by tabs. An unreadable file or a sheet name not found in the workbook ends in the
     * catch and returns the failure text instead of throwing.
     */
    public static String readExcelSheet(String path, String sheetName) {
        try {
            StringBuilder sb = new StringBuilder();
            Workbook book = Workbook.getWorkbook(new File(path));
            Sheet sheet = book.getSheet(sheetName);
            int Rows = sheet.getRows();
            int Cols = sheet.getColumns();
            sb.append("【工作表的名字:" + sheet.getName() + "," + Rows + "行" + Cols + "列。】\n");
            for (int i = 0; i < Rows; i++) {
                for (int j = 0; j < Cols; j++) {
                    sb.append(sheet.getCell(j, i).getContents() + "\t");
                }
                sb.append("\n");
            }
            book.close();
            return sb.toString();
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
            return "解析xls失败！\n";
        }
    }

    /**
     * Finds a column by exact header text in row 0. It returns the first matching index, or -1
     * when no header cell matches.
     */
    private static int getColumIntByColumName_BAK(Sheet sheet, String columname) {
        Cell[] headerRow = sheet.getRow(0);
        int i = -1;
        for (i = 0; i < headerRow.length; i++) {
            if (headerRow[i].getContents().equals(columname)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * In the TimeTable sheet, column 4 holds the building name and row 0 is skipped as the header.
     * Empty cells are ignored. Duplicates are dropped through List.contains, so two names count as
     * the same building only as far as Building's equals decides. Any exception returns null,
     * never a partial list.
     */
    public static List<Building> getAllBuildingFromXls(String xlsFilePath) {
        try {
            List<Building> list = new ArrayList<Building>();
            Workbook book = Workbook.getWorkbook(new File(xlsFilePath));
            Sheet sheet = book.getSheet("TimeTable");
            Cell[] cc = sheet.getColumn(4);//地点列的内容
            for (int i = 1; i < cc.length; i++) {//第一行是标题行
                if (cc[i].getContents() != null && !cc[i].getContents().equals("") && !list.contains(new Building(cc[i].getContents()))) {
                    list.add(new Building(cc[i].getContents()));
                }
            }
            book.close();
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Courses come from TimeTable columns 2 (name) and 3 (teacher). A row counts only if both
     * cells are non-empty. The loop stops at the shorter of the two column arrays so neither index
     * overruns.
     */
    public static List<Course> getAllCourseFromXls(String xlsFilePath) {
        List<Course> lcs = new ArrayList<Course>();
        try {
            Workbook book = Workbook.getWorkbook(new File(xlsFilePath));
            Sheet sheet = book.getSheet("TimeTable");
            Cell[] cc2 = sheet.getColumn(2);//课程名字列的内容
            Cell[] cc3 = sheet.getColumn(3);//老师名字列的内容
            for (int i = 1; i < Math.min(cc2.length, cc3.length); i++) {//第一行是标题行
                if (!TextUtils.isEmpty(cc2[i].getContents()) && !TextUtils.isEmpty(cc3[i].getContents())) {
                    Course c = new Course(cc2[i].getContents(), cc3[i].getContents());
                    if (!lcs.contains(c)) {
                        lcs.add(c);
                    }
                }
            }
            book.close();
            return lcs;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * The row index becomes the KeTime id, so the first data row gets id 1 and ids follow sheet
     * order. This matches the CSV import, and dealnjieLianke and wxxh rely on ids mapping to list
     * positions. Columns 0 to 2 are passed in the same order as the CSV's name, start and end.
     */
    public static List<KeTime> getAllKeTimeFromXls(String xlsFilePath) {
        List<KeTime> KeTimes;
        try {
            KeTimes = new ArrayList<KeTime>();
            Workbook book = Workbook.getWorkbook(new File(xlsFilePath));
            Sheet sheet = book.getSheet("KeTime");
            int Rows = sheet.getRows();
            for (int i = 1; i < Rows; i++) {//第一行是标题行
                KeTime kt = new KeTime(i, sheet.getCell(0, i).getContents(), sheet.getCell(1, i).getContents(), sheet.getCell(2, i).getContents());
                KeTimes.add(kt);
            }
            book.close();
        } catch (Exception e) {
            KeTimes = null;
        }
        return KeTimes;
    }

    /**
     * Each row below the header of the Other sheet becomes one Note from column 0. Empty cells are
     * kept as Notes, and any exception returns null.
     */
    public static List<Note> getAllNoteFromXls(String xlsFilePath) {
        try {
            List<Note> list = new ArrayList<Note>();
            Workbook book = Workbook.getWorkbook(new File(xlsFilePath));
            Sheet sheet = book.getSheet("Other");
            int Rows = sheet.getRows();
            for (int i = 1; i < Rows; i++) {//第一行是标题行
                list.add(new Note(sheet.getCell(0, i).getContents()));
            }
            book.close();
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Column layout of the TimeTable sheet: 0 weekday name, 1 lesson-time name, 2 course, 3
     * teacher, 4 building, 5 classroom, 6 weeks string, 7 remark. Lesson time, course and building
     * are looked up through their DAOs, so those tables must be filled first. An exception
     * anywhere discards the whole list and returns null.
     */
    public static List<TimeTableItem> getAllTimeTableItemsFromXls(String xlsFilePath, Context ctx) {
        List<TimeTableItem> lcs = new ArrayList<TimeTableItem>();
        try {
            Workbook book = Workbook.getWorkbook(new File(xlsFilePath));
            Sheet sheet = book.getSheet("TimeTable");
            int Rows = sheet.getRows();
            sheet.getColumns();
            for (int i = 1; i < Rows; i++) {
                String kc = sheet.getCell(2, i).getContents();
                // Rows with an empty course cell are skipped, so blank lines in the sheet produce
                // no items.
                if (!kc.equals("") && kc != null) {
                    TimeTableItem tti = new TimeTableItem();
                    tti.setDayOfWeek(Tools.getIntCodeOfWeek(sheet.getCell(0, i).getContents().trim()));
                    tti.setKeTime(new KeTimeDao(ctx).queryByName(sheet.getCell(1, i).getContents()));
                    tti.setCourse(new CourseDao(ctx).query(sheet.getCell(2, i).getContents(), sheet.getCell(3, i).getContents()));
                    tti.setBuilding(new BuildingDao(ctx).query(sheet.getCell(4, i).getContents()));
                    tti.setClassroomNum(sheet.getCell(5, i).getContents());
                    // The weeks string is trimmed and stored as text, for example "1-8.10". It is
                    // expanded later by the ZH_String2Integers and translate helpers.
                    tti.setWeekOfTerm(sheet.getCell(6, i).getContents().trim());
                    tti.setRemark(sheet.getCell(7, i).getContents());
                    lcs.add(tti);
                }
            }
            book.close();
            return lcs;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the same column of the Other sheet as getAllNoteFromXls, but returns plain strings
     * instead of Note objects.
     */
    public static List<String> getOtherInfoFromXls(String xlsFilePath) {
        List<String> list;
        try {
            list = new ArrayList<String>();
            Workbook book = Workbook.getWorkbook(new File(xlsFilePath));
            Sheet sheet = book.getSheet("Other");
            int Rows = sheet.getRows();
            sheet.getColumn(0);
            for (int i = 1; i < Rows; i++) {//需要去掉第一行标题行
                list.add(sheet.getCell(0, i).getContents());
            }
            book.close();
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    /**
     * The charset comes from probing the first line, and readHeaders consumes that header row.
     * Column 4 is the building name. Empty names and names already in the list (by Building
     * equality) are skipped. An exception returns null.
     */
    public static List<Building> getAllBuildingFromCsv(String csvFilePath) {
        List<Building> list;
        try {
            list = new ArrayList<Building>();
            CsvReader creader = new CsvReader(csvFilePath, ',', getTextFileCharsetFromFirstLine(csvFilePath));
            creader.readHeaders();
            while (creader.readRecord()) {
                String building_name = creader.get(4);//教学楼名字
                Building building = new Building(building_name);
                if (!TextUtils.isEmpty(building_name) && !list.contains(building)) {
                    list.add(building);
                }
            }
            creader.close();
            return list;
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    /**
     * Unlike the XLS import, there is no emptiness check, so a row with empty name and teacher
     * adds one Course with empty strings. Duplicates are removed through Course equality.
     */
    public static List<Course> getAllCourseFromCsv(String csvFilePath) {
        List<Course> lcs = new ArrayList<Course>();
        try {
            CsvReader creader = new CsvReader(csvFilePath, ',', getTextFileCharsetFromFirstLine(csvFilePath));
            creader.readHeaders();
            while (creader.readRecord()) {
                String course_name = creader.get(2);
                String teacher_name = creader.get(3);
                Course c = new Course(course_name, teacher_name);
                if (!lcs.contains(c)) {
                    lcs.add(c);
                }
            }
            creader.close();
            return lcs;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Ids count up from 1 in record order, the same scheme as the XLS import, so a lesson-time
     * table loaded from either format has ids 1..n.
     */
    public static List<KeTime> getAllKeTimeFromCsv(String csvFilePath) {
        List<KeTime> kts = new ArrayList<KeTime>();
        try {
            CsvReader creader = new CsvReader(csvFilePath, ',', getTextFileCharsetFromFirstLine(csvFilePath));
            creader.readHeaders();
            int kt_id = 0;
            while (creader.readRecord()) {
                kt_id++;
                String kt_name = creader.get(0);
                String kt_start = creader.get(1);
                String kt_end = creader.get(2);
                KeTime kt = new KeTime(kt_id, kt_name, kt_start, kt_end);
                kts.add(kt);
            }
            creader.close();
            return kts;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each record's first field becomes a Note, with no skipping of empty values.
     */
    public static List<Note> getAllNoteFromCsv(String csvFilePath) {
        List<Note> notes = new ArrayList<Note>();
        try {
            CsvReader creader = new CsvReader(csvFilePath, ',', getTextFileCharsetFromFirstLine(csvFilePath));
            creader.readHeaders();
            while (creader.readRecord()) {
                String info = creader.get(0);
                Note note = new Note(info);
                notes.add(note);
            }
            creader.close();
            return notes;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same column layout as the XLS TimeTable sheet. Unlike the XLS version, no row is
     * skipped, so a record with an empty course still produces an item whose course is whatever
     * the DAO returns for empty names.
     */
    public static List<TimeTableItem> getAllTimeTableItemsFromCsv(String csvFilePath, Context ctx) {
        List<TimeTableItem> lcs = new ArrayList<TimeTableItem>();
        try {
            CsvReader creader = new CsvReader(csvFilePath, ',', getTextFileCharsetFromFirstLine(csvFilePath));
            creader.readHeaders();
            while (creader.readRecord()) {
                String xqj = creader.get(0);
                String kt_name = creader.get(1);
                String course_name = creader.get(2);
                String teacher_name = creader.get(3);
                String building_name = creader.get(4);
                String classroom_num = creader.get(5);
                String skz = creader.get(6);
                String remark = creader.get(7);

                TimeTableItem tti = new TimeTableItem();
                tti.setDayOfWeek(Tools.getIntCodeOfWeek(xqj.trim()));
                tti.setKeTime(new KeTimeDao(ctx).queryByName(kt_name));
                tti.setCourse(new CourseDao(ctx).query(course_name, teacher_name));
                tti.setBuilding(new BuildingDao(ctx).query(building_name));
                tti.setClassroomNum(classroom_num);
                tti.setWeekOfTerm(skz.trim());
                tti.setRemark(remark);

                lcs.add(tti);
            }
            creader.close();
            return lcs;
        } catch (Exception e) {
            return null;
        }
    }

    public static String translate(String input) {
        try {
            StringBuilder sb = new StringBuilder();
            // The characters "、", "/" and "+" are all treated as the same separator as ".". Ranges
            // use "-".
            String[] sss = input.replace('\u3001', '.').replace('/', '.').replace('+', '.').split("\\.");
            for (int i = 0; i < sss.length; i++) {
                String[] zss = sss[i].split("-");
                // A piece with exactly one "-" is a range, and a piece with none is copied
                // unchanged without checking that it is a number. A piece with two or more dashes
                // makes the whole method return "error!".
                if (zss.length == 2) {
                    int start = Integer.valueOf(zss[0]), finish = Integer.valueOf(zss[1]);
                    // A reversed range such as "5-3" contributes nothing. If every piece is like
                    // this the builder stays empty, substring(0, -1) throws, and the result is
                    // null.
                    if (finish < start) {
                        //nothing.
                    } else {
                        for (int j = start; j <= finish; j++) {
                            sb.append(j);
                            sb.append(".");
                        }
                    }
                } else if (zss.length == 1) {
                    sb.append(zss[0]);
                    sb.append(".");
                } else {
                    return "error!";
                }
            }
            // Each appended number is followed by a ".", so removing the last character leaves a
            // clean list. Non-numeric range ends also end here as null, via NumberFormatException.
            String t = sb.toString();
            return t.substring(0, t.length() - 1);//截掉末端的.号
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns distinct values in ascending order. Example: "3-5.4.1" goes through translate to
     * "3.4.5.4.1", the HashSet reduces it to {1,3,4,5}, and sorting gives [1, 3, 4, 5]. Null,
     * empty or unparsable input, including translate's "error!" or null, returns null.
     */
    public static List<Integer> ZH_String2Integers(String input) {
        ArrayList list = null;
        try {
            if (input != null && !input.equals("")) {
                String s = translate(input);//如果有+-/、的话换成.
                Set<Integer> hsi = new HashSet<>();
                // A value like "1..2" yields an empty piece here, which Integer.valueOf rejects,
                // so the whole result becomes null.
                String[] sss = s.split("\\.");
                for (int i = 0; i < sss.length; i++) {
                    hsi.add(Integer.valueOf(sss[i]));
                }
                list = new ArrayList<>(hsi);
                Collections.sort(list);
                return list;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The default separator is a dot, giving strings such as "1.2.3". Only the last character is
     * cut off, so the separator is one character. An empty list makes substring(0, -1) throw,
     * which returns "".
     */
    public static String ZH_Integers2String(List<Integer> input, String separator) {
        // A null separator falls back to "." so the output reads back through translate and
        // ZH_String2Integers.
        if (separator == null) {
            separator = ".";
        }
        String s = "";
        if (input == null) {
            return s;
        } else {
            try {
                StringBuilder sb = new StringBuilder();
                for (Integer integer : input) {
                    // A null element throws on intValue. The catch then returns "" for the whole
                    // list.
                    sb.append(integer.intValue());
                    sb.append(separator);
                }
                String s1 = sb.toString();
                return s1.substring(0, s1.length() - 1);//截掉末端的分隔符号
            } catch (Exception e) {
            }
            return s;
        }
    }

    /**
     * Compresses an ascending list into ranges, the reverse of ZH_String2Integers. Example: [3, 7]
     * first builds "3-3.7-7", and the cleanup loop reduces it to "3.7". Null or empty input gives
     * "", and a single element is returned as its number.
     */
    public static String translateListToString_Advanced(List<Integer> input) {
        try {
            if (input == null || input.size() == 0) {
                return "";
            }
            // Collects each index i where input[i] does not follow input[i-1] by exactly one, so
            // each index marks the start of a new run.
            List<Integer> bxianglianyoubian = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            int input_size = input.size();
            int input_last_int = input.get(input_size - 1);
            int input_first_int = input.get(0);
            if (input.size() == 1) {
                return String.valueOf(input_first_int);
            }
            for (int i = 1; i < input_size; i++) {
                // The right side is an int, so the Integer on the left is unboxed and the
                // comparison is numeric, not a reference comparison.
                if (input.get(i) != input.get(i - 1) + 1) {
                    bxianglianyoubian.add(i);
                }
            }
            // Each break closes the previous run with "-end" and opens the next with ".start". The
            // final "-last" closes the last run, so single values first appear as "n-n".
            sb.append(input.get(0));
            for (int i = 0; i < bxianglianyoubian.size(); i++) {
                sb.append("-").append(input.get(bxianglianyoubian.get(i) - 1)).append(".").append(input.get(bxianglianyoubian.get(i)));
            }
            sb.append("-").append(input_last_int);
            String s = sb.toString();//例如1,2,4,5,8,9,12此时是1-2.4-5.8-9.12-12
            // The loop turns each "n-n" back into "n". It checks the start of the string (n-n.),
            // the end (.n-n) and the middle (.n-n.) for every value between the first and the
            // last.
            for (int i = input_first_int; i <= input_last_int; i++) {
                String s1;
                String s_s;
                if (i == input_first_int) {
                    s1 = i + ".";
                    s_s = i + "-" + i + ".";
                    s = s.replace(s_s, s1);
                }
                if (i == input_last_int) {
                    s1 = "." + i;
                    s_s = "." + i + "-" + i;
                    s = s.replace(s_s, s1);
                }
                s1 = "." + i + ".";
                s_s = "." + i + "-" + i + ".";
                s = s.replace(s_s, s1);
            }
            return s;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the same parsing as ZH_String2Integers, unboxed into an int array. Empty input returns
     * null, and unparsable input makes the list null, whose size() throws, so that case also
     * returns null.
     */
    public static int[] translateToArray(String input) {
        int[] is = null;
        try {
            if (input != null && !input.equals("")) {
                List<Integer> lsi = ZH_String2Integers(input);
                int l = lsi.size();
                is = new int[l];
                for (int i = 0; i < l; i++) {
                    is[i] = lsi.get(i);
                }
                return is;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins the values with dots. A null array, or an empty one where substring(0, -1) throws,
     * returns null rather than "".
     */
    public static String translateArrayToString(int[] iii) {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < iii.length; i++) {
                sb.append(iii[i]);
                sb.append('.');
            }
            String s1 = sb.toString();
            return s1.substring(0, s1.length() - 1);
        } catch (Exception e) {
        }
        return null;
    }

    /*上面是导入导出相关方法，下面是ListView等列表数据方法*/

    /**
     * 从ORMLite中取所有教学楼集合
     *
     * @param ctx
     * @return
     */
    public static List<Map<String, String>> getBuildingListFromORMLite(Context ctx) {
        // Each building becomes a row with "id" (as text) and "name", in the order findAllData
        // returns them.
        BuildingDao dao = new BuildingDao(ctx);
        List<Building> buildings = dao.findAllData();
        int length = buildings.size();
        List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
        Map<String, String> listItem;
        for (int i = 0; i < length; i++) {
            listItem = new HashMap<String, String>();
            listItem.put("id", "" + buildings.get(i).getId());
            listItem.put("name", buildings.get(i).getName());
            listdata.add(listItem);
        }
        return listdata;
    }

    /**
     * 从ORMLite中取所有课程集合
     *
     * @param ctx
     * @return
     */
    public static List<Map<String, String>> getCourseListFromORMLite(Context ctx) {
        // Course rows carry "id", "name" and "teacher". The list screens read these keys.
        CourseDao dao = new CourseDao(ctx);
        List<Course> courses = dao.findAllData();
        int length = courses.size();
        List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
        Map<String, String> listItem;
        for (int i = 0; i < length; i++) {
            listItem = new HashMap<String, String>();
            listItem.put("id", "" + courses.get(i).getId());
            listItem.put("name", courses.get(i).getName());
            listItem.put("teacher", courses.get(i).getTeacher());
            listdata.add(listItem);
        }
        return listdata;
    }

    /**
     * 从ORMLite中取所有课时
     *
     * @param ctx
     * @return
     */
    public static List<Map<String, String>> getKeTimeListFromORMLite(Context ctx) {
        List<Map<String, String>> listdata = null;
        // This method uses the ORMLite Dao from DatabaseHelper directly instead of KeTimeDao. A
        // SQLException returns null rather than an empty list.
        final Dao<KeTime, Integer> dao = DatabaseHelper.getHelper(ctx).getBeanDao(KeTime.class);
        List<KeTime> keTimes = null;
        try {
            keTimes = dao.queryForAll();
        } catch (SQLException e) {
            return listdata;
        }
        int length = keTimes.size();
        listdata = new ArrayList<Map<String, String>>();
        Map<String, String> listItem;
        for (int i = 0; i < length; i++) {
            listItem = new HashMap<String, String>();
            listItem.put("id", "" + keTimes.get(i).getId());
            listItem.put("name", keTimes.get(i).getName());
            listItem.put("startTime", keTimes.get(i).getStartTime());
            listItem.put("finishTime", keTimes.get(i).getFinishTime());
            // The combined key "startTime~finishTime" is a ready-made label, such as "08:00~08:45"
            // for one lesson.
            listItem.put("startTime~finishTime", keTimes.get(i).getStartTime() + "~" + keTimes.get(i).getFinishTime());
            listdata.add(listItem);
        }
        return listdata;
    }

    /**
     * 从ORMLite中取某天的课程集合（连课合并为一项）
     *
     * @param ctx
     * @param flag_just_show true只取指定教学周的课，false取该星期几的所有课。
     * @return
     */
    public static List<Map<String, String>> getTimeTableItemsList2FromORMLite(Context ctx, boolean flag_just_show, int weekOfTerm, int dayOfWeek) {
        // The flag picks between the items of one teaching week and weekday, or all items on that
        // weekday. Either list is merged into runs of linked lessons by position (dealnjieLianke2)
        // before mapping.
        TimeTableItemDao dao = new TimeTableItemDao(ctx);
        List<LiankeTimeTableItem> lll;
        if (flag_just_show) {
            lll = dealnjieLianke2(dao.queryAllOfCurrentWeekCurrentDay(weekOfTerm, dayOfWeek));
        } else {
            lll = dealnjieLianke2(dao.queryAllOfCurrentDay(dayOfWeek));
        }
        Map<String, String> listItem;
        List<Map<String, String>> listdata = new ArrayList<>();
        LiankeTimeTableItem listItem_yuanshuju;
        for (int i = 0; i < lll.size(); i++) {
            listItem_yuanshuju = lll.get(i);
            listItem = new HashMap<String, String>();
            // A merged entry with a course carries all merged ids, the lesson count under
            // "jieshu", and the combined lesson-time text. An entry without a course becomes a
            // blank row one lesson long. That blank row keeps only the weekday and the lesson-time
            // id of its first item.
            if (listItem_yuanshuju.getCourse() != null) {
                listItem.put("id", "" + listItem_yuanshuju.getIdsToString());
                listItem.put("jieshu", "" + listItem_yuanshuju.getLianKeNum());
                listItem.put("dayOfWeek", "" + listItem_yuanshuju.getDayOfWeek());
                listItem.put("lessonOfDay_flag", "" + listItem_yuanshuju.getKetimeIdsToString());
                listItem.put("lessonOfDay", listItem_yuanshuju.getKeTimeStrings());
                listItem.put("weekOfTerm", listItem_yuanshuju.getWeekOfTerm());
                listItem.put("remark", listItem_yuanshuju.getRemark());
                listItem.put("course", listItem_yuanshuju.getCourse().getName());
                listItem.put("teacher", listItem_yuanshuju.getCourse().getTeacher());
                listItem.put("building_classroomNum", "" + listItem_yuanshuju.getBuilding().getName() + listItem_yuanshuju.getClassroomNum());
            } else {
                listItem.put("id", "");
                listItem.put("jieshu", "1");
                listItem.put("dayOfWeek", "" + listItem_yuanshuju.getDayOfWeek());
                listItem.put("lessonOfDay_flag", listItem_yuanshuju.getTimetableitem_ks().getKeTime().getId() + "");
                listItem.put("lessonOfDay", "");
                listItem.put("weekOfTerm", "");
                listItem.put("remark", "");
                listItem.put("course", "");
                listItem.put("teacher", "");
                listItem.put("building_classroomNum", "");
            }
            listdata.add(listItem);
        }
        return listdata;
    }

    /**
     * No merging happens here: each item is one row. Lesson time, course and building are
     * dereferenced directly, so every returned item must have all three set.
     */
    public static List<Map<String, String>> getTimeTableItemsList1FromORMLite(Context ctx, boolean flag_just_show, int weekOfTerm, int dayOfWeek) {
        TimeTableItemDao dao = new TimeTableItemDao(ctx);
        List<TimeTableItem> items;

        if (flag_just_show) {
            items = dao.queryAllOfCurrentWeekCurrentDay(weekOfTerm, dayOfWeek);
        } else {
            items = dao.queryAllOfCurrentDay(dayOfWeek);
        }
        int length = items.size();
        List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
        Map<String, String> listItem;
        for (int i = 0; i < length; i++) {
            listItem = new HashMap<String, String>();
            listItem.put("id", "" + items.get(i).getId());
            listItem.put("dayOfWeek", "" + items.get(i).getDayOfWeek());
            listItem.put("lessonOfDay_flag", items.get(i).getKeTime().getId() + "");
            listItem.put("lessonOfDay", items.get(i).getKeTime().toString());
            listItem.put("weekOfTerm", items.get(i).getWeekOfTerm());
            listItem.put("remark", items.get(i).getRemark());
            listItem.put("course", items.get(i).getCourse().getName());
            listItem.put("teacher", items.get(i).getCourse().getTeacher());
            listItem.put("building_classroomNum", items.get(i).getBuilding().getName() + items.get(i).getClassroomNum());
            listdata.add(listItem);
        }
        return listdata;
    }

    /**
     * "week_start" holds "1" for Monday-first or "7" for Sunday-first, and defaults to "1". Any
     * other stored value makes both this and getWeekFirstDayIs_7 false.
     */
    public static boolean getWeekFirstDayIs_1() {
        return SPUtil.getValue("week_start", "1").equals("1");
    }

    public static boolean getWeekFirstDayIs_7() {
        return SPUtil.getValue("week_start", "1").equals("7");
    }

    /**
     * length selects how many weekday headers to emit and can be at most 7, the size of the
     * arrays. Sunday-first order is used only when week_start is "7" and weekends are shown.
     * Otherwise the order is Monday-first, so length 5 gives Monday to Friday.
     */
    public static List<Map<String, String>> getGridView_XQ_Data(Context ctx, int length) {
        int[] weekcodes1 = new int[]{1, 2, 3, 4, 5, 6, 7};
        String[] weeknames1 = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        int[] weekcodes7 = new int[]{7, 1, 2, 3, 4, 5, 6};
        String[] weeknames7 = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Map<String, String> listItem;
        List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
        if (Tools.getWeekFirstDayIs_7() && SPUtil.getValue("show_weekend_for_wg", true)) {
            for (int i = 0; i < length; i++) {
                listItem = new HashMap<String, String>();
                listItem.put("id", "" + weekcodes7[i]);
                listItem.put("name", weeknames7[i]);
                listdata.add(listItem);
            }
        } else {
            for (int i = 0; i < length; i++) {
                listItem = new HashMap<String, String>();
                listItem.put("id", "" + weekcodes1[i]);
                listItem.put("name", weeknames1[i]);
                listdata.add(listItem);
            }
        }
        return listdata;
    }

    /**
     * This uses the keys "start_time" and "finish_time". They differ from
     * getKeTimeListFromORMLite's "startTime" and "finishTime", so each adapter must use the
     * matching set.
     */
    public static List<Map<String, String>> getGridView_SJ_Data(Context ctx) {
        List<KeTime> keTimes = new KeTimeDao(ctx).findAllData();
        List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
        Map<String, String> listItem;
        KeTime kt;
        for (int i = 0; i < keTimes.size(); i++) {
            kt = keTimes.get(i);
            listItem = new HashMap<String, String>();
            listItem.put("id", kt.getId() + "");
            listItem.put("name", kt.getName());
            listItem.put("start_time", kt.getStartTime());
            listItem.put("finish_time", kt.getFinishTime());
            listdata.add(listItem);
        }
        return listdata;
    }

    /**
     * The DAO query depends on week_start: "1" selects the xq1 query, and any other value selects
     * the xq7 query. Items without a course become blank cells, but each still needs its lesson
     * time for "lessonOfDay_flag".
     */
    public static List<Map<String, String>> getGridView_KB_Data(Context ctx, int current_week_code, int num_jitian, int num_jijieke) {
        TimeTableItemDao dao = new TimeTableItemDao(ctx);
        List<TimeTableItem> items;
        if (getWeekFirstDayIs_1()) {
            items = dao.findAllKeOfCurrentWeekYaoShangKeWithEmpty_ks_xq1(current_week_code, num_jitian, num_jijieke);
        } else {
            items = dao.findAllKeOfCurrentWeekYaoShangKeWithEmpty_ks_xq7(current_week_code, num_jitian, num_jijieke);
        }
        List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
        Map<String, String> listItem;
        TimeTableItem listItem_yuanshuju;
        for (int i = 0; i < items.size(); i++) {
            listItem_yuanshuju = items.get(i);
            listItem = new HashMap<String, String>();
            if (listItem_yuanshuju.getCourse() != null) {
                listItem.put("id", "" + listItem_yuanshuju.getId());
                listItem.put("dayOfWeek", "" + listItem_yuanshuju.getDayOfWeek());
                listItem.put("lessonOfDay_flag", listItem_yuanshuju.getKeTime().getId() + "");
                listItem.put("lessonOfDay", listItem_yuanshuju.getKeTime().toString());
                listItem.put("weekOfTerm", listItem_yuanshuju.getWeekOfTerm());
                listItem.put("remark", listItem_yuanshuju.getRemark());
                listItem.put("course", listItem_yuanshuju.getCourse().getName());
                listItem.put("teacher", listItem_yuanshuju.getCourse().getTeacher());
                listItem.put("building_classroomNum", "" + listItem_yuanshuju.getBuilding().getName() + listItem_yuanshuju.getClassroomNum());
            } else {
                listItem.put("id", "");
                listItem.put("dayOfWeek", "" + listItem_yuanshuju.getDayOfWeek());
                listItem.put("lessonOfDay_flag", listItem_yuanshuju.getKeTime().getId() + "");
                listItem.put("lessonOfDay", "");
                listItem.put("weekOfTerm", "");
                listItem.put("remark", "");
                listItem.put("course", "");
                listItem.put("teacher", "");
                listItem.put("building_classroomNum", "");
            }
            listdata.add(listItem);
        }
        return listdata;
    }

    /**
     * 从列表中指定位置起，找到连课的最后一节
     * @param kmp
     * @param kmp_posi
     * @param kkk
     * @return
     */
    public static TimeTableItem wxxh2(TimeTableItem kmp, int kmp_posi, List<TimeTableItem> kkk) {
        // Starting at position kmp_posi, it follows isLianke links to later items and returns the
        // last item of the run. Example: if items 2, 3 and 4 are linked and 5 is not, a start at 2
        // returns item 4. The recursion depth equals the run length.
        TimeTableItem ke_tmp = kmp;//与下一节进行比较
        int kelen = kkk.size();
        // At the last position there is no next item to compare, so the item itself ends the run.
        if (kmp_posi != kelen - 1) {//不是末尾
            TimeTableItem ken;
            if (ke_tmp.isLianke(kkk.get(kmp_posi + 1))) {//如果是连课
                ke_tmp = kkk.get(kmp_posi + 1);
                ken = wxxh2(ke_tmp, kmp_posi + 1, kkk);//递归，直到不再连课为止
            } else {
                ken = ke_tmp;
            }
            ke_tmp = ken;
        }
        return ke_tmp;
    }

    /**
     * 按课时id定位下一节，找到连课的最后一节
     * @param kmp
     * @param kkk
     * @return
     */
    public static TimeTableItem wxxh(TimeTableItem kmp, List<TimeTableItem> kkk) {
        // Finds the end of a run like wxxh2, but the next item's index comes from the lesson-time
        // id. The item with id k compares with index k, so kkk must hold the item for lesson-time
        // id k at index k - 1.
        TimeTableItem ke_tmp = kmp;//与下一节进行比较
        int kelen = kkk.size();
        // When the id equals the list size the item is the last slot, and the walk stops there.
        if (ke_tmp.getKeTime().getId() != kelen) {//不是末尾
            TimeTableItem ken;
            if (ke_tmp.isLianke(kkk.get(ke_tmp.getKeTime().getId()))) {//如果是连课
                ke_tmp = kkk.get(ke_tmp.getKeTime().getId());
                ken = wxxh(ke_tmp, kkk);//递归，直到不再连课为止
            } else {
                ken = ke_tmp;
            }
            ke_tmp = ken;
        }
        return ke_tmp;
    }

    /**
     * Walks the list by position, merging each run of linked lessons found by wxxh2 into one
     * LiankeTimeTableItem.
     */
    public static List<LiankeTimeTableItem> dealnjieLianke2(List<TimeTableItem> kkk) {
        List<LiankeTimeTableItem> lll = new ArrayList<>();
        TimeTableItem ken;
        LiankeTimeTableItem lt;
        int kelen = kkk.size();
        int i = 0;
        while (i < kelen) {
            TimeTableItem ke1 = kkk.get(i), ke_tmp = kkk.get(i);
            ken = wxxh2(ke_tmp, i, kkk);
            lt = new LiankeTimeTableItem(ke1, ken);
            lll.add(lt);
            // This is i + n, which jumps past every item just merged. Example: a run at indices 0
            // to 2 has count 3, so the next run starts at 3. The loop advances only if
            // getLianKeNum returns at least 1.
            i = i + lt.getLianKeNum() - 1 + 1;
        }
        return lll;
    }

    /**
     * Does the same merge as dealnjieLianke2, but with id-based indexing through wxxh, so it needs
     * one item per lesson slot ordered by id from 1.
     */
    public static List<LiankeTimeTableItem> dealnjieLianke(List<TimeTableItem> kkk) {
        List<LiankeTimeTableItem> lll = new ArrayList<>();
        TimeTableItem ken;
        int kelen = kkk.size();
        int i = 0;
        while (i < kelen) {
            TimeTableItem ke1 = kkk.get(i), ke_tmp = kkk.get(i);
            ken = wxxh(ke_tmp, kkk);
            lll.add(new LiankeTimeTableItem(ke1, ken));
            // The next start index is the last merged item's lesson-time id. With ids 1..n at
            // indices 0..n-1, the id of a run ending at id 4 is index 4, the following slot.
            i = ken.getKeTime().getId() - 1 + 1;
        }
        return lll;
    }

    /**
     * Merges only fixed pairs (0,1), (2,3) and so on, and only when the pair is linked. With an
     * odd count the last item stands alone. Runs longer than two, or a link that crosses pair
     * boundaries such as items 1 and 2, are not merged.
     */
    public static List<LiankeTimeTableItem> deal2jieLianke_Old(List<TimeTableItem> items) {
        List<LiankeTimeTableItem> merged = new ArrayList<>();
        TimeTableItem c1, c2;
        int len = items.size();
        if (len % 2 == 0) {
            for (int i = 0; i < len; i = i + 2) {
                c1 = items.get(i);
                c2 = items.get(i + 1);
                if (c1.isLianke(c2)) {
                    merged.add(new LiankeTimeTableItem(c1, c2));
                } else {
                    merged.add(new LiankeTimeTableItem(c1));
                    merged.add(new LiankeTimeTableItem(c2));
                }
            }
        } else {
            for (int i = 0; i < len - 1; i = i + 2) {
                c1 = items.get(i);
                c2 = items.get(i + 1);
                if (c1.isLianke(c2)) {
                    merged.add(new LiankeTimeTableItem(c1, c2));
                } else {
                    merged.add(new LiankeTimeTableItem(c1));
                    merged.add(new LiankeTimeTableItem(c2));
                }
            }
            merged.add(new LiankeTimeTableItem(items.get(len - 1)));
        }
        return merged;
    }

    /**
     * The rows use the same keys as getTimeTableItemsList2FromORMLite, but merging is id-based via
     * dealnjieLianke, which fits a query that returns one item per slot including empty ones.
     */
    public static List<Map<String, String>> getGridView2_KBData_FromDB(Context ctx, int week_code, int xqj) {
        TimeTableItemDao dao = new TimeTableItemDao(ctx);
        List<TimeTableItem> items = dao.findKeOf_Dijizhou_XQJ_4Gridview2WithEmptyCourse(week_code, xqj);
        List<LiankeTimeTableItem> merged = dealnjieLianke(items);
        List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
        Map<String, String> listItem;
        LiankeTimeTableItem listItem_yuanshuju;
        for (int i = 0; i < merged.size(); i++) {
            listItem_yuanshuju = merged.get(i);
            listItem = new HashMap<String, String>();
            if (listItem_yuanshuju.getCourse() != null) {
                listItem.put("id", "" + listItem_yuanshuju.getIdsToString());
                listItem.put("jieshu", "" + listItem_yuanshuju.getLianKeNum());
                listItem.put("dayOfWeek", "" + listItem_yuanshuju.getDayOfWeek());
                listItem.put("lessonOfDay_flag", "" + listItem_yuanshuju.getKetimeIdsToString());
                listItem.put("lessonOfDay", listItem_yuanshuju.getKeTimeStrings());
                listItem.put("weekOfTerm", listItem_yuanshuju.getWeekOfTerm());
                listItem.put("remark", listItem_yuanshuju.getRemark());
                listItem.put("course", listItem_yuanshuju.getCourse().getName());
                listItem.put("teacher", listItem_yuanshuju.getCourse().getTeacher());
                listItem.put("building_classroomNum", "" + listItem_yuanshuju.getBuilding().getName() + listItem_yuanshuju.getClassroomNum());
            } else {
                listItem.put("id", "");
                listItem.put("jieshu", "1");
                listItem.put("dayOfWeek", "" + listItem_yuanshuju.getDayOfWeek());
                listItem.put("lessonOfDay_flag", listItem_yuanshuju.getTimetableitem_ks().getKeTime().getId() + "");
                listItem.put("lessonOfDay", "");
                listItem.put("weekOfTerm", "");
                listItem.put("remark", "");
                listItem.put("course", "");
                listItem.put("teacher", "");
                listItem.put("building_classroomNum", "");
            }
            listdata.add(listItem);
        }
        return listdata;
    }

    /**
     * This reads the cache without an existence check. A missing file makes getStringFromFile
     * return "", and parsing that fails inside getMapDatasFromJSONString, which returns an empty
     * list.
     */
    public static List<Map<String, String>> getGridView2_KBData_FromFile(Context ctx, int week_code, int xqj) throws IOException {
        final long lt = ctx.getDatabasePath("database.db").lastModified();
        final String filename = "GRID2_D" + week_code + "Z_XQ" + xqj + "_" + lt + ".json";
        final String jsonstr = getStringFromFile(ctx, filename);
        return getMapDatasFromJSONString(ctx, jsonstr);
    }

    /**
     * getGridView2_KBData_FromFile, exeTask and delKB2CacheFilesNoUsed all build the same
     * "GRID2_D<week>Z_XQ<day>_<lastModified>.json" name. A change to the format must be made in
     * all four.
     */
    public static List<Map<String, String>> getGridView2_KBData(Context ctx, int week_code, int xqj) throws IOException {
        // 缓存文件名带数据库修改时间，数据库变动后旧缓存自动失效
        final long lt = ctx.getDatabasePath("database.db").lastModified();
        final String filename = "GRID2_D" + week_code + "Z_XQ" + xqj + "_" + lt + ".json";
        List<Map<String, String>> ll;
        File file = ctx.getFileStreamPath(filename);
        // On a cache hit the rows come from JSON. Otherwise they are built from the database and
        // written out, so the next call with the same week, weekday and database timestamp reads
        // the file.
        if (file.exists() && file.isFile()) {
            String jsonstr = getStringFromFile(ctx, filename);
            LogUtil.develop("从缓存文件读取数据！" + week_code + "-" + xqj);
            ll = getMapDatasFromJSONString(ctx, jsonstr);
        } else {
            LogUtil.develop("从数据库读取数据！" + week_code + "-" + xqj);
            ll = Tools.getGridView2_KBData_FromDB(ctx, week_code, xqj);
            Tools.saveStringToFile(ctx, filename, getJSONStringFromMapDatas(ctx, ll));
        }
        return ll;
    }

    /**
     * 删除不属于当前数据库版本的缓存文件；返回值为最后处理的那个文件的结果（保留或删除成功为true）。
     *
     * @param ctx
     */
    public static boolean delKB2CacheFilesNoUsed(Context ctx) {
        final long lt = ctx.getDatabasePath("database.db").lastModified();
        // Example: if lastModified is 123, the file GRID2_D3Z_XQ2_99.json is deleted and
        // GRID2_D3Z_XQ2_123.json is kept. Files not starting with "GRID2_" are always left alone.
        final String noendstr = "_" + lt + ".json";
        File dir = ctx.getFilesDir();
        boolean b = false;
        // 文件目录
        File[] tempFiles = dir.listFiles();
        for (int i = 0; i < tempFiles.length; i++) {
            // Only grid cache files of an older database are deleted.
            if (!tempFiles[i].getName().startsWith("GRID2_") || tempFiles[i].getName().endsWith(noendstr) || !tempFiles[i].isFile()) {
                b = true;
            } else {
                b = tempFiles[i].delete();
            }
        }
        return b;
    }

    /**
     * Returns fixed sample rows for weekday codes 1 to 7, with each "jieshu" value parallel to the
     * course name at the same index. Codes 4 to 7 have six entries instead of seven. Any other
     * code leaves the arrays null, and the loop throws NullPointerException.
     */
    public static List<Map<String, String>> TEST_getGridView_KB_X_Data_fq(int xqj) {
        List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
        Map<String, String> listItem;
        String[] c = null;
        String[] c1 = {"计算机接口", "空", "空", "空", "空", "空", "Java程序设计"};
        String[] c2 = {"空", "专业英语", "空", "空", "编译原理", "空", "空"};
        String[] c3 = {"空", "空", "电子商务", "空", "空", "空", "空"};
        String[] c4 = {"空", "空", "毛概", "空", "大学体育", "空"};
        String[] c5 = {"软件工程", "空", "空", "空", "空", "高等数学"};
        String[] c6 = {"周六休息", "空", "空", "空", "空", "高等数学"};
        String[] c7 = {"周日休息", "空", "空", "空", "空", "高等数学"};
        int[] j = null;
        int[] j1 = {2, 1, 1, 1, 1, 1, 1};
        int[] j2 = {1, 1, 1, 1, 2, 1, 1};
        int[] j3 = {1, 1, 2, 1, 1, 1, 1};
        int[] j4 = {1, 1, 3, 1, 1, 1};
        int[] j5 = {2, 1, 1, 1, 1, 2};
        int[] j6 = {2, 1, 1, 1, 1, 2};
        int[] j7 = {2, 1, 1, 1, 1, 2};
        switch (xqj) {
            case 1:
                c = c1;
                j = j1;
                break;
            case 2:
                c = c2;
                j = j2;
                break;
            case 3:
                c = c3;
                j = j3;
                break;
            case 4:
                c = c4;
                j = j4;
                break;
            case 5:
                c = c5;
                j = j5;
                break;
            case 6:
                c = c6;
                j = j6;
                break;
            case 7:
                c = c7;
                j = j7;
                break;
        }
        for (int i = 0; i < c.length; i++) {
            listItem = new HashMap<String, String>();
            listItem.put("course", c[i]);
            listItem.put("jieshu", String.valueOf(j[i]));
            listdata.add(listItem);
        }
        return listdata;
    }

    /**
     * 获取当前时间之后的一节课
     *
     * @param ctx
     * @param Now
     * @return
     */
    public static Map<String, String> getNextKeOfNow(Context ctx, Calendar Now) {
        try {
            // Collects the ids of lesson times whose start lies after Now, in the order
            // findAllData returns them. It then asks the DAO for each id in turn, and the first
            // hit wins.
            List<Integer> ketime_target_ids = new ArrayList<>();
            List<KeTime> keTimes = new KeTimeDao(ctx).findAllData();
            if (keTimes.size() != 0) {
                KeTime kt;
                for (int i = 0; i < keTimes.size(); i++) {
                    kt = keTimes.get(i);
                    if (kt.getStartCalendar().after(Now)) {
                        ketime_target_ids.add(new Integer(kt.getId()));
                    }
                }
                if (ketime_target_ids.size() == 0) {
                    return null;
                }
                TimeTableItem nextKe = null;
                for (int i = 0; i < ketime_target_ids.size(); i++) {
                    // The teaching week comes from the real current date through getNowWeekNum,
                    // while the weekday comes from Now. Passing a Now on another day mixes that
                    // day's weekday with this week's number.
                    nextKe = new TimeTableItemDao(ctx).queryNextKeOfNow(Tools.getNowWeekNum(), Tools.getIntCodeOfWeek(Now), ketime_target_ids.get(i));
                    if (nextKe != null) {
                        break;
                    }
                }
                // The method returns null when no later lesson time exists, when no class is
                // booked in any of them, or when mapping throws, for example on a missing course
                // or building.
                if (nextKe == null) {
                    return null;
                }
                Map<String, String> map = new HashMap<>();
                map.put("id", nextKe.getId() + "");
                map.put("dayOfWeek", nextKe.getDayOfWeek() + "");
                map.put("lessonOfDay_flag", nextKe.getKeTime().getId() + "");
                map.put("lessonOfDay_start", nextKe.getKeTime().getStartTime());
                map.put("lessonOfDay", nextKe.getKeTime().toString());
                map.put("weekOfTerm", nextKe.getWeekOfTerm());
                map.put("remark", nextKe.getRemark());
                map.put("course", nextKe.getCourse().getName());
                map.put("teacher", nextKe.getCourse().getTeacher());
                map.put("building_classroomNum", nextKe.getBuilding().getName() + nextKe.getClassroomNum());
                return map;
            }
        } catch (Exception e) {
            LogUtil.error("Tools.getNextKeOfNow方法", e.getMessage());
        }
        return null;
    }

    /**
     * Searches for the next lesson the same way as getNextKeOfNow, but returns the entity itself
     * instead of a display map. Null has the same meanings, apart from mapping errors.
     */
    public static TimeTableItem getNextKe4Now(Context ctx, Calendar Now) {
        try {
            List<Integer> ketime_target_ids = new ArrayList<>();
            List<KeTime> keTimes = new KeTimeDao(ctx).findAllData();
            if (keTimes.size() != 0) {
                KeTime kt;
                for (int i = 0; i < keTimes.size(); i++) {
                    kt = keTimes.get(i);
                    if (kt.getStartCalendar().after(Now)) {
                        ketime_target_ids.add(new Integer(kt.getId()));
                    }
                }
                if (ketime_target_ids.size() == 0) {
                    return null;
                }
                TimeTableItem nextKe = null;
                for (int i = 0; i < ketime_target_ids.size(); i++) {
                    nextKe = new TimeTableItemDao(ctx).queryNextKeOfNow(Tools.getNowWeekNum(), Tools.getIntCodeOfWeek(Now), ketime_target_ids.get(i));
                    if (nextKe != null) {
                        break;
                    }
                }
                return nextKe;
            }
        } catch (Exception e) {
            LogUtil.error("Tools.getNextKe4Now方法", e.getMessage());
        }
        return null;
    }

    /**
     * True for the large and xlarge screen-size buckets, which compare at or above
     * SCREENLAYOUT_SIZE_LARGE.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Codes 1 to 7 map to the Chinese numerals for Monday through Sunday. Every other value,
     * including 0 and negatives, gives "err" through the range check.
     */
    public static String intCodeOfWeek2ZhString(int i) {
        String[] sss = {"err", "一", "二", "三", "四", "五", "六", "日", "err", "err"};
        return i >= 1 && i <= 7 ? sss[i] : "err";
    }

    /**
     * A null or non-numeric string throws NumberFormatException from Integer.valueOf, because
     * nothing catches it here.
     */
    public static String intCodeOfWeek2ZhString(String s) {
        return intCodeOfWeek2ZhString(Integer.valueOf(s));
    }

    /**
     * Keeps only the time of day in the device's default time zone, and drops the date part of l.
     */
    public static String long2DateString(long l) {
        // HH is the 24-hour clock, so 13:05 and 01:05 stay apart.
        return new SimpleDateFormat("HH:mm:ss").format(new Date(l));
    }

    /**
     * Picks GBK when the first line survives a GB2312 round trip, and UTF-8 otherwise. A first
     * line of plain ASCII, such as English headers, also yields GBK, which decodes ASCII
     * identically. A missing file or an empty one (readLine returns null) falls to UTF-8.
     */
    public static Charset getTextFileCharsetFromFirstLine(String text_file_path) {
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(text_file_path));//注意：文件路径
            // The first line is decoded as GB2312 and then re-encoded in that charset. UTF-8 bytes
            // decoded this way usually yield characters that cannot be encoded back.
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "GB2312");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = bufferedReader.readLine();
            bufferedReader.close();
            if (Charset.forName("GB2312").
                    newEncoder().canEncode(line)) {
                return Charset.forName("GBK");
            }
        } catch (Exception e) {
        }
        return Charset.forName("UTF-8");
    }

    /**
     * Builds the detail text from the map keys produced by the list and grid methods. "dayOfWeek"
     * must be a numeric code, since both branches convert it and the colored one also parses it
     * for the theme color. An empty remark is replaced by a string resource.
     */
    public static CharSequence getMainUIDetailDialogMsgText(Map<String, String> selected_item, boolean hascolor) {
        String s = selected_item.get("remark");
        if (TextUtils.isEmpty(s)) {
            s = App.getAppInstance().getApplicationContext().getString(R.string.str_utt_item_remark_empty);
        }
        final String dayOfWeek = selected_item.get("dayOfWeek");
        StringBuilder sb = new StringBuilder();
        // The colored variant returns Spanned HTML with the weekday's theme color and a bold weeks
        // line. The plain variant returns newline-separated text.
        if (hascolor) {
            sb.append("<font color='" + ThemeHelper.getDefaultThemeColor_HEX_6(Integer.parseInt(dayOfWeek)) + "'>").
                    append("星期：" + Tools.intCodeOfWeek2ZhString(dayOfWeek)).append("<br>").
                    append("时间：" + selected_item.get("lessonOfDay")).append("<br>").
                    append("<b>周数：" + selected_item.get("weekOfTerm") + "周</b>").append("<br>").
                    append("科目：" + selected_item.get("course")).append("<br>").
                    append("老师：" + selected_item.get("teacher")).append("<br>").
                    append("地点：" + selected_item.get("building_classroomNum")).append("<br>").
                    append("备注：" + s).append("</font>");
            return Html.fromHtml(sb.toString());
        } else {
            sb.append("星期：" + Tools.intCodeOfWeek2ZhString(dayOfWeek)).append("\n").
                    append("时间：" + selected_item.get("lessonOfDay")).append("\n").
                    append("周数：" + selected_item.get("weekOfTerm") + "周").append("\n").
                    append("科目：" + selected_item.get("course")).append("\n").
                    append("老师：" + selected_item.get("teacher")).append("\n").
                    append("地点：" + selected_item.get("building_classroomNum")).append("\n").
                    append("备注：" + s);
            return sb.toString();
        }
    }

    /**
     * Produces one JSON object per map in list order. getMapDatasFromJSONString reads this format
     * back.
     */
    public static String getJSONStringFromMapDatas(Context context, List<Map<String, String>> datas) {
        JSONArray mJsonArray = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            Map<String, String> itemMap = datas.get(i);
            Iterator<Map.Entry<String, String>> iterator = itemMap.entrySet().iterator();
            JSONObject object = new JSONObject();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                try {
                    // Android's JSONObject.put removes the key when the value is null, so null
                    // entries are absent after a round trip. get on the restored map still returns
                    // null for them.
                    object.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mJsonArray.put(object);
        }
        return mJsonArray.toString();
    }

    /**
     * Values are read back with getString, so every value becomes text. On a JSONException the
     * items parsed so far are kept, and empty or invalid input gives an empty list.
     */
    public static List<Map<String, String>> getMapDatasFromJSONString(Context context, String result) {
        List<Map<String, String>> datas = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.getJSONObject(i);
                Map<String, String> itemMap = new HashMap<>();
                JSONArray names = itemObject.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        String name = names.getString(j);
                        String value = itemObject.getString(name);
                        itemMap.put(name, value);
                    }
                }
                datas.add(itemMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Precomputes every second-grid cache file for weeks 1 to all_weeks_num (default 24) and
     * weekdays 1 to 7, which is 168 files by default. The timestamp is read once, so all files
     * share one suffix. It returns true whenever no exception escapes.
     */
    public static boolean exeTask(Context gContext) throws IOException {
        final long lt = gContext.getDatabasePath("database.db").lastModified();
        List<Map<String, String>> mDatas;
        for (int i = 1; i <= SPUtil.getValue("all_weeks_num", 24); i++) {
            for (int j = 1; j <= 7; j++) {
                mDatas = Tools.getGridView2_KBData_FromDB(gContext, i, j);
                String jsonstr = Tools.getJSONStringFromMapDatas(gContext, mDatas);
                saveStringToFile(gContext, "GRID2_D" + i + "Z_XQ" + j + "_" + lt + ".json", jsonstr);
            }
        }
        return true;
    }


    /**
     * Opening with MODE_PRIVATE replaces any existing file of that name. Failures are printed and
     * swallowed, so callers never see the declared IOException.
     */
    public static void saveStringToFile(Context c, String fileName, String writestr) throws IOException {
        try {
            FileOutputStream fout = c.openFileOutput(fileName, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, which is UTF-8 on Android, matching the
            // UTF-8 decoding in getStringFromFile.
            byte[] bytes = writestr.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file in one read sized by available() and decodes it as UTF-8. A missing file or a
     * read error returns "".
     */
    public static String getStringFromFile(Context c, String fileName) throws IOException {

        String res = "";
        try {
            FileInputStream fin = c.openFileInput(fileName);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Encodes the list the same way as getJSONStringFromMapDatas, but stores it under key in the
     * "MapDatas" preferences instead of a file.
     */
    public static void saveMapDatas(Context context, String key, List<Map<String, String>> datas) {
        JSONArray mJsonArray = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            Map<String, String> itemMap = datas.get(i);
            Iterator<Map.Entry<String, String>> iterator = itemMap.entrySet().iterator();
            JSONObject object = new JSONObject();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                try {
                    object.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mJsonArray.put(object);
        }
        SharedPreferences sp = context.getSharedPreferences("MapDatas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, mJsonArray.toString());
        // apply writes to disk in the background, but a getMapDatas call right after already sees
        // the new value in memory.
        editor.apply();
    }

    public static List<Map<String, String>> getMapDatas(Context context, String key) {
        List<Map<String, String>> datas = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences("MapDatas", Context.MODE_PRIVATE);
        // A missing key yields "", which is not valid JSON, so the result is an empty list.
        String result = sp.getString(key, "");
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.getJSONObject(i);
                Map<String, String> itemMap = new HashMap<>();
                JSONArray names = itemObject.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        String name = names.getString(j);
                        String value = itemObject.getString(name);
                        itemMap.put(name, value);
                    }
                }
                datas.add(itemMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }

}
