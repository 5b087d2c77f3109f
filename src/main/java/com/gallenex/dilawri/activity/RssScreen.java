/*
 * Shows a web page named by the starting intent. It reads the "url" and "name" extras, shows the
 * name as the title and loads the URL into a WebView with JavaScript enabled. A loading view stays
 * up until a page finishes; then the WebView is shown and the loading view hidden. Tapping the
 * helloworld text closes the screen.
 */
package com.gallenex.dilawri.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gallenex.dilawri.R;

public class RssScreen extends Activity {

	TextView helloWorld, img, rssTitle;
	WebView wv;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss);
		helloWorld = (TextView) findViewById(R.id.helloworld);

		Intent data = getIntent();
		String url = data.getStringExtra("url");
		String name = data.getStringExtra("name");

		img = (TextView) findViewById(R.id.imageLoading1);
		rssTitle = (TextView) findViewById(R.id.rssTitle);
		rssTitle.setText(name);
		wv = (WebView) findViewById(R.id.webView1);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient());

		// Replaces the client set just above. This one also swaps in the WebView and removes the
		// loading view each time a page finishes.
		wv.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				wv.setVisibility(View.VISIBLE);
				img.setVisibility(View.GONE);
			}
		});

		wv.loadUrl(url);

		helloWorld.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
