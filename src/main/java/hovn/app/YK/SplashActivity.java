/*
 * Shows a themed splash screen, then opens the next screen and closes itself. onCreate reads the
 * stored splash delay; at zero it calls goSelect at once, otherwise it runs the splash animation
 * and, once that ends, posts goSelect on mHandler after the delay. goSelect picks the target from
 * the stored first-run and main-UI settings.
 */
package hovn.app.YK;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import hovn.app.YK.util.Tools;
import hovn.app.YK.util.helper.ThemeHelper;
import hovn.app.YK.util.kd.SPUtil;

public class SplashActivity extends Activity {

	/**
	 * Owned by this activity; it holds only the delayed call posted when the animation ends, which
	 * onDestroy clears.
	 */
	private Handler mHandler = new Handler();

	int splash_time = 500;// ms

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The delay is stored as text, so it must parse as a whole number; parseInt throws
		// otherwise.
		splash_time = Integer.parseInt(SPUtil.getValue("splash_time", "500"));

		if(splash_time == 0) {
			goSelect();
		} else {
			View view = View.inflate(this, R.layout.activity_splash, null);
			view.setBackgroundColor(ThemeHelper.getAppThemeColor_INT(this));

			Window window = SplashActivity.this.getWindow();
			window.setStatusBarColor(ThemeHelper.getAppThemeDarkColor_INT(this));
			window.setNavigationBarColor(ThemeHelper.getAppThemeDarkColor_INT(this));

			setContentView(view);

			Animation animation = AnimationUtils.loadAnimation(this, R.anim.splashalpha);
			view.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The delay counts from the end of the animation, so the splash stays up for
					// the animation's length plus splash_time, e.g. plus 500 ms by default.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							goSelect();
						}
					}, splash_time);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving with Back before the delay ends drops the pending jump to the next screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void goSelect() {
		Intent intent = null;
		if(SPUtil.getValue("first_run", true)) {
			intent = new Intent(this, FirstRunActivity.class);
		} else {
			String main_ui = SPUtil.getValue("main_ui", "TabListView");
			// Only the exact value GirdView picks the grid screen; any other value, including the
			// TabListView default, goes to MainActivity.
			if(main_ui.equals("GirdView")) {
				intent = new Intent(this, Tools.getJumpToGirdView_Clazz());
			} else {
				intent = new Intent(this, MainActivity.class);
			}
		}
		// finish() right after starting the next screen drops the splash from the back stack, so
		// Back there does not return here.
		startActivity(intent);
		finish();
	}
}
