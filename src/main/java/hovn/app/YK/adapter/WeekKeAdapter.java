/*
 * Supplies the cells of a week timetable grid, one column per weekday and one row per period, each
 * showing a course and optionally its place. The constructor derives the row count and cell height
 * from the item count, column count and grid height. getView maps each position to a weekday,
 * tints the cell with that day's theme colour, strengthens today's column and paints the selected
 * cell grey. setSelectItem changes that selection and asks for a redraw.
 */
package hovn.app.YK.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hovn.app.YK.R;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.helper.ThemeHelper;
import hovn.app.YK.util.kd.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekKeAdapter extends BaseAdapter {
	Context mContext;
	List<Map<String, String>> mDatas;

	int grid_view_height = 800;
	int item_view_height = 100;// 单位px

	int last_row_fix_height = 0;// 单位px

	int gv_column_num = 5;
	int gv_row_num = 8;

	int currentItem = -1;// 表示没有选中条目

	/**
	 * Weekday code of today, matched against each cell's computed day_of_week to pick the stronger
	 * alpha.
	 */
	int current_day_of_week = -1;

	int weekendItem_bgColor = -1;

	List<Map<Integer, Integer>> posi_bg = new ArrayList<>();// 存放哪些条目的背景是有用户指定颜色的

	public WeekKeAdapter(Context c, List<Map<String, String>> mDatas, int current_day_of_week, int gv_column_num, int grid_view_height) {
		this.mContext = c;
		this.mDatas = mDatas;

		this.current_day_of_week = current_day_of_week;

		this.grid_view_height = grid_view_height;
		this.gv_column_num = gv_column_num;

		last_row_fix_height = SPUtil.getValue("gv_last_row_fix_height", 0);// 为适配不同设备的显示高度、表格高度所做的最后一行表格尺寸的微调参数，这个值通过用户手动调整得到
		// Rows are items divided by columns, e.g. 40 items in 5 columns give 8 rows; the height is
		// then split across rows. With no lesson times there are no rows and no items to size.
		gv_row_num = mDatas.size() / gv_column_num;
		item_view_height = grid_view_height / Math.max(gv_row_num, 1);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每个格子都重新生成：复用的convertView会留着它上次显示的那一格的内容和颜色
		View v = View.inflate(mContext, R.layout.gridview_item_weekke, null);
		RelativeLayout l_i = (RelativeLayout) v.findViewById(R.id.RelativeLayout_4_WeekKe);
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_kb_item);
		TextView tv_course = (TextView) v.findViewById(R.id.tv_kb_item_course);
		TextView tv_skdd = (TextView) v.findViewById(R.id.tv_kb_item_skdd);

		tv_course.setTextSize(TypedValue.COMPLEX_UNIT_SP, SPUtil.getValue("griditem_course_fontsize", 12));
		tv_skdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, SPUtil.getValue("griditem_skdd_fontsize", 12));

		if(SPUtil.getValue("griditem_def_argb", false)) {
			tv_course.setTextColor(SPUtil.getValue("griditem_course_argb", mContext.getResources().getColor(R.color.text_color_gridview_course)));
			tv_skdd.setTextColor(SPUtil.getValue("griditem_skdd_argb", mContext.getResources().getColor(R.color.text_color_gridview_skdd)));
		}

		tv_course.setText(mDatas.get(position).get("course"));

		// GONE takes the place view out of layout rather than leaving a blank gap.
		if(SPUtil.getValue("show_skdd_for_wg", true)) {
			tv_skdd.setText(mDatas.get(position).get("building_classroomNum"));
			tv_skdd.setVisibility(View.VISIBLE);
		} else {
			tv_skdd.setText("");
			tv_skdd.setVisibility(View.GONE);
		}

		android.widget.AbsListView.LayoutParams params;
		// The last gv_column_num positions form the last row, e.g. with 40 items in 5 columns,
		// positions 35 to 39 get the fine-tuning height.
		if(position < getCount() - gv_column_num) {
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item_view_height);
		} else {
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item_view_height + last_row_fix_height);// 最后一行需要添加微调参数
		}
		v.setLayoutParams(params);

		int day_of_week;
		// With seven columns and a week starting on day 7, column 0 is day 7 and column c is day
		// c, e.g. position 15 gives 15 % 7 = 1, day 1. Otherwise column c is day c + 1, e.g.
		// position 12 in 5 columns is day 3.
		if(Tools.getWeekFirstDayIs_7() && gv_column_num == 7) {
			if(position % gv_column_num == 0) {
				day_of_week = 7;
			} else {
				day_of_week = position % gv_column_num;
			}
		} else {
			day_of_week = position % gv_column_num + 1;
		}

		// 给gridview的每列item设置不同的背景颜色
		l_i.setBackgroundColor(ThemeHelper.getDefaultThemeColor_INT(mContext, day_of_week));

		// 设置课表中的今日部分为另外一种背景颜色
		if(day_of_week == current_day_of_week) {
			// Today's column gets alpha 136 of 255 and the others 34, so today stands out.
			l_i.getBackground().setAlpha(136);
		} else {
			l_i.getBackground().setAlpha(34);
		}

		// setBackgroundColor replaces the tinted background, so the selected cell shows this
		// colour with its own alpha instead of the day colour.
		if(position == currentItem) {// 点击选中对应的GridView
			// item
			l_i.setBackgroundColor(Color.parseColor("#eee0e0e0"));

		}

		return v;
	}

	/**
	 * -1 clears the selection; notifyDataSetChanged makes the grid call getView again for the new
	 * state.
	 */
	public void setSelectItem(int position) {
		currentItem = position;
		this.notifyDataSetChanged();
	}

	public void setItemBackground(int position, int color) {
		Map<Integer, Integer> t = new HashMap<Integer, Integer>();
		t.put(position, color);
		posi_bg.add(t);
		this.notifyDataSetChanged();
	}

	public void setWeekEndItemBackground(int color) {
		if(gv_column_num == 7) {
			weekendItem_bgColor = color;
			this.notifyDataSetChanged();
		}
	}

}
