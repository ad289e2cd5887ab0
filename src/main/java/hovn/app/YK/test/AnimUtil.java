/*
 * Builds a horizontal shake animation and starts it on views. It accepts EditText or View
 * arguments, a list of views, or only those EditTexts whose text is empty.
 */
package hovn.app.YK.test;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import java.util.List;

public class AnimUtil {
	
	public AnimUtil(){}

	public static Animation getShakeAnimation(int counts){
		// CycleInterpolator(counts) turns the 0 to 10 pixel slide into a sine swing between -10
		// and +10 px. With counts 8 over 500 ms, each full swing takes 62.5 ms.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(500);
		return translateAnimation;
	}
	
	public static Animation getShakeAnimationFromXml(Context c, int res_id){
		return AnimationUtils.loadAnimation(c, res_id);
	}

	public static void shake(EditText... editTexts){
		for (EditText editText : editTexts){
			// Each view gets its own Animation instance, because an animation keeps its own timing
			// state once started.
			editText.startAnimation(AnimUtil.getShakeAnimation(8));
		}
	}

	public static void shakeIfTextIsEmpty(EditText... editTexts){
		for (EditText editText : editTexts){
			// Only blank fields shake, so a form can flag just the missing inputs.
			if(TextUtils.isEmpty(editText.getText().toString())) {
				editText.startAnimation(AnimUtil.getShakeAnimation(8));
			}
		}
	}
	public static void shake(View... views){
		for (View view : views){
			view.startAnimation(AnimUtil.getShakeAnimation(8));
		}
	}
	public static void shake(List<View> views){
		for (View view : views){
			view.startAnimation(AnimUtil.getShakeAnimation(8));
		}
	}

}
