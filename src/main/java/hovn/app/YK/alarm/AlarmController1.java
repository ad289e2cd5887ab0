/*
 * Test screen whose five buttons schedule and cancel alarms through AlarmManager. One button sets
 * a single wake-up broadcast to OneShotAlarm five seconds ahead. A pair starts and cancels a
 * half-hourly broadcast with a custom action, and another pair starts and cancels a 30-second
 * repeating alarm aimed at AlarmService2. Each cancel works by rebuilding or reusing a
 * PendingIntent that matches the one given when scheduling.
 */
package hovn.app.YK.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import hovn.app.YK.R;

import java.util.Calendar;

/**
 * 测试闹钟的demo
 * */

public class AlarmController1 extends Activity {
	private PendingIntent mAlarmSender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_controller);

		// Built once in onCreate and shared by the service start and stop listeners, so the cancel
		// call receives the same PendingIntent that was scheduled.
		mAlarmSender = PendingIntent
				.getService(this, 0, new Intent(this, AlarmService2.class), 0);
		((Button) findViewById(R.id.one_shot))
				.setOnClickListener(mOneShotListener);
		((Button) findViewById(R.id.start_repeating))
				.setOnClickListener(mStartRepeatingListener);
		((Button) findViewById(R.id.stop_repeating))
				.setOnClickListener(mStopRepeatingListener);
		((Button) findViewById(R.id.start_alarm))
				.setOnClickListener(mStartAlarmListener);
		((Button) findViewById(R.id.stop_alarm))
				.setOnClickListener(mStopAlarmListener);

	}

	/**
	 * Kept so a new one-shot confirmation can cancel the previous toast instead of queueing behind
	 * it.
	 */
	Toast mToast;

	private View.OnClickListener mOneShotListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AlarmController1.this, OneShotAlarm.class);
			PendingIntent sender = PendingIntent.getBroadcast(
					AlarmController1.this, 0, intent, 0);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int i = 5;
			calendar.add(Calendar.SECOND, i);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			// Uses wall-clock time with wake-up, so the broadcast fires about five seconds after
			// the click even while the device sleeps. Request code 0 with no flags reuses the same
			// PendingIntent, so a newer click replaces the pending alarm.
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
			if (mToast != null) {
				mToast.cancel();
			}
			mToast = Toast
					.makeText(AlarmController1.this, "一次性闹钟已设置（绝对时间，" + i
							+ "s后）", Toast.LENGTH_LONG);
			mToast.show();
		}
	};

	/**
	 * 开启重复闹钟
	 * */
	private View.OnClickListener mStartRepeatingListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			intent.setAction("hovn.app.YK.REFRESH_NOTIFICATION");
			PendingIntent sender = PendingIntent.getBroadcast(
					AlarmController1.this, 0, intent, 0);

			Calendar calendar = Calendar.getInstance();
			// Targets 21:30:10.000 today. If that moment has already passed, AlarmManager fires
			// the first broadcast at once and then every thirty minutes.
			calendar.set(Calendar.HOUR_OF_DAY, 21);
			calendar.set(Calendar.MINUTE, 30);
			calendar.set(Calendar.SECOND, 10);
			calendar.set(Calendar.MILLISECOND, 0);
			
			long firstTime = calendar.getTimeInMillis();

			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, AlarmManager.INTERVAL_HALF_HOUR, sender);
			
			Toast.makeText(AlarmController1.this, "已开启重复闹钟！",
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 取消重复闹钟
	 * */
	private View.OnClickListener mStopRepeatingListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Must match the start listener's intent (same action, request code 0) so that cancel
			// finds and removes the scheduled alarm.
			Intent intent = new Intent();
			intent.setAction("hovn.app.YK.REFRESH_NOTIFICATION");
			PendingIntent sender = PendingIntent.getBroadcast(
					AlarmController1.this, 0, intent, 0);

			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.cancel(sender);
			Toast.makeText(AlarmController1.this, "已取消重复闹钟",
					Toast.LENGTH_SHORT).show();
		}
	};

	private View.OnClickListener mStartAlarmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Start now and repeat every 30 seconds.
			long firstTime = SystemClock.elapsedRealtime();

			// Schedule the alarm!
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

			// Runs on the elapsed-realtime clock from now, every 30 000 ms, so wall-clock changes
			// do not shift it.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
					30 * 1000, mAlarmSender);

			// Tell the user about what we did.
			Toast.makeText(AlarmController1.this, "重复闹钟v（服务）",
					Toast.LENGTH_LONG).show();
		}
	};

	private View.OnClickListener mStopAlarmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// And cancel the alarm.
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.cancel(mAlarmSender);

			// Tell the user about what we did.
			Toast.makeText(AlarmController1.this, "重复闹钟x（服务）",
					Toast.LENGTH_LONG).show();
		}
	};

}
