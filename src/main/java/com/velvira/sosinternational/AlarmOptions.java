/*
 * Reads an owner, a number and a category code from the launching intent, labels the screen for
 * that category, and offers three routes: a document form, a confirmed phone dial, or a follow-up
 * options screen. The form route needs wifi or mobile data; without either, a dialog offers
 * dialing or the wireless settings instead. The form and follow-up routes start the next screen
 * with FLAG_ACTIVITY_FORWARD_RESULT and finish this one, so a result set further on reaches
 * whoever started this screen. A true "isCallOnly" extra hides the form route.
 */
package com.velvira.sosinternational;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.velvira.sosinternational.managers.SOSDBManager;
import com.velvira.sosinternational.oldataaccess.UserDataManager;

public class AlarmOptions extends Activity implements  View.OnClickListener {


	public static final int ACTIVITY_REQUEST_CODE = 12350;
	TextView lblHeader = null; 
	Button btnBelmij = null; 
	Button btnBellen = null;
	Button btnVerder = null;
	TextView lblBelmij = null;
	LinearLayout topLayout;
	/**
	 * Set to false when the user answers "Nee" in either call dialog.
	 */
	boolean permission;
	private String owner;
	private String nummer;
	private String category;
	/**
	 * AlarmReisschadeSplash defines the same three key strings, so extras written with either
	 * class's constants are read back here.
	 */
	public static final String SEND_TO_SOS_OWNER_KEY = "SEND_TO_SOS_OWNER_KEY";
	public static final String SEND_TO_SOS_NUMBER_KEY = "SEND_TO_SOS_NUMBER_KEY";
	public static final String SEND_TO_SOS_CATEGORY_KEY = "SEND_TO_SOS_CATEGORY_KEY";
	private Boolean isCallOnly = false;
	private LinearLayout layoutBelmij;
	private LinearLayout layoutBellen;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.alarm_options);
		
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			owner = extras.getString(AlarmOptions.SEND_TO_SOS_OWNER_KEY);
			nummer = extras.getString(AlarmOptions.SEND_TO_SOS_NUMBER_KEY);
			category = extras.getString(AlarmOptions.SEND_TO_SOS_CATEGORY_KEY);
			// getBoolean yields false when the key is absent, so a missing flag keeps the form
			// route visible.
			isCallOnly = extras.getBoolean("isCallOnly");
		}
		 
		
		lblHeader = (TextView)findViewById(R.id.lblOptionsHeader);
		 
		 btnBelmij  = (Button)findViewById(R.id.btnOptionsBelmij);
		 btnBellen = (Button)findViewById(R.id.btnOptionsBellen);
		 btnVerder = (Button)findViewById(R.id.btnOptionsVerder); 

		 lblBelmij = (TextView)findViewById(R.id.lblOptionsBelmij);
		 topLayout = (LinearLayout) findViewById(R.id.alarmoptions);

		 layoutBelmij = (LinearLayout)findViewById(R.id.layoutOptionsBelmij);
		layoutBellen = (LinearLayout)findViewById(R.id.layoutOptionsBellen);

		if(isCallOnly)
		{
			layoutBelmij.setVisibility(View.GONE);
		}

		 // "AP" and "AS" get their own header and label; every other code, including "MED", falls
		 // through to the medical strings.
		 if(category.equals("AP")) {
			 lblHeader.setText(R.string.AlarmOptions_header_autopech);
			 lblBelmij.setText(R.string.AlarmOptions_belmij_label_autopech);
		 } else if(category.equals("AS")) {
			 lblHeader.setText(R.string.AlarmOptions_header_autoschade);
			 lblBelmij.setText(R.string.AlarmOptions_belmij_label_autoschade);
		 }
		 else {
			 lblHeader.setText(R.string.AlarmOptions_header_medisch);
			 lblBelmij.setText(R.string.AlarmOptions_belmij_label_medisch);
		 }
		 
		 // Clicks on the background go to the empty onClick below and do nothing.
		 topLayout.setOnClickListener(this);

		/*BELMIJ*/
		btnBelmij.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Connectivity is checked at click time, not when the screen opens.
				if (isConnectedToInternet(getApplicationContext())) {

					Intent documentFormActivity;
					// Only "MED" opens the medical form. "AS" goes to DocumentFormActivity with
					// "isAutopech" false, and "AP" goes there with it true.
					if(category.equals("MED")) {
						documentFormActivity = new Intent(AlarmOptions.this, MedicalDocumentFormActivity.class);
					} else {
						documentFormActivity = new Intent(AlarmOptions.this, DocumentFormActivity.class);
					}
					
					if(category.equals("AP")) {
						documentFormActivity.putExtra("isAutopech", true);
					} else {
						documentFormActivity.putExtra("isAutopech", false);
					}
					documentFormActivity.putExtra(AlarmOptions.SEND_TO_SOS_OWNER_KEY, owner);
					documentFormActivity.putExtra(AlarmOptions.SEND_TO_SOS_NUMBER_KEY, nummer);
					documentFormActivity.putExtra(AlarmOptions.SEND_TO_SOS_CATEGORY_KEY, category);
					// setFlags replaces any flags already on the intent. Forwarding makes the
					// form's result go to this screen's caller, which is why finish() can follow
					// at once.
					documentFormActivity.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					startActivity(documentFormActivity);
					finish();
				} else {
					// Offline, the form is not opened; the dialog's positive button leads to a
					// dial prompt instead.
					InternetDialogAlarm(nummer);
				}
			}
		});

		/*BELLEN*/
		btnBellen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The three-argument Call finishes this screen with RESULT_OK once the dialer is
				// opened.
				Call(owner, nummer, category);
			}
		});
		
		/*VERDER*/
		btnVerder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent followupOptionsActivity = new Intent(AlarmOptions.this, FollowupOptions.class);
				followupOptionsActivity.putExtra(AlarmOptions.SEND_TO_SOS_OWNER_KEY, owner);
				followupOptionsActivity.putExtra(AlarmOptions.SEND_TO_SOS_NUMBER_KEY, nummer);
				followupOptionsActivity.putExtra(AlarmOptions.SEND_TO_SOS_CATEGORY_KEY, category);
				followupOptionsActivity.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(followupOptionsActivity);
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
	    super.onResume();

		// Pushes the stored user data through SOSDBManager each time the screen comes to the
		// front.
		SOSDBManager.updateProcess(UserDataManager.getSharedInstance(AlarmOptions.this).getUserData());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The session key comes from a string resource and must be a String, or the cast fails.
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
	 * Each item opens its screen on top of this one without finishing it. True is returned for any
	 * item id, handled or not.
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
	
	public void onClick(View v) { 
		 
	}
	
	/**
	 * The positive button uses the one-argument Call, which neither sets a result nor finishes
	 * this screen, unlike the "Bellen" button.
	 */
	public void InternetDialogAlarm(final String nummer) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.MainPage_call_settings_alert);
		builder.setPositiveButton("Bellen", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   Call(nummer);
		           }
		       });
		builder.setNegativeButton("Instellingen", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		           }
		       });

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void Call(final String nummer) {
		FlurryAgent.onEvent("Bellen");

		// A null number or the literal "Optioneel" opens the Gegevens screen instead of asking to
		// dial.
		if(nummer == null || nummer.equals("Optioneel")) {
			startActivity(new Intent(this, Gegevens.class));
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The shown number gets a leading "+" unless it already has one; "31201234567" is
			// shown as "+31201234567".
			builder.setMessage(String.format(getResources().getString(R.string.Gegevens_NewInsurance_CallQuestion, (nummer.charAt(0)=='+' ? "" : "+") + nummer)))
					.setCancelable(false)
					.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// ACTION_DIAL only opens the dialer with the number filled in; the
							// user still places the call. For "31201234567" the data is
							// "tel:+31201234567".
							Intent intent = new Intent(Intent.ACTION_DIAL);
							String prepend = "tel:";
							String append = "";
							if (nummer.charAt(0) != '+') {
								append += "+";
							}
							append += nummer;
							intent.setData(Uri.parse(prepend + append));
							startActivity(intent);
							dialog.cancel();
						}
					})
					.setNegativeButton("Nee", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							permission=false;
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Same prompt and dial as Call(String), but a confirmed call also ends this screen with a
	 * result.
	 */
	public void Call(String owner, final String nummer, final String category) {
		FlurryAgent.onEvent("Bellen");
		if(nummer == null || nummer.equals("Optioneel")) {
			startActivity(new Intent(this, Gegevens.class));
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(String.format(getResources().getString(R.string.Gegevens_NewInsurance_CallQuestion, (nummer.charAt(0)=='+' ? "" : "+") + nummer)))
					.setCancelable(false)
					.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(Intent.ACTION_DIAL);
							String prepend = "tel:";
							String append = "";
							if (nummer.charAt(0) != '+') {
								append += "+";
							}
							append += nummer;
							intent.setData(Uri.parse(prepend + append));
							startActivity(intent);
							dialog.cancel();
							// Returns the launching intent, with its extras, as result data;
							// through the forwarded chain it reaches the original caller.
							setResult(RESULT_OK, getIntent());
							finish();
						}
					})
					.setNegativeButton("Nee", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							permission=false;
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	// returns true when connected over wifi or mobile data
	public static boolean isConnectedToInternet(Context context) {
		
		// getNetworkInfo can return null for a network type the device lacks, hence the null
		// checks below.
		ConnectivityManager connec = 
		                      (ConnectivityManager)context.getSystemService
		                      (Context.CONNECTIVITY_SERVICE);
		 
		android.net.NetworkInfo wifi = connec
		                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		android.net.NetworkInfo mobile = connec
		                      .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		// Other network types, such as ethernet, count as not connected here.
		if ( (wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected()) ) {
			return true;
		} else {
		    return false;
		}
	}
	
	  /* Handle configuration changes such as screen orientation */
    public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
    } 
}
