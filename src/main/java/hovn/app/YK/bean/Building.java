/*
 * Describes an ORMLite row in the "building" table: a generated id and a name. Two buildings are
 * equal when their names match.
 */
package hovn.app.YK.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 教学楼（上课地点）
 */
@DatabaseTable(tableName = "building")
public class Building {

	/**
	 * ORMLite assigns the id on insert. An object that has not been saved keeps 0.
	 */
	@DatabaseField(generatedId = true)
	int id;
	@DatabaseField
	String name;

	public Building() {
	}

	public Building(String name) {
		this.name = name;
	}

	public Building(int id, String name) {
		this.id = id;
		this.name = name;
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

	/**
	 * 名称相同即视为相等，与BuildingDao.isExist一致
	 */
	@Override
	public boolean equals(Object obj) {
		// A Building with a null name equals nothing, not even itself. Only the names are
		// compared, not the ids.
		return obj instanceof Building && name != null && name.equals(((Building) obj).getName());
	}
}
