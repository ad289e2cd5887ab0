/*
 * Home-screen widget provider that shows today's lessons as a list filled by TodayKeWidgetService.
 * A system update builds one RemoteViews per widget ID, each bound to a service intent carrying
 * that ID. The custom refresh broadcast builds a single RemoteViews with an ID-less service intent
 * and pushes it to every instance. Both paths set the weekday title, background tint and the two
 * click handlers, then call notifyAppWidgetViewDataChanged so the list reloads its rows. The rv
 * field carries the views under construction between the builders and the click helpers.
 */
package hovn.app.YK.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import hovn.app.YK.MainActivity;
import hovn.app.YK.R;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.LogUtil;
import hovn.app.YK.util.kd.SPUtil;
import hovn.app.YK.util.kd.ToastUtil;

import java.util.Calendar;

public class TodayKeWidget extends AppWidgetProvider {

	public static final String TAG = "TodayKeWidget";
	/**
	 * Replaced on every build pass. The click helpers attach handlers to whatever rv holds at that
	 * moment, so they must run after it is created.
	 */
	RemoteViews rv;

	/**
	 * Builds the name that identifies this provider to AppWidgetManager, as getAppWidgetIds and
	 * updateAppWidget need.
	 */
	static ComponentName getComponentName(Context context) {
		return new ComponentName(context, TodayKeWidget.class);
	}

