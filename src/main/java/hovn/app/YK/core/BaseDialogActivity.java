/*
 * A lighter abstract base for dialog-style FragmentActivity screens. It only logs lifecycle
 * callbacks, and offers the same menu handling, activity-jump helpers and view lookup as
 * BaseActivity. Unlike BaseActivity, it sets no theme, enables no Up button, does not register in
 * ActivityStack and installs no crash handler. It also does not remove the global menu item.
 */
package hovn.app.YK.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import hovn.app.YK.R;
import hovn.app.YK.util.kd.LogUtil;
import hovn.app.YK.util.kd.ToastUtil;

public abstract class BaseDialogActivity extends FragmentActivity {
	/**
	 * Log tag.
	 */
	public String gTag = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// There is no theme call here, so the manifest's theme for the subclass applies unchanged.
		super.onCreate(savedInstanceState);
		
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
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Because no onPrepareOptionsMenu override removes action_common, that item stays visible
		// here and reaches this switch.
		switch (item.getItemId()) {
		// Respond to the action bar's Up navigation
		case android.R.id.home:
			finish();
			break;
		case R.id.action_common:
			// This only shows a short toast; nothing else happens.
			ToastUtil.showShort(this, "全局的菜单项");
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
		// The new activity is started before this one finishes, so this one leaves the back stack.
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
	
	protected <T> T $(int viewID){
		// The cast is unchecked, so the caller's assignment type decides what T is.
		return (T) findViewById(viewID);
	}
}
