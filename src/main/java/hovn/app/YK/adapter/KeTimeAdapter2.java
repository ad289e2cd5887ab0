/*
 * Supplies one-column grid cells showing each lesson period's id, all of equal height except the
 * last, with no colouring or selection state. The row height is computed once in the constructor
 * from the grid height and the list size, and getView applies it to a freshly inflated cell.
 */
package hovn.app.YK.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hovn.app.YK.R;
import hovn.app.YK.util.kd.SPUtil;

import java.util.List;
import java.util.Map;

public class KeTimeAdapter2 extends BaseAdapter {
	Context mContext;
	List<Map<String, String>> mDatas;

	int item_view_height = 100;// 单位px
	int last_row_fix_height = 0;// 单位px

	/**
	 * Overwritten with the list size in the constructor, so the 8 never reaches the height
	 * calculation.
	 */
	int gv_row_num = 8;

	public KeTimeAdapter2(Context c, List<Map<String, String>> mDatas, int grid_view_height) {
		this.mContext = c;
		this.mDatas = mDatas;

		last_row_fix_height = SPUtil.getValue("gv_last_row_fix_height", 0);// 为适配不同设备的显示高度、表格高度所做的最后一行表格尺寸的微调参数，这个值通过用户手动调整得到

		gv_row_num = mDatas.size();

		// Row height is the total height split evenly over the rows; an empty list has no rows
		// to size.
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
		View v = View.inflate(mContext, R.layout.gridview_item_ketime, null);
		RelativeLayout l_i = (RelativeLayout) v.findViewById(R.id.RelativeLayout_4_KeTime);
		TextView tv = (TextView) v.findViewById(R.id.tv_dijijie);
		tv.setText(mDatas.get(position).get("id"));

		android.widget.AbsListView.LayoutParams params;
		// Only the final position is the last row; e.g. 800 px over 8 rows with a fine-tuning
		// value of 6 gives 100 px cells and a 106 px last cell.
		if(position < getCount() - 1) {
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item_view_height);
		} else {
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item_view_height + last_row_fix_height);// 最后一行需要添加微调参数
		}
		v.setLayoutParams(params);
		return v;
	}
}
