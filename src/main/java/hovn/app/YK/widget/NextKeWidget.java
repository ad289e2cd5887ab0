/*
 * Home-screen widget provider that shows the next lesson of the day. A system update (onUpdate)
 * and the custom refresh broadcast both run the same pipeline. getTextInfo fills five text fields
 * from Tools.getNextKeOfNow, buildRemoteViews turns them into a fresh RemoteViews in rvs and
 * attaches the click handlers, and the result is pushed through AppWidgetManager. Because the
 * fields are instance state shared by those two steps, getTextInfo must run first. The remaining
 * lifecycle callbacks only log and defer to the base class.
 */
package hovn.app.YK.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import hovn.app.YK.R;
import hovn.app.YK.SplashActivity;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.LogUtil;
import hovn.app.YK.util.kd.SPUtil;
import hovn.app.YK.util.kd.ToastUtil;

import java.util.Calendar;
import java.util.Map;

/**
 * 显示下一节课信息的桌面插件
 */
public class NextKeWidget extends AppWidgetProvider {

	private static final String TAG = "NextKeWidget";
	/**
	 * Written by getTextInfo and read by buildRemoteViews. When no lesson remains, only noneke
	 * holds text; otherwise noneke is blank.
	 */
	private String course = "", teacher = "", address = "", starttime = "", noneke = "";
	/**
	 * Replaced on each buildRemoteViews call. Both click helpers write into it, so it must be
	 * assigned before they run.
	 */
	RemoteViews rvs;

	/**
	 * 系统父类静态广播接受者，自定义Action的广播接收都在该方法中接收事件
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// sendRefreshBroadcast puts this action on the book icon, so tapping it lands here. The
		// other widget providers in this package check the same action string.
		if (intent.getAction().equals("hovn.app.YK.REFRESH_WIDGET")) {
			// 获取信息
			getTextInfo(context);
			// 构建RemoteViews
			buildRemoteViews(context);
			// 通知进行更新操作
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Updating by component name pushes these views to every instance of this provider,
			// not only the one that was tapped.
			ComponentName componentName = new ComponentName(context, NextKeWidget.class);
			appWidgetManager.updateAppWidget(componentName, rvs);
			ToastUtil.showDevelop(context, "[插件1]的信息已更新完成！");
		}
		// Called for every intent because the base class routes the standard widget broadcasts,
		// such as update requests, to onUpdate and the other callbacks.
		super.onReceive(context, intent);
	}

	/**
	 * 当第一次创建桌面小插件时调用，初始化操作一般在此函数中完成。
	 */
	@Override
	public void onEnabled(Context context) {
		LogUtil.debug(TAG, "onEnabled");
		super.onEnabled(context);
	}

	/**
	 * 当更新桌面小插件时调用
	 * 
	 * @param context
	 *            上下文
	 * @param appWidgetManager
	 *            AppWidgetManager 实例
	 * @param appWidgetIds
	 *            小插件 ID 数组
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		LogUtil.debug(TAG, "onUpdate");
		// 获取信息
		getTextInfo(context);
		// 构建RemoteViews
		buildRemoteViews(context);
		// 更新插件
		appWidgetManager.updateAppWidget(appWidgetIds, rvs);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * 当删除桌面小插件时调用
	 * 
	 * @param context
	 *            上下文
	 * @param appWidgetIds
	 *            被删除的小插件 ID 数组
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		LogUtil.debug(TAG, "onDeleted");
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * 当删除所有桌面小插件时调用
	 * 
	 * @param context
	 *            上下文
	 */
	@Override
	public void onDisabled(Context context) {
		LogUtil.debug(TAG, "onDisabled");
		super.onDisabled(context);
	}

