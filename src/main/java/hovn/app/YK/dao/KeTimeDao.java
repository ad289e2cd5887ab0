/*
 * Persists KeTime rows through an ORMLite DAO obtained from DatabaseHelper at construction. It
 * looks rows up by name, by id or by a list of ids, and also reads the whole table, updates rows,
 * and inserts or updates them. isNone and getAllKeTimeNum are both worked out from findAllData,
 * which returns null when its read fails.
 */
package hovn.app.YK.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import hovn.app.YK.bean.KeTime;
import hovn.app.YK.util.helper.DatabaseHelper;
import hovn.app.YK.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeTimeDao {
	
	private Dao<KeTime, Integer> dao;
	private Context context;
	
	public KeTimeDao(Context context) {
		this.context = context;
		dao = DatabaseHelper.getHelper(this.context).getBeanDao(KeTime.class);
	}

	public KeTime queryByName(String name) {
		try {
			HashMap<String, Object> entitymap = new HashMap<String, Object>();
			entitymap.put("name", name);
			List<KeTime> entitylists = dao.queryForFieldValues(entitymap);
			if(entitylists.size() > 0){
				return entitylists.get(0);
			}
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
		return null;
	}

	public KeTime queryById(int id) {
		KeTime kt = null;
		try {
			kt = dao.queryForId(id);
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
		return kt;

	}

	public List<KeTime> queryByIds(List<Integer> ids) {
		List<KeTime> kts = new ArrayList<KeTime>();
		try {
			// queryForId gives null for an id with no row, so the result keeps the order and
			// length of ids and may hold nulls. Any SQLException throws away the partial list and
			// returns null.
			for (int i = 0; i < ids.size(); i++) {
				KeTime kt = dao.queryForId(ids.get(i));
				kts.add(kt);
			}
			return kts;
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
			kts = null;
		}
		return kts;

	}

	public void deleteAll() {
		try {
			dao.delete(findAllData());
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}

	public void update(KeTime entity) {
		try {
			dao.update(entity);
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}
	
	public void createOrUpdate(KeTime entity) {
		try {
			// ORMLite inserts the entity when its id has no row and updates that row otherwise.
			dao.createOrUpdate(entity);
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}

	public List<KeTime> findAllData() {
		List<KeTime> list=null;
		try {
			list = dao.queryForAll();
		} catch (SQLException e) {
		}
		return list;
	}
	
	public boolean isNone(){
		// findAllData runs twice here, meaning two full-table queries; a failed read (null) counts
		// as empty.
		if(this.findAllData()==null||this.findAllData().size()==0)
			return true;
		else
			return false;
	}

	public int getAllKeTimeNum() {
		int len =0;
		try {
			// A null list from findAllData throws NullPointerException here, which the catch
			// absorbs, so the result is 0.
			len = this.findAllData().size();
		} catch (Exception e) {
		}
		return len;
	}
	
}
