/*
 * Stand-in for the colour-picker preference library whose resources R.java still names
 * (dialog_color_picker, color_picker_view, hex_val ...), which no registry serves.
 * It is not that library: its dialog is a text field for #rrggbb or #aarrggbb instead of a colour
 * wheel. Like the library it stores the colour as an argb int, which the adapters and widgets read
 * (SPUtil.getValue("..._argb", int)), and shows it as its summary.
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class ColorPickerPreference extends DialogPreference {
	private EditText hexVal;
	private int mValue = Color.BLACK;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		hexVal = new EditText(getContext());
		hexVal.setSingleLine();
		hexVal.setText(toHex(mValue));
		return hexVal;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (!positiveResult) {
			return;
		}
		int color;
		try {
			color = Color.parseColor(hexVal.getText().toString().trim());
		} catch (IllegalArgumentException e) {
			return;
		}
		if (callChangeListener(color)) {
			setValue(color);
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, Color.BLACK);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		setValue(restorePersistedValue ? getPersistedInt(mValue) : (Integer) defaultValue);
	}

	private void setValue(int color) {
		mValue = color;
		persistInt(color);
		setSummary(toHex(color));
	}

	private static String toHex(int color) {
		return String.format("#%08X", color);
	}
}