	/**
	 * 当Widget的选项（如尺寸）改变时调用该方法
	 */
	@SuppressLint("NewApi")
	@Override
	public void onAppWidgetOptionsChanged(Context context,
												   AppWidgetManager appWidgetManager, int appWidgetId,
												   Bundle newOptions) {
		LogUtil.debug(TAG, "onAppWidgetOptionsChanged");
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	/**
	 * 当Widget从备份恢复时调用该方法
	 */
	@SuppressLint("NewApi")
	@Override
	public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
		LogUtil.debug(TAG, "onRestored");
		super.onRestored(context, oldWidgetIds, newWidgetIds);
	}

	/**
	 * 获取插件所需的信息
	 * 
	 * @param context
	 */
	private void getTextInfo(Context context) {
		Map<String, String> nextKe = Tools.getNextKeOfNow(context, Calendar.getInstance());
		// A null map means no lesson is left today. The four detail fields are blanked so text
		// from an earlier lesson does not linger, and only the notice shows.
		if (nextKe == null) {
			course = "";
			teacher = "";
			address = "";
			starttime = "";
			noneke = "Hi，今天接下来没有课呢！";
		} else {
			course = nextKe.get("course");
			teacher = nextKe.get("teacher");
			address = nextKe.get("building_classroomNum");
			// The start value is followed by the word for "starts", so a value X is shown as X开始.
			starttime = nextKe.get("lessonOfDay_start") + "开始";
			noneke = "";
		}
	}

	/**
	 * 构建小插件的RemoteViews对象
	 * 
	 * @param context
	 *            上下文
	 */
	private void buildRemoteViews(Context context) {
		rvs = new RemoteViews(context.getPackageName(), R.layout.widget_nextke_layout);
		rvs.setTextViewText(R.id.tv_course, course);
		rvs.setTextViewText(R.id.tv_teacher_name, teacher);
		rvs.setTextViewText(R.id.tv_building_and_num, address);
		rvs.setTextViewText(R.id.tv_lesson_time, starttime);
		rvs.setTextViewText(R.id.tv_empty_show, noneke);
		rvs.setImageViewResource(R.id.iv_course_book, R.drawable.ic_launcher_blue);

		// The stored ARGB colour tints the background image, and its alpha byte sets the image
		// opacity. With the default Color.WHITE (0xFFFFFFFF) the alpha is 255, fully opaque. A
		// stored 0x80000000 gives alpha 128, roughly half-transparent black.
		int argb_color = SPUtil.getValue("widget_bg_argb", Color.WHITE);
		rvs.setInt(R.id.widget_bg_img, "setColorFilter", argb_color);
		// setImageAlpha exists from API 16 on. Older versions use setAlpha; both take 0 to 255.
		if (Build.VERSION.SDK_INT >= 16) {
			rvs.setInt(R.id.widget_bg_img, "setImageAlpha", Color.alpha(argb_color));
		} else {
			rvs.setInt(R.id.widget_bg_img, "setAlpha", Color.alpha(argb_color));
		}
		sendRefreshBroadcast(context, R.id.iv_course_book);
		launchInApp(context, R.id.ly_widget1);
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
		// Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls share one PendingIntent for
		// this action, which is updated in place.
		PendingIntent pendingintent_refresh = PendingIntent.getBroadcast(context, 0, intent_refresh,
				PendingIntent.FLAG_UPDATE_CURRENT);
		rvs.setOnClickPendingIntent(layout_res_id, pendingintent_refresh);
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
		// The class name is the package name plus SplashActivity's simple name, so the activity
		// has to sit directly in the application's package for this component to resolve.
		intent_launch_app.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + "."
				+ SplashActivity.class.getSimpleName()));
		intent_launch_app.setAction(Intent.ACTION_MAIN);
		intent_launch_app.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK is needed to start an activity from a non-activity context.
		// RESET_TASK_IF_NEEDED makes the launch act like a launcher tap on an existing task.
		intent_launch_app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntent_launch_app = PendingIntent.getActivity(context, 0, intent_launch_app, 0);
		rvs.setOnClickPendingIntent(layout_res_id, pendingIntent_launch_app);
	}
}
