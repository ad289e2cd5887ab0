/*
 * Describes an ORMLite row in the "course" table: a generated id, a course name and a teacher. Two
 * courses are equal only when both the name and the teacher match.
 */
package hovn.app.YK.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 课程（课程名与老师）
 */
@DatabaseTable(tableName = "course")
public class Course {

	/**
	 * ORMLite fills this in on insert. It stays 0 until the object is saved.
	 */
	@DatabaseField(generatedId = true)
	int id;
	@DatabaseField
	String name;
	@DatabaseField
	String teacher;

	public Course() {
	}

	public Course(String name, String teacher) {
		this.name = name;
		this.teacher = teacher;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	/**
	 * 课程名与老师都相同即视为相等，与CourseDao.isExist一致
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Course)) {
			return false;
		}
		Course c = (Course) obj;
		// Both fields must be non-null and equal. For example, two courses with the same name and
		// null teachers are not equal.
		return name != null && name.equals(c.getName())
				&& teacher != null && teacher.equals(c.getTeacher());
	}


	/**
	 * @return "课程名(老师)"
	 */
	@Override
	public String toString() {
		// Example: name "Math" with teacher "Li" gives "Math(Li)". A null teacher gives
		// "Math(null)".
		return name + "(" + teacher + ")";
	}
}