	/**
	 * 当更新桌面小插件时调用
	 * 
	 * @param context
	 *            上下文
	 * @param appWidgetManager
	 *            代表AppWidget的发布信息类
	 * @param appWidgetIds
	 *            所有插件ID
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The changedEvents argument is passed as null and is never read. Each widget gets its
		// own views, with its own list intent, inside buildRemoteViews.
		buildRemoteViews(context, appWidgetManager, appWidgetIds, null);

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * 系统父类静态广播接受者，自定义Action的广播接收都在该方法中接收事件
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Tapping the title sends this action, so the tap comes here and rebuilds all instances
		// through the ID-less builder.
		if (intent.getAction().equals("hovn.app.YK.REFRESH_WIDGET")) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			buildRemoteViews(context, appWidgetManager);
			ComponentName componentName = new ComponentName(context, TodayKeWidget.class);
			appWidgetManager.updateAppWidget(componentName, rv);
			ToastUtil.showDevelop(context, "[插件2]的信息已更新完成！");
		}
		// The base class routes standard widget broadcasts, so update requests still reach
		// onUpdate.
		super.onReceive(context, intent);
	}

	/**
	 * 构建小插件的RemoteViews对象
	 * 
	 * @param context
	 *            上下文
	 * @param awm
	 *            AppWidgetManager 实例
	 * @param appWidgetIds
	 *            需要更新的插件ID
	 */
	private void buildRemoteViews(Context context, AppWidgetManager awm, int[] appWidgetIds, long[] changedEvents) {
		// The rv field is overwritten on each pass; each widget's views are pushed by its ID.
		for (int appWidgetId : appWidgetIds) {
			LogUtil.debug(TAG, "ids[x]_value:" + appWidgetId);
			// 获取TodayKeWidgetService——intent
			final Intent serviceIntent = new Intent(context, TodayKeWidgetService.class);
			// Intent equality ignores extras, so this ID alone would not tell instances apart. The
			// data URI set just below encodes the whole intent, ID extra included, and that is
			// what makes each instance's adapter intent distinct.
			serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// 让每个插件的Intent各不相同
			serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

			rv = new RemoteViews(context.getPackageName(), R.layout.widget_todayke_layout);
			rv.setTextViewText(R.id.tv_title,
					context.getString(R.string.widget_todayke_name) + "（星期"+ Tools.getStringCodeOfWeek(Calendar.getInstance()) +"）");

			// Same tint rule as the other widgets. For example, 0x80FFFFFF tints white and,
			// through its alpha byte 128, leaves the background about half opaque.
			int argb_color = SPUtil.getValue("widget_bg_argb", Color.WHITE);
			rv.setInt(R.id.widget_bg_img, "setColorFilter", argb_color);
			if (Build.VERSION.SDK_INT >= 16) {
				rv.setInt(R.id.widget_bg_img, "setImageAlpha", Color.alpha(argb_color));
			} else {
				rv.setInt(R.id.widget_bg_img, "setAlpha", Color.alpha(argb_color));
			}
			// Binds the list to the service, which supplies the list's rows.
			rv.setRemoteAdapter(R.id.lsv_jrkb, serviceIntent);

			sendRefreshBroadcast(context, R.id.tv_title);
			launchInApp(context, R.id.ly_widget2);

			// Notifies the AppWidgetManager to update the widget references to
			// the service
			awm.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lsv_jrkb);
			// Comes after the data-changed notice so this instance's list reloads, and these views
			// go to this ID alone.
			awm.updateAppWidget(appWidgetId, rv);
		}
	}

	/**
	 * Unlike the per-ID builder, this service intent has no ID extra or data URI, so every
	 * instance gets an equal adapter intent. The one RemoteViews is pushed to all IDs found for
	 * this provider.
	 */
	private void buildRemoteViews(Context context, AppWidgetManager awm) {
		// 获取TodayKeWidgetService——intent
		final Intent serviceIntent = new Intent(context, TodayKeWidgetService.class);
		rv = new RemoteViews(context.getPackageName(), R.layout.widget_todayke_layout);
		rv.setTextViewText(R.id.tv_title, 
				context.getString(R.string.widget_todayke_name) + "（星期"+ Tools.getStringCodeOfWeek(Calendar.getInstance()) +"）");

		int argb_color = SPUtil.getValue("widget_bg_argb", Color.WHITE);
		rv.setInt(R.id.widget_bg_img, "setColorFilter", argb_color);
		if (Build.VERSION.SDK_INT >= 16) {
			rv.setInt(R.id.widget_bg_img, "setImageAlpha", Color.alpha(argb_color));
		} else {
			rv.setInt(R.id.widget_bg_img, "setAlpha", Color.alpha(argb_color));
		}
		rv.setRemoteAdapter(R.id.lsv_jrkb, serviceIntent);

		sendRefreshBroadcast(context, R.id.tv_title);
		launchInApp(context, R.id.ly_widget2);

		// A broadcast carries no widget IDs, so the current instances of this provider are looked
		// up here.
		int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(context, TodayKeWidget.class));
		// Notifies the AppWidgetManager to update the widget references to the
		// service
		awm.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lsv_jrkb);
		awm.updateAppWidget(appWidgetIds, rv);
	}

	/**
	 * 点击插件刷新的处理函数
	 * 
	 * @param context
	 *            上下文
	 * @param layout_res_id
	 *            需要点击刷新的View 的ID
	 */
	private void sendRefreshBroadcast(Context context, int layout_res_id) {
		Intent intent_refresh = new Intent().setAction("hovn.app.YK.REFRESH_WIDGET");
		// Request code 0 with FLAG_UPDATE_CURRENT means repeated calls share one PendingIntent for
		// this action.
		PendingIntent pendingintent_refresh = PendingIntent.getBroadcast(context, 0, intent_refresh,
				PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(layout_res_id, pendingintent_refresh);
	}

	/**
	 * 从插件中启动APP
	 * 
	 * @param context
	 *            上下文
	 * @param layout_res_id
	 *            引用启动Intent 的View ID
	 */
	private void launchInApp(Context context, int layout_res_id) {
		Intent intent_launch_app = new Intent();
		// Targets MainActivity by package name plus simple name, so that class has to be in the
		// application's root package.
		intent_launch_app.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + "."
				+ MainActivity.class.getSimpleName()));
		intent_launch_app.setAction(Intent.ACTION_MAIN);
		intent_launch_app.addCategory(Intent.CATEGORY_LAUNCHER);
		intent_launch_app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntent_launch_app = PendingIntent.getActivity(context, 0, intent_launch_app, 0);
		rv.setOnClickPendingIntent(layout_res_id, pendingIntent_launch_app);
	}
}
