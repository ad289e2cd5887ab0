/*
 * A persisted timetable entry, stored by ORMLite in the "timetableitems" table, holding a weekday,
 * a period (KeTime), a week-range string, a room, a remark and foreign links to Course and
 * Building, which are auto-refreshed when a row is loaded. The week string is parsed on demand,
 * first by Tools.translate and then by Tools.ZH_String2Integers, into week numbers. The conflict
 * check, the int array and yaoShangKe all read those week numbers. equals treats two entries as
 * equal when they share a nonzero id or when every column matches. toString and the notification
 * helpers dereference keTime, course and building, so those must be set first.
 */
package hovn.app.YK.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import hovn.app.YK.test.ArrayUtil;
import hovn.app.YK.util.Tools;

import java.util.List;
import java.util.Objects;

@DatabaseTable(tableName = "timetableitems")
public class TimeTableItem {
	/**
	 * ORMLite fills this in when the row is inserted, so it stays 0 on an unsaved entry; equals
	 * depends on that.
	 */
	@DatabaseField(generatedId = true)
	int id;

	@DatabaseField
	int dayOfWeek;	// 周几

	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "ketime_id")
	KeTime keTime;// 第几节课

	@DatabaseField
	String weekOfTerm;//周次字符串

	@DatabaseField
	String classroomNum;//教室名式门牌号

	@DatabaseField
	String remark;//备注

	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "course_id")
	Course course;//关联的课程

	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "building_id")
	Building building;//建筑物

	/**
	 * id is left at 0, so an entry built this way counts as unsaved until ORMLite creates its row.
	 */
	public TimeTableItem(int dayOfWeek, KeTime time, String weekOfTerm,
			String classroomNum, String remark, Course course, Building building) {
		super();
		this.dayOfWeek = dayOfWeek;
		this.keTime = time;
		this.weekOfTerm = weekOfTerm;
		this.classroomNum = classroomNum;
		this.remark = remark;
		this.course = course;
		this.building = building;
	}

	/**
	 * ORMLite needs a no-argument constructor to build instances when it reads rows.
	 */
	public TimeTableItem() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public KeTime getKeTime() {
		return keTime;
	}

	public void setKeTime(KeTime keTime) {
		this.keTime = keTime;
	}

	public String getWeekOfTerm() {
		return weekOfTerm;
	}

	public void setWeekOfTerm(String weekOfTerm) {
		this.weekOfTerm = weekOfTerm;
	}

	public String getClassroomNum() {
		return classroomNum;
	}

	public void setClassroomNum(String classroomNum) {
		this.classroomNum = classroomNum;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Course getCourse() {
		return course;
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	public Building getBuilding() {
		return building;
	}

	public void setBuilding(Building building) {
		this.building = building;
	}

	/**
	 * 判断参数中的对象是否和本对象发生了时间冲突
	 * 
	 * @param other
	 * @return true 表示发生冲突，false表示不冲突或无法判定
	 */
	public boolean checkTimeConflict(Object other) {
		boolean result = false;
		try {
			if (other instanceof TimeTableItem) {
				TimeTableItem tti = (TimeTableItem) other;
				// A conflict needs at least one shared week plus the same weekday and period.
				// Example: weeks 1-8 against weeks 5-6 on the same day and period intersect in {5,
				// 6}, so the result is true. A parsing failure or any other exception yields
				// false, as does a non-TimeTableItem argument.
				List<Integer> joinLSI = ArrayUtil.intersect(
						tti.getIntListOfWeekOfTerm(),
						this.getIntListOfWeekOfTerm());
				boolean weekMatch = (joinLSI.size() > 0);
				// If the other entry's keTime is null, this throws; the catch then turns the throw
				// into false.
				boolean timeMatch = (tti.getDayOfWeek() == this.dayOfWeek && tti
						.getKeTime().equals(this.keTime));
				result = (timeMatch && weekMatch);
			}
		} catch (Exception e) {
			result = false;
		}
		return result;

	}

	@Override
	public boolean equals(Object other) {
		boolean res = false;
		try{
		if (other instanceof TimeTableItem) {
			TimeTableItem tti = (TimeTableItem) other;
			// id相同或者所有属性相同即视为相等；id为0的条目还没存进数据库，只按属性比较
			boolean equalsWithID = (this.id != 0 && tti.getId() == this.id);
			// Fields the schema leaves null are compared as values too.
			boolean equalsWithoutID = (Objects.equals(tti.getBuilding(), this.building))
					&& (tti.getDayOfWeek() == this.dayOfWeek)
					&& (Objects.equals(tti.getKeTime(), this.keTime))
					&& (Objects.equals(tti.getWeekOfTerm(), this.weekOfTerm))
					&& (Objects.equals(tti.getClassroomNum(), this.classroomNum))
					&& (Objects.equals(tti.getRemark(), this.remark))
					&& (Objects.equals(tti.getCourse(), this.course));
			// A matching nonzero id is enough on its own, even if the other columns differ.
			res = (equalsWithID || equalsWithoutID);
		}
		}catch(Exception e){
			// An exception thrown by a related object's equals is treated as "not equal" rather
			// than passed to the caller.
			res=false;
		}
		return res;
	}

	@Override
	public String toString() {
		// This throws NullPointerException if keTime, course or building is null.
		String dOf = "时间：星期" + this.dayOfWeek + "," + this.keTime.getName()
				+ "\n";
		String wOf = "周数：" + this.weekOfTerm + "\n";
		String crs = "课程：" + this.course.toString() + "\n";
		String bld = "地点："
				+ (this.building.getName()) + this.classroomNum+ "\n";
		return dOf + wOf  + crs + bld;
	}

	/**
	 * @param 读取周次字段，返回标准具体的数值list
	 * @return
	 */
	public List<Integer> getIntListOfWeekOfTerm() {
		// 需要使用中文转阿拉伯数字工具类
		return Tools.ZH_String2Integers(Tools.translate(weekOfTerm));
	}

	/**
	 * 返回周戳数组
	 * 
	 * @return
	 */
	public int[] getIntArrayOfWeekOfTerm() {
		// The parsed week list is unboxed in order; an empty list gives a zero-length array.
		List<Integer> lsi = this.getIntListOfWeekOfTerm();
		int l = lsi.size();
		int[] iii = new int[l];
		for (int i = 0; i < l; i++) {
			iii[i] = lsi.get(i).intValue();
		}
		return iii;
	}

	/**
	 * @param 判断在第几周该不该上课
	 * @return 在这一周该上课，返回true，该课不在这一周上，则返回false
	 */
	public boolean yaoShangKe(int zhezhou) {
		// weekOfTerm is re-parsed on every call, and zhezhou is autoboxed so that contains matches
		// by Integer equality.
		return this.getIntListOfWeekOfTerm().contains(zhezhou);
	}

	/**
	 * 拼接教室地址
	 * 
	 * @return
	 */
	public String getFullAddress() {
		// The building name and room are joined with no separator, and a null building throws.
		return this.building.getName() + this.classroomNum;
	}
	
	/**
	 * @return 获得课程的名字
	 */
	public String getNotificationTitle(){
		return "《"+this.course.getName()+"》";
	}
	
	public String getNotificationMsg(){
		// This reads keTime.startTime directly, so keTime must be non-null.
		return "请于"+this.keTime.startTime+"前到达"+this.getFullAddress();
	}

	/**
	 * 判断两个课程对象是否连课，即他们的上课地点，课程名等属性一致，且节次相邻
	 * @return 为连课时返回true,否则返回false
	 */
	public boolean isLianke(TimeTableItem tti2){
		boolean res = false;
		// The null check covers only course. On this entry, weekOfTerm, classroomNum, remark and
		// building must be non-null, or the comparison below throws.
		if(this.course==null || tti2.getCourse()==null){
			res=false;
			return res;
		}
		res = (this.dayOfWeek==tti2.getDayOfWeek()&&this.weekOfTerm.equals(tti2.getWeekOfTerm())
				&& this.classroomNum.equals(tti2.getClassroomNum()) && this.remark.equals(tti2.getRemark()) 
				&& this.course.equals(tti2.getCourse()) && this.building.equals(tti2.getBuilding()));
		if(res){
			// Consecutive periods are found by the KeTime id difference; the sign is ignored. For
			// example, ids 3 and 4 give 1 (true), ids 3 and 5 give 2 (false), and the same id
			// gives 0 (false).
			int jg = tti2.getKeTime().getId() - this.keTime.getId();
			if(Math.abs(jg)==1){
				res=true;
			}else{
				res=false;
			}
		}
		return res;
	}

}
