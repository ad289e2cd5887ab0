package hovn.app.YK.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Its work comes with the alarm issue; here it must compile.
public class AlarmService2 extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
