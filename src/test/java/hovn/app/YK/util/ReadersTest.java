package hovn.app.YK.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import hovn.app.YK.AppTestBase;
import hovn.app.YK.bean.Building;
import hovn.app.YK.bean.Course;
import hovn.app.YK.bean.KeTime;
import hovn.app.YK.bean.Note;
import hovn.app.YK.bean.TimeTableItem;
import hovn.app.YK.dao.BuildingDao;
import hovn.app.YK.dao.CourseDao;
import hovn.app.YK.dao.KeTimeDao;
import hovn.app.YK.test.EmojiUtil;
import hovn.app.YK.test.TestReadXlsx;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadersTest extends AppTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();

    /** 第三行与第一行的课程、教学楼相同，读出时跳过 */
    private static final String[][] TIMETABLE = {
            { "星期", "课时", "课程", "老师", "地点", "教室", "周数", "备注" },
            { "星期一", "第1节", "高数", "张老师", "一教", "101", "1-16", "" },
            { "星期三 ", "第2节", "英语", "李老师", "二教", "202", "1-8", "带词典" },
            { "星期五", "第1节", "高数", "张老师", "一教", "103", "1-16", "" } };
    private static final String[][] KETIME = { { "名称", "开始", "结束" }, { "第1节", "08:00", "08:45" }, { "第2节", "09:00", "09:45" } };
    private static final String[][] OTHER = { { "备注" }, { "第3周停课" } };

    @Test
    public void xlsReadersReturnTheFilesContents() throws Exception {
        File xls = tmp.newFile("YK.xls");
        WritableWorkbook book = Workbook.createWorkbook(xls);
        sheet(book, "TimeTable", 0, TIMETABLE);
        sheet(book, "KeTime", 1, KETIME);
        sheet(book, "Other", 2, OTHER);
        book.write();
        book.close();
        String path = xls.getPath();

        String all = Tools.readExcelFile(path);
        assertTrue(all, all.startsWith("工作表数量：3\n【工作表的名字:TimeTable,4行8列。】\n星期\t课时\t"));
        assertTrue(all, all.contains("【工作表的名字:Other,2行1列。】\n备注\t\n第3周停课\t\n"));
        assertEquals("解析xls失败！\n", Tools.readExcelSheet(path, "NoSuchSheet"));
        assertEquals("[第3周停课]", Tools.getOtherInfoFromXls(path).toString());
        check(Tools.getAllBuildingFromXls(path), Tools.getAllCourseFromXls(path), Tools.getAllKeTimeFromXls(path),
                Tools.getAllNoteFromXls(path));
        items(Tools.getAllTimeTableItemsFromXls(path, app));
    }

    @Test
    public void csvReadersReturnTheFilesContentsInUtf8OrGbk() throws Exception {
        String timetable = csv("YK_TimeTable.csv", TIMETABLE, "UTF-8");
        String ketime = csv("YK_KeTime.csv", KETIME, "GBK");
        String other = csv("YK_Other.csv", OTHER, "GBK");
        assertEquals(Charset.forName("UTF-8"), Tools.getTextFileCharsetFromFirstLine(timetable));
        assertEquals(Charset.forName("GBK"), Tools.getTextFileCharsetFromFirstLine(ketime));
        check(Tools.getAllBuildingFromCsv(timetable), Tools.getAllCourseFromCsv(timetable), Tools.getAllKeTimeFromCsv(ketime),
                Tools.getAllNoteFromCsv(other));
        items(Tools.getAllTimeTableItemsFromCsv(timetable, app));
    }

    @Test
    public void xlsxTextOfTheFirstSheet() throws Exception {
        File xlsx = tmp.newFile("YK.xlsx");
        String ns = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        zip(xlsx, "xl/sharedStrings.xml", ns + "<sst xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">"
                        + "<si><t>星期一</t></si><si><t>高数</t></si></sst>",
                "xl/worksheets/sheet1.xml", ns + "<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>"
                        + "<row r=\"1\"><c r=\"A1\" t=\"s\"><v>0</v></c><c r=\"B1\"><v>8</v></c><c r=\"C1\" t=\"s\"><v>1</v></c></row>"
                        + "<row r=\"2\"><c r=\"A2\" t=\"s\"><v>1</v></c></row></sheetData></worksheet>");
        assertEquals("星期一  8  高数  \n高数  \n", TestReadXlsx.readXLSX(xlsx.getPath()));

        // rich-text runs and a reading make one shared string; cells of other types hold their
        // own value; a workbook of numbers has no shared strings at all
        zip(xlsx, "xl/sharedStrings.xml", ns + "<sst><si><r><t>高</t></r><r><t>数</t></r><rPh><t>gaoshu</t></rPh></si><si><t>英语</t></si></sst>",
                "xl/worksheets/sheet1.xml", ns + "<worksheet><sheetData><row r=\"1\"><c t=\"s\"><v>0</v></c><c t=\"s\"><v>1</v></c>"
                        + "<c t=\"str\"><f>A1</f><v>高数</v></c><c t=\"b\"><v>1</v></c><c t=\"inlineStr\"><is><t>一教</t></is></c>"
                        + "</row></sheetData></worksheet>");
        assertEquals("高数  英语  高数  1  一教  \n", TestReadXlsx.readXLSX(xlsx.getPath()));
        zip(xlsx, "xl/worksheets/sheet1.xml", ns + "<worksheet><sheetData><row r=\"1\"><c><v>8</v></c></row></sheetData></worksheet>");
        assertEquals("8  \n", TestReadXlsx.readXLSX(xlsx.getPath()));
    }

    @Test
    public void emojiTagsBecomeCharacters() {
        assertEquals("上课\uD83D\uDE00啦\uD83C\uDDE8\uD83C\uDDF3，\u2600[e]",
                new EmojiUtil().GetEmoji("上课[e]1f600[/e]啦[e]1f1e8-1f1f3[/e]，[e]2600[/e][e]"));
    }

    private void check(List<Building> buildings, List<Course> courses, List<KeTime> keTimes, List<Note> notes) {
        assertEquals(2, buildings.size());
        assertEquals("二教", buildings.get(1).getName());
        assertEquals("[高数(张老师), 英语(李老师)]", courses.toString());
        assertEquals("[第1节(08:00~08:45), 第2节(09:00~09:45)]", keTimes.toString());
        assertEquals(2, keTimes.get(1).getId());
        assertEquals(1, notes.size());
        assertEquals("第3周停课", notes.get(0).getInfo());
        for (Building b : buildings) new BuildingDao(app).add(b);
        for (Course c : courses) new CourseDao(app).add(c);
        for (KeTime kt : keTimes) new KeTimeDao(app).createOrUpdate(kt);
    }

    /** 课程、教学楼、课时按名字从库里找回 */
    private static void items(List<TimeTableItem> items) {
        assertEquals(3, items.size());
        assertEquals("时间：星期3,第2节\n周数：1-8\n课程：英语(李老师)\n地点：二教202\n", items.get(1).toString());
        assertEquals("带词典", items.get(1).getRemark());
        assertEquals(1, items.get(2).getKeTime().getId());
    }

    private static void zip(File file, String... namesAndTexts) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            }
        }
    }

    private static void sheet(WritableWorkbook book, String name, int index, String[][] rows) throws Exception {
        WritableSheet sheet = book.createSheet(name, index);
        for (int r = 0; r < rows.length; r++)
            for (int c = 0; c < rows[r].length; c++)
                sheet.addCell(new Label(c, r, rows[r][c]));
    }

    private String csv(String name, String[][] rows, String charset) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String[] row : rows) sb.append(String.join(",", row)).append("\r\n");
        File f = tmp.newFile(name);
        Files.write(f.toPath(), sb.toString().getBytes(charset));
        return f.getPath();
    }
}
