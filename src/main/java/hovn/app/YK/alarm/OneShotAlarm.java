/*
 * Receives the one-shot test broadcast and only shows a short toast; it stores and schedules
 * nothing.
 */
package hovn.app.YK.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 一次性闹钟的BroadcastReceiver
 * */
public class OneShotAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "一次性闹钟（OneShotAlarm-onReceive）",
				Toast.LENGTH_SHORT).show();
	}

}
