/*
 * Describes an ORMLite row in the "note" table, holding one free-text remark with a generated id.
 */
package hovn.app.YK.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 课表备注
 */
@DatabaseTable(tableName = "note")
public class Note {

	/**
	 * ORMLite generates the id on insert. The two-argument constructor lets a caller set the id of
	 * an existing row.
	 */
	@DatabaseField(generatedId = true)
	int id;
	@DatabaseField
	String info;

	public Note() {
	}

	public Note(String info) {
		this.info = info;
	}

	public Note(int id, String info) {
		this.id = id;
		this.info = info;
	}

	public int getId() {
		return id;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
