/*
 * Merges one timetable entry, or a run of consecutive lessons on the same day, into a single block
 * for display and reminders. The two-item constructor orders its inputs by lesson-slot id and
 * copies day, weeks, room, remark, course and building from the earlier item. It also counts the
 * lessons spanned, and for three or more it gets every entry id in the run from TimeTableItemDao.
 * The other methods format these values, parse the week string and build notification text.
 */
package hovn.app.YK.bean;

import hovn.app.YK.App;
import hovn.app.YK.dao.TimeTableItemDao;
import hovn.app.YK.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 课表（联课）项JavaBean
 * */
public class LiankeTimeTableItem {
	TimeTableItem timetableitem_ks;
	TimeTableItem timetableitem_js;
	List<Integer> id_s;
	KeTime keTime_ks;
	KeTime keTime_js;
	int dayOfWeek;
	String weekOfTerm;
	String classroomNum;
	String remark;

	Course course;
	Building building;
	/**
	 * 联课数，最小为1，表示单节课
	 * */
	int num_lianke = 1;

	/**
	 * 多节课构造函数
	 * */
	public LiankeTimeTableItem(TimeTableItem tti1, TimeTableItem tti2) {
		super();
		id_s = new ArrayList<Integer>();
		// Equal slot ids count as already in order. For example, slots 4 and 2 make tti2 the
		// start.
		if (tti1.getKeTime().getId() <= tti2.getKeTime().getId()) {
			timetableitem_ks = tti1;
			timetableitem_js = tti2;
		} else {
			timetableitem_ks = tti2;
			timetableitem_js = tti1;
		}
		keTime_ks = timetableitem_ks.getKeTime();
		keTime_js = timetableitem_js.getKeTime();
		dayOfWeek = timetableitem_ks.getDayOfWeek();
		weekOfTerm = timetableitem_ks.getWeekOfTerm();
		classroomNum = timetableitem_ks.getClassroomNum();
		remark = timetableitem_ks.getRemark();
		course = timetableitem_ks.getCourse();
		building = timetableitem_ks.getBuilding();
		// Slots 2 and 4 give 4 - 2 + 1 = 3 lessons, so the middle entry's id has to come from the
		// query. Slots 5 and 6 give 2, and both ids are known directly.
		num_lianke = keTime_js.getId() - keTime_ks.getId() + 1;
		if (num_lianke == 1) {
			id_s.add(timetableitem_ks.getId());
		} else if (num_lianke == 2) {
			id_s.add(timetableitem_ks.getId());
			id_s.add(timetableitem_js.getId());
		} else {
			id_s = new TimeTableItemDao(App.getAppContext())
					.getTTIsIds_ByQuery(timetableitem_ks, num_lianke);
		}
	}

	/**
	 * 单节课构造函数
	 * */
	public LiankeTimeTableItem(TimeTableItem tti1) {
		super();
		id_s = new ArrayList<Integer>();
		timetableitem_ks = tti1;
		timetableitem_js = tti1;
		// An empty slot gets the placeholder id -1 and blank text fields. keTime_js stays null,
		// which getKeTimeStrings tolerates because a count of 1 reads only the start slot.
		if (tti1.getCourse() == null) {// 如果空课，置空其他属性
			id_s.add(-1);
			keTime_ks = tti1.getKeTime();
			keTime_js = null;
			dayOfWeek = tti1.dayOfWeek;
			weekOfTerm = "";
			classroomNum = "";
			remark = "";
			course = null;
			building = null;
		}else{
			id_s.add(timetableitem_ks.getId());
			keTime_ks = timetableitem_ks.getKeTime();
			keTime_js = timetableitem_ks.getKeTime();
			dayOfWeek = timetableitem_ks.getDayOfWeek();
			weekOfTerm = timetableitem_ks.getWeekOfTerm();
			classroomNum = timetableitem_ks.getClassroomNum();
			remark = timetableitem_ks.getRemark();
			course = timetableitem_ks.getCourse();
			building = timetableitem_ks.getBuilding();
		}
		num_lianke = 1;
	}

	/**
	 * 
	 * @return 节数
	 * */
	public int getLianKeNum() {
		return num_lianke;
	}

