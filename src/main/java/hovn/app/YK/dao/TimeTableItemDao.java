/*
 * Wraps an ORMLite Dao for TimeTableItem, taken from DatabaseHelper, and gives the rest of the app
 * its create, delete, update and query operations on timetable rows. Every database call sits in a
 * try block, and a failure is logged or swallowed, so callers get null, false or a partial result
 * instead of an exception. The grid builders call queryFirstOf_Dijizhou_Xingqiji_Dijijieke once
 * per cell and fill empty cells with unsaved placeholder items. The conflict checks load every
 * stored row through findAllData and compare each one with the candidate using
 * TimeTableItem.checkTimeConflict.
 */
package hovn.app.YK.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import hovn.app.YK.bean.Building;
import hovn.app.YK.bean.Course;
import hovn.app.YK.bean.KeTime;
import hovn.app.YK.bean.TimeTableItem;
import hovn.app.YK.util.helper.DatabaseHelper;
import hovn.app.YK.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class TimeTableItemDao {

    /**
     * Kept so that the grid builders can create KeTimeDao instances on demand.
     */
    private Context context;

    /**
     * Every method in this class goes through this Dao, which is obtained once in the constructor.
     */
    private Dao<TimeTableItem, Integer> dao_item;

    public TimeTableItemDao(Context context) {
        this.context = context;
        dao_item = DatabaseHelper.getHelper(context).getBeanDao(TimeTableItem.class);

    }

    /**
     * 添加一个
     *
     * @param entity
     */
    public void add(TimeTableItem entity) {
        // An SQLException is only logged, so the caller cannot tell whether the row was created.
        try {
            dao_item.create(entity);
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * 添加多个
     *
     * @param entitys
     */
    public void adds(List<TimeTableItem> entitys) {
        // One try block wraps the whole loop, so a failure stops at that item: rows created before
        // it stay in the database and the later ones are skipped.
        try {
            for (TimeTableItem timeTableItem : entitys) {
                dao_item.create(timeTableItem);

            }
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * 删除一个
     */
    public void delete(int id) {
        try {
            dao_item.deleteById(id);
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * 删除多个
     */
    public void deleteByIds(Collection<Integer> ids) {
        try {
            // Deletes the rows whose primary key is in ids; ids with no matching row are simply
            // not deleted.
            dao_item.deleteIds(ids);
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * 删除多个
     */
    public void deletes(List<TimeTableItem> ttt) {
        try {
            dao_item.delete(ttt);
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * 删除全部
     */
    public void deleteAll() {
        try {
            // Loads every row and then deletes them as a collection, so the cost grows with table
            // size.
            dao_item.delete(findAllData());

        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
    }


    /**
     * 更新一个
     */
    public void update(TimeTableItem entity) {
        try {
            dao_item.update(entity);
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
    }


    /**
     * 查询id
     */
    public TimeTableItem query(int id) {
        try {

            // Looks the item up by matching the "id" column. It returns the first match, or null
            // when nothing matches or the query fails.
            HashMap<String, Object> entitymap = new HashMap<String, Object>();
            entitymap.put("id", id);
            List<TimeTableItem> entitylists = dao_item.queryForFieldValues(entitymap);
            if (entitylists.size() > 0) {
                return entitylists.get(0);
            }

        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }
    /**
     * 查询多个id
     */
    public List<TimeTableItem> queryByIDs(List<Integer> ids) {
        List<TimeTableItem> entitylists = new ArrayList<TimeTableItem>();
        try {
            // ORMLite's queryForId returns null for an id with no row, so the result keeps the
            // order of ids and may hold null entries. An empty ids list gives null, not an empty
            // list.
            for (Integer id : ids) {
                entitylists.add(dao_item.queryForId(id));
            }
            if (entitylists.size() > 0) {
                return entitylists;
            }
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }


    /**
     * 查询"所有在building里的"
     */
    public List<TimeTableItem> query(Building b) {
        try {

            HashMap<String, Object> entitymap = new HashMap<String, Object>();
            // Returns null rather than an empty list when no row has this building_id, so callers
            // must check for null.
            entitymap.put("building_id", b.getId());
            List<TimeTableItem> list = dao_item.queryForFieldValues(entitymap);
            if (list.size() > 0) {
                return list;
            }

        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     * 查询"所有在keTime里的"
     */
    public List<TimeTableItem> query(KeTime kt) {
        try {

            HashMap<String, Object> entitymap = new HashMap<String, Object>();
            // Matches on the KeTime's id, with the same null-for-no-rows contract as the building
            // query.
            entitymap.put("ketime_id", kt.getId());
            List<TimeTableItem> list = dao_item.queryForFieldValues(entitymap);
            if (list.size() > 0) {
                return list;
            }

        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     * 查询"所有在keTime里的"
     */
    public List<TimeTableItem> queryByKeTimeID(int kt_id) {
        try {

            HashMap<String, Object> entitymap = new HashMap<String, Object>();
            // Same as the KeTime overload, but takes the raw id, so no KeTime object is needed.
            entitymap.put("ketime_id", kt_id);
            List<TimeTableItem> list = dao_item.queryForFieldValues(entitymap);
            if (list.size() > 0) {
                return list;
            }

        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }
    /**
     * 查询"所有在course里的"
     */
    public List<TimeTableItem> query(Course c) {
        try {

            HashMap<String, Object> entitymap = new HashMap<String, Object>();
            // Returns null both when no row has this course_id and when the query fails.
            entitymap.put("course_id", c.getId());
            List<TimeTableItem> list = dao_item.queryForFieldValues(entitymap);
            if (list.size() > 0) {
                return list;
            }

        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;

    }

    /**
     * 返回tti_ks，连续num的所有ids_
     */
    public List<Integer> getTTIsIds_ByQuery(TimeTableItem tti_ks, int num_lianxu) {
        try {
            List<Integer> ids_ = new ArrayList<>();
            QueryBuilder<TimeTableItem, Integer> qbuilder = dao_item.queryBuilder();
            // Matches every field of tti_ks exactly, with ketime_id inside an inclusive range. For
            // example, a KeTime id of 3 and num_lianxu 2 give BETWEEN 3 AND 4. tti_ks must have a
            // course, building and KeTime set, or the getId calls throw before the query runs.
            qbuilder.where().eq("dayOfWeek", tti_ks.getDayOfWeek()).
                    and().eq("weekOfTerm", tti_ks.getWeekOfTerm()).
                    and().eq("classroomNum", tti_ks.getClassroomNum()).
                    and().eq("remark", tti_ks.getRemark()).
                    and().eq("course_id", tti_ks.getCourse().getId()).
                    and().eq("building_id", tti_ks.getBuilding().getId()).
                    and().between("ketime_id", tti_ks.getKeTime().getId(), tti_ks.getKeTime().getId() + num_lianxu - 1);
            // Ascending ketime_id puts the returned ids in slot order.
            qbuilder.orderBy("ketime_id", true);
            List<TimeTableItem> ttis_ = qbuilder.query();
            for (TimeTableItem timeTableItem : ttis_) {
                ids_.add(timeTableItem.getId());

            }
            return ids_;

        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        // Gives null on a database error, but an empty list when no row matches.
        return null;

    }

    /**
     * 返回今天的TimeTableItems['按照时间段从小到大']
     */
    public List<TimeTableItem> queryAllOfCurrentDay(int dayOfWeek) {
        // Filters only by day, so items from every week of term are included. The result is null
        // if the query fails.
        List<TimeTableItem> list = null;
        try {
            QueryBuilder<TimeTableItem, Integer> qbuilder = dao_item.queryBuilder();
            qbuilder.where().eq("dayOfWeek", dayOfWeek);
            qbuilder.orderBy("ketime_id", true);
            list = qbuilder.query();

        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }


        return list;
    }

    /**
     * 返回某周某天的TimeTableItems['按照时间段从小到大']
     */
    public List<TimeTableItem> queryAllOfCurrentWeekCurrentDay(int weekOfTerm, int dayOfWeek) {

        try {
            List<TimeTableItem> buyaoshangke_lists = new ArrayList<>();
            QueryBuilder<TimeTableItem, Integer> qbuilder = dao_item.queryBuilder();
            qbuilder.where().eq("dayOfWeek", dayOfWeek);
            qbuilder.orderBy("ketime_id", true);
            List<TimeTableItem> list_ = qbuilder.query();
            for (TimeTableItem timeTableItem : list_) {
                // yaoShangKe decides whether the item applies in this week. Matches are gathered
                // first and removed after the loop, because removing from list_ while iterating it
                // would throw ConcurrentModificationException.
                if (timeTableItem.yaoShangKe(weekOfTerm) == false) {
                    buyaoshangke_lists.add(timeTableItem);
                }
            }
            list_.removeAll(buyaoshangke_lists);

            return list_;

        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }

        return null;
    }



    /**
     * 查询学期第几周、星期几、第几节课要上的第一门课，没有则返回null
     */
    public TimeTableItem queryFirstOf_Dijizhou_Xingqiji_Dijijieke(int weekOfTerm, int dayOfWeek, int lessonOfDay) {
        try {
            List<TimeTableItem> buyaoshangke_lists = new ArrayList<>();
            QueryBuilder<TimeTableItem, Integer> qbuilder = dao_item.queryBuilder();
            // lessonOfDay is compared directly with the ketime_id column, so a lesson number is
            // used as a KeTime id.
            qbuilder.where().eq("dayOfWeek", dayOfWeek)
                    .and().eq("ketime_id", lessonOfDay);
            List<TimeTableItem> entitylists = qbuilder.query();

            for (TimeTableItem timeTableItem : entitylists) {
                if (timeTableItem.yaoShangKe(weekOfTerm) == false) {
                    buyaoshangke_lists.add(timeTableItem);
                }
            }
            // No orderBy is set, so which item counts as first after the week filter depends on
            // the order in which the database returns rows.
            entitylists.removeAll(buyaoshangke_lists);


            if (entitylists.size() == 0 || entitylists.isEmpty() || entitylists == null) {//没有
                return null;
            }
            return entitylists.get(0);

        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }

        return null;
    }

    /**
     * 返回某周某天中时间段为ketime_id的那节课，没有则返回null
     */
    public TimeTableItem queryNextKeOfNow(int weekOfTerm, int dayOfWeek, int ketime_id) {
        TimeTableItem tti = null;
        try {
            // If that call returns null, entitylists.size() throws a NullPointerException. The
            // catch below turns this into a null result.
            List<TimeTableItem> entitylists = queryAllOfCurrentWeekCurrentDay(weekOfTerm, dayOfWeek);
            TimeTableItem currentTti;
            for (int i = 0; i < entitylists.size(); i++) {
                currentTti = entitylists.get(i);
                // Linear scan over the day's items, which are already filtered by week, for the
                // one whose KeTime id equals ketime_id.
                if (currentTti.getKeTime().getId() == ketime_id) {
                    tti = currentTti;
                    break;
                }
            }
        } catch (Exception e2) {
            return null;

        }
        return tti;
    }

    /**
     * 查询所有的数据
     */
    public List<TimeTableItem> findAllData() {
        List<TimeTableItem> list = null;
        try {
            // Errors are swallowed silently and give null. The isExist and isTimeConflict methods
            // then fail inside their own try blocks and return false.
            list = dao_item.queryForAll();
        } catch (SQLException e) {
        }
        return list;
    }

    /**
     * Builds one day's column: slot numbers run from 1 to ktd.getAllKeTimeNum(), and each slot
     * gets the scheduled item or a placeholder. The result is null on any exception.
     */
    public List<TimeTableItem> findKeOf_Dijizhou_XQJ_4Gridview2WithEmptyCourse(int weekOfTerm, int xqj) {
        try {
            List<TimeTableItem> list = new ArrayList<>();
            TimeTableItem tti;

            KeTimeDao ktd = new KeTimeDao(context);
            for (int i = 0; i < ktd.getAllKeTimeNum(); i++) {
                int weekcode = xqj;
                int lessoncode = i + 1;
                tti = queryFirstOf_Dijizhou_Xingqiji_Dijijieke(weekOfTerm, weekcode, lessoncode);
                // The placeholder only has a day and a KeTime. It is never saved, so its id and
                // course stay unset.
                if (tti == null) {

                    tti = new TimeTableItem();
                    tti.setDayOfWeek(weekcode);

                    tti.setCourse(null);
                    tti.setKeTime(ktd.queryById(lessoncode));
                }
                list.add(tti);

            }

            return list;

        } catch (Exception e) {
            LogUtil.error(e.getMessage());

            return null;
        }

    }
    /**
     * 按num_column列（从周一开始）、num_row行（节次）返回本周要上的课，
     * 没有课的位置放一个课程为空的项目，共num_column * num_row个
     */
    public List<TimeTableItem> findAllKeOfCurrentWeekYaoShangKeWithEmpty_ks_xq1(int weekOfTerm, int num_column, int num_row) {
        // Fills the grid row by row: each row is one lesson slot, and each column is a day
        // starting from day 1.
        try {
            List<TimeTableItem> list = new ArrayList<>();
            TimeTableItem tti;

            for (int i = 0; i < num_column * num_row; i++) {
                // Example with num_column 7: i = 9 gives weekcode 9 % 7 + 1 = 3 and lessoncode 9 /
                // 7 + 1 = 2, so the cell is day 3, slot 2.
                int weekcode = (i % num_column) + (1);
                int lessoncode = (i / num_column) + (1);
                tti = queryFirstOf_Dijizhou_Xingqiji_Dijijieke(weekOfTerm, weekcode, lessoncode);
                if (tti == null) {

                    tti = new TimeTableItem();
                    tti.setDayOfWeek(weekcode);

                    tti.setCourse(null);
                    // A new KeTimeDao is created for each empty cell; queryById(lessoncode) again
                    // treats the slot number as the KeTime id.
                    tti.setKeTime(new KeTimeDao(context).queryById(lessoncode));
                }
                list.add(tti);
            }

            return list;

        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }

        return null;
    }

    /**
     * 按num_column列（从周日开始）、num_row行（节次）返回本周要上的课，
     * 没有课的位置放一个课程为空的项目；5列时按从周一开始处理
     */
    public List<TimeTableItem> findAllKeOfCurrentWeekYaoShangKeWithEmpty_ks_xq7(int weekOfTerm, int num_column, int num_row) {
        List<TimeTableItem> list = null;
        // With five columns no day-7 column is needed, so the layout that starts from day 1 is
        // reused.
        if (num_column == 5) {
            return findAllKeOfCurrentWeekYaoShangKeWithEmpty_ks_xq1(weekOfTerm, num_column, num_row);
        }

        try {
            list = new ArrayList<>();
            TimeTableItem tti;
            for (int i = 0; i < num_column * num_row; i++) {
                int lessoncode = (i / num_column) + (1);

                // Column 0 maps to day 7 and the other columns keep their index. With 7 columns, i
                // = 7 gives day 7, slot 2, and i = 9 gives day 2, slot 2. With 6 columns the days
                // are 7, 1 to 5.
                int weekcode_7123456 = i % num_column;
                if (weekcode_7123456 == 0) {
                    weekcode_7123456 = 7;//0换成7
                }
                tti = queryFirstOf_Dijizhou_Xingqiji_Dijijieke(weekOfTerm, weekcode_7123456, lessoncode);//获取到一个KbItem
                if (tti == null) {
                    tti = new TimeTableItem();
                    tti.setDayOfWeek(weekcode_7123456);

                    tti.setCourse(null);
                    tti.setKeTime(new KeTimeDao(context).queryById(lessoncode));
                }
                list.add(tti);
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
            // Any failure discards the cells built so far and returns null.
            list = null;
        }
        return list;
    }

    /**
     * 判断b是否已经存在了
     */
    public boolean isExist(TimeTableItem b) {
        try {
            List<TimeTableItem> allItems = findAllData();

            List<Integer> ids = new ArrayList<>();

            for (TimeTableItem timeTableItem : allItems) {
                // Whether an item exists depends entirely on TimeTableItem.equals, not on the id
                // column.
                if (timeTableItem.equals(b)) {
                    ids.add(timeTableItem.getId());
                }
            }
            if (ids != null && ids.size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断b是不是和已有的项目时间冲突了
     */
    public boolean isTimeConflict_ADD1(TimeTableItem b) {
        try {
            List<TimeTableItem> allItems = findAllData();

            List<Integer> ids = new ArrayList<>();

            for (TimeTableItem timeTableItem : allItems) {
                // The ids of conflicting rows are collected, but only whether the list is
                // non-empty affects the result.
                if (timeTableItem.checkTimeConflict(b)) {
                    ids.add(timeTableItem.getId());

                }
            }
            if (ids != null && ids.size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断ttis中是否有项目和已有的项目时间冲突了
     */
    public boolean isTimeConflict_ADD2(List<TimeTableItem> ttis) {
        try {
            // Each candidate is checked separately and reloads the whole table, so the cost is one
            // findAllData per item. The check stops at the first conflict and does not compare the
            // candidates with one another.
            for (TimeTableItem timeTableItem : ttis) {
                if (isTimeConflict_ADD1(timeTableItem)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断修改后的项目b是否和除chulaiid之外的已有项目时间冲突
     */
    public boolean isTimeConflict_MOD11(int chulaiid, TimeTableItem b) {
        try {
            List<TimeTableItem> allItems = findAllData();
            // query loads a fresh copy of the row being edited, and List.remove drops the first
            // element equal to it, so the edited item is not reported as conflicting with its own
            // old version.
            allItems.remove(query(chulaiid));//这一个子项，是需要被修改的、那么，先删除，再检测
            List<Integer> ids = new ArrayList<>();

            for (TimeTableItem timeTableItem : allItems) {
                if (timeTableItem.checkTimeConflict(b)) {
                    ids.add(timeTableItem.getId());

                }
            }
            if (ids != null && ids.size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断修改后的多个时间段项目mod_ttis是否和除chulaiid之外的已有项目时间冲突
     */
    public boolean isTimeConflict_MOD12(int chulaiid, List<TimeTableItem> mod_ttis) {
        // Wraps the single excluded id in a list and hands off to isTimeConflict_MOD22.
        List<Integer> tmp = new ArrayList<>();
        tmp.add(chulaiid);
        return isTimeConflict_MOD22(tmp, mod_ttis);

    }
    /**
     * 判断修改后的一个时间段项目mod_tti是否和除chulaiids之外的已有项目时间冲突
     */

    public boolean isTimeConflict_MOD21(List<Integer> chulaiids, TimeTableItem mod_tti) {
        List<TimeTableItem> tmp = new ArrayList<>();
        tmp.add(mod_tti);
        return isTimeConflict_MOD22(chulaiids, tmp);
    }
    /**
     * 判断修改后的多个时间段项目mod_ttis中的每一个是否和除chulaiids之外的已有项目时间冲突
     */
    public boolean isTimeConflict_MOD22(List<Integer> chulaiids, List<TimeTableItem> mod_ttis) {
        try {
            List<TimeTableItem> all_ttis = findAllData();

            for (Integer chulaiid : chulaiids) {
                // Each excluded id is reloaded and removed from the in-memory list only, so the
                // database is untouched. An id with no row gives null, and removing null changes
                // nothing.
                all_ttis.remove(query(chulaiid));//这些子项，是需要被修改的，那么，先删除，再检测
            }
            List<Integer> ids = new ArrayList<>();


            for (TimeTableItem all_tti : all_ttis) {
                for (TimeTableItem mod_tti : mod_ttis) {
                    // A stored row is added once per candidate it conflicts with, so ids may
                    // repeat. Only emptiness matters.
                    if(all_tti.checkTimeConflict(mod_tti)){
                        ids.add(all_tti.getId());
                    }
                }
            }
            if (ids != null && ids.size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;

    }
}
