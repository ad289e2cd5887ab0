/*
 * Keeps an ongoing notification for the next lesson up to date and tells the widgets to refresh.
 * onCreate posts the notification once. The first onStartCommand builds one Timer that fires a
 * RefreshTask ten seconds after each lesson start, every day. Each task posts to the main-thread
 * handler, which rebuilds the notification and broadcasts the widget refresh. refreshNextKeInfo
 * fills nextKe, noti_title and noti_msg, and refreshNotify reads them right after, so it must run
 * before the notification is built. onDestroy cancels the timer so that a later start can rebuild
 * the schedule.
 */
package hovn.app.YK.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;

import hovn.app.YK.MainActivity;
import hovn.app.YK.R;
import hovn.app.YK.bean.KeTime;
import hovn.app.YK.bean.TimeTableItem;
import hovn.app.YK.dao.KeTimeDao;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.LogUtil;
import hovn.app.YK.util.kd.SPUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {
	/**
	 * Id 1 is reused on every refresh, so each notify call replaces the previous lesson
	 * notification instead of adding another one.
	 */
	static final int		NOTIFICATION_ID1		= 1	;
	static final int		NOTIFICATION_ID2		= 2	;
	private static String	gTag					= NotificationService.class.getSimpleName();
	static int				i						= 0	;
	static int				ffff					= 2	;
	static int				which					= 0	;
	KeTimeDao				dao_kt					;
	Context					gContext				;
	TimerTask				rf_notification			;
	Thread					t						;

	String					noti_title				,
							noti_msg				;
	NotificationManager		notificationManager		;
	private Timer			timer					;
	boolean					flag					= true	;
	private Handler			handler					= new Handler();
	TimeTableItem			nextKe					= null	;

	public void onCreate() {
		LogUtil.verbose(gTag, "onCreate() call");
		super.onCreate();
		gContext = this;
		dao_kt = new KeTimeDao(gContext);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		refreshNotify();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.verbose(gTag, "onStartCommand() call");
		// The null check stops repeated start requests from scheduling the lesson refreshes twice.
		// Only the first start after creation, or after onDestroy clears the timer, builds them.
		if(timer == null){
			timer = new Timer();
			// refresh the notification 10 seconds after each lesson starts, every day
			for(int i = 1; i <= dao_kt.getAllKeTimeNum(); i++){
				// Lesson times are looked up by id from 1 through the stored count, so every id in
				// that range is expected to exist.
				KeTime kt = dao_kt.queryById(i);
				Calendar kssj = kt.getStartCalendar();
				// The refresh fires 10 seconds after a lesson's start, e.g. a 08:00:00 start
				// schedules at 08:00:10, and again a day later. A time already past today runs
				// at once.
				kssj.add(Calendar.SECOND, 10);
				timer.scheduleAtFixedRate(new RefreshTask(), kssj.getTime(), DateUtils.DAY_IN_MILLIS);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void onBind(){
	}
	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.verbose(gTag, "onBind() call");
		// Returning null means clients cannot bind, so the service runs only when it is started.
		return null;
	}

	private void refreshNextKeInfo() {
		nextKe = Tools.getNextKe4Now(gContext, Calendar.getInstance());
		// With no upcoming lesson, the fixed no-lesson title and message are shown and
		// refreshNotify colours the notification green instead of red.
		if (nextKe == null) {
			noti_title = "无课";
			noti_msg = "自由安排你的时间！";
		} else {
			noti_title = nextKe.getNotificationTitle();
			noti_msg = nextKe.getNotificationMsg();
		}

	}

	@SuppressLint("NewApi")
	public void refreshNotify() {

		Intent i;
		// Only a stored value of GirdView opens the grid-view activity; any other value opens
		// MainActivity.
		if(SPUtil.getValue("main_ui", "TabListView").equals("GirdView")) {
			i = new Intent(gContext, Tools.getJumpToGirdView_Clazz());
		}else{
			i = new Intent(gContext, MainActivity.class);
		}
		// The launcher action and category, with these flags, make a tap bring the app's task
		// forward as the launcher icon would, rather than stacking a new copy.
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pi = PendingIntent.getActivity(gContext, 0, i, 0);

		refreshNextKeInfo();

		// The notification is ongoing and not auto-cancelled, so the user can neither swipe it
		// away nor remove it by tapping it.
		Notification notify = new Notification.Builder(gContext)
				.setAutoCancel(false)
				.setTicker("上课信息已刷新")
				.setSmallIcon(R.drawable.ic_notification_white)
				.setContentTitle(noti_title)
				.setContentText(noti_msg)
				.setOngoing(true)
				.setSound(Uri.parse("android.resource://hovn.app.YK/" + R.raw.msg))
				.setContentIntent(pi)
				.setColor(nextKe==null? gContext.getResources().getColor(R.color.green):gContext.getResources().getColor(R.color.red))
				.build();

		notificationManager.notify(NOTIFICATION_ID1, notify);

	}

	private void sendGB(){
		Intent intent = new Intent();
		intent.setAction("hovn.app.YK.REFRESH_WIDGET");
		sendBroadcast(intent);
	}

	public void onDestroy() {
		LogUtil.verbose(gTag, "onDestroy() call");
		flag = false;
		// Cancelling drops every scheduled RefreshTask, and clearing the field lets the next
		// onStartCommand build a fresh schedule.
		timer.cancel();
		timer = null;
		super.onDestroy();
	}

	public boolean onUnbind(Intent intent) {
		LogUtil.verbose(gTag, "onUnbind() call");
		return super.onUnbind(intent);
	}


	/**
	 * A new instance is made for each schedule call, because a TimerTask can be scheduled only
	 * once.
	 */
	class RefreshTask extends TimerTask {

		@Override
		public void run() {

			// TimerTask runs on the timer thread; the refresh is posted to the handler created
			// with the service, so it runs on that thread's looper. The widgets are told to
			// refresh too, since the next lesson has changed.
			handler.post(new Runnable(){
				@Override
				public void run() {
					refreshNotify();
					sendGB();
				}
			});

		}
	}


}
