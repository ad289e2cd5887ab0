/*
 * Posts test notifications from any Context. send builds the same ongoing next-lesson notification
 * as NotificationService under id 1, with default sound and lights added. send2 uses the legacy
 * constructor to post an auto-cancelling, red-LED notification under id 2 that opens
 * SetTermFirstDayActivity. clear cancels both ids.
 */
package hovn.app.YK.test;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import hovn.app.YK.MainActivity;
import hovn.app.YK.R;
import hovn.app.YK.bean.TimeTableItem;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.SPUtil;

import java.util.Calendar;

public class NotificationTest {
	static final int	NOTIFICATION_ID1	= 1;
	static final int	NOTIFICATION_ID2	= 2;
	static int			which				= 0;
	Context				gContext			;

	String				noti_title			,
						noti_msg			;
	NotificationManager	notificationManager	;
	TimeTableItem		nextKe				= null;

	public NotificationTest(Context c) {
		gContext = c;
		notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Fills nextKe, noti_title and noti_msg for send, which reads them right after; no upcoming
	 * lesson gives the fixed no-lesson text and a green colour.
	 */
	private void refreshNextKeInfo() {
		nextKe = Tools.getNextKe4Now(gContext, Calendar.getInstance());
		if (nextKe == null) {
			noti_title = "无课";
			noti_msg = "自由安排你的时间！";
		} else {
			noti_title = nextKe.getNotificationTitle();
			noti_msg = nextKe.getNotificationMsg();
		}

	}

	@SuppressLint("NewApi")
	public void send() {
		which++;

		Intent i;
		// Only a stored GirdView value targets the grid-view activity; otherwise MainActivity
		// opens.
		if(SPUtil.getValue("main_ui", "TabListView").equals("GirdView")) {
			i = new Intent(gContext, Tools.getJumpToGirdView_Clazz());
		}else{
			i = new Intent(gContext, MainActivity.class);
		}
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pi = PendingIntent.getActivity(gContext, 0, i, 0);

		refreshNextKeInfo();

		Notification notify = new Notification.Builder(gContext)
				.setAutoCancel(false)
				.setTicker("上课信息已刷新")
				.setSmallIcon(R.drawable.ic_notification_white)
				.setContentTitle(noti_title)
				.setContentText(noti_msg)
				.setOngoing(true)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
				.setSound(Uri.parse("android.resource://hovn.app.YK/" + R.raw.msg))
				.setContentIntent(pi)
				.setColor(nextKe==null? gContext.getResources().getColor(R.color.green):gContext.getResources().getColor(R.color.red))
				.build();

		// Id 1 matches NotificationService's id within the same app, so the two overwrite each
		// other's lesson notification.
		notificationManager.notify(NOTIFICATION_ID1, notify);
	}

	 public void send2() {
		int icon_id = android.R.drawable.ic_menu_add;
		CharSequence tickerText = "新信息到达";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon_id, tickerText, when);
		// Auto-cancel removes this notification when tapped, unlike the ongoing one from send.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.RED;
		notification.ledOnMS = 5000;

		CharSequence contentTitle = "新资讯标题";
		CharSequence contentText = "兼容2.x的通知（已过时）";
		Intent notificationIntent = new Intent(gContext, SetTermFirstDayActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(gContext, 0, notificationIntent, 0);

		notification.setLatestEventInfo(gContext, contentTitle, contentText, contentIntent);
		notificationManager.notify(NOTIFICATION_ID2, notification);
	} 

	public void clear() {
		// Cancelling an id that is not showing has no effect, so clear can be called at any time.
		notificationManager.cancel(NOTIFICATION_ID1);
		notificationManager.cancel(NOTIFICATION_ID2);
	}

}
