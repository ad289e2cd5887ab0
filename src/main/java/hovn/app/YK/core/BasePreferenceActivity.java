/*
 * An abstract base for PreferenceActivity settings screens. It repeats BaseActivity's setup: theme
 * first, Up button, ActivityStack registration and the crash handler. It then calls the abstract
 * initPreferences as the last step of onCreate, and provides jump helpers and a typed lookup of
 * preferences by key. Unlike the other bases, it logs nothing, and onResume and onPause only
 * delegate to the framework.
 */
package hovn.app.YK.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import hovn.app.YK.util.CrashHandler;
import hovn.app.YK.util.helper.ThemeHelper;
import hovn.app.YK.util.kd.ActivityStack;

public abstract class BasePreferenceActivity extends PreferenceActivity {
	/**
	 * Log tag.
	 */
	public String gTag = getClass().getSimpleName();
	public Context gContext = this;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.setAppTheme4Activity(this);	//同样首先应该设置主题颜色，在调用父类方法之前。
		super.onCreate(savedInstanceState);

		// This throws if the theme has no action bar, because getActionBar then returns null.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		ActivityStack.getInstance().addActivity(this);
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance().init(this));

		// Subclasses build their preferences here, after the activity has been created, registered
		// and given the crash handler.
		initPreferences();
	}

	protected abstract void initPreferences();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// This undoes the ActivityStack registration made in onCreate.
		ActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// Respond to the action bar's Up navigation
		case android.R.id.home:
			// Up finishes this screen and returns to whatever is below it in the back stack.
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * without extras
	 * @param clazz
	 */
	public void jumpActivity(Class<?> clazz){
		Intent i = new Intent(this,clazz);
		startActivity(i);
	}

	public void jumpAndFinishActivity(Class<?> clazz){
		Intent i = new Intent(this,clazz);
		startActivity(i);
		// The new screen starts first, then this one is removed from the back stack.
		finish();
	}

	/**
	 * with extras
	 * @param clazz
	 * @param data
	 */
	public void jumpActivity(Class<?> clazz,Bundle data){
		Intent i = new Intent(this,clazz);
		i.putExtras(data);
		startActivity(i);
	}

	public void jumpAndFinishActivity(Class<?> clazz,Bundle data){
		Intent i = new Intent(this,clazz);
		i.putExtras(data);
		startActivity(i);
		finish();
	}

	/**
	 * the preference view by key-value 
	 * @param key
	 * @return <T> is a higher object decided by you
	 */
	protected <T> T $(CharSequence key){
		// findPreference returns null for an unknown key, and the cast to T is unchecked.
		return (T) findPreference(key);
	}

}
