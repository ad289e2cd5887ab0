/*
 * Dialog preference that shows an HTML page read from a raw resource instead of storing a value.
 * The resource id comes from the android:defaultValue attribute through onGetDefaultValue and
 * onSetInitialValue. The page is read and loaded each time the dialog view is bound. The Cancel
 * button is removed, leaving only the positive button.
 */
package hovn.custom.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import hovn.app.YK.util.kd.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WebViewDialogPreference extends DialogPreference {

	// -1 until a default value names the resource
	private int mHtmlId = -1;
	private String mHtml;
	private WebView mWebView;

	public WebViewDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public WebViewDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
	}

	@Override
	protected View onCreateDialogView() {
		mWebView = new WebView(getContext());
		return mWebView;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// Without a resource id, the dialog shows a plain error text instead.
		if (mHtmlId != -1) {
			mHtml = getStringFromRawResource(getContext(), mHtmlId);
		} else {
			mHtml = "Unable to get resource.";
		}
		// Passed as it is: loadData would read "#" and "%" in the page as URL escapes.
		mWebView.loadDataWithBaseURL(null, mHtml, "text/html", "UTF-8", null);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// Passing null clears the negative button that DialogPreference adds by default.
		builder.setNegativeButton(null, null);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Returns -1 when the attribute is not a resource reference.
		return a.getResourceId(index, -1);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// Ignores restorePersistedValue, because nothing is ever persisted; the default value is
		// always taken as the resource id.
		mHtmlId = (Integer) defaultValue;
	}

	//将raw资源转换为string
	private static String getStringFromRawResource(Context context, int resourceId) {
		String result = "";
		InputStream is = context.getResources().openRawResource(resourceId);
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				// Every line, including the last, ends with "\n", so the original line endings are
				// normalized.
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					sb.append(line).append("\n");
				}
			} catch (IOException e) {
				// On a read error the text read so far is still returned.
				LogUtil.error("WebViewDialogPreference", String.format("Unable to load resource %s: %s", resourceId, e.getMessage()));
			} finally {
				try {
					// The stream is closed in every case; a failure to close is only logged.
					is.close();
				} catch (IOException e) {
					LogUtil.error("WebViewDialogPreference", String.format("Unable to load resource %s: %s", resourceId, e.getMessage()));
				}
			}
			result = sb.toString();
		}
		return result;
	}
}
