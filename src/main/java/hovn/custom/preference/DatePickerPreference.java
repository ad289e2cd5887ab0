/*
 * Stores a date preference as a "yyyy-MM-dd" string. The dialog opens on the saved date, or on
 * today when there is none or it does not parse. A positive close writes the picked date, and only
 * then notifies the change listener. mSaveValue is set by onSetInitialValue or setNewValue and is
 * what the dialog starts from.
 */
package hovn.custom.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerPreference extends DialogPreference {

	private DatePicker datePicker;

	private String mDefaultValue = "2010-01-01";

	private String mSaveValue;

	private int year;
	private int month;
	private int day;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public DatePickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DatePickerPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View onCreateDialogView() {
		datePicker = new DatePicker(getContext());
		// Android tablets here are screens whose size class is large or bigger, tested in
		// isTablet.
		if (isTablet(getContext())) {
			/* Calendar显示仅适用于平板电脑 */
			datePicker.setCalendarViewShown(true);
		} else {
			datePicker.setCalendarViewShown(false);
		}
		Calendar calendar = Calendar.getInstance();
		// A saved value that does not parse, or none at all, falls back to today's date.
		try {
			calendar.setTime(sdf.parse(mSaveValue));
		} catch (ParseException | NullPointerException e) {
			calendar = Calendar.getInstance();
		}
		year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, the same as DatePicker expects, so the value passes
		// through without adjustment.
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			}
		});
		return datePicker;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			year = datePicker.getYear();
			month = datePicker.getMonth();
			day = datePicker.getDayOfMonth();
			Calendar c = Calendar.getInstance();
			// The calendar keeps the current time of day, but the pattern drops it. For example,
			// year 2015, month 8, day 3 formats to "2015-09-03".
			c.set(year, month, day);
			mSaveValue = sdf.format(c.getTime());
			persistString(mSaveValue);
			// The value is already persisted, so the listener's return value cannot veto it.
			callChangeListener(mSaveValue);
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			// Falls back to mDefaultValue ("2010-01-01" unless setNewValue changed it) when
			// nothing is stored.
			mSaveValue = this.getPersistedString(mDefaultValue);
		} else {
			mSaveValue = (String) defaultValue;
			// A missing XML default leaves mSaveValue null; the dialog then opens on today.
			persistString(mSaveValue);
		}
	}

	/**
	 * Changes the in-memory value and the fallback used when nothing is stored, without persisting
	 * anything.
	 */
	public void setNewValue(String newValue) {
		mDefaultValue = newValue;
		mSaveValue = newValue;
	}

	public String getValue() {
		// Reads storage rather than mSaveValue, so it reflects only persisted dates.
		return this.getPersistedString(mDefaultValue);
	}

	private static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

}
