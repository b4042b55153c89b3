/*
 * Loads the help page packaged under the app's assets into the WebView of the help layout when the
 * screen is created.
 */
package com.zendetro.core;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the bundled help page.
 */
public class Help extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		WebView wv = (WebView) findViewById(R.id.webview);
		wv.loadUrl("file:///android_asset/help.htm");
	}
}
