/*
 * Feeds the home-screen widget's course grid for the current week, one cell per list entry. The
 * cell data is loaded through Tools.getGridView_KB_Data with the current week code, a column count
 * of 7 or 5 and the KeTimeDao count. It is reloaded in onCreate and in onDataSetChanged. getViewAt
 * reads the same preferences on every call to pick a row-height layout, the column count and each
 * cell's accent colour. So a preference change shows on the next redraw, but a different column
 * count also needs a data refresh.
 */
package hovn.app.YK.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import hovn.app.YK.R;
import hovn.app.YK.dao.KeTimeDao;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.helper.ThemeHelper;
import hovn.app.YK.util.kd.SPUtil;

import java.util.List;
import java.util.Map;

public class WeekKeWidgetService extends RemoteViewsService {

	public static final String TAG = "WeekKeWidgetService";

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new GridRemoteViewsFactory(this, intent);
	}

	/**
	 * Holds only the context and the loaded cell maps; position in mListData is the grid cell
	 * index, read row by row.
	 */
	private class GridRemoteViewsFactory implements RemoteViewsFactory {

		private Context mContext;

		private List<Map<String, String>> mListData;

		public GridRemoteViewsFactory(Context context, Intent intent) {
			this.mContext = context;
		}

		private void getGridViewDataFromORMLite() {
			if(SPUtil.getValue("widget3_show_weekend", true)){
				// With "widget3_show_weekend" on (the default) the grid has 7 columns, otherwise
				// 5. getViewAt reads the same key, so both must agree for the colour of each
				// column to line up.
				mListData = Tools.getGridView_KB_Data(mContext, Tools.getCurrentNowWeekCode(), 7, new KeTimeDao(mContext).getAllKeTimeNum());
			}else {
				mListData = Tools.getGridView_KB_Data(mContext, Tools.getCurrentNowWeekCode(), 5, new KeTimeDao(mContext).getAllKeTimeNum());
			}
		}

		@Override
		public void onCreate() {
			getGridViewDataFromORMLite();
		}

		@Override
		public RemoteViews getLoadingView() {
			return null;
		}

		@Override
		public RemoteViews getViewAt(int position){
			RemoteViews rv = null;
			// Only the listed multiples of 5 from 30 to 70 have their own layout; any other stored
			// height falls to the default layout, and an unset key behaves as 50.
			switch (SPUtil.getValue("widget3_item_height", 50)){
				case 30:
					rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_weekke_item_layout_30dp);
					break;
				case 35:
					rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_weekke_item_layout_35dp);
					break;
				case 40:
					rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_weekke_item_layout_40dp);
					break;
				case 45:
					rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_weekke_item_layout_45dp);
					break;
				case 50:
					rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_weekke_item_layout_50dp);
					break;
				case 55:
					rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_weekke_item_layout_55dp);
					break;
				case 60:
					rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_weekke_item_layout_60dp);
					break;
				case 65:
					rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_weekke_item_layout_65dp);
					break;
				case 70:
					rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_weekke_item_layout_70dp);
					break;
				default:
					rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_weekke_item_layout_def);
					break;
			}
			int gv_column_num;
			if(SPUtil.getValue("widget3_show_weekend", true)){
				gv_column_num = 7;
			}else {
				gv_column_num = 5;
			}
			String colorvalue;
			// Colour index for this branch: with 7 columns, position 8 gives 8 % 7 = 1, so index
			// 1, while position 7 gives 0, which is mapped to 7. Indexes therefore run 1 to 7 but
			// are shifted one column against the else branch.
			if(Tools.getWeekFirstDayIs_7() && SPUtil.getValue("widget3_show_weekend", true)) {
				colorvalue = ThemeHelper.getDefaultThemeColor_HEX_6((position % gv_column_num) != 0 ? (position % gv_column_num) : gv_column_num);
			}else { //每周从周一开始 0，1，2，3，4，5，6
				// Example: 5 columns, position 8 gives 8 % 5 + 1 = 4, so indexes run 1 to 5 from
				// the first column.
				colorvalue = ThemeHelper.getDefaultThemeColor_HEX_6((position % gv_column_num) + 1);
			}
			StringBuilder sb = new StringBuilder();
			// When "widget3_show_skdd" is on, the classroom goes on a second line in the column
			// colour. Html.fromHtml turns the <br> and <font> tags into styled text for the
			// TextView.
			if(SPUtil.getValue("widget3_show_skdd", true)) {
				sb.append(mListData.get(position).get("course")).append("<br>")
						.append("<font  color='" + colorvalue + "'>").append(mListData.get(position).get("building_classroomNum"))
						.append("</font>");
			}else {
				sb.append(mListData.get(position).get("course"));
			}
			rv.setTextViewText(R.id.tv_grid_item_show, Html.fromHtml(sb.toString()));
			Intent fillInIntent = new Intent();
			// The cell position is sent as the fill-in extra. Android merges it into the click
			// PendingIntent template of the collection, so a click handler can tell which cell was
			// tapped.
			fillInIntent.putExtra("hovn.app.YK.COLLECTION_VIEW_EXTRA", position);
			rv.setOnClickFillInIntent(R.id.RelativeLayout1, fillInIntent);
			return rv;
		}

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions and are declared stable, so a reload that reorders cells is
			// treated as the same items.
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void onDataSetChanged() {
			getGridViewDataFromORMLite();
		}

		@Override
		public void onDestroy() {
			// Empties the list in place; getCount would report 0 until a later load replaces
			// mListData.
			mListData.clear();
		}

	}

}
