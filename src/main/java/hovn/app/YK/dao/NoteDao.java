/*
 * Manages Note rows through an ORMLite DAO taken from DatabaseHelper when constructed, matching
 * notes by id or by the "info" column. delete and isExist locate rows by info text, while
 * deleteById and deleteByIds work directly on primary keys. Each SQLException is logged and
 * swallowed, so methods return null, false or nothing. A failure therefore looks the same as
 * finding no match.
 */
package hovn.app.YK.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import hovn.app.YK.bean.Note;
import hovn.app.YK.util.helper.DatabaseHelper;
import hovn.app.YK.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class NoteDao {
	
	private Dao<Note, Integer> dao_note;
	private Context context;
	
	public NoteDao(Context context) {
		this.context = context;
		dao_note = DatabaseHelper.getHelper(this.context).getBeanDao(Note.class);
	}

	public void add(Note entity) {
		try {
			dao_note.create(entity);

			LogUtil.debug("add note success");
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}
	
	public void delete(Note entity) {
		try {
			// Deletion goes through a re-read by info text, so the entity's own id is not used;
			// with no matching info, nothing is deleted.
			dao_note.delete(this.query(entity.getInfo()));

			LogUtil.debug("delete note success");
		} catch (SQLException e) {
			LogUtil.debug("delete note exception！");
			LogUtil.error(e);
			e.printStackTrace();
		}
	}


	public void deletes(List<Note> entitys) {
		try {
			dao_note.delete(entitys);

		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}

	public void deleteAll() {
		try {
			// Deletes whatever findAllData returned, which is null if that read failed.
			dao_note.delete(this.findAllData());

		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}
	public void deleteById(int id) {
		try {
			dao_note.deleteById(id);
			LogUtil.debug("delete note success");
		} catch (SQLException e) {
			LogUtil.debug("delete note exception！");
			LogUtil.error(e);
			e.printStackTrace();
		}
	}

	public void deleteByIds(List<Integer> ids) {
		try {
			// The returned count covers only ids that had a row, so [4, 9] with only 9 stored logs
			// 1.
			int returnValue = dao_note.deleteIds(ids);
			LogUtil.debug("delete note successand returnValue is" + returnValue);
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}
	public void update(Note entity) {
		try {
			dao_note.update(entity);

		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}
	public Note query(int id) {
		Note note = null;
		try {
			note = dao_note.queryForId(id);
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
		return note;
	}

	public Note query(String info) {
		Note note = null;
		try {
			// The first note with that info, or null when there is none.
			note = dao_note.queryBuilder().where().eq("info", new SelectArg(info)).queryForFirst();
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
		return note;
	}

	public List<Note> querys(String info) {
		List<Note> entitys;
		try {
			HashMap<String, Object> entitymap = new HashMap<String, Object>();
			entitymap.put("info", info);
			// Every note whose info equals this text is returned. No match gives null rather than
			// an empty list, so callers must check for null.
			entitys = dao_note.queryForFieldValues(entitymap);
			if (entitys.size() > 0) {
				return entitys;
			}
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
		return null;
	}


	public List<Note> findAllData() {
		List<Note> list=null;
		try {
			list = dao_note.queryForAll();
		} catch (SQLException e) {
		}
		return list;
	}

	public boolean isExist(Note note) {
		boolean flag = false;
		try {
			// 　查询构建器
			QueryBuilder<Note, Integer> qbuilder = dao_note.queryBuilder();
			// The info string goes in as a plain value, unlike query(String), which wraps it in a
			// SelectArg. The swallowed exception leaves flag false, so false may also mean the
			// query failed.
			qbuilder.where().eq("info", note.getInfo());
			List<Note> lst = qbuilder.query();
			if (lst != null && lst.size() > 0) {
				flag = true;
			}
		} catch (SQLException e) {

		}
		return flag;
	}
}
