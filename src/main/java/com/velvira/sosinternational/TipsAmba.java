package com.velvira.sosinternational;

import android.os.Bundle;

/**
 * Shows the bundled TipsAmba.html page with embassy tips, in the same view as AlarmTips.
 */
public class TipsAmba extends AlarmTips {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mWebView.loadUrl("file:///android_asset/TipsAmba.html");
	}
}
