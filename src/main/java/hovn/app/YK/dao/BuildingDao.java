/*
 * Reads and writes Building rows through one ORMLite DAO, which is fetched from DatabaseHelper
 * when the object is built and reused by every method. Rows are looked up by id or by the "name"
 * column, and both delete and isExist find rows by name rather than by id. Every database call
 * catches SQLException and logs it, so callers get null, false or no effect instead of an
 * exception. They cannot tell a failed query from a missing row.
 */
package hovn.app.YK.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import hovn.app.YK.bean.Building;
import hovn.app.YK.util.helper.DatabaseHelper;
import hovn.app.YK.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class BuildingDao {
	
	private Dao<Building, Integer> dao_building;
	private Context context;
	
	public BuildingDao(Context context) {
		this.context = context;
		dao_building = DatabaseHelper.getHelper(this.context).getBeanDao(Building.class);
	}
	
	
	public void add(Building entity) {
		try {
			dao_building.create(entity);
			LogUtil.debug("add building success");
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}
	
	public void delete(Building entity) {
		try {
			// The row is re-read by name and that row is deleted, so the entity passed in only
			// supplies the name; if no row has the name, nothing is deleted.
			dao_building.delete(query(entity.getName()));
			LogUtil.debug("delete building success");
		} catch (SQLException e) {
			LogUtil.debug("delete building exception！");
			LogUtil.error(e);
			e.printStackTrace();
		}
	}
	
	public void deletes(List<Building> entitys) {
		try {
			dao_building.delete(entitys);
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}

	public void deleteAll() {
		try {
			// findAllData returns null when its read fails, and this bulk delete then receives
			// that null instead of sending one statement that clears the table.
			dao_building.delete(findAllData());
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}

	public void deletesById(List<Integer> ids) {
		try {
			// returnValue counts only rows actually removed, so ids [3, 7] with only 3 stored give
			// 1.
			int returnValue = dao_building.deleteIds(ids);
			LogUtil.debug("delete building successand returnValue is" + returnValue);
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}
	
	public void update(Building entity) {
		try {
			dao_building.update(entity);
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}
	
	public Building query(int id) {
		Building entity = null;
		try {
			entity = dao_building.queryForId(id);
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
		return entity;
	}

	public Building query(String name) {
		Building building = null;
		try {
			// The first building of that name, or null when there is none.
			building = dao_building.queryBuilder().where().eq("name", new SelectArg(name)).queryForFirst();
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
		return building;
	}

	public List<Building> querys(String name) {
		List<Building> entitys;
		try {
			HashMap<String, Object> entitymap = new HashMap<String, Object>();
			entitymap.put("name", name);
			entitys = dao_building.queryForFieldValues(entitymap);
			// An empty match falls through to return null rather than an empty list, so callers
			// must check for null before iterating.
			if (entitys.size() > 0) {
				return entitys;
			}
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
		return null;
	}


	public List<Building> findAllData() {
		List<Building> list=null;
		try {
			list = dao_building.queryForAll();
		} catch (SQLException e) {
		}
		return list;
	}

	public boolean isExist(Building building) {
		boolean flag = false;
		try {
			// 　查询构建器
			QueryBuilder<Building, Integer> qbuilder = dao_building.queryBuilder();
			// Here the name goes in as a plain value, while query(String) wraps it in a SelectArg.
			// An exception leaves flag false, so false covers both "no such name" and a failed
			// query.
			qbuilder.where().eq("name", building.getName());
			List<Building> lst = qbuilder.query();
			if (lst != null && lst.size() > 0) {
				flag = true;
			}
		} catch (SQLException e) {

		}
		return flag;
	}
}
