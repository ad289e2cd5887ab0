/*
 * Integer preference on a SeekBar that moves in fixed steps. The XML default value is
 * "min|default|max|step". Progress counts steps: the bar maximum is (max - min) / step, offset is
 * min / step, and the value is (progress + offset) * step. The label follows the drag. A positive
 * close saves the value only if the change listener accepts it. Integer division truncates, so
 * values are handled as whole multiples of the step.
 */
package hovn.custom.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference2 extends DialogPreference {

	private TextView textView;
	private SeekBar seekBar;

	private int defValue;

	private int mSaveValue;
	private Context mContext;

	private int addValue;

	private int minValue;

	private int maxValue;

	private int offset;

	public SeekBarPreference2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekBarPreference2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View onCreateDialogView() {
		mContext = getContext();
		return buildRelativeLayout(mContext);
	}

	/** 复杂的布局 */
	private View buildRelativeLayout(Context c) {
		// 创建一个RelativeLayout对象
		RelativeLayout rlayout = new RelativeLayout(c);
		rlayout.setPadding(10, 10, 10, 10);
		rlayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// TextView
		textView = new TextView(c);
		// SeekBar
		seekBar = new SeekBar(c);
		// 设置ID，注意这里设置ID，以便于下面布置参考。
		textView.setId(100);
		// Example with "10|50|100|10": the bar has 9 steps and offset is 1.
		seekBar.setMax((this.maxValue - this.minValue) / addValue);
		try {
			// Continuing the example, a saved 50 gives 50 / 10 - 1 = 4 as progress.
			seekBar.setProgress(mSaveValue / addValue - offset);
			textView.setText(String.valueOf(mSaveValue));
		} catch (Exception e) {
			seekBar.setProgress(defValue / addValue - offset);
			textView.setText(String.valueOf(defValue));
		}
		// 内部布置参考用的RelativeLayout.LayoutParams需要单独创建。
		RelativeLayout.LayoutParams rl_lpara1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 父容器的右侧对齐
		rl_lpara1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// 父容器的顶部对齐
		rl_lpara1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// 设置它的四周边距
		rl_lpara1.setMargins(0, 0, 20, 0);
		// 设置控件textView参考相关的LayoutParams
		rlayout.addView(textView, rl_lpara1);
		// 内部布置参考用的RelativeLayout.LayoutParams需要单独创建。
		RelativeLayout.LayoutParams rl_lpara2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 父容器的左侧对齐
		rl_lpara2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// 当前控件放在ID为100的同级控件下方
		rl_lpara2.addRule(RelativeLayout.BELOW, 100);
		// 设置控件seekBar参考相关的LayoutParams
		rlayout.addView(seekBar, rl_lpara2);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress 4 with offset 1 and step 10 shows (4 + 1) * 10 = 50.
				textView.setText((seekBar.getProgress() + offset) * addValue + "");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				textView.setText((offset + progress) * addValue + "");
			}
		});
		return rlayout;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		builder.setNeutralButton("恢复默认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The neutral button restores defValue. It persists first and only then calls the
				// listener, whose answer is ignored.
				mSaveValue = defValue;
				persistInt(mSaveValue);
				callChangeListener(mSaveValue);
			}
		});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			// Saved values are always a multiple of addValue. For example, min 15 with step 10
			// gives offset 1, so the lowest value offered is 10.
			mSaveValue = (seekBar.getProgress() + offset) * addValue;
			// A change listener may refuse the new value; only an accepted one is saved.
			if (callChangeListener(mSaveValue)) {
				persistInt(mSaveValue);
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		String string = a.getString(index);
		try {
			String[] sss = string.split("\\|");
			minValue = Integer.parseInt(sss[0]);
			defValue = Integer.parseInt(sss[1]);
			maxValue = Integer.parseInt(sss[2]);
			// Needs four "|"-separated integers. A missing field, a bad number, or a step of 0
			// (ArithmeticException on the next line) ends in the catch.
			addValue = Integer.parseInt(sss[3]);
			offset = minValue / addValue;
		} catch (Exception e) {
			// Fallback range is 0 to 100 with step 1 and default 0.
			minValue = 0;
			defValue = 0;
			maxValue = 100;
			addValue = 1;
			offset = minValue / addValue;
		}
		// Returned default goes to onSetInitialValue when nothing is stored yet.
		return defValue;
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			mSaveValue = this.getPersistedInt(defValue);
		} else {
			mSaveValue = (Integer) defaultValue;
			persistInt(mSaveValue);
		}
	}

	public int getValue() {
		return this.getPersistedInt(defValue);
	}

}
