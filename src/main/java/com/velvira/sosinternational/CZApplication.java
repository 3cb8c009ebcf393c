/*
 * Keeps the process-wide location state in static fields: the current fix, two address lines, an
 * accuracy line and a country code. onCreate must run first, because it sets the context,
 * geocoder, preferences and country list that every other static method uses, and it seeds the
 * display fields from saved preferences. locationClick asks MyLocation for a fix, reverse-geocodes
 * it through updateAddress, and broadcasts LOCATION_RECEIVER with GotLocation=Location so that
 * CZBaseActivity receivers redraw. When the geocoder gives no usable lines, the saved country name
 * fills them, after getCountryFromSim has refreshed it from the network country. setFakeCountry
 * overrides the shown country and sends the same broadcast.
 */
package com.velvira.sosinternational;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.telephony.TelephonyManager;

import com.velvira.sosinternational.Objecten.Land;
import com.velvira.sosinternational.Objecten.MyLocation;
import com.velvira.sosinternational.managers.CountriesManager;
import com.velvira.sosinternational.managers.SOSDBManager;
import com.velvira.sosinternational.managers.UserDataDBManager;
import com.velvira.sosinternational.oldataaccess.UserDataManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CZApplication extends Application{
    
	public static final String DATA_POSTING_SUCCESSFUL_STRING = "<MESSAGE>1</MESSAGE>";
    
	/**
	 * Filled in onCreate from the XML_OWNER string resource.
	 */
	public static String TAG = "";
    
    /**
     * In milliseconds: 600000 ms is 10 minutes. It bounds both how old an accepted fix may be and
     * how long a geocoded address stays sendable.
     */
    public final static int OLD_LOCATION_TIME = 600000;
    /**
     * 300000 ms, that is 5 minutes.
     */
    public final static int STALE_LOCATION_TIME = 300000;

    /**
     * getLocationStringForSendingWithXML treats an address line equal to this placeholder as "no
     * address yet".
     */
    private static final String ADDRESS_INIT_STRING = "...";
    /**
     * Returned by getLocationStringForSendingWithXML whenever no recent geocoded address
     * qualifies.
     */
    private static final String ADDRESS_UNKNOWN_STRING = "Unknown";
    public static final String ACTION_TYPE_INFO = "info";
    public final static String ACTION_TYPE_REGISTER = "registration";
    public final static String ACTION_TYPE_CALL = "call";
    public final static String ACTION_TYPE_FOLLOWUP = "followupcall";
    public final static String ACTION_TYPE_MEDICAL = "medical";
    public final static String ACTION_TYPE_CALL_ME = "callme";
    
    /** r.m. posting url */
    public static String rmURL;
    
    
    /**
     * Last fix delivered by MyLocation. It stays null until the first callback and can be set back
     * to null by a null delivery.
     */
    public static Location currentLocation;
    public static boolean firstStartup = false;
    /**
     * Set to true by setFakeCountry and cleared by each location callback, so a manual country
     * lasts until the next real fix arrives.
     */
    public static boolean fakeLocation = false;
    /**
     * Shared search object, cancelled once a fix is good enough and again in onTerminate.
     */
    static final MyLocation myLocation = new MyLocation();
    static Geocoder gc;
    static android.content.SharedPreferences pref;
    /**
     * Country list loaded in onCreate. updateAddress and getCountryFromSim scan it to map an ISO
     * code to a display name.
     */
    public static ArrayList<Land> alleLanden;
    public static String addressLine1 = ADDRESS_INIT_STRING;
    public static String addressLine2 = "";
    /**
     * Rebuilt by updateAddress as "<meters> <accuracy text>". onCreate and setFakeCountry clear
     * it.
     */
    public static String accuracyLine = "??m. nauwkeurigheid."; 
    public static String countryCode = "";
    /**
     * Application context set in onCreate. It is used for broadcasts, resource text and the
     * telephony service.
     */
    static Context mContext;
    
    public static final String LOCATION_RECEIVER = "com.velvira.sosinternational.SetLocationReceiver"; 
    static Intent broadcastLocIntent;
    /**
     * Time of the last geocode that returned at least one line. It is reset to 0 at the start of
     * each updateAddress, so any failed lookup makes the address unsendable.
     */
    private static long timeOfLastAddressLookup = 0;
    
    public static void locationClick(Context context){
    	// The listener uses the application context mContext for the lookup and the broadcast, not
    	// the context argument.
    	MyLocation.retrieveLastLocation(mContext,new MyLocation.NewLocationFoundListener(){
    	    public void onNewLocationFound(Location newLoc) {
    	    	currentLocation = newLoc;
            	
    	    	if(currentLocation!=null){
    	    		if(currentLocation!=null){
            	         // Stops searching only for a fix of 50 m or better that is younger than
            	         // 10 minutes. For example, a 30 m fix taken 4 minutes ago passes (240000
            	         // < 600000), while a 60 m fix keeps the search running.
            	         if (currentLocation.getAccuracy()<=50 && (currentLocation.getTime()+OLD_LOCATION_TIME)>(System.currentTimeMillis())){
            		             	        myLocation.cancel();
            	         } 
            	          
            	    }
    	    	}
    	    	        	        
				// Without a fix, the address is left as it was, but the broadcast below is still
				// sent. The receiver then checks currentLocation itself.
				if(newLoc!=null){
					updateAddress(newLoc);
				}
				fakeLocation = false;
    	        broadcastLocIntent = new Intent(LOCATION_RECEIVER);
    	        broadcastLocIntent.putExtra("GotLocation", "Location");
    	  		mContext.sendBroadcast(broadcastLocIntent);
    	    	     
    	    }
    	});
   
    }
    
    /**
     * The updated flag tracks what is missing. "no" means nothing needs filling, "line1" means no
     * address lines (or a failed lookup), and "line2" means only the first line was found. A
     * country match or the fallback at the end fills the gaps with the saved country name.
     */
    public static void updateAddress (Location location){
		  String updated = "no";
		  timeOfLastAddressLookup = 0;
		  try {
			  // Asks for a single result. This is a blocking geocoder call that can throw
			  // IOException.
			  List<Address> addresses = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);    				  
			  
			  if (addresses != null && addresses.size() > 0) {
				      Address adres = addresses.get(0);
				      // An address with no lines has highest line index -1.
				      if (adres.getMaxAddressLineIndex()>=0){
					  		// Timestamps only lookups that produced at least one line, which is
					  		// what makes the address sendable.
					  		timeOfLastAddressLookup = System.currentTimeMillis();
				    	    addressLine1 = adres.getAddressLine(0);
				    	    if (adres.getMaxAddressLineIndex()>=1){
				    	    	addressLine2 = adres.getAddressLine(1);
				    	    }else{
				    	    	updated = "line2";   
				    	    }
				      } else {
				    	   updated = "line1";  
				      }
				      
					  // If the country code matches a Land, its name and code are saved to
					  // preferences and the missing line is filled with that name. For example, a
					  // single-line result with code "NL" matching landcode "nl" sets addressLine2
					  // to that land's name, and updated returns to "no", which skips the fallback
					  // below.
					  if(adres.getCountryCode() != null){		      		  
						  countryCode = adres.getCountryCode().toLowerCase();
						  if (countryCode!=null && alleLanden!=null) {
							for (Land land : alleLanden) {
							   if (land!=null && land.landcode!=null && land.landcode.equalsIgnoreCase(countryCode)){		
								   android.content.SharedPreferences.Editor ed = pref.edit();		        	        
								   ed.putString("countryName", land.getName());
								   ed.putString("countryCode", countryCode);
								   ed.commit();
								   if (updated.equals("line1")){
									   //lijn 1 is nog niet ingevuld										   
									   addressLine1 = pref.getString("countryName", "");
								       addressLine2 = ""; 
								       
								   } else if (updated.equals("line2")){
									   //lijn 1 is wel al ingevuld, lijn 2 voegen we toe
									   addressLine2 = pref.getString("countryName", ""); 										 
								   }
								   updated="no";
								   break;
							   }						 
							}								 
						  }
					  }
								 
			  } else{
				// An empty or null result list counts the same as an address with no lines.
				updated="line1";	
			  }
			  
				    
		  } catch (IOException e) {
				e.printStackTrace();
		  		// A failed lookup is handled like an address with no lines.
		  		updated = "line1";
		  }
		  // Fallback: getCountryFromSim may refresh the saved country from the network, and then
		  // the saved name and code are used. If nothing was ever saved, the code becomes "nl". In
		  // the "line1" case the second line is cleared; in the "line2" case the geocoded first
		  // line is kept.
		  if (updated.equals("line1")){
		    getCountryFromSim();
		    //lijn 1 is nog niet ingevuld
			addressLine1 = pref.getString("countryName", "");
			countryCode = pref.getString("countryCode", "nl");
			addressLine2 = ""; 										
		  		     
		  }   else if (updated.equals("line2")){
			//lijn 1 is wel al ingevuld
			getCountryFromSim();			  
            addressLine2 = pref.getString("countryName", "");   
            countryCode = pref.getString("countryCode", "nl");
		}
		  accuracyLine = location.getAccuracy()+ " "+mContext.getText(R.string.accuracy);
	}
		
	    /**
	     * Sets mContext before any manager call and gives SOSDBManager its context before the user
	     * data is loaded and the schema check runs. It then seeds the display fields from the
	     * "Prefs" preferences, which CZBaseActivity also opens.
	     */
	    @Override
	    public void onCreate() {
	        super.onCreate();
	        mContext = this;
	        //get string from resource file
	        TAG = (String) this.getText(R.string.XML_OWNER);
	        //get SOS database manager instance and set application context
	        SOSDBManager.setApplicationContext(this);	        
	        //do basic setup of all Data From Database
	        UserDataManager.getSharedInstance(this).getUserData();  
	        UserDataDBManager.getSharedInstance(this).getUserData();
	        //perform any needed check or any sql database update
	        SOSDBManager.checkIfUpdateOrUpgradeIsNeeded(mContext);
	        //get master countries database
	        alleLanden = getLanden();
	        //get geocoder
	        gc = new Geocoder(this, Locale.getDefault());	        
	        pref = getSharedPreferences("Prefs",
					   MODE_PRIVATE);
	        rmURL = pref.getString("rmURL", "http://sms.dev.example/xml.asp");
	        countryCode = pref.getString("countryCode", "nl");
            addressLine1 = pref.getString("countryName", "Holland");
            addressLine2 = "";
            accuracyLine ="";
	        
	    }
	    
		 /**
		  * Cancels the location search, then ends the whole process with System.exit.
		  */
		 @Override
		 public void onTerminate() {
			 super.onTerminate();
			 myLocation.cancel();
	    	 System.exit(0);
		 }
	
	protected ArrayList<Land> getLanden(){
        return (ArrayList<Land>) CountriesManager.getAllCountries(getApplicationContext());
	}
	
	/**
	 * Both values must be non-null and must not be the literal text "null" in any case. Otherwise
	 * nothing changes and no broadcast is sent. Setting fakeLocation lets the receiver redraw the
	 * bar even without a fix.
	 */
	public static void setFakeCountry(String newCountryName,String newCountryCode){
		if((newCountryName != null && !newCountryName.equalsIgnoreCase("null"))
				&& (newCountryCode != null && !newCountryCode.equalsIgnoreCase("null"))){
			countryCode = newCountryCode;
			addressLine1 = newCountryName;
			addressLine2 = "";
			accuracyLine ="";
			fakeLocation = true;			
			
	        broadcastLocIntent = new Intent(LOCATION_RECEIVER);
	        broadcastLocIntent.putExtra("GotLocation", "Location");
	  		mContext.sendBroadcast(broadcastLocIntent);
		}
	}
	
	/**
	 * Despite the name, reads the country of the mobile network, not the SIM. On a match in
	 * alleLanden it saves that name and code to preferences. With no match nothing is saved, and
	 * callers read whatever was stored before.
	 */
	public static void getCountryFromSim(){
		TelephonyManager tm = 	(TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		String countryISO = tm.getNetworkCountryIso().toLowerCase();
		   
		if (countryISO != null && !countryISO.equalsIgnoreCase("") && alleLanden!=null) {
			for (Land land : alleLanden) {
			   if (land!=null && land.landcode!=null && land.landcode.equalsIgnoreCase(countryISO)){		
				   android.content.SharedPreferences.Editor ed = pref.edit();		        	        
				   ed.putString("countryName", land.getName());
				   ed.putString("countryCode", countryISO);
				   ed.commit();
				   break;
			   }						 
			}								 
		}
		 
	}
	
	/**
	 * Returns "line1, line2" only when all of these hold: there is a fix, both latitude and
	 * longitude are nonzero, the first line is not the placeholder, at least one line is
	 * non-empty, and the last successful geocode is under 10 minutes old. For example, a lookup
	 * made 11 minutes ago gives "Unknown". A country-name fallback is never sent, because it
	 * leaves the timestamp at 0.
	 */
	public static String getLocationStringForSendingWithXML() {
		String returnString = ADDRESS_UNKNOWN_STRING;
		if (currentLocation != null) {
			if ((currentLocation.getLatitude() != 0)
					&& (currentLocation.getLongitude() != 0)) {
				if ((!addressLine1.equals(ADDRESS_INIT_STRING)) && ((!addressLine1.equalsIgnoreCase("") || !addressLine2.equalsIgnoreCase("")))
						&& (timeOfLastAddressLookup + CZApplication.OLD_LOCATION_TIME) > System.currentTimeMillis()) {
					returnString = addressLine1 + ", " + addressLine2;
				}
			}
		}
		return returnString;
	}


}
