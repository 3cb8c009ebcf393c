/*
 * Shows the user's location in a bar at the top of the screen. It lets the user share that
 * location by email, through a Facebook feed dialog or through the Twit screen, or pick a country
 * by hand. Entry points such as setLocationOnTopBar, updateLocbar, ClearLocationBar, GPSisOff and
 * berekenLocatieGegevens post numbered messages to messageHandler. Its handleMessage updates the
 * flag and text views and rebuilds baseLocationSendString and googleMapsLocationLink. The share
 * buttons read those two fields at click time, so they send whatever the latest message or
 * setLocationOnTopBar call left there.
 */
package com.velvira.sosinternational;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;
import com.velvira.sosinternational.Adapters.LandAdapter;
import com.velvira.sosinternational.Objecten.Land;
import com.velvira.sosinternational.managers.CountriesManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements View.OnClickListener only for taps on the location bar; the three share buttons get
 * their own anonymous listeners in onCreate.
 */
public class HierBenIkNu extends CZBaseActivity implements View.OnClickListener {

	Button btnEmail;
	Button btnTwitter;
	Button btnFacebook;
	/**
	 * Opening phrase of every shared message, loaded from a string resource in onCreate and always
	 * placed before baseLocationSendString.
	 */
	String hereIAmNow;
	LandAdapter landAdapter;
	Geocoder gc;
	List<Address> locatie;
	Facebook facebookClient;
	/**
	 * Map link sent with every message; it starts at coordinates 0,0 and is replaced by messages 1
	 * and 2 and by setLocationOnTopBar.
	 */
	String googleMapsLocationLink;
	/**
	 * Readable address text placed after hereIAmNow; rebuilt by messages 1 and 2 and by
	 * setLocationOnTopBar, and emptied when a picked country cannot be geocoded.
	 */
	String baseLocationSendString;
    String sLat;
    String sLng;
	String sfakelocationname;
	/**
	 * Country code of the last country picked in KiesLandMenu; LocatieMenu geocodes it to centre
	 * the map when the location is faked.
	 */
	String sfakelocation;
	String landcode;	
	Context context;
	SharedPreferences pref;
	Location tempLocation;
	
