/*
 * Fills an editable field from the starting intent. On the tweet button it loads the compose URL
 * with that text into the embedded web view, if a network is up. Cancel closes the screen without
 * a result.
 */
package com.velvira.sosinternational;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Lets the user edit the text from extra "verzendstring" and tweet it through Twitter's web
 * compose page, shown in this screen's web view.
 */
public class Twit extends Activity {
	EditText txtTweet;
	WebView webview;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.twitter);
		txtTweet = (EditText) findViewById(R.id.txtTweet);
		webview = (WebView) findViewById(R.id.webview);
		Bundle extras = getIntent().getExtras();
		// A start without extras leaves the field empty, and the user can still type a tweet.
		if (extras != null) {
			txtTweet.setText(extras.getString("verzendstring"));
		}

		((Button) findViewById(R.id.btnTweet)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no connection nothing is loaded and a long toast explains why.
				if (AlarmOptions.isConnectedToInternet(getApplicationContext())) {
					// The compose page needs JavaScript, so it is turned on before the load.
					webview.getSettings().setJavaScriptEnabled(true);
					// Uri.encode percent-encodes the text, so spaces, '&' and '#' stay inside the
					// text parameter and do not split the query.
					webview.loadUrl("https://twitter.com/intent/tweet?text=" + Uri.encode(txtTweet.getText().toString()));
				} else {
					Toast.makeText(Twit.this, R.string.TwitterNoInternet, Toast.LENGTH_LONG).show();
				}
			}
		});
		((Button) findViewById(R.id.btnAnnuleer)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
