/*
 * Lets the user pick one of three category codes ("AP", "AS", "MED") and hands it on to
 * AlarmOptions together with the owner and number from this screen's own launching intent. Picking
 * a category starts AlarmOptions with FLAG_ACTIVITY_FORWARD_RESULT and finishes this screen, so a
 * result set further down the chain goes to this screen's caller. The "isCallOnly" flag is passed
 * through unchanged.
 */
package com.velvira.sosinternational;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.velvira.sosinternational.managers.SOSDBManager;
import com.velvira.sosinternational.oldataaccess.UserDataManager;

public class AlarmReisschadeSplash extends Activity implements  View.OnClickListener {


	public static final int ACTIVITY_REQUEST_CODE = 12351;

	Button btnAutopech = null; 
	Button btnAutoschade = null;
	Button btnMedisch = null;
	LinearLayout topLayout;
	boolean permission;
	private String owner;
	private String nummer;
	/**
	 * Read from the extras, but the buttons below pass their own fixed codes to showAlarmOptions
	 * rather than this field.
	 */
	private String category;
	public static final String SEND_TO_SOS_OWNER_KEY = "SEND_TO_SOS_OWNER_KEY";
	public static final String SEND_TO_SOS_NUMBER_KEY = "SEND_TO_SOS_NUMBER_KEY";
	public static final String SEND_TO_SOS_CATEGORY_KEY = "SEND_TO_SOS_CATEGORY_KEY";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.alarm_reisschade_splash);
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			owner = extras.getString(SEND_TO_SOS_OWNER_KEY);
			nummer = extras.getString(SEND_TO_SOS_NUMBER_KEY);
			category = extras.getString(SEND_TO_SOS_CATEGORY_KEY);
		}
		
		 btnAutopech  = (Button)findViewById(R.id.btnAutopech);
		 btnAutoschade = (Button)findViewById(R.id.btnAutoschade);
		 btnMedisch = (Button)findViewById(R.id.btnMedisch); 
		 topLayout = (LinearLayout) findViewById(R.id.alarmreisschadeview);
		 // Background clicks reach the empty onClick and do nothing.
		 topLayout.setOnClickListener(this);
		 

		btnAutopech.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// AlarmOptions chooses its labels and its form screen from this code.
		    	showAlarmOptions(owner, nummer, "AP");
		    }
		});
		btnAutoschade.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAlarmOptions(owner, nummer, "AS");
			}
		});
		btnMedisch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAlarmOptions(owner, nummer, "MED");
			}
		});
	}
	
	@Override
	protected void onResume() {
	    super.onResume();

		// Runs on every return to the front, not only on first creation.
		SOSDBManager.updateProcess(UserDataManager.getSharedInstance(AlarmReisschadeSplash.this).getUserData());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, (String) getText(R.string.Flurry_key));
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	/**
	 * Each item opens its screen on top of this one; true is returned for any item id.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.tb_home:
			Intent alarm = new Intent(this, czActivity.class);
            startActivity(alarm);
            break;
		case R.id.tb_gegevens:
			Intent gegevens = new Intent(this, Gegevens.class);
            startActivity(gegevens);
            break;
		case R.id.tb_tips:
			Intent tips = new Intent(this, Tips.class);
            startActivity(tips);
            break;
		case R.id.tb_info:
			Intent info = new Intent(this, Info.class);
            startActivity(info);
            break;
		}
		return true;
	}
	
	public void onClick(View v) { }

	/**
	 * The parameters shadow the fields of the same names; callers pass the field values.
	 */
	public void showAlarmOptions(String owner, String nummer, String category)
	{
		Intent alarmOptions = new Intent(this, AlarmOptions.class);
		alarmOptions.putExtra(AlarmOptions.SEND_TO_SOS_OWNER_KEY, owner);
		alarmOptions.putExtra(AlarmOptions.SEND_TO_SOS_NUMBER_KEY, nummer);
		alarmOptions.putExtra(AlarmOptions.SEND_TO_SOS_CATEGORY_KEY, category);
		// Defaults to false when this screen's own intent has no flag.
		alarmOptions.putExtra("isCallOnly", getIntent().getBooleanExtra("isCallOnly", false));
		// Forwarding needs this screen to finish right after, which the next line does, so the
		// result bypasses it.
		alarmOptions.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(alarmOptions);
		finish();
	}
	
    public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
    }
}
