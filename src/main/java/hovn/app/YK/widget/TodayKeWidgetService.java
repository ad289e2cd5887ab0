/*
 * Supplies the rows of a home-screen list widget, one row per lesson of today in the current term
 * week, read through Tools from the ORMLite database. The service hands the host a factory, which
 * loads the list in onCreate and reloads it in onDataSetChanged. getViewAt maps each row's
 * "course", "lessonOfDay" and "building_classroomNum" values onto three text views of the item
 * layout.
 */
package hovn.app.YK.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import hovn.app.YK.R;
import hovn.app.YK.util.Tools;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 为“今日课程”桌面插件的列表提供数据：本周今天要上的课，每节一项
 */
public class TodayKeWidgetService extends RemoteViewsService {

	public static final String TAG = "TodayKeWidgetService";

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// Each call builds a separate factory that uses this service as its context for the
		// package name and the database lookup.
		return new ListRemoteViewsFactory(this, intent);
	}

	private class ListRemoteViewsFactory implements RemoteViewsFactory {

		private Context mContext;

		/**
		 * Holds today's rows and is replaced whole on each reload. getCount and getViewAt read it,
		 * so onCreate must have filled it before the host asks for rows.
		 */
		private List<Map<String, String>> mListData;

		public ListRemoteViewsFactory(Context context, Intent intent) {
			this.mContext = context;
		}

		private void getListViewDataFromORMLite() {
			// Both the week code and the weekday code are computed at call time, so a reload on a
			// later day or week picks up the new day's lessons.
			mListData = Tools.getTimeTableItemsList1FromORMLite(mContext, true, Tools.getCurrentNowWeekCode(),
					Tools.getIntCodeOfWeek(Calendar.getInstance()));
		}

		@Override
		public void onCreate() {
			getListViewDataFromORMLite();
		}

		@Override
		public RemoteViews getLoadingView() {
			// Returning null lets the host show its default loading view while rows are built.
			return null;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			// A new RemoteViews is built for every position; a row map lacking a key sets that
			// text view to null.
			RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_todayke_item_layout);
			rv.setTextViewText(R.id.tv_course, mListData.get(position).get("course"));
			rv.setTextViewText(R.id.tv_lesson_time, mListData.get(position).get("lessonOfDay"));
			rv.setTextViewText(R.id.tv_building_and_num, mListData.get(position).get("building_classroomNum"));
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
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void onDataSetChanged() {
			// The host calls this when the widget's list data is declared changed, so the rows are
			// queried again instead of kept.
			getListViewDataFromORMLite();
		}

		@Override
		public void onDestroy() {
			mListData.clear();
		}

	}

}
