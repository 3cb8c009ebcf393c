package com.velvira.sosinternational;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.velvira.sosinternational.managers.SOSDBManager;
import com.velvira.sosinternational.oldataaccess.UserDataManager;

/**
 * Shows a bundled page from the assets in a WebView, AlarmTips.html unless a subclass names another.
 */
public class AlarmTips extends Activity {
	
	WebView mWebView;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.tips);
        mWebView = (WebView) findViewById(R.id.tipsview);

        // JavaScript is enabled for the local asset page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.loadUrl("file:///android_asset/" + page());
    }

    /** The bundled page this screen shows; Tips and TipsAmba show their own. */
    protected String page() {
        return "AlarmTips.html";
    }
    
	@Override
	protected void onResume() {
	    super.onResume();

		// Refreshes the process state with current user data on every resume.
		SOSDBManager.updateProcess(UserDataManager.getSharedInstance(AlarmTips.this).getUserData());
	}
	
	  /* Handle configuration changes such as screen orientation */
    public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
    } 
}
