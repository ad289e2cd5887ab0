/*
 * Handles a repeating-alarm broadcast by showing a short toast and logging the current time as a
 * date string, so the actual firing times show in the log.
 */
package hovn.app.YK.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.LogUtil;

/**
 * 重复性提醒BroadcastReceiver
 * */
public class RepeatingAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "重复闹钟广播接收器已接收！", Toast.LENGTH_SHORT).show();
		LogUtil.error("重复闹钟提醒的时间是："
				+ Tools.long2DateString(System.currentTimeMillis()));
	}

}
