/*
 * Keeps a list of activities that have registered themselves, so that all of them can be finished
 * at once.
 */
package hovn.app.YK.util.kd;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中打开着的Activity，用于一次关闭全部
 */
public class ActivityStack {
	/**
	 * One list shared by the whole process.
	 */
	private static final ActivityStack instance = new ActivityStack();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAll() {
		// The loop runs over a copy, so an activity that calls removeActivity from its finish path
		// does not change the list being iterated.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// The list is cleared even if an activity never removes itself.
		activities.clear();
	}
}
