/*
 * Stores a 24-hour time preference as an "HH:mm" string. The dialog opens on the persisted time,
 * or on 00:00 when that text does not match the expected form. A positive close writes the picked
 * time. This class does not notify a change listener.
 */
package hovn.custom.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

public class TimePickerPreference extends DialogPreference {

	private TimePicker mTimePicker = null;

	private String mDefaultValue = "12:34";

	private String mSaveValue;

	public TimePickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		mTimePicker = new TimePicker(getContext());
		mTimePicker.setIs24HourView(true);
		// Reads storage directly, not mSaveValue, so the dialog reflects only persisted values.
		String timeValue = this.getPersistedString(mDefaultValue);
		String[] hourAndMinute = {"00", "00"};
		// Anything not matching the pattern keeps 00:00. For example, "7:05" matches and gives
		// hour 7, minute 5.
		if (timeValue != null && timeValue.matches("[0-2]*[0-9]:[0-5]*[0-9]")) { //"13:45"
			hourAndMinute = timeValue.split(":");
		}
		int i = Integer.valueOf(hourAndMinute[0]);
		int j = Integer.valueOf(hourAndMinute[1]);
		if (i >= 0 && j >= 0) {
			mTimePicker.setCurrentHour(i);
			mTimePicker.setCurrentMinute(j);
		}
		return mTimePicker;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			// Clearing focus commits digits still being typed into the picker before the values
			// are read.
			mTimePicker.clearFocus();
			int hour = mTimePicker.getCurrentHour();
			int minute = mTimePicker.getCurrentMinute();
			// Example: hour 9, minute 5 becomes "09:05".
			mSaveValue = String.format("%02d:%02d", hour, minute); //"11:25"
			persistString(mSaveValue);
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			mSaveValue = this.getPersistedString(mDefaultValue);
		} else {
			mSaveValue = (String) defaultValue;
			persistString(mSaveValue);
		}
	}

	public String getValue() {
		return this.getPersistedString(mDefaultValue);
	}
}
