package com.velvira.sosinternational;

import android.os.Bundle;

/**
 * Shows the bundled Tips.html page, in the same view as AlarmTips.
 */
public class Tips extends AlarmTips {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mWebView.loadUrl("file:///android_asset/Tips.html");
	}
}