	boolean locationThreadBezig;
	/**
	 * Becomes true once the Facebook feed dialog has been opened, so that
	 * AuthorizeListener.onComplete opens it only once per sendtoFacebook call.
	 */
	boolean poststatus = false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.hierbeniknu);
		context = this;
		 // Private preferences that receive the AskForGPS, gotLocation, locationType and country
		 // keys written by the location menus below.
		 pref = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		// Setting the locationclickbar
		loadLocationBar();
		btnEmail = (Button) findViewById(R.id.btnEmail);
		btnTwitter = (Button) findViewById(R.id.btnTwitter);
		btnFacebook = (Button) findViewById(R.id.btnFacebook);
		gc = new Geocoder(this.getApplicationContext(), Locale.getDefault());
		baseLocationSendString = sfakelocationname + "\n";
		googleMapsLocationLink = "http://maps.google.com/?q=0.000000,0.000000";
		hereIAmNow = getString(R.string.HereIAmKnowString);

		
		// Taps on the location bar go to onClick at the bottom of the class, which opens
		// LocatieMenu.
		topLayout.setOnClickListener(this);

		btnEmail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All three share buttons use the same guard: while a hand-picked country is in
				// use or there is no fix yet, the no-location dialog appears instead of sending.
				if (CZApplication.fakeLocation || CZApplication.currentLocation == null) {
					MessageBijGeenLocatie();
					
				} else {
					sendtoEmail();
				}
			}
		});

		btnFacebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (CZApplication.fakeLocation || 	CZApplication.currentLocation == null) {
					MessageBijGeenLocatie();
					
				} else {
					sendtoFacebook();
				}
			}
		});

		btnTwitter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (CZApplication.fakeLocation || CZApplication.currentLocation == null) {
					MessageBijGeenLocatie();
					
				} else {
					sendtoTwitter();
				}
			}
		});
	}
	
	   @Override
	    public void onStart()
	    {
	        super.onStart();
	        // Starts the analytics session that onStop ends, so each visible period of the screen
	        // counts as one session.
	        FlurryAgent.onStartSession( this, (String) getText(R.string.Flurry_key) );
	    }
	   
	   @Override
	    public void onStop()
	    {
	        super.onStop();
	        FlurryAgent.onEndSession( this );
	    }
	
	@Override
	public void onResume(){
		super.onResume();

	}

	public void printMessage() {
		Toast.makeText(this, "Geen locatie gevonden", Toast.LENGTH_SHORT).show();
	}

	public void sendtoEmail() {
		 	FlurryAgent.onEvent("Email_Gestuurd");
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			// The recipient list holds only an empty string, so the user types the address in the
			// mail app.
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hier ben ik nu");
			// Body is the opening phrase, the address line, the map link, a blank line and the
			// app's download URL from resources.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, hereIAmNow + baseLocationSendString + googleMapsLocationLink + "\n\n" + getText(R.string.Email_application_url));
			startActivity(Intent.createChooser(emailIntent, "Verstuur mail..."));
		
	}

	public void sendtoFacebook() {
		FlurryAgent.onEvent("Facebook_Gestuurd");
		// Reset before each login so that the coming onComplete opens a fresh feed dialog.
		poststatus=false;		
		
		facebookClient = new Facebook((String) getText(R.string.Facebook_key));
		// The login result comes back through onActivityResult, which hands it to the SDK, and the
		// SDK then calls AuthorizeListener.
		facebookClient.authorize(HierBenIkNu.this, new String[0], -1,  new AuthorizeListener());
		
	}

	public void sendtoTwitter() {
		Intent toTwitIntent = new Intent(this, Twit.class);
		Bundle b = new Bundle();
		// Twitter gets the same text as email but without the app URL, passed to Twit under the
		// key "verzendstring".
		b.putString("verzendstring", hereIAmNow + baseLocationSendString + googleMapsLocationLink);
		toTwitIntent.putExtras(b);
		startActivity(toTwitIntent);
	}

	public void MessageBijGeenLocatie() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Bericht kan niet worden verstuurd omdat de locatie onbekend is.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void MessageBijGeenInternet() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Verbinding mislukt. Wifi of mobiel datanetwerk is vereist.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each menu item starts its screen on top of this one; unknown ids do nothing, and true is
		// returned in every case.
		switch (item.getItemId()) {
		case R.id.tb_home:
			Intent intent0 = new Intent(this, czActivity.class);
			startActivity(intent0);
			break;
		case R.id.tb_handig:
			Intent intent3 = new Intent(this, Handig.class);
			startActivity(intent3);
			break;
		case R.id.tb_gegevens:
			Intent intent4 = new Intent(this, Gegevens.class);
			startActivity(intent4);
			break;
		case R.id.tb_tips:
			Intent intent1 = new Intent(this, Tips.class);
			startActivity(intent1);
			break;
		case R.id.tb_info:
			Intent intent2 = new Intent(this, Info.class);
			startActivity(intent2);
			break;
		}
		return true;
	}

	/**
	 * Created with the no-argument Handler constructor while the activity is built, so it runs on
	 * that thread's looper; the posting methods below can therefore be called from a background
	 * thread while the views are touched only here.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				Bundle b = msg.getData();
				String[] sArray;
				sArray = b.getStringArray("location");

				// Layout from berekenLocatieGegevens: [0] country code, [1] street line, [2]
				// postcode, [3] locality, [4] country name, [5] latitude, [6] longitude.
				landcode = sArray[0].toLowerCase();

				try {
					// The flag drawable is named after the lowercase country code, except that
					// "do" is a Java keyword and cannot be a resource name, so "do1" is used; a
					// missing drawable throws, and the previous flag then stays.
					flag.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier(landcode.equals("do") ? "do1":landcode, "drawable", getPackageName())));
				} catch (Exception e) {
				}

				if (sArray[1] == null) {
					txtAdresPostcode.setText(sArray[2]);
				} else {
					txtAdresPostcode.setText((sArray[1]) + ", " + (sArray[2]));
				}

				txtPlaatsLand.setText((sArray[3]) + ", " + (sArray[4]));
				if (CZApplication.currentLocation != null) {
					txtLatLng.setText(CZApplication.currentLocation.getAccuracy() + " " + getText(R.string.accuracy));
				} else {
					txtLatLng.setText("");
				}
				// Example: street "Main St 1", postcode "1000", locality "Town", country "Land"
				// gives "Main St 1, 1000 Town, Land.\n".
				baseLocationSendString = sArray[1] + ", " + sArray[2] + " " + sArray[3]	+ ", " + sArray[4] + ".\n";
				googleMapsLocationLink = "http://maps.google.com/?q="	+ sArray[5] + "," + sArray[6];
			} else if (msg.what == 2) {
				Bundle b = msg.getData();
				// Two entries from updateLocbar: [0] country code, [1] country name.
				String[] sArray2 = b.getStringArray("location2");

				txtPlaatsLand.setText("");
				txtLatLng.setText("");

				landcode = sArray2[0].toLowerCase();

				try {
					flag.setImageDrawable(getResources().getDrawable(
							getResources().getIdentifier(landcode.equals("do") ? "do1":landcode, "drawable", getPackageName())));
				} catch (Exception e) {
				}

				txtAdresPostcode.setText(sArray2[1]);

				gc = new Geocoder(getApplicationContext(), Locale.getDefault());
				try {
					// Geocodes the country code itself and keeps at most one match, whose
					// coordinates become the map link below.
					locatie = gc.getFromLocationName(sArray2[0], 1);
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (locatie != null && locatie.size() > 0) {

					baseLocationSendString = sArray2[1] + "\n";
					googleMapsLocationLink = "http://maps.google.com/?q="
							+ locatie.get(0).getLatitude() + ","
							+ locatie.get(0).getLongitude();
				} else {
					// With no match the message carries no address and the link falls back to 0,0.
					baseLocationSendString = "";
					googleMapsLocationLink = "http://maps.google.com/?q="+ "0.000000,0.000000";
				}

			} else if (msg.what == 3) {
				
				// stoppedSearching comes from the base activity and decides whether the bar
				// reports failure or a search still running.
				if (stoppedSearching) {
					txtAdresPostcode.setText("Geen locatie gevonden.");
				} else {
					txtAdresPostcode.setText("Locatie wordt opgehaald..");
				}
				
				txtPlaatsLand.setText("");
				txtLatLng.setText("");
				
			} else if (msg.what == 4) {
				txtAdresPostcode.setText(R.string.Geen_Internet);
				if (stoppedSearching) {
					txtPlaatsLand.setText("Geen locatie gevonden.");
				} else {
					txtPlaatsLand.setText("Locatie wordt opgehaald..");
				}
				txtLatLng.setText("");
			} 
			else if (msg.what == 6){
				// Dialog voor GpsIsOff
				if(gpsIsOffDialog!=null && gpsIsOffDialog.isShowing()){
					gpsIsOffDialog.dismiss();
				}
				
				AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
				builder2.setMessage(R.string.Geen_GPS_string).setCancelable(false)
				.setPositiveButton("Instellingen", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					      // Opens the system location settings screen so the user can switch GPS
					      // on.
					      startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)); 
					      gpsIsOffDialog.dismiss();
					}})
				.setNegativeButton("Annuleer", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							gpsIsOffDialog.dismiss();
						}
				});
				gpsIsOffDialog = builder2.create();
				gpsIsOffDialog.show();
						
				
			}
			else if (msg.what == 10) {
				
				try {

					// Message 10 carries no data; it reads country code and address lines that
					// CZApplication already holds.
					landcode = CZApplication.countryCode.toLowerCase();
					
					flag.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier(landcode.equals("do") ? "do1":landcode, "drawable", getPackageName())));
					
				} catch (Exception e) {
				}
				
				txtAdresPostcode.setText(CZApplication.addressLine1);
				txtPlaatsLand.setText(CZApplication.addressLine2);
				txtLatLng.setText(CZApplication.accuracyLine);

				
			}
		}
	};

	public void LocatieMenu() {
		// Item positions match the switch cases below: 0 GPS, 1 country picker, 2 map.
		final CharSequence[] items = { "Bepaal locatie via GPS", "Kies land",
		"Toon op kaart" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Locatiemenu");
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					txtAdresPostcode.setText("Locatie wordt opgehaald..");
					txtPlaatsLand.setText("");
					txtLatLng.setText("");
					
					// AskForGPS is stored before locationClick runs.
					pref.edit().putBoolean("AskForGPS", true).commit();
					CZApplication.locationClick(context);

					break;

				case 1:
					KiesLandMenu();
					break;

				case 2:
					Bundle b = new Bundle();
					// With a picked country the map is centred on the geocoded country and
					// gotolocation is "false"; with a real fix it uses the current coordinates and
					// "true".
					if (CZApplication.fakeLocation) {
						try {
							gc = new Geocoder(getApplicationContext(),
									Locale.getDefault());
							locatie = gc.getFromLocationName(sfakelocation, 1);
							sLat = Double.toString(locatie.get(0)
									.getLatitude());
							sLng = Double.toString(locatie.get(0)
									.getLongitude());
							b.putString("sLat", sLat);
							b.putString("sLng", sLng);
							b.putString("gotolocation", "false");
						} catch (Exception e) {
							Toast.makeText(getBaseContext(),"Geen internetverbinding aanwezig.", Toast.LENGTH_SHORT).show();
						}
					} else {
						try {
							sLat = Double.toString(CZApplication.currentLocation.getLatitude());
							sLng = Double.toString(CZApplication.currentLocation.getLongitude());
							b.putString("sLat", sLat);
							b.putString("sLng", sLng);
							b.putString("gotolocation", "true");
						} catch (Exception e) {
							
						}
					}
					// Kaart is started even when a lookup above failed and the bundle holds no
					// coordinates.
					Intent toKaartIntent = new Intent(
							HierBenIkNu.this, Kaart.class);
					toKaartIntent.putExtras(b);
					startActivity(toKaartIntent);
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void KiesLandMenu() {
		
			// The adapter is built over CZApplication.alleLanden, so a clicked list position
			// indexes the same list in the listener.
			landAdapter = new LandAdapter(CZApplication.alleLanden, this);
		
			final Dialog dialog = new Dialog(this);
			dialog.setTitle("Kies land");
			dialog.setContentView(R.layout.lijstview);
			ListView lv = (ListView) dialog.findViewById(android.R.id.list);
			lv.setAdapter(landAdapter);
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lv.setFastScrollEnabled(true);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					// Picking a country fakes the location through CZApplication.setFakeCountry,
					// stores the choice in preferences and closes the list.
					sfakelocation = CZApplication.alleLanden.get(position).getCode();
					CZApplication.setFakeCountry(String.valueOf(CZApplication.alleLanden.get(position).getName()),String.valueOf(CZApplication.alleLanden.get(position).getCode()));
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("gotLocation", true);
					edit.putInt("locationType", 49);
					edit.putString("countryName", String.valueOf(CZApplication.alleLanden.get(position).getName()));
					edit.putString("countryCode", String.valueOf(CZApplication.alleLanden.get(position).getCode()));
					edit.commit();
					dialog.dismiss();
				}

			});
			dialog.show();

	}

	/**
	 * Turns a geocoder Address into the seven-string array of message 1; a null postcode, country
	 * name, street line or locality becomes "", and a null Address sends nothing.
	 */
	public void berekenLocatieGegevens(Address l) throws IOException {

		if (l != null) {

			String postcode = "";
			String land = "";
			String adres = "";

			if (l.getPostalCode() != null) {
				postcode = l.getPostalCode();
			}

			if (l.getCountryName() != null) {
				land = l.getCountryName();
			}

			if (l.getAddressLine(0) != null) {
				if (l.getAddressLine(0) == null) {
					adres = "";
				} else {
					adres = l.getAddressLine(0);
				}
			}

			String plaats = l.getLocality() != null ? l.getLocality() : "";
			// ROUND_UP rounds away from zero at six decimals, e.g. 52.1234561 becomes 52.123457
			// and -4.1234561 becomes -4.123457.
			final BigDecimal bdLat = new BigDecimal(l.getLatitude()).setScale(6,BigDecimal.ROUND_UP);
			final BigDecimal bdLng = new BigDecimal(l.getLongitude()).setScale(6,BigDecimal.ROUND_UP);
			landcode = l.getCountryCode().toLowerCase();

			String[] sArray = { landcode, adres, postcode, plaats, land, bdLat.toString(), bdLng.toString() };

			Message msg = new Message();
			Bundle b = new Bundle();
			b.putStringArray("location", sArray);
			msg.setData(b);
			msg.what = 1;
			// The view work happens later in messageHandler, so this method can run off the main
			// thread.
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void updateLocbar(String _fakelocation, String _fakelocationname)
			throws IOException {
		// Packs the code and name in the order that message 2 expects.
		String[] sArray2 = { _fakelocation, _fakelocationname };

		Message msg2 = new Message();
		Bundle b2 = new Bundle();
		b2.putStringArray("location2", sArray2);
		msg2.setData(b2);
		msg2.what = 2;
		messageHandler.sendMessage(msg2);
	}

	protected ArrayList<Land> getLanden() {
		// Raw cast of the manager's list to ArrayList of Land.
		return (ArrayList) CountriesManager.getAllCountries(getApplicationContext());
	}

	public Address getAddressForLocation(Context c, Location L)	throws IOException {
		if (L != null) {
			double latitude = L.getLatitude();
			double longitude = L.getLongitude();
			int maxResults = 1;
			Geocoder gc = new Geocoder(c, Locale.getDefault());
			// With maxResults 1, the result is the single match, or null when nothing matched or
			// the location is null.
			List<Address> addresses = gc.getFromLocation(latitude, longitude, maxResults);
			if (addresses.size() == 1) {
				return addresses.get(0);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onClick(View v) {
		// Only the location bar's id is handled; other ids are ignored.
		switch (v.getId()) {
		
		case R.id.LocationBar_ViewStub_Inflated:
		LocatieMenu();
		break;
		
		}
	}

	@Override
	public void setLocationOnTopBar() {

	// The bar refresh is queued, while the two send fields below change at once and only when a
	// real fix exists.
	messageHandler.sendEmptyMessage(10);
	if (CZApplication.currentLocation != null){
		// Example: addressLine1 "Street 1" and addressLine2 "Town" give "Street 1, Town.\n".
		baseLocationSendString = (CZApplication.addressLine1) + ", " + (CZApplication.addressLine2) + ".\n";
		googleMapsLocationLink = "http://maps.google.com/?q="+ CZApplication.currentLocation.getLatitude()+","+ CZApplication.currentLocation.getLongitude();
	}
	}
	
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // Passes the login result to the Facebook SDK so it can finish authorising and call
       // AuthorizeListener.
       facebookClient.authorizeCallback(requestCode, resultCode, data);

   }
  
   /**
    * Serves both the login and the feed dialog, since onComplete passes itself to
    * facebookClient.dialog.
    */
   class AuthorizeListener implements Facebook.DialogListener {
	    
       public void onCancel() {}
       
       public void onComplete(Bundle values) {
		    // The feed dialog reports back to this same listener, so without the poststatus guard
		    // each completed post would open the dialog again.
		    if(!poststatus){
		        Bundle parameters = new Bundle();
		        parameters.putString("link", googleMapsLocationLink);
		        parameters.putString("name", hereIAmNow);
		        // The caption is the address line, and the link is the map link current at the
		        // moment the login completes.
		        parameters.putString("caption", baseLocationSendString);
		        parameters.putString("picture", "http://www.travel-assist.example/sites/default/files/logo.png");
		        parameters.putString("description", "Mobile application for travellers");
		 
		        facebookClient.dialog(HierBenIkNu.this, "stream.publish", parameters , this);
		        poststatus=true;
		    }
       }
		public void onError(DialogError e) {

		}
       
		public void onFacebookError(FacebookError e) {}
	}
   

   	public void ClearLocationBar(){
   		// Queues message 3, which shows a searching or not-found text and blanks the other two
   		// lines.
   		messageHandler.sendEmptyMessage(3);
   	}
   	
   	public void GPSisOff(){
   		// Queues message 6, which shows a single GPS-off dialog offering the location settings.
   		messageHandler.sendEmptyMessage(6);
   	}

}