	public TimeTableItem getTimetableitem_ks() {
		return timetableitem_ks;
	}

	public TimeTableItem getTimetableitem_js() {
		return timetableitem_js;
	}

	public List<Integer> getIds() {
		return id_s;
	}

	/**
	 * Joins with "、" and cuts the trailing separator, so [12, 13] becomes "12、13". The list needs
	 * at least one id, or the substring call throws.
	 */
	public String getIdsToString() {
		StringBuilder sb = new StringBuilder();
		for (Integer intt : id_s) {
			sb.append(intt + "、");
		}
		String sss = sb.toString();
		return sss.substring(0, sss.length() - 1);
	}

	public String getKetimeIdsToString() {
		StringBuilder sb = new StringBuilder();
		int ksjs = keTime_ks.getId();
		// Lists slot ids rather than entry ids, counting up from the start slot. Start slot 3 with
		// a count of 2 gives "3、4".
		for (int i = ksjs; i < num_lianke + ksjs; i++) {
			sb.append(i + "、");
		}
		String sss = sb.toString();
		return sss.substring(0, sss.length() - 1);
	}

	/**
	 * A single lesson reads "第3节课(start~finish)" from one slot. A run takes the first slot's start
	 * time and the last slot's finish time.
	 */
	public String getKeTimeStrings() {
		return num_lianke == 1 ? ("第" + keTime_ks.getId() + "节课("
				+ keTime_ks.getStartTime() + "~" + keTime_ks.getFinishTime() + ")")
				: ("第" + keTime_ks.getId() + "-" + keTime_js.getId() + "节课("
						+ keTime_ks.getStartTime() + "~"
						+ keTime_js.getFinishTime() + ")");
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public KeTime getKeTime_ks() {
		return keTime_ks;
	}

	public KeTime getKeTime_js() {
		return keTime_js;
	}

	public String getWeekOfTerm() {
		return weekOfTerm;
	}

	public String getClassroomNum() {
		return classroomNum;
	}

	public String getRemark() {
		return remark;
	}

	public Course getCourse() {
		return course;
	}

	public Building getBuilding() {
		return building;
	}

	@Override
	public String toString() {
		String s = "星期：" + dayOfWeek + "\n";
		String s1 = "时间：" + getKeTimeStrings() + "\n";
		String s2 = "周数：" + weekOfTerm + "\n";
		// Needs a non-null course and building, so an empty-slot item cannot be printed this way.
		String s3 = "课程：" + course.toString() + "\n";
		String s4 = "地点：" + building.getName() + classroomNum + "\n";
		return s + s1 + s2 + s3 + s4;
	}

	/**
	 * @return 经过处理的周数的List<Integer>
	 * */
	public List<Integer> getIntListOfWeekOfTerm() {
		String deals = Tools.translate(weekOfTerm);
		return Tools.ZH_String2Integers(deals);
	}

	/**
	 * 
	 * @return 经过处理的周数int数组
	 * */
	public int[] getIntArrayOfWeekOfTerm() {
		List<Integer> lsi = getIntListOfWeekOfTerm();
		int l = lsi.size();
		int[] iii = new int[l];
		for (int i = 0; i < l; i++) {
			iii[i] = lsi.get(i);
		}
		return iii;

	}

	/**
	 * 查看周zhezhou是否要上这个课
	 * 
	 * @return 如是返回true
	 * */
	public boolean yaoShangKe(int zhezhou) {
		// Re-parses the week string on every call. If the parsed weeks are [1, 3, 5], week 3
		// returns true and week 4 returns false.
		return getIntListOfWeekOfTerm().contains(zhezhou);
	}
	
	/**
	 * @return 教学楼+教室号
	 * */
	public String getFullAddress(){
		return building.getName()+classroomNum;
	}

	// 以下是提醒的具体内容
	public String getNotificationTitle() {
		return "《"+course.getName()+"》";
	}

	public String getNotificationMsg() {
		// The deadline shown is the first slot's start time, even for a multi-lesson run.
		return "请于"+keTime_ks.startTime+"前到达"+getFullAddress();
	}
}
