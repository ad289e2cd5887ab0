package hovn.app.YK.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

// Its list comes with the widgets issue; here it must compile.
public class TodayKeWidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return null;
	}
}
