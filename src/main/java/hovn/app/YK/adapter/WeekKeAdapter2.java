/*
 * Supplies cells for a one-column timetable where each item covers a run of periods and its height
 * grows with them. The constructor takes the unit height from the grid height divided by the total
 * period count from KeTimeDao, and getView multiplies it by the item's jieshu value. Each cell is
 * tinted with its day's theme colour, faint for free slots and strong for booked ones, and shows
 * the course and optionally the place.
 */
package hovn.app.YK.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hovn.app.YK.R;
import hovn.app.YK.dao.KeTimeDao;
import hovn.app.YK.util.ColorUtil;
import hovn.app.YK.util.helper.ThemeHelper;
import hovn.app.YK.util.kd.SPUtil;

import java.util.List;
import java.util.Map;

public class WeekKeAdapter2 extends BaseAdapter {
	Context mContext;
	List<Map<String, String>> mDatas;

	int item_view_height = 100;// 单位px
	int last_row_fix_height = 0;// 单位px

	/**
	 * With one column, the last-row check in getView affects only the final item.
	 */
	int gv_column_num = 1;
	int gv_row_num = 8;

	public WeekKeAdapter2(Context c, List<Map<String, String>> mDatas, int grid_view_height) {
		this.mContext = c;
		this.mDatas = mDatas;

		last_row_fix_height = SPUtil.getValue("gv_last_row_fix_height", 0);// 为适配不同设备的显示高度、表格高度所做的最后一行表格尺寸的微调参数，这个值通过用户手动调整得到

		// The row unit is the total period count from the database, not the item count; with no
		// periods there is nothing to size.
		gv_row_num = new KeTimeDao(mContext).getAllKeTimeNum();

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
		View v = View.inflate(mContext, R.layout.gridview_item_weekke2, null);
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

		// An empty course string marks a free slot; dayOfWeek must parse as an integer to choose
		// the colour, and mutate() keeps each cell's tint separate.
		if(mDatas.get(position).get("course").equals("")) {// 空闲课程显示浅色背景
			ll.getBackground().mutate().setColorFilter(ColorUtil.changeColorAlpha(17, ThemeHelper.getDefaultThemeColor_INT(mContext, Integer.parseInt(mDatas.get(position).get("dayOfWeek")))), PorterDuff.Mode.SRC_IN);
		} else {
			// Booked slots pass 153 rather than 17 to ColorUtil.changeColorAlpha, so their tint
			// shows far stronger.
			ll.getBackground().mutate().setColorFilter(ColorUtil.changeColorAlpha(153, ThemeHelper.getDefaultThemeColor_INT(mContext, Integer.parseInt(mDatas.get(position).get("dayOfWeek")))), PorterDuff.Mode.SRC_IN);
		}

		tv_course.setText(mDatas.get(position).get("course"));

		if(SPUtil.getValue("show_skdd_for_wg", true)) {
			tv_skdd.setText(mDatas.get(position).get("building_classroomNum"));
			tv_skdd.setVisibility(View.VISIBLE);
		} else {
			tv_skdd.setText("");
			tv_skdd.setVisibility(View.GONE);
		}

		// The jieshu value multiplies the unit height, e.g. 900 px over 9 periods gives 100 px, so
		// jieshu 2 makes a 200 px cell and the final cell also adds the fine-tuning value.
		int j = Integer.parseInt(mDatas.get(position).get("jieshu"));

		android.widget.AbsListView.LayoutParams params;
		if(position < getCount() - gv_column_num) {
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, j * item_view_height);
		} else {
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, j * item_view_height + last_row_fix_height);// 最后一行需要添加微调参数
		}
		v.setLayoutParams(params);
		return v;
	}
}
