/*
 * Shows the HTML fragment from the "send" extra in a WebView with JavaScript enabled. Relative
 * links resolve against mobile Wikipedia. Back always opens MainActivityFirstTime and closes this
 * screen.
 */
package com.selreria.greethumb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

public class WikiActivity extends Activity {

	WebView wikyV;
	Context con;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wiki);
		con = getApplicationContext();
		wikyV = findViewById(R.id.wikyView);
		wikyV.getSettings().setJavaScriptEnabled(true);

		Intent intnet = getIntent();

		String data = intnet.getStringExtra("send");
		// If the "send" extra is missing, string concatenation puts the word null in the body.
		String html = "<html><body>"+data+"</body></html>";
		wikyV.loadDataWithBaseURL("http://en.m.wikipedia.org/", html, "text/html","UTF-8", null);
		

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intnent = new Intent(this, MainActivityFirstTime.class);
			startActivity(intnent);
			finish();
			result=true;
		} else {
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
