/*
 * Shows three tabs (about, instructions and disclaimer), each a WebView that loads a bundled HTML
 * page, and marks the selected tab with its own background. onCreate wires each WebView to a
 * TabHost tab, loads the pages and then registers this activity as the tab-change listener. Both
 * onCreate and each later tab change call setTabColor to repaint the tab backgrounds. The other
 * lifecycle methods open and close a Flurry analytics session and pass stored user data to
 * SOSDBManager.updateProcess on every resume. The options menu starts one of four other screens.
 */
package com.velvira.sosinternational;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TabHost;

import com.flurry.android.FlurryAgent;
import com.velvira.sosinternational.managers.SOSDBManager;
import com.velvira.sosinternational.oldataaccess.UserDataManager;

public class Info extends Activity implements TabHost.OnTabChangeListener{
WebView tab1;
WebView tab2;
WebView tab3;
WebView overView;
WebView disclaimerView;
TabHost tabs;
TabHost.TabSpec spec;
int tabHeight = 70;

/**
 * Each tab pairs a tag with the id of one WebView already in the layout, so addTab only shows or
 * hides that view and creates nothing new.
 */
@Override
 public void onCreate(Bundle icicle) {
super.onCreate(icicle);
 setContentView(R.layout.info);

tab1 = (WebView) findViewById(R.id.tab1);
    tab1.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
tab2 = (WebView) findViewById(R.id.tab2);
    tab2.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
tab3=(WebView)findViewById(R.id.tab3);
    tab3.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
tabs=(TabHost)findViewById(R.id.tabhost);
// A TabHost found with findViewById needs setup() before addTab can be called.
tabs.setup();
// The spec field is reassigned for each tab, and each addTab call takes the spec as it stands at
// that moment.
spec = tabs.newTabSpec("tag1");
spec.setContent(R.id.tab1);
spec.setIndicator("Over SOS", this.getResources().getDrawable(R.drawable.tab_sos_image));
tabs.addTab(spec);

spec=tabs.newTabSpec("tag2");
spec.setContent(R.id.tab2);
spec.setIndicator("Instructies", this.getResources().getDrawable(R.drawable.tab_instructies_image));
tabs.addTab(spec);
    
    spec=tabs.newTabSpec("tag3");
    spec.setContent(R.id.tab3);
    spec.setIndicator("Disclaimer", this.getResources().getDrawable(R.drawable.tab_disclaimer_image));
    tabs.addTab(spec);
    
    
 tab1.loadUrl("file:///android_asset/Over.html");
tab2.loadUrl("file:///android_asset/Instructies.html");
    tab3.loadUrl("file:///android_asset/Disclaimer.html");
    
    // A transparent page background lets the layout's own background show through behind the HTML.
    tab1.setBackgroundColor(Color.TRANSPARENT);
    tab2.setBackgroundColor(Color.TRANSPARENT);
    tab3.setBackgroundColor(Color.TRANSPARENT);
    
    // Only the disclaimer page has JavaScript turned on, so the other two pages render without
    // scripts.
    tab3.getSettings().setJavaScriptEnabled(true);
    
    // No change event fires for the tab that starts selected, so setTabColor is also called
    // directly once, after every tab exists.
    tabs.setOnTabChangedListener(this);
    setTabColor(tabs);
    
   
}
/**
 * Gives every tab the inactive drawable, then gives the current tab the active one, so one tab is
 * highlighted. With three tabs and tab 2 current, tabs 0 and 1 get bt_filter and tab 2 gets
 * bt_filter_active.
 */
public static void setTabColor(TabHost tabhost) {
    for(int i=0;i<tabhost.getTabWidget().getChildCount();i++)
    {
    	tabhost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.bt_filter); // unselected
    }
    tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundResource(R.drawable.bt_filter_active); // selected
    
}

@Override
protected void onResume() {
    super.onResume();
    // Each time the screen returns to the front, the stored user data goes through
    // SOSDBManager.updateProcess, the same call the other activities in this document make.
    SOSDBManager.updateProcess(UserDataManager.getSharedInstance(this).getUserData());
}
    
@Override
public void onTabChanged(String tabId) {
	setTabColor(tabs);	
}
    
@Override
public void onStart()
{
    super.onStart();
    // The session opens in onStart with the key from string resources and closes in onStop, so it
    // spans the time the screen is visible.
    FlurryAgent.onStartSession(this, (String) getText(R.string.Flurry_key));
}

@Override
public void onStop()
{
    super.onStop();
    FlurryAgent.onEndSession(this);
}

public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu, menu);
    return true;
}

/**
 * Each known item starts a new activity on top of this one. An unknown id does nothing, but
 * returning true still marks the event as handled.
 */
public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case R.id.tb_home:
        Intent alarm = new Intent(this, czActivity.class);
        startActivity(alarm);
        break;
    case R.id.tb_handig:
        Intent handig = new Intent(this, Handig.class);
        startActivity(handig);
        break;
    case R.id.tb_gegevens:
        Intent gegevens = new Intent(this, Gegevens.class);
        startActivity(gegevens);
        break;
    case R.id.tb_tips:
        Intent tips = new Intent(this, Tips.class);
        startActivity(tips);
        break;
    }
    return true;
}

  
@Override
public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    
}
    
}
