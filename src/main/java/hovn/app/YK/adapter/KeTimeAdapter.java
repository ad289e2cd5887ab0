/*
 * Supplies one-column grid cells that list lesson periods by their id, sizing each row from the
 * grid height passed in and highlighting one chosen row. The constructor fixes the row height
 * once. getView builds every cell fresh with that height, and setSelectItem records the selection
 * and triggers a redraw in which getView reads currentItem.
 */
package hovn.app.YK.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hovn.app.YK.R;
import hovn.app.YK.util.helper.ThemeHelper;
import hovn.app.YK.util.kd.SPUtil;

import java.util.List;
import java.util.Map;

public class KeTimeAdapter extends BaseAdapter {
	Context mContext;
	List<Map<String, String>> mDatas;

	int grid_view_height = 800;
	int item_view_height = 100;// 单位px
	int last_row_fix_height = 0;// 单位px

	final int gv_column_num = 1;
	int gv_row_num = 8;
	/**
	 * Position of the highlighted row; -1 matches no position, so nothing is highlighted.
	 */
	int currentItem = -1;

	public KeTimeAdapter(Context c, List<Map<String, String>> mDatas, int grid_view_height) {
		this.mContext = c;
		this.mDatas = mDatas;
		this.grid_view_height = grid_view_height;

		last_row_fix_height = SPUtil.getValue("gv_last_row_fix_height", 0);// 为适配不同设备的显示高度、表格高度所做的最后一行表格尺寸的微调参数，这个值通过用户手动调整得到

		gv_row_num = mDatas.size();

		// Integer division spreads the height evenly, e.g. 800 px over 8 periods gives 100 px
		// each; an empty list has no rows to size.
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
		// In one column only the final item is the last row, e.g. with 8 items only position 7
		// gets the fine-tuning height added.
		if(position < getCount() - 1) {
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item_view_height);
		} else {
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item_view_height + last_row_fix_height);// 最后一行需要添加微调参数
		}
		v.setLayoutParams(params);

		l_i.setBackgroundColor(ThemeHelper.getDefaultThemeColor_INT(mContext));
		// Alpha 136 of 255 lets the theme colour show at about half strength.
		l_i.getBackground().setAlpha(136);

		// The selected row takes this colour in place of the theme colour.
		if(position == currentItem) {
			l_i.setBackgroundColor(Color.parseColor("#eee0e0e0"));
		}
		return v;
	}

	/**
	 * notifyDataSetChanged makes the grid ask getView again, so the new selection is drawn and the
	 * old one cleared.
	 */
	public void setSelectItem(int position) {
		currentItem = position;
		this.notifyDataSetChanged();
	}
}
