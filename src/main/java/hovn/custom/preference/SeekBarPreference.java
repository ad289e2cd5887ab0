/*
 * Integer preference picked with a SeekBar inside a range given in XML as the default value
 * "min|default|max". Progress runs from 0 to max - min, and the shown and saved value is progress
 * + offset, where onGetDefaultValue sets offset to minValue. The label above the bar follows the
 * drag. A positive close saves the value only if the change listener accepts it.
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

public class SeekBarPreference extends DialogPreference {

	private SeekBar seekBar;

	private TextView textView;

	private int minValue;

	private int maxValue;

	private int defValue;

	private int mSaveValue;
	private int offset = minValue;
	private Context mContext;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View onCreateDialogView() {
		mContext = getContext();
		return buildRelativeLayout(mContext);
	}

	private View buildRelativeLayout(Context c) {
		// 主布局
		RelativeLayout rlayout = new RelativeLayout(c);
		rlayout.setPadding(10, 10, 10, 10);
		rlayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// 创建TextView
		textView = new TextView(c);
		// 创建SeekBar
		seekBar = new SeekBar(c);
		// 设置ID，供SeekBar定位
		textView.setId(100);
		// Example with "10|30|90": the bar has 80 steps, and a saved value of 30 is shown at
		// progress 20.
		seekBar.setMax(maxValue - minValue);
		try {
			seekBar.setProgress(mSaveValue - offset);
			textView.setText(mSaveValue + "");
		} catch (Exception e) {
			seekBar.setProgress(defValue - offset);
			textView.setText(defValue + "");
		}
		// TextView放在右上角
		RelativeLayout.LayoutParams rl_lpara1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_lpara1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rl_lpara1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		rl_lpara1.setMargins(0, 0, 20, 0);
		rlayout.addView(textView, rl_lpara1);
		// SeekBar放在TextView下方
		RelativeLayout.LayoutParams rl_lpara2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_lpara2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// The id 100 set on textView is the anchor that places the bar below the label.
		rl_lpara2.addRule(RelativeLayout.BELOW, 100);
		rlayout.addView(seekBar, rl_lpara2);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				textView.setText((seekBar.getProgress() + offset) + "");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Updates the label live during a drag; the label always shows the real value, not
				// the raw progress.
				textView.setText((offset + progress) + "");
			}
		});
		return rlayout;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// The neutral button restores defValue. It persists first and only then calls the
		// listener, whose answer is ignored.
		builder.setNeutralButton("恢复默认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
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
			// Example: progress 20 with offset 10 gives 30.
			mSaveValue = seekBar.getProgress() + offset;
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
			// Expects at least three "|"-separated integers; a missing attribute (null string) or
			// a bad number lands in the catch.
			String[] sss = string.split("\\|");
			minValue = Integer.parseInt(sss[0]);
			defValue = Integer.parseInt(sss[1]);
			maxValue = Integer.parseInt(sss[2]);
			offset = minValue;
		} catch (Exception e) {
			// Fallback range is 0 to 100 with default 0.
			minValue = 0;
			defValue = 0;
			maxValue = 100;
			offset = minValue;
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
		// Reads storage; defValue is returned only when no value has been persisted.
		return this.getPersistedInt(defValue);
	}

}
