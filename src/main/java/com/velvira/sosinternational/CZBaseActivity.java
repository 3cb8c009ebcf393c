/*
 * Abstract base for screens that show a location bar fed by the application-wide location
 * broadcast. onCreate opens the shared "Prefs" preferences and registers a receiver for
 * CZApplication.LOCATION_RECEIVER, and onDestroy unregisters it, so each instance gets updates
 * only between those two calls. onResume reports the user data to SOSDBManager, starts a location
 * lookup and draws the bar at once from the current static values; the broadcast then triggers a
 * redraw. Subclasses supply the drawing and GPS-off handling, and call loadLocationBar to inflate
 * the bar's views.
 */
package com.velvira.sosinternational;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvira.sosinternational.Objecten.MyLocation;
import com.velvira.sosinternational.managers.SOSDBManager;
import com.velvira.sosinternational.oldataaccess.UserDataManager;

import java.io.IOException;
import java.util.ArrayList;

	public abstract class CZBaseActivity extends Activity {
		
	    LinearLayout topLayout;
	    ImageView flag = null;
	    TextView txtAdresPostcode = null;
	    TextView txtPlaatsLand = null;
	    TextView txtLatLng=null;
	    
		static AlertDialog gpsIsOffDialog = null; 
	    
	    static int accuracy = 100;
	    SharedPreferences pref;
	    /**
	     * A new receiver for each activity instance, paired with the register call in onCreate and
	     * the unregister call in onDestroy.
	     */
	    SetLocationReceiver myReceiver = new SetLocationReceiver();

	    boolean startup = true;
	    boolean stoppedSearching = false;
	    
	   
		@Override
	    public void onCreate(Bundle icicle) { 
	        super.onCreate(icicle);
	        pref = getSharedPreferences("Prefs",
	  			   MODE_PRIVATE);
	        registerReceiver(myReceiver, new IntentFilter(CZApplication.LOCATION_RECEIVER));
		}

		@Override
		public void onResume() {
			super.onResume();
			SOSDBManager.updateProcess(UserDataManager.getSharedInstance(this).getUserData());
			// The lookup is asynchronous. The bar is drawn now from the current values and drawn
			// again when the broadcast arrives.
			CZApplication.locationClick(this);
			setLocationOnTopBar();
		}
		
		
		@Override
		public void onPause() {
			// Stops the location search while the screen is not in the foreground. onResume starts
			// it again.
			MyLocation.cancel();
			super.onPause();
		}
		
		@Override
		protected void onDestroy() {
	        super.onDestroy();
	        MyLocation.cancel();
	        unregisterReceiver(myReceiver);
	    }
				
		
		 
		 public abstract void GPSisOff();

		    public abstract void setLocationOnTopBar();
		    public abstract void updateLocbar(String _fakelocation,String _fakelocationname) throws IOException;
		    public abstract void ClearLocationBar();

			
			public void loadLocationBar(){
				// Must follow setContentView and run once per activity. After inflation the
				// ViewStub leaves the layout, so a second lookup of its id finds nothing.
				topLayout = (LinearLayout) ((ViewStub) findViewById(R.id.LocationBar_ViewStub)).inflate();
				txtAdresPostcode =(TextView) findViewById(R.id.txtAdresPostcode);
				txtPlaatsLand = (TextView) findViewById(R.id.txtPlaatsLand);
				txtLatLng = (TextView) findViewById(R.id.txtLatLng);
			    flag = (ImageView) findViewById(R.id.flag);
			}

			/** 
		 	* This class receives location status updates and handles them accordingly
		 	*/
			public class SetLocationReceiver extends BroadcastReceiver {
			    ArrayList<String> activeRequests = new ArrayList<String>();
			    
			    @Override
			    public void onReceive(Context context, Intent intent) {
			        Bundle bundle = intent.getExtras();
			        if (bundle != null) {
			            String gotLocation = bundle.getString("GotLocation");
			            // "Location" redraws only when there is a fix or a manual country. The two
			            // search-state messages are accepted but change nothing, and "GPSisOff" is
			            // passed to the subclass.
			            if (gotLocation.equals("Location")) {
			                if(CZApplication.currentLocation!=null || CZApplication.fakeLocation){
			                	setLocationOnTopBar();
			                }
			                
			            } else if (gotLocation.equals("StoppedSearching")) {

			            } else if (gotLocation.equals("StartedSearching")) {

			            } else if (gotLocation.equals("GPSisOff")) {
			            	GPSisOff();
			            }
			        }
			    }
			    
			   
			}
		 
			
			
	}
