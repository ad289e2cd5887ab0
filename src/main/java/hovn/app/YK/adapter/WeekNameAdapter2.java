/*
 * Simpler weekday header: each grid cell shows its entry's "name" on the layout's own background.
 * Only the cell whose computed weekday equals the current day is drawn bold in the app theme
 * colour. The column count comes from the list size at construction and drives the
 * position-to-weekday mapping.
 */
package hovn.app.YK.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hovn.app.YK.R;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.helper.ThemeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主表的适配器（简洁型，当前星期几是加粗+主题色文字）
 * */

public class WeekNameAdapter2 extends BaseAdapter {

	int gv_column_num = -1;
	List<Map<String, String>> mDatas;
	/** 当前星期的编号(周几) **/
	int current_day_of_week = 1;
	Context mContext;
	/** 周末的背景色 **/
	int weekendItem_bgColor = -1;
	int select_item_position = -1;
	List<Map<Integer, Integer>> posi_bg = new ArrayList<Map<Integer, Integer>>();

	public WeekNameAdapter2(Context context, List<Map<String, String>> mDatas,
			int current_day_of_week) {
		super();
		this.mContext = context;
		this.mDatas = mDatas;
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
		// The mapping is the same with the branches swapped. Seven columns and a Sunday-first week
		// turn position 0 into 7 and position 5 into 5; otherwise position 0 becomes 1.
		if ((Tools.getWeekFirstDayIs_7())&&(gv_column_num == 7)) {
				if ((position % gv_column_num) == 0) {
					day_of_week = 7;
				} else {
					day_of_week = position % gv_column_num;
				}
		} else {
			day_of_week = (position % gv_column_num) + 1;
		}

		// Each cell is freshly inflated, so cells that fail this test keep the layout's default
		// typeface and colour.
		if (current_day_of_week == day_of_week) {
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD);// 设置加粗
			tv.setTextColor(ThemeHelper.getAppThemeColor_INT(mContext));

		}
		return v;
	}

}
