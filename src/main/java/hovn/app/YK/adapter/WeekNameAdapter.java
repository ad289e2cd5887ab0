/*
 * Feeds a grid row of weekday header cells, one per list entry, each showing that entry's "name"
 * value. getView turns a cell position into a weekday number from 1 to 7 and paints the cell in
 * that weekday's theme colour. It dims every cell except the current day's. setSelectItem marks
 * one position for a grey background and asks the grid to redraw. The column count is fixed from
 * the list size at construction, so the list should keep its length afterwards.
 */
package hovn.app.YK.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hovn.app.YK.R;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.helper.ThemeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主表星期栏的适配器：每天按主题色设置背景，当天颜色更深，选中项另设背景色
 * 初始化：Context,List<Map<String, String>>,current_day_of_week
 * */

public class WeekNameAdapter extends BaseAdapter {

	int gv_column_num = -1;
	List<Map<String, String>> mDatas;
	/** 当前星期的编号(周几) **/
	int current_day_of_week = 1;
	Context mContext;
	/** 周末的背景色 **/
	int weekendItem_bgColor = -1;
	int select_item_position = -1;
	List<Map<Integer, Integer>> posi_bg = new ArrayList<Map<Integer, Integer>>();

	public WeekNameAdapter(Context context, List<Map<String, String>> mDatas,
			int current_day_of_week) {
		super();
		this.mContext = context;
		this.mDatas = mDatas;
		// Used as the modulus in getView. With an empty list getCount is 0, so getView and its
		// modulus are never reached.
		this.gv_column_num = mDatas.size();
		this.current_day_of_week = current_day_of_week;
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
		View v = View.inflate(mContext, R.layout.gridview_item_weekname, null);

		RelativeLayout ly = (RelativeLayout) v
				.findViewById(R.id.RelativeLayout_4_WeekName);
		TextView tv = (TextView) v.findViewById(R.id.tv_weekji);
		tv.setText(mDatas.get(position).get("name"));

		// 换算成周几（1~7），一周从周日开始时第0列是周日
		int day_of_week;
		// Worked numbers: with seven columns and a Sunday-first week, position 0 gives 7 and
		// position 3 gives 3. In every other case position 0 gives 1 and position 6 gives 7, and
		// any column count other than seven takes the plain +1 mapping.
		if (!(Tools.getWeekFirstDayIs_7()) || gv_column_num != 7) {
			day_of_week = (position % gv_column_num) + 1;
		} else {
			if ((position % gv_column_num) == 0) {
				day_of_week = 7;
			} else {
				day_of_week = position % gv_column_num;
			}
		}

		// 按星期设置背景色，当天不透明度更高
		ly.setBackgroundColor(ThemeHelper.getDefaultThemeColor_INT(mContext, day_of_week));

		if(day_of_week==current_day_of_week){
			ly.getBackground().setAlpha(136);
		}else{
			ly.getBackground().setAlpha(34);
		}
		
		// 设置当前选择项的背景色
		if (position == select_item_position) {
			// This replaces the themed background set above, so the selected cell shows grey
			// instead of its weekday colour.
			ly.setBackgroundColor(Color.parseColor("#eee0e0e0"));
		}

		return v;
	}

	/*
	 * 设置选择项
	 */
	public void setSelectItem(int position) {
		select_item_position = position;
		notifyDataSetChanged();
	}


	public void setItemBackground(int position, int color) {
		Map<Integer, Integer> t = new HashMap<Integer, Integer>();
		t.put(position, color);
		posi_bg.add(t);
		notifyDataSetChanged();
	}

	public void setWeekEndItemBackground(int color) {
		if (gv_column_num == 7) {
			weekendItem_bgColor = color;
			notifyDataSetChanged();
		}
	}

}
