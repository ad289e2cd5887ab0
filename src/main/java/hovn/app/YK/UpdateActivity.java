/*
 * Opens a web page in an embedded WebView with JavaScript on, choosing the address from the
 * update_url_flag extra of the starting intent.
 */
package hovn.app.YK;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import hovn.app.YK.core.BaseActivity;

public class UpdateActivity extends BaseActivity {
	WebView wv;
	String url_target = "http://pan.baidu.com/s/1pKiElsR";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);

		wv = $(R.id.webView1);
		
		Intent i = getIntent();
		if(i != null) {
			// Only the flag FIR selects the second address; BDP and any other value keep the
			// default one.
			switch(getIntent().getStringExtra("update_url_flag")) {
			case "BDP":
				url_target = "http://pan.baidu.com/s/1pKiElsR";
				break;
			case "FIR":
				url_target = "http://fir.im/nxh6";
				break;
			default:
				url_target = "http://pan.baidu.com/s/1pKiElsR";
				break;
			}
		}

		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(url_target);
	}
}
