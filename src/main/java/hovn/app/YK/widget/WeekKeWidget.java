/*
 * Home-screen widget provider that shows this week's timetable as a grid filled by
 * WeekKeWidgetService. A system update and the custom refresh broadcast both go through
 * buildRemoteViews. For each widget ID it picks a 7- or 5-column layout from the
 * widget3_show_weekend setting and sets the week-number title, background tint and click handlers.
 * It then binds the grid adapter and a per-ID click template and pushes the result. Taps on grid
 * cells come back to onReceive under a second custom action, where the widget ID and cell index
 * are read and shown.
 */
package hovn.app.YK.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import hovn.app.YK.R;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.LogUtil;
import hovn.app.YK.util.kd.SPUtil;
import hovn.app.YK.util.kd.ToastUtil;

/**
 * 以网格显示本周课表的桌面插件
 */
public class WeekKeWidget extends AppWidgetProvider {

	public static final String TAG = "WeekKeWidget";
	/**
	 * Rebuilt for each ID in the loop. The click helpers write into it, so in every pass they must
	 * run after it is assigned.
	 */
	RemoteViews rv = null;

	/**
	 * Update function to refresh the UI when the widget changes
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		buildRemoteViews(context, appWidgetManager, appWidgetIds);
		
        super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	private void buildRemoteViews(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		for (int id : appWidgetIds) {
            LogUtil.develop("appWidgetId" + id);
            // The default is true, so with no saved choice the layout that includes the weekend is
            // used. The setting is read again for every ID.
            if (SPUtil.getValue("widget3_show_weekend", true)) {
            	// 含周末的布局
                rv = new RemoteViews(context.getPackageName(), R.layout.widget_weekke_layout_7);
			} else {
				// 不含周末的布局
                rv = new RemoteViews(context.getPackageName(), R.layout.widget_weekke_layout_5);
			}
            // 更新标题信息
            rv.setTextViewText(R.id.tv_title, context.getString(R.string.widget_weekke_name) + "（第"+
            			Tools.getCurrentNowWeekCode() +"周）");
            
            // Same tint rule as the other widgets. For example, 0xFF000000 tints black with alpha
            // 255, fully opaque.
            int argb_color = SPUtil.getValue("widget_bg_argb", Color.WHITE);
			rv.setInt(R.id.widget_bg_img, "setColorFilter", argb_color);
			if (Build.VERSION.SDK_INT >= 16) {
				rv.setInt(R.id.widget_bg_img, "setImageAlpha", Color.alpha(argb_color));
			} else {
				rv.setInt(R.id.widget_bg_img, "setAlpha", Color.alpha(argb_color));
			}
			sendRefreshBroadcast(context, R.id.tv_title);
			launchInApp(context, R.id.ly_widget3);
			

            // 绑定适配器
            Intent serviceIntent = new Intent(context, WeekKeWidgetService.class);
            // This service intent carries no per-ID data, so all instances present equal adapter
            // intents.
            rv.setRemoteAdapter(R.id.grv_jzkb, serviceIntent);

            // Here we setup the a pending intent template. Individuals items of a collection
            // cannot setup their own pending intents, instead, the collection as a whole can
            // setup a pending intent template, and the individual items can set a fillInIntent
            // to create unique behavior on an item to item basis.
            Intent starterIntent = new Intent();
            // Cell taps are broadcast with this action and handled in onReceive's second branch.
            starterIntent.setAction("hovn.app.YK.COLLECTION_VIEW_ACTION");
            // The widget's ID is the request code, so each instance keeps its own ID extra.
            starterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            PendingIntent starterPendingIntent = PendingIntent.getBroadcast(context, id, starterIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setPendingIntentTemplate(R.id.grv_jzkb, starterPendingIntent);
            // The notice comes before the update, per ID, so each grid reloads its cells and
            // receives its own click template.
            appWidgetManager.notifyAppWidgetViewDataChanged(id, R.id.grv_jzkb);
            appWidgetManager.updateAppWidget(id, rv);
        }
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
		// Tools picks the target activity at run time. Its simple name is appended to the package
		// name, so it must live in the application's root package.
		intent_launch_app.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + "."
				+ Tools.getJumpToGirdView_Clazz().getSimpleName()));
		intent_launch_app.setAction(Intent.ACTION_MAIN);
		intent_launch_app.addCategory(Intent.CATEGORY_LAUNCHER);
		intent_launch_app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntent_launch_app = PendingIntent.getActivity(context, 0, intent_launch_app, 0);
		rv.setOnClickPendingIntent(layout_res_id, pendingIntent_launch_app);
	}

	/**
	 * 点击系统全局事件中父类的静态广播接受者onReceive  VS  点击GridView中的视图进行响应
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName componentName = new ComponentName(context, WeekKeWidget.class);
		if (intent.getAction().equals("hovn.app.YK.REFRESH_WIDGET")) {
			// The broadcast carries no IDs, so all instances of this provider are looked up and
			// rebuilt one by one.
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
			// 点击插件刷新：每个插件按自己的ID更新
			buildRemoteViews(context, appWidgetManager, appWidgetIds);
			ToastUtil.showDevelop(context, "[插件3]的信息已更新完成！");
		} else if (action.equals("hovn.app.YK.COLLECTION_VIEW_ACTION")) {
			// Both extras fall back to 0 when absent, so a missing cell index looks the same as
			// the first cell.
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			int viewIndex = intent.getIntExtra("hovn.app.YK.COLLECTION_VIEW_EXTRA", 0);
			ToastUtil.showDevelop(context, "插件名称：WeekKeWidget\n插件I D："+appWidgetId+"\n点击位置："+viewIndex);
		}
		// The base-class dispatch keeps standard update broadcasts reaching onUpdate.
		super.onReceive(context, intent);
	}
}
