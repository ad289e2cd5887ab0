/*
 * Stores and fetches Course rows through an ORMLite DAO taken from DatabaseHelper at construction.
 * A course is found either by id or by its name and teacher. query treats each of those two as
 * optional, while isExist requires both to match. SQLException is logged and turned into null,
 * false or no effect.
 */
package hovn.app.YK.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import hovn.app.YK.bean.Course;
import hovn.app.YK.util.helper.DatabaseHelper;
import hovn.app.YK.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class CourseDao {
	
	private Dao<Course, Integer> dao_course;
	private Context context;
	
	public CourseDao(Context context) {
		this.context = context;
		dao_course = DatabaseHelper.getHelper(this.context).getBeanDao(Course.class);
	}
	
	public void add(Course entity) {
		try {
			dao_course.create(entity);
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}
	
	public void delete(int id) {
		try {
			dao_course.deleteById(id);
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}

	public void delete(Course course) {
		try {
			dao_course.delete(course);
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}



	public void deletes(List<Course> entitys) {
		try {
			dao_course.delete(entitys);
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}
	
	public void deleteAll() {
		try {
			// If findAllData failed it returns null, and that null is what this delete receives.
			dao_course.delete(this.findAllData());
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}

	public void update(Course entity) {
		try {
			dao_course.update(entity);
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}
	
	public Course query(int id) {
		try {
			// Looks up the "id" column through a field-value map instead of queryForId, returning
			// the first match or null.
			HashMap<String, Object> entitymap = new HashMap<String, Object>();
			entitymap.put("id", id);
			List<Course> entitylists = dao_course.queryForFieldValues(entitymap);
			if(entitylists.size() > 0){
				return entitylists.get(0);
			}
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
		return null;
	}

	public Course query(String name,String teacher) {
		try {
			HashMap<String, Object> entitymap = new HashMap<String, Object>();
			// Empty or null criteria are left out of the map, so query("Math", "") matches any
			// course named Math whatever its teacher and returns the first such row.
			if(!TextUtils.isEmpty(name)){
				entitymap.put("name", name);
			}
			if(!TextUtils.isEmpty(teacher)){
				entitymap.put("teacher", teacher);
			}
			List<Course> entitylists = dao_course.queryForFieldValues(entitymap);
			if(entitylists.size() > 0){
				return entitylists.get(0);
			}
		} catch (SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
		return null;
	}


	public List<Course> findAllData() {
		List<Course> list=null;
		try {
			list = dao_course.queryForAll();
		} catch (SQLException e) {
		}
		return list;
	}

	public boolean isExist(String name, String teacher) {
		boolean flag = false;
		try {
			// 　查询构建器
			QueryBuilder<Course, Integer> qbuilder = dao_course.queryBuilder();
			// Both columns must match here, so isExist("Math", "") only finds a course whose
			// stored teacher is the empty string, whereas query would ignore the empty teacher.
			qbuilder.where().eq("name", name)
					.and().eq("teacher", teacher);
			List<Course> lst = qbuilder.query();
			if (lst != null && lst.size() > 0) {
				flag = true;
			}
		} catch (SQLException e) {

		}
		return flag;
	}

	public boolean isExist(Course course) {
		return isExist(course.getName(),course.getTeacher());
	}
}
