/*
 * An abstract base for the app's FragmentActivity screens. In onCreate it applies the app theme
 * before the framework call, turns on the action bar's Up button, registers itself in
 * ActivityStack until onDestroy, and installs CrashHandler as the default uncaught-exception
 * handler. It logs every lifecycle callback, handles the shared menu, and provides helpers that
 * start another activity, with or without a Bundle and optionally finishing this one, plus a
 * generic view lookup.
 */
package hovn.app.YK.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import hovn.app.YK.R;
import hovn.app.YK.util.CrashHandler;
import hovn.app.YK.util.helper.ThemeHelper;
import hovn.app.YK.util.kd.ActivityStack;
import hovn.app.YK.util.kd.LogUtil;
import hovn.app.YK.util.kd.ToastUtil;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Log tag.
	 */
	public String gTag = getClass().getSimpleName();
	public Context gContext = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so it is in place before any views are
		// created.
		ThemeHelper.setAppTheme4Activity(this);
		super.onCreate(savedInstanceState);

		// getActionBar returns null when the theme has no action bar, so subclasses need an
		// action-bar theme or this line throws.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		ActivityStack.getInstance().addActivity(this);

		// Every subclass's onCreate reinstalls the handler for all threads, passing the current
		// activity to init.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance()
				.init(this));
		
		LogUtil.verbose(gTag, "onCreate() call");
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		LogUtil.verbose(gTag, "onStart() call");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		LogUtil.verbose(gTag, "onResume() call");
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		LogUtil.verbose(gTag, "onPause() call");
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		LogUtil.verbose(gTag, "onStop() call");
	}

	@Override
	protected void onDestroy() {
		// Removal mirrors the addActivity call in onCreate and happens before the framework
		// teardown.
		ActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
		
		LogUtil.verbose(gTag, "onDestory() call");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.error(gTag, " onLowMemory() call");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.common, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// 移除全局菜单项
		menu.removeItem(R.id.action_common);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled cases return true; unknown items fall through to the framework.
		boolean result = true;
		switch (item.getItemId()) {
		// Respond to the action bar's Up navigation
		case android.R.id.home:
			// Up simply finishes, returning to whatever lies below in the back stack rather than
			// to a fixed parent.
			finish();
			break;
		case R.id.action_common:
			ToastUtil.showShort(this,"全局的菜单项");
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
		// finish comes after startActivity, so this screen leaves the back stack once the new one
		// is launched.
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
	 * The cast is unchecked; a wrong T fails with ClassCastException where the result is assigned.
	 */
	protected <T> T $(int viewID){
		return (T) findViewById(viewID);
	}
}
