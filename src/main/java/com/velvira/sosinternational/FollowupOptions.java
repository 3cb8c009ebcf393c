/*
 * Offers three follow-up choices for a case described by the owner, number and category extras.
 * The category selects the title and label texts: "AP" and "AS" have their own, and every other
 * value gets the medical ones. The information and call-me buttons open
 * FollowupDocumentFormActivity with the same extras plus an isCallMe flag, but only when wifi or
 * mobile data is connected. Otherwise a dialog offers to dial or to open the wireless settings.
 * The call button asks for confirmation and opens the dialer; category "MED" always dials the
 * medical follow-up number from resources.
 */
package com.velvira.sosinternational;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.velvira.sosinternational.managers.SOSDBManager;
import com.velvira.sosinternational.oldataaccess.UserDataManager;

public class FollowupOptions extends Activity implements OnClickListener{
	private String owner;
	private	String nummer;
	private	String category;
	/**
	 * These keys are used both to read the incoming extras and to forward them to the form.
	 */
	public static final String SEND_TO_SOS_OWNER_KEY = "SEND_TO_SOS_OWNER_KEY";
	public static final String SEND_TO_SOS_NUMBER_KEY = "SEND_TO_SOS_NUMBER_KEY";
	public static final String SEND_TO_SOS_CATEGORY_KEY = "SEND_TO_SOS_CATEGORY_KEY";
	TextView lblIntro = null;
	TextView lblInformatie = null;
	Button btnInformatie = null;
	Button btnBelmij = null;
	Button btnBellen = null;
	boolean permission;
	LinearLayout topLayout;	    
	    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.followup_options);
        
        //initializing UI and checking/getting intent data
        // getting intent which started the activity
        Bundle extras = getIntent().getExtras();
        
        // Category must be present in the extras, because the text selection below calls equals on
        // it.
        if (extras!=null) {
        	owner = extras.getString(SEND_TO_SOS_OWNER_KEY);
            nummer = extras.getString(SEND_TO_SOS_NUMBER_KEY);
            category = extras.getString(SEND_TO_SOS_CATEGORY_KEY);
		}   	
        lblIntro = (TextView) findViewById(R.id.lblFollowupOptionsTitle);
        lblInformatie = (TextView) findViewById(R.id.lblFollowupOptionsInformatie);
        btnInformatie = (Button) findViewById(R.id.btnFollowupOptionsInformatie);
        btnBelmij = (Button) findViewById(R.id.btnFollowupOptionsBelmij);
        btnBellen = (Button) findViewById(R.id.btnFollowupOptionsBellen);
        
        topLayout = (LinearLayout) findViewById(R.id.followupoptions);
	    
        // Any category other than "AP" or "AS", including "MED", falls through to the medical
        // texts.
        if (category.equals("AP")){
        	 lblIntro.setText(R.string.FollowupOptions_title_autopech);
        	 lblInformatie .setText(R.string.FollowupOptions_informatie_label_autopech);
        
        }else if (category.equals("AS")) {
        	 lblIntro.setText(R.string.FollowupOptions_title_autoschade);
        	 lblInformatie.setText(R.string.FollowupOptions_informatie_label_autoschade);
        
        } else{
       	 lblIntro.setText(R.string.FollowupOptions_title_medisch); 
       	 lblInformatie.setText(R.string.FollowupOptions_informatie_label_medisch);       }
       
        // Clicks on the background go to onClick, which takes no action for this view.
        topLayout.setOnClickListener(this);
        btnInformatie.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	
            	if(isConnectedToInternet(getApplicationContext())){
            		//Go to Followup Documentform
            		Intent task = new Intent(FollowupOptions.this, FollowupDocumentFormActivity.class);
            		task.putExtra(SEND_TO_SOS_OWNER_KEY, owner);
            		task.putExtra(SEND_TO_SOS_NUMBER_KEY, nummer);
            		task.putExtra(SEND_TO_SOS_CATEGORY_KEY, category);
            		task.putExtra("isCallMe", false);
            		// FLAG_ACTIVITY_FORWARD_RESULT passes the form's result back to whoever
            		// started this screen for a result. That is needed because this screen
            		// finishes immediately after starting the form.
            		task.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(task);
        			FollowupOptions.this.finish();
            	} else {
            		// Offline: the user can still dial the number or open the wireless settings.
            		InternetDialogAlarm(nummer);
            	}
            }
        });
        
        btnBelmij.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	
            	if(isConnectedToInternet(getApplicationContext())) {
            		//Go to the call-me form
            		Intent task = new Intent(FollowupOptions.this, FollowupDocumentFormActivity.class);
            		task.putExtra(SEND_TO_SOS_OWNER_KEY, owner);
            		task.putExtra(SEND_TO_SOS_NUMBER_KEY, nummer);
            		task.putExtra(SEND_TO_SOS_CATEGORY_KEY, category);
            		// The only difference from the information button is isCallMe set to true.
            		task.putExtra("isCallMe", true);
            		task.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(task);
        			FollowupOptions.this.finish();
            	}else{
            		InternetDialogAlarm(nummer);
            	}
            }
        });
        
        btnBellen.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	
            	// This overload also returns RESULT_OK and closes the screen once the user
            	// confirms dialling.
            	Call(owner, nummer, category);

            }
        });
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	SOSDBManager.updateProcess(UserDataManager.getSharedInstance(this).getUserData());
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// Opens an analytics session for each visible period. onStop closes it.
    	FlurryAgent.onStartSession(this, (String) this.getText(R.string.Flurry_key));
    	
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	FlurryAgent.onEndSession(this);
    }
    
    //method to handle menu creation
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	//inflate menu
    	getMenuInflater().inflate(R.menu.menu, menu);
    	return true;
    }
    //method to handle menu item pressed events
    @Override
    public boolean onOptionsItemSelected(MenuItem item)	{
    	// Each menu item opens its screen on top of this one without finishing it. Unknown ids
    	// also return true.
    	switch (item.getItemId()) {

		case R.id.tb_home:
			Intent Alarm = new Intent(this, czActivity.class);
			startActivity(Alarm);
			break;

		case R.id.tb_gegevens:
			Intent Gegevens = new Intent(this, Gegevens.class);
			startActivity(Gegevens);
			break;

		case R.id.tb_tips:
			Intent Tips = new Intent(this, Tips.class);
			startActivity(Tips);
			break;

		case R.id.tb_info:
			Intent Info = new Intent(this, Info.class);
			startActivity(Info);

			break;

		default:

			return true;

		}
		return true;
    }
    
  //Onclick methods
  	@Override
  	public void onClick(View v) {
  		switch (v.getId()) {
  		
  		case R.id.followupoptions:

  		default:
  			break;
  		}

  	}
  	
  	
  	/**
  	 * Offered when there is no connection. The positive button runs the one-argument Call, which
  	 * does not close this screen; the negative button opens the wireless settings.
  	 */
  	public void InternetDialogAlarm(final String nummer) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(R.string.MainPage_call_settings_alert);
		builder.setPositiveButton("Bellen",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Call(nummer);
					}
				});
		builder.setNegativeButton("Instellingen",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						startActivity(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS));
					}
				});


		AlertDialog alert = builder.create();
		alert.show();
	}
    /**
     * Works like the three-argument Call, but it reads the category field and neither sets a
     * result nor finishes after dialling.
     */
    public void Call(final String nummer) {
    	FlurryAgent.onEvent("Bellen");
    	final String toCallNummer;
    	// A null number or the value "Optioneel" sends the user to the Gegevens screen instead of
    	// dialling.
    	if (nummer!=null && !nummer.equals("Optioneel")){
    		if (category.equals("MED")){
    			toCallNummer = getString(R.string.medical_emergency_follow_phonenumber);
    		} else {
    			toCallNummer = nummer;
    		}
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	// Adds a leading "+" when it is missing, so "123" is shown as "+123" and "+123" stays
	    	// unchanged. The number must be non-empty, because charAt(0) is read.
	    	String message = String.format(this.getResources().getString(R.string.Gegevens_NewInsurance_CallQuestion, ((toCallNummer.charAt(0) == '+') ? "" : "+") + toCallNummer));
	    	builder.setMessage(message)
	    			.setCancelable(false)
	    			.setPositiveButton("Ja",
	    					new DialogInterface.OnClickListener() {
	    						public void onClick(final DialogInterface dialog,
	    								final int id) {
	    							// ACTION_DIAL only opens the dialer with the number filled in;
	    							// the user still has to place the call.
	    							Intent intent = new Intent(Intent.ACTION_DIAL);
	    							if (category.equals("MED")){
	    								intent.setData(Uri.parse("tel:" + ((getString(R.string.medical_emergency_follow_phonenumber).charAt(0) == '+') ? "" : "+") + getString(R.string.medical_emergency_follow_phonenumber)));
	    							}else{
	    								// Builds the URI from the parameter rather than
	    								// toCallNummer. Outside category "MED" the two are the
	    								// same value.
	    								intent.setData(Uri.parse("tel:" + ((nummer.charAt(0) == '+') ? "" : "+") + nummer));
	    							}
	    							
	    		    				startActivity(intent);
	    		    				dialog.cancel();
	    						}
	    					})
	    			.setNegativeButton("Nee",
	    					new DialogInterface.OnClickListener() {
	    						public void onClick(final DialogInterface dialog,
	    								final int id) {
	    							dialog.cancel();
	    							permission=false;
	    						}
	    					});
	    	AlertDialog alert = builder.create();
	    	alert.show();
    	} else {
    		Intent task = new Intent(this, Gegevens.class);
    		startActivity(task);
    	}
    }
    
    /**
     * Overload used by the call button. It takes the category as a parameter, and after dialling
     * it reports success to the caller and closes the screen.
     */
    public void Call(final String owner,final String nummer, final String category) {
    	FlurryAgent.onEvent("Bellen");
    	String toCallNummer;
    	if (nummer!=null && !nummer.equals("Optioneel")){
    		if (category.equals("MED")){
    			toCallNummer = getString(R.string.medical_emergency_follow_phonenumber);
    		} else {
    			toCallNummer = nummer;
    		}
    		
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	String message = String.format(this.getResources().getString(R.string.Gegevens_NewInsurance_CallQuestion, ((toCallNummer.charAt(0) == '+') ? "" : "+") + toCallNummer));
	    	builder.setMessage(message)
	    			.setCancelable(false)
	    			.setPositiveButton("Ja",
	    					new DialogInterface.OnClickListener() {
	    						public void onClick(final DialogInterface dialog,
	    								final int id) {
	    							Intent intent = new Intent(Intent.ACTION_DIAL);
	    							
	    							if (category.equals("MED")){
	    								intent.setData(Uri.parse("tel:" + ((getString(R.string.medical_emergency_follow_phonenumber).charAt(0) == '+') ? "" : "+") + getString(R.string.medical_emergency_follow_phonenumber)));
	    							}else{
	    								intent.setData(Uri.parse("tel:" + ((nummer.charAt(0) == '+') ? "" : "+") + nummer));
	    							}
	    							
	    		    				startActivity(intent);
	    		    				dialog.cancel();
	    		    				// Returns the intent that started this screen as the result
	    		    				// data, then finishes so the caller receives RESULT_OK.
	    		    				FollowupOptions.this.setResult(RESULT_OK, FollowupOptions.this.getIntent());
	    		    				FollowupOptions.this.finish();
	    						}
	    					})
	    			.setNegativeButton("Nee",
	    					new DialogInterface.OnClickListener() {
	    						public void onClick(final DialogInterface dialog,
	    								final int id) {
	    							dialog.cancel();
	    							permission=false;
	    						}
	    					});
	    	AlertDialog alert = builder.create();
	    	alert.show();
    	} else {
    		Intent task = new Intent(this, Gegevens.class);
    		
    		startActivity(task);
    	}
    }
    
    /**
     * Only the wifi and mobile network types are checked, so a connection of any other type
     * returns false. A type the device does not have reports null and counts as not connected.
     */
    public static boolean isConnectedToInternet(Context context) {
		ConnectivityManager connec = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo wifi = connec
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		android.net.NetworkInfo mobile = connec
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		// a device without wifi or mobile radio reports no NetworkInfo for that type
		if ((wifi != null && wifi.isConnected())|| (mobile != null && mobile.isConnected())
				) {
			return true;
		} else {
			return false;
		}

	}
    	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

    
}
