/*
 * Starts when an alarm sends it, shows a toast, logs the current time as an error-level entry, and
 * stops itself at once.
 */
package hovn.app.YK.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.LogUtil;

/**
 * 重复闹钟（服务）：每次被闹钟启动时记下时间、提示一下，然后自行停止
 * */
public class AlarmService2 extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Toast.makeText(this, "重复闹钟服务已运行！", Toast.LENGTH_SHORT).show();
		LogUtil.error("重复闹钟服务运行的时间是："
				+ Tools.long2DateString(System.currentTimeMillis()));
		// Stopping with this startId ends the service only if no newer start request has arrived.
		stopSelf(startId);
		// If the process is killed, the system does not restart the service.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to the service.
		return null;
	}
}
