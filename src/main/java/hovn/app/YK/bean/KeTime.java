package hovn.app.YK.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import hovn.app.YK.util.Tools;

import java.util.Calendar;

/**
 * 课程的时间
 * */
@DatabaseTable(tableName = "ketime")
public class KeTime {

	@DatabaseField(id = true)
	int id;
	@DatabaseField
	String name;
	@DatabaseField
	String startTime;
	@DatabaseField
	String finishTime;

	public KeTime() {

	}

	public KeTime(int id) {
		this.id = id;
	}
	
	public KeTime(String name, String startTime, String finishTime) {
		super();
		this.name = name;
		this.startTime = startTime;
		this.finishTime = finishTime;
	}

	public KeTime(int id, String name, String startTime, String finishTime) {
		super();
		this.id = id;
		this.name = name;
		this.startTime = startTime;
		this.finishTime = finishTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	/**
	 * @return 开始时间的Calendar对象
	 * */
	public Calendar getStartCalendar() {
		return Tools.StringToTime(startTime);
	}

	/**
	 * 
	 * @return 结束时间的Calendar对象
	 */
	public Calendar getFinishCalendar() {
		return Tools.StringToTime(finishTime);
	}

	/**
	 * 获取持续时间的分钟数，如果开始时间不早于结束时间，返回-1
	 * */
	public int getDurationMinute() {
		Calendar ks = Tools.StringToTime(startTime);
		Calendar js = Tools.StringToTime(finishTime);
		// If the times are equal or the finish is earlier, this returns -1 instead of a zero or
		// negative duration.
		if (ks.before(js)) {
			// For example, 08:00 to 09:35 is 5,700,000 ms, which gives 95 minutes.
			return (int) ((js.getTimeInMillis() - ks.getTimeInMillis()) / (1000 * 60));
		} else {
			return -1;
		}
	}

	/**
	 * 名称相同或id相同即视为相等
	 * */
	@Override
	public boolean equals(Object obj) {
		boolean isEqualsBoolean = false;
		// A cast failure, or a null name where the ids differ, is swallowed and the result is
		// false. hashCode is not overridden to match this equals.
		try {
			KeTime kt = (KeTime) obj;
			// Matching on id OR name means two objects sharing only one of them count as equal.
			if (kt.getId() == this.id
					|| kt.getName().equals(this.name)) {
				isEqualsBoolean = true;
			}
		} catch (Exception e) {
		}
		return isEqualsBoolean;
	}

	/**
	 * 
	 * @return 时间格式化的toString，"名称(开始时间~结束时间)"
	 */
	@Override
	public String toString() {
		return name + "(" + startTime + "~" + finishTime + ")";
	}
}
