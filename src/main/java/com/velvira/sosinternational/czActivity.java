/*
 * Runs the home screen of an emergency-assistance app. The screen shows a location bar, an
 * emergency-services menu and one button per saved insurer; each insurer button either dials the
 * insurer or opens an options screen. onCreate starts a background thread that loads per-country
 * emergency numbers and the saved user data, then posts messages to messageHandler. messageHandler
 * runs on the main thread and updates the location text, flag, button logos and several dialogs
 * for other threads. An insurer call or an options-screen result (request code 11111, read in
 * onActivityResult) can lead to sendtoSOS, which builds an XML message from user data, location
 * and saved form answers and posts it over HTTP on its own thread, reporting back through the same
 * handler.
 */
package com.velvira.sosinternational;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.velvira.sosinternational.Adapters.LandAdapter;
import com.velvira.sosinternational.Objecten.Alarmdienst;
import com.velvira.sosinternational.Objecten.MyLocation;
import com.velvira.sosinternational.managers.EmbassyManager;
import com.velvira.sosinternational.managers.UserDataDBManager;
import com.velvira.sosinternational.model.GegevensDB;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Registers itself as click listener only for the location bar (topLayout); every insurer and
 * alarm button gets its own anonymous listener in onCreate.
 */
public class czActivity extends CZBaseActivity implements
		View.OnClickListener {
	/**
	 * Intent-extra keys shared by this screen, the options and form screens and onActivityResult,
	 * which reads owner, number and category back from the returned intent before calling
	 * sendtoSOS.
	 */
	public static final String SEND_TO_SOS_NUMBER_KEY = "SEND_TO_SOS_NUMBER_KEY";
	public static final String SEND_TO_SOS_CATEGORY_KEY = "SEND_TO_SOS_CATEGORY_KEY";
	public static final String SEND_TO_SOS_OWNER_KEY = "SEND_TO_SOS_OWNER_KEY";
	/**
	 * Category code for the breakdown button. vraagVoorVerzenden compares against it to set the
	 * isAutopech extra, and sendtoSOS uses the same "AP" text to pick the breakdown form type and
	 * the AP dossier keys.
	 */
	private static final String kAutoPech = "AP";
	/**
	 * Holds "yes" or "no", set by showAlarmOptions and written unchanged into the IsTravelCall
	 * element of every message sendtoSOS builds; string concatenation turns it into the text
	 * "null" if no options screen was opened first.
	 */
	String isTravelCall;
	/**
	 * Message codes that the sendtoSOS worker thread posts to messageHandler; they sit above the
	 * small codes 0 to 10 used for location and startup updates, so the two sets never overlap.
	 */
	public static final int POPUP_HANDLER_ID_FORM_SUCCESS = 101;
	public static final int POPUP_HANDLER_ID_FORM_FAILED = 102;
	public static final int POPUP_HANDLER_ID_LOCATION_SENT_TOAST = 103;
	boolean permission;
	Context context;
	/**
	 * Set by AlarmMenu just before its dialog is built and read again inside the click listener,
	 * so the numbers dialled match the country whose numbers were listed.
	 */
	Alarmdienst gevondenland;
	/**
	 * Country code to emergency numbers, filled by laadDingen on its background thread; while it
	 * is still null, AlarmMenu offers 112 for every service.
	 */
	Map<String, Alarmdienst> diensten;
	/**
	 * sfakelocation holds the country code picked in KiesLandMenu; LocatieMenu geocodes it when
	 * the map is opened for a manually chosen country.
	 */
	String sfakelocation, sfakelocationname;
	boolean locationThreadBezig, locatieontvangen, perfinish;
	ImageView imgAutopech, imgAutoschade, imgZorgverzekeraar,
			imgReisverzekeraar;
	TextView txtAutopech, txtAutoschade, txtZorgverzekeraar, txtReisverzekeraar;
	public boolean gevuld = false;
	/**
	 * Saved user data, loaded by laadDingen and reloaded in onResume. Each insurer button checks
	 * it for null and opens the Gegevens screen instead while it has not been loaded.
	 */
	GegevensDB gegevens = null;
	Button btnAlarm = null;
	Button btnAutopech = null;
	Button btnAutoschade = null;
	Button btnReisverzekeraar = null;
	Button btnZorgverzekeraar = null;
	/**
	 * Created in a field initializer with the no-argument constructor, so it is bound to the
	 * looper of the thread that constructs the activity, the main thread. This lets laadDingen,
	 * sendtoSOS and location callbacks change views safely by posting messages.
	 */
	private Handler messageHandler = new Handler() {
		// Beyond codes 0 to 2: 3 and 4 show search or no-internet status, 5 redraws the insurer
		// logos, 6 shows the GPS-off dialog, 10 copies the address prepared in CZApplication, and
		// 101 to 103 report the outcome of sendtoSOS.
		public void handleMessage(Message msg) {
			// 0 voor eerste keer handlen, 1 voor locatie, 2 voor gekozen land
			if (msg.what == 0) {
				// Because && binds tighter than ||, the popup shows when it has not been shown
				// before and either the breakdown, car-damage and travel companies are all still
				// the placeholder and XML_OWNER equals the CZ string, or the health-insurer
				// company alone is still the placeholder.
				if (!pref.getBoolean("hadPopup", false)
						&& (gegevens.getAutopechMaatschappij().equals(
								(String) getText(R.string.Selecteer_maatschappij))
								&& gegevens.getAutoschadeMaatschappij()
										.equals(
												(String) getText(R.string.Selecteer_maatschappij))
								&& gegevens.getReisverzekeraarMaatschappij()
										.equals(
												(String) getText(R.string.Selecteer_maatschappij))
								&& ((String) getText(R.string.XML_OWNER))
										.equals(getText(R.string.CZ)) || gegevens
								.getZorgverzekeraarMaatschappij().equals(
										(String) getText(R.string.Selecteer_maatschappij)))) {
					// The flag is committed before the dialog opens, so the prompt appears at most
					// once even if the user leaves the screen without pressing Ok.
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("hadPopup", true);
					editor.commit();
					eersteBericht();
				}
			} else if (msg.what == 1) {
				// Array built by berekenLocatieGegevens: index 0 country code, 1 street line, 2
				// postcode, 3 locality, 4 country name, 5 and 6 latitude and longitude as
				// six-decimal strings.
				String[] sArray = msg.getData().getStringArray("location");
				landcode = sArray[0].toLowerCase();
				// The flag drawable is named after the lowercase country code, except that "do" is
				// looked up as "do1" because do is a Java keyword and cannot name a resource. An
				// unknown code gives identifier 0, getDrawable then throws, and the empty catch
				// keeps the previous flag.
				try {
					flag.setImageDrawable(getResources().getDrawable(
							getResources().getIdentifier(landcode.equals("do")?"do1":landcode,
									"drawable", getPackageName())));
				} catch (Exception ex) {

				}
				// With no street line only the postcode is shown; otherwise both are joined, e.g.
				// "Dam 1" and "1012 AB" give "Dam 1, 1012 AB".
				if (sArray[1] == null) {
					txtAdresPostcode.setText(sArray[2]);
				} else {
					txtAdresPostcode.setText(sArray[1] + ", " + sArray[2]);
				}

				txtPlaatsLand.setText(sArray[3] + ", " + sArray[4]);
				// Location.getAccuracy gives the fix accuracy in metres; the row is blanked when
				// CZApplication has no current fix.
				if (CZApplication.currentLocation != null)
					txtLatLng.setText(CZApplication.currentLocation.getAccuracy()
							+ " " + getText(R.string.accuracy));
				else
					txtLatLng.setText("");
				// verzendstring becomes the Location element of every later sendtoSOS message, so
				// it always reflects the last geocoded position.
				verzendstring = "http://maps.google.com/?q=" + sArray[5]
						+ "," + sArray[6];
			} else if (msg.what == 2) {
				// Array built by updateLocbar: index 0 the chosen country code, index 1 its
				// display name.
				String[] sArray = msg.getData().getStringArray("location2");
				txtPlaatsLand.setText("");
				txtLatLng.setText("");
				landcode = sArray[0].toLowerCase();
				try {
					flag.setImageDrawable(getResources().getDrawable(
							getResources().getIdentifier(
									landcode.equals("do")?"do1":landcode,
									"drawable", getPackageName())));
				} catch (Exception ex) {

				}
				txtAdresPostcode.setText(sArray[1]);
				// Geocodes the country code into locatie with at most one result; on an
				// IOException locatie keeps its old value and only the stack trace is printed.
				gc = new Geocoder(getApplicationContext(), Locale
						.getDefault());
				try {
					locatie = gc.getFromLocationName(sArray[0], 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 3) {
				// stoppedSearching, kept by the base class, chooses between the "nothing found"
				// text and the "still fetching" text.
				if (stoppedSearching) {
					txtAdresPostcode.setText("Geen locatie gevonden.");
				} else {
					txtAdresPostcode.setText("Locatie wordt opgehaald..");
				}
				txtPlaatsLand.setText("");
				txtLatLng.setText("");
			} else if (msg.what == 4) {
				// Code 4 puts the no-internet text in the first row and moves the search status to
				// the second row, the reverse of code 3's layout.
				txtAdresPostcode.setText(R.string.Geen_Internet);
				if (stoppedSearching) {
					txtPlaatsLand.setText("Geen locatie gevonden.");
				} else {
					txtPlaatsLand.setText("Locatie wordt opgehaald..");
				}
				txtLatLng.setText("");
			} else if (msg.what == 5) {
				// Posted by laadDingen once gegevens is loaded, so the logos are drawn on the main
				// thread.
				setButtonImages();
			}  else if (msg.what == 6) {
				// Any GPS dialog still on screen is dismissed first, so repeated code 6 messages
				// never stack two dialogs.
				if (gpsIsOffDialog != null){
					if (gpsIsOffDialog.isShowing()){
						gpsIsOffDialog.dismiss();
					}
				}
				// Built on the activity context because a dialog needs an activity window.
				// setCancelable(false) forces the user to pick settings or cancel.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder
						.setMessage(
								 R.string.Geen_GPS_string)
						.setCancelable(false)
						.setPositiveButton("Instellingen",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// Opens the system location-source settings so the user
										// can turn GPS on, then closes the prompt.
										startActivity(new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS));
										gpsIsOffDialog.dismiss();
									}
								})
						.setNegativeButton("Annuleer",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										gpsIsOffDialog.dismiss();
									}
								});
				gpsIsOffDialog = builder.create();
				gpsIsOffDialog.show();
			}  else if (msg.what == 10) {
				try {

					// If CZApplication.countryCode is null, toLowerCase throws inside the try;
					// only the flag update is skipped, and the three text rows below are still
					// filled.
					landcode = CZApplication.countryCode.toLowerCase();
					flag.setImageDrawable(getResources().getDrawable(
							getResources().getIdentifier(
									landcode.equals("do")?"do1":landcode,
									"drawable", getPackageName())));					
				} catch (Exception ex) {

				}
				txtAdresPostcode.setText(CZApplication.addressLine1);

				txtPlaatsLand.setText(CZApplication.addressLine2);
				txtLatLng.setText(CZApplication.accuracyLine);		
			} else if (msg.what == POPUP_HANDLER_ID_FORM_FAILED) {
				// Both form popups are posted by the sendtoSOS thread after reading the server
				// reply, or on a network failure for form actions.
				dialogWithOkButton(R.string.popup_call_me_form_sent_unsuccessfully_title, 
						R.string.popup_call_me_form_sent_unsuccessfully_message);							
			} else if (msg.what == POPUP_HANDLER_ID_FORM_SUCCESS) {
				dialogWithOkButton(R.string.popup_call_me_form_sent_successfully_title, 
						R.string.popup_call_me_form_sent_successfully_message);
			} else if (msg.what == POPUP_HANDLER_ID_LOCATION_SENT_TOAST) {
				// Posted after any HTTP response, before the body is checked, so it appears for
				// successful and rejected sends alike.
				Toast.makeText(getBaseContext(), "Gegevens verstuurd", Toast.LENGTH_SHORT).show();
			}
		}
	};
	SharedPreferences pref;
	Button btnHelpline = null;
	Button btnKlantenservice = null;
	AlertDialog alert = null;
	/**
	 * PLAIN_ASCII and UNICODE are parallel 60-character tables used by removeAccents: the
	 * character at index i of UNICODE becomes the character at index i of PLAIN_ASCII. For example
	 * 'é' sits at index 13 and maps to 'e'.
	 */
	private static final String PLAIN_ASCII = "AaEeIiOoUuAaEeIiOoUuYyAaEeIiOoUuYyAaOoNnAaEeIiOoUuYyAaCcOoUu"; 
	private static final String UNICODE = "ÀàÈèÌìÒòÙùÁáÉéÍíÓóÚúÝýÂâÊêÎîÔôÛûŶŷÃãÕõÑñÄäËëÏïÖöÜüŸÿÅåÇçŐőŰű";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.main);
		
		context = this;
		// Private preferences file "Prefs", holding hadPopup, AskForGPS, gotLocation, locationType
		// and the chosen country name and code.
		pref = context.getSharedPreferences("Prefs", MODE_PRIVATE);
		loadLocationBar();
		topLayout.setOnClickListener(this);
		btnAlarm = (Button) findViewById(R.id.btnAlarmdiensten);
		btnAutopech = (Button) findViewById(R.id.btnAutopechMain);
		btnAutoschade = (Button) findViewById(R.id.btnAutoschadeMain);
		btnReisverzekeraar = (Button) findViewById(R.id.btnReisverzekeraarMain);

		imgAutopech = (ImageView) findViewById(R.id.imgAutopech);
		imgAutoschade = (ImageView) findViewById(R.id.imgAutoschade);
		imgReisverzekeraar = (ImageView) findViewById(R.id.imgReisverzekeraar);

		txtAutopech = (TextView) findViewById(R.id.txtAutopech);
		txtAutoschade = (TextView) findViewById(R.id.txtAutoschade);
		txtReisverzekeraar = (TextView) findViewById(R.id.txtReisverzekeraar);

		// The health-insurer views are looked up only when CZApplication.TAG differs from the CZ
		// string; otherwise those fields stay null and the helpline and customer-service buttons
		// are looked up instead. setButtonImages tests the same condition before touching them.
		if (!CZApplication.TAG.equals(getText(R.string.CZ))) {
			btnZorgverzekeraar = (Button) findViewById(R.id.btnZorgverzekeraarMain);
			txtZorgverzekeraar = (TextView) findViewById(R.id.txtZorgverzekeraar);
			imgZorgverzekeraar = (ImageView) findViewById(R.id.imgZorgverzekeraar);
		} else {
			btnHelpline = (Button) findViewById(R.id.btnHelpline);
			btnKlantenservice = (Button) findViewById(R.id.btnKlantenservice);
		}

		gc = new Geocoder(getApplicationContext(), Locale.getDefault());
		// Until a fix or geocoded address arrives, sendtoSOS sends a map query for coordinates 0,0
		// rather than an empty Location element.
		verzendstring = "http://maps.google.com/?q=0.000000,0.000000";
		// Loads emergency numbers and user data off the main thread; results reach the screen only
		// through messages 5 and 0.
		laadDingen laden = new laadDingen();
		laden.start();
		
		// The static firstStartup flag is cleared here, so the GPS-off dialog is offered only on
		// the first creation of this screen while that flag was set.
		if (CZApplication.firstStartup) {			
			if (!MyLocation.gps_enabled) {
				messageHandler.sendEmptyMessage(6);
			} 
			CZApplication.firstStartup = false;
		}


		// Opens the emergency-services menu for the current country.
		btnAlarm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlarmMenu();
			}
		});
		btnAutopech.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FlurryAgent.onEvent("Autopech_Bellen");
				// With no data loaded, an empty company or the "Optioneel" placeholder, the user
				// is sent to Gegevens to fill in the breakdown insurer.
				if (gegevens != null) {
				if (!gegevens.getAutopechMaatschappij().toString().equals(
						"Optioneel")
						&& !gegevens.getAutopechMaatschappij().toString()
								.equals("")) {
					// getSendLocation decides the route. 2 opens the options screen as call-only, 1
					// opens it with the other options, and any other value dials directly without
					// a report.
					if (gegevens.getAutopechCompany().getCurrentCompany()
							.getSendLocation() == 2) {
						// Category kAutoPech with isCallOnly true; showAlarmOptions passes both on
						// to the options screen.
						showAlarmOptions(gegevens.getAutopechMaatschappij()
								.toString(), gegevens.getAutopechTel(),
								kAutoPech, true);
					} else if (gegevens.getAutopechCompany().getCurrentCompany()
							.getSendLocation() == 1) {
						showAlarmOptions(gegevens.getAutopechMaatschappij()
								.toString(), gegevens.getAutopechTel(),
								kAutoPech, false);
					} else {
						Call(gegevens.getAutopechTel());
					}
				} else {
					startActivity(new Intent(czActivity.this, Gegevens.class));
				}
				} else {
					startActivity(new Intent(czActivity.this, Gegevens.class));
				}
			}
		});
		// Car-damage button: only the "Optioneel" company placeholder redirects to Gegevens, then
		// the same send-location scheme as the breakdown button decides between options screen and
		// direct dial.
		btnAutoschade.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FlurryAgent.onEvent("Autoschade_Bellen");
				if (gegevens != null) {
				if (gegevens.getAutoschadeMaatschappij().toString().equals(
						"Optioneel")) {
					startActivity(new Intent(czActivity.this, Gegevens.class));
				} else if (gegevens.getAutoschadeCompany()
						.getCurrentCompany().getSendLocation() == 2) {
					showAlarmOptions(gegevens.getAutoschadeMaatschappij()
							.toString(), gegevens.getAutoschadeTel(),
							"AS", true);
				} else if (gegevens.getAutoschadeCompany()
						.getCurrentCompany().getSendLocation() == 1) {
					showAlarmOptions(gegevens.getAutoschadeMaatschappij()
							.toString(), gegevens.getAutoschadeTel(),
							"AS", false);
				} else {
					Call(gegevens.getAutoschadeTel());
				}
				} else {
					startActivity(new Intent(czActivity.this, Gegevens.class));
				}
			}
		});
		// The travel button checks the phone number, not the company, for null or "Optioneel". Its
		// "REIS" category makes showAlarmOptions open the travel splash screen instead of the
		// default options screen.
		btnReisverzekeraar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FlurryAgent.onEvent("Reisverzekeraar_Bellen");
				if (gegevens != null) {
				if (gegevens.getReisverzekeraarTel() == null) {
					startActivity(new Intent(czActivity.this, Gegevens.class));
				} else if (gegevens.getReisverzekeraarTel().toString()
						.equals("Optioneel")) {
					startActivity(new Intent(czActivity.this, Gegevens.class));
				} else if (gegevens.getReisverzekeraarCompany()
						.getCurrentCompany().getSendLocation() == 2) {
					showAlarmOptions(gegevens.getReisverzekeraarMaatschappij()
							.toString(), gegevens.getReisverzekeraarTel(),
							"REIS", true);
				} else if (gegevens.getReisverzekeraarCompany()
						.getCurrentCompany().getSendLocation() == 1) {
					showAlarmOptions(gegevens.getReisverzekeraarMaatschappij()
							.toString(), gegevens.getReisverzekeraarTel(),
							"REIS", false);
				} else {
					Call(gegevens.getReisverzekeraarTel());
				}
				} else {
					startActivity(new Intent(czActivity.this, Gegevens.class));
				}
			}
		});
		// The health-insurer button is only looked up outside the CZ build.
		if (btnZorgverzekeraar != null)
		btnZorgverzekeraar.setOnClickListener(new View.OnClickListener() {
			// Health-insurer button, category "MED"; it follows the same null, placeholder and
			// send-location checks as the travel button.
			public void onClick(View v) {
				FlurryAgent.onEvent("Zorgverzekeraar_Bellen");
				if (gegevens != null) {
				if (gegevens.getZorgverzekeraarTel() == null) {
					startActivity(new Intent(czActivity.this, Gegevens.class));
				} else if (gegevens.getZorgverzekeraarTel().toString().equals(
						"Optioneel")) {
					startActivity(new Intent(czActivity.this, Gegevens.class));
				} else if (gegevens.getZorgverzekeraarCompany()
						.getCurrentCompany().getSendLocation() == 2) {
					showAlarmOptions(gegevens.getZorgverzekeraarMaatschappij()
							.toString(), gegevens.getZorgverzekeraarTel(),
							"MED", true);
				} else if (gegevens.getZorgverzekeraarCompany()
						.getCurrentCompany().getSendLocation() == 1) {
					showAlarmOptions(gegevens.getZorgverzekeraarMaatschappij()
							.toString(), gegevens.getZorgverzekeraarTel(),
							"MED", false);
				} else {
					Call(gegevens.getZorgverzekeraarTel());
				}
				} else {
					startActivity(new Intent(czActivity.this, Gegevens.class));
				}
			}
		});
		 

	}

	/**
	 * This is what gets called when the activity stops. In this case when
	 * you're switching to a different screen in the app or leaving the app
	 * entirely. Here the Flurry session is ended.
	 */
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * This is what gets called when the activity starts. In this case when
	 * you're switching to this activity in any way. Starts the Flurry session.
	 */
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, (String) getText(R.string.Flurry_key));
	}

	/**
	 * startup comes from the base class and is true on the first resume, when laadDingen is
	 * already loading gegevens. Every later resume, such as returning from Gegevens, reloads the
	 * user data and redraws the logos.
	 */
	public void onResume() {
		super.onResume();
		if (!startup) {
			gegevens = UserDataDBManager
					.getSharedInstance(getApplicationContext()).getUserData();
			setButtonImages();
		}
		startup = false;
	}

	public void onDestroy() {
		super.onDestroy();
		finish();
	}

	public void onPause() {
		 super.onPause();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * When the menu is loaded and you press a button, this gets called. In
	 * here, when you press a button, this switches to the activity associated
	 * with the button. The current coordinates are passed to Handig and
	 * Gegevens.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Coordinates are passed as strings under sLat and sLng; only the Handig and Gegevens
		// intents receive this bundle.
		Bundle bundle = new Bundle();

		// With no current fix the NullPointerException is swallowed and the bundle stays empty, so
		// those screens open without coordinates.
		try {
			sLat = Double.toString(CZApplication.currentLocation
					.getLatitude());
			sLng = Double.toString(CZApplication.currentLocation
					.getLongitude());
			bundle.putString("sLat", sLat);
			bundle.putString("sLng", sLng);
		} catch (NullPointerException e) {
		}

		switch (item.getItemId()) {
		case R.id.tb_handig:
			Intent handig = new Intent(this, Handig.class);
			handig.putExtras(bundle);
			startActivity(handig);
			break;
		case R.id.tb_gegevens:
			// This local variable shadows the gegevens field only inside this case.
			Intent gegevens = new Intent(this, Gegevens.class);
			gegevens.putExtras(bundle);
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

	/**
	 * A non-cancelable prompt whose Ok button opens Gegevens; messageHandler code 0 triggers it
	 * once, guarded by the hadPopup flag.
	 */
	public void eersteBericht() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.MainPage_Select_Insurer)
				.setCancelable(false).setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startActivity(new Intent(czActivity.this,
										Gegevens.class));	
							}
						});
		AlertDialog alert = builder.create();
		alert.show();	
		
	}

	/**
	 * After Ok the number is dialled only when it is not empty; with "" the dialog just closes.
	 */
	public void locatieNietAccuraatDialog(final String nummer) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.MainPage_Location_notAccuarate)
				.setCancelable(false).setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (!nummer.equals("")) {
									Call(nummer);
								} 

							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Explains that no location was found or sent, then always goes on to the call prompt for
	 * nummer.
	 */
	public void geenLocatieDialog(final String nummer) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.MainPage_Location_notFound_notSend)
				.setCancelable(false).setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Call(nummer);
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * This dialog and the next two pass 0 as the title, so dialogWithOkButton shows them without a
	 * title.
	 */
	public void geenLocatieDialog2() {
		dialogWithOkButton(0, R.string.MainPage_Location_notFound);
	}

	public void LocatieDialog2() {
		dialogWithOkButton(0, R.string.MainPage_Location_sentConfirmation);
	}

	public void InternetDialog2() {
		dialogWithOkButton(0, R.string.MainPage_Location_noInternet);
	}

	/**
	 * Reports that there is no internet and that the call goes through without data; Ok always
	 * leads to the call prompt.
	 */
	public void InternetDialog(final String nummer) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.MainPage_Location_noInternet_noCall)
				.setCancelable(false).setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Call(nummer);
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Used by vraagVoorVerzenden when the call-me form cannot be sent offline: one button still
	 * calls, the other opens the wireless settings.
	 */
	public void InternetDialogAlarm(final String nummer){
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
	
	/**
	 * The no-argument overload is what onActivityResult shows when a form result arrives while
	 * offline.
	 */
	public void InternetDialogAlarm(){
		dialogWithOkButton(0, R.string.MainPage_Location_noInternet_BelMij);
	}

	public void geenKentekenDialog() {
		dialogWithOkButton(0, R.string.MainPage_NoLicencePlate);
	}
	
	/**
	 * 0 works as "no title" because resource IDs are never 0.
	 */
	public void dialogWithOkButton(int titleIDOrZero, int message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(titleIDOrZero != 0){
			builder.setTitle(titleIDOrZero);
		}
		builder.setMessage(message);
		builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss(); // destroy dialog.
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Strips only the listed accents with regex classes before the fixed logo list is searched;
	 * e.g. "Crème Hulp" becomes "Creme Hulp". Letters outside these classes, such as 'á' or 'ü',
	 * stay unchanged here, unlike removeAccents.
	 */
	public String unAccent(String s){
		String t = s;
		
		t = t.replaceAll("[èéêë]","e");
		t = t.replaceAll("[ûù]","u");
		t = t.replaceAll("[ïî]","i");
		t = t.replaceAll("[àâ]","a");
		t = t.replaceAll("[ôö]","o");

		t = t.replaceAll("[ÈÉÊË]","E");
		t = t.replaceAll("[ÛÙ]","U");
		t = t.replaceAll("[ÏÎ]","I");
		t = t.replaceAll("[ÀÂ]","A");
		t = t.replaceAll("[ÔÖ]","O");

		return t;
	}
	
	/**
	 * For each category with a chosen company, the logo is tried in three steps: the fixed name
	 * list, then a resource name derived from the company name, then the plain name as text. A
	 * category left at the placeholder keeps its current views.
	 */
	public void setButtonImages() { // wijzig de bitmap van de buttons op de homescreen afhankelijk van maatschappij naam
		
		if (gegevens != null) {
			
		//AP
			if (!gegevens.getAutopechMaatschappij().toString().equals((String) getText(R.string.Selecteer_maatschappij))) {			
			// The logo view is made visible first; the fallbacks below switch back to the text
			// view when no drawable can be found.
			txtAutopech.setVisibility(View.INVISIBLE);
			imgAutopech.setVisibility(View.VISIBLE);
			
					// A null result from the fixed list leads to the derived-name lookup, which
					// throws when no such drawable exists.
					Drawable image = getImageDrawableFromString(unAccent(gegevens.getAutopechMaatschappij().toString()));
					if (image != null) {
						imgAutopech.setImageDrawable(image);
					} else {
						try {
							imgAutopech.setImageDrawable(getDrawableForCompanyName(gegevens.getAutopechMaatschappij(), this));
						} catch (Exception e) {
							// Fallback: the company name is shown as 15-point text in place of the
							// missing logo.
							txtAutopech.setVisibility(View.VISIBLE);
							imgAutopech.setVisibility(View.INVISIBLE);
							txtAutopech.setText(gegevens.getAutopechMaatschappij().toString());
							txtAutopech.setTextSize(15);
						}
					}
			}
		//AS
			if (!gegevens.getAutoschadeMaatschappij().toString().equals((String) getText(R.string.Selecteer_maatschappij))) {			
			txtAutoschade.setVisibility(View.INVISIBLE);
			imgAutoschade.setVisibility(View.VISIBLE);
					
					Drawable image = getImageDrawableFromString(unAccent(gegevens.getAutoschadeMaatschappij().toString())); // Aanroep functie van String -> drawable						
					if (image != null) {
						imgAutoschade.setImageDrawable(image);
					} else {
						// Two specific names skip the derived-name lookup and are always shown as
						// text, at 15 and 18 points.
						if (gegevens.getAutoschadeMaatschappij().toString().equals("Prima voor elkaar")) {
							txtAutoschade.setVisibility(View.VISIBLE);
							imgAutoschade.setVisibility(View.INVISIBLE);
							txtAutoschade.setText("Prima voor elkaar");
							txtAutoschade.setTextSize(15);
							
						} else if (gegevens.getAutoschadeMaatschappij().toString().equals("Dominass")) {
						
							txtAutoschade.setVisibility(View.VISIBLE);
							imgAutoschade.setVisibility(View.INVISIBLE);
							txtAutoschade.setText("Dominass");
							txtAutoschade.setTextSize(18);	
						} else {
							try {
								imgAutoschade.setImageDrawable(getDrawableForCompanyName(gegevens.getAutoschadeMaatschappij(), this));
							} catch (Exception e) {
								txtAutoschade.setVisibility(View.VISIBLE);
								 imgAutoschade.setVisibility(View.INVISIBLE); 
								 txtAutoschade.setText(gegevens.getAutoschadeMaatschappij().toString());
								 txtAutoschade.setTextSize(15);								
							}
						}
					}
			}
			
		//REIS
			if (!gegevens.getReisverzekeraarMaatschappij().toString().equals((String) getText(R.string.Selecteer_maatschappij))) {
			txtReisverzekeraar.setVisibility(View.INVISIBLE);
			imgReisverzekeraar.setVisibility(View.VISIBLE);			
					Drawable image = getImageDrawableFromString(unAccent(gegevens.getReisverzekeraarMaatschappij().toString()));
					if (image != null) {
						imgReisverzekeraar.setImageDrawable(image);
					} else {
						// The travel category keeps one of those text-only names before trying the
						// derived resource name.
						if (gegevens.getReisverzekeraarMaatschappij().toString().equals("Prima voor elkaar")) {
							txtReisverzekeraar.setVisibility(View.VISIBLE);
							imgReisverzekeraar.setVisibility(View.INVISIBLE);
							txtReisverzekeraar.setText("Prima voor elkaar");
							txtReisverzekeraar.setTextSize(15);
						} else {
							try {
								imgReisverzekeraar
										.setImageDrawable(getDrawableForCompanyName(gegevens
												.getReisverzekeraarMaatschappij(), this));	
							} catch (Exception e) {
								txtReisverzekeraar.setVisibility(View.VISIBLE);
								imgReisverzekeraar
										.setVisibility(View.INVISIBLE);
								txtReisverzekeraar.setText(gegevens
										.getReisverzekeraarMaatschappij().toString());
								txtReisverzekeraar.setTextSize(15);
								
							}
						}
					}
			}
	
		// Zorgverzekeraar (niet in de CZ-versie)
			if (!CZApplication.TAG.equals(getText(R.string.CZ))) {
				// Runs only outside the CZ build, matching onCreate, where these views are looked
				// up only in that case.
				if (!gegevens.getZorgverzekeraarMaatschappij().toString().equals((String) getText(R.string.Selecteer_maatschappij))) {
				txtZorgverzekeraar.setVisibility(View.INVISIBLE);
				imgZorgverzekeraar.setVisibility(View.VISIBLE);
						Drawable image = getImageDrawableFromString(unAccent(gegevens.getZorgverzekeraarMaatschappij().toString()));
								if (image != null) {
									imgZorgverzekeraar.setImageDrawable(image);
								} else {
									if (gegevens.getZorgverzekeraarMaatschappij().toString().equals("Prima voor elkaar")) {
										txtZorgverzekeraar.setVisibility(View.VISIBLE);
										imgZorgverzekeraar.setVisibility(View.INVISIBLE);
										txtZorgverzekeraar.setText("Prima voor elkaar");
										txtZorgverzekeraar.setTextSize(15);
									} else {
									
										try {
											imgZorgverzekeraar.setImageDrawable(getDrawableForCompanyName(
															gegevens.getZorgverzekeraarMaatschappij(), this));
										} catch (Exception e) {
												txtZorgverzekeraar.setVisibility(View.VISIBLE);
												imgZorgverzekeraar.setVisibility(View.INVISIBLE);
												txtZorgverzekeraar.setText(gegevens.getZorgverzekeraarMaatschappij().toString());
												txtZorgverzekeraar.setTextSize(15);
												
										 }
									
									}
								}		
				}
			}
		}
	}
	
	 /**
	  * Builds a drawable name from the company name: lowercase, accents removed, spaces replaced
	  * by underscores, e.g. "Beste Hulp" gives "beste_hulp". If no such drawable exists
	  * getIdentifier returns 0, getDrawable throws, and the callers in setButtonImages fall back
	  * to text.
	  */
	 private static Drawable getDrawableForCompanyName(String companyName, Context context) {
		 // Remove accents
		 companyName =  removeAccents(companyName.toLowerCase());
		 // replace spaces with underscores
		 companyName = companyName.replace(" ", "_");
		 
		 Resources resources = context.getResources();
		 return resources.getDrawable(resources.getIdentifier(companyName, "drawable",
				 									context.getPackageName()));
	}
	
	 /**
	  * Replaces each character found in UNICODE with its PLAIN_ASCII partner. A null input is
	  * returned as null, and the original string object is returned when nothing was replaced.
	  */
	 public static String removeAccents(String value){
		    
		    if(value!=null){
		        
		        final StringBuilder sb = new StringBuilder(value.length());
		        final int n = value.length();
		        boolean changed = false;
		        
		        
		        for(int i = 0; i < n; i++){
		            final char src = value.charAt(i);
		            // Characters up to 0x7E are plain ASCII and skip the table search; for example
		            // 'ő' is found at index 57 and becomes 'o'.
		            final int index = src <=0x7E ? -1 : UNICODE.indexOf(src);
		            if(index > -1)
		            {
		                changed = true;
		                sb.append(PLAIN_ASCII.charAt(index));
		            }
		            else
		            {
		                sb.append(src);
		            }
		        }
		        
		        if(changed){
		            value =  sb.toString();
		        }

		        
		    }
		    return value;
	 }
		 
	 
		/**
		 * Compares the name without regard to case against a fixed list of display names, each
		 * tied to a drawable resource name. It returns null for any other name so setButtonImages
		 * can try its other lookups.
		 */
		public Drawable getImageDrawableFromString(String insurance){
			
			if(insurance.toString().equalsIgnoreCase("ABN AMRO")){			
				return getResources().getDrawable(
						getResources().getIdentifier("abn_amro", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("kroller")){
				return getResources().getDrawable(
						getResources().getIdentifier("kroller", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Unive")){
				return getResources().getDrawable(
						getResources().getIdentifier("unive", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Avero Achmea")){
				return getResources().getDrawable(
						getResources().getIdentifier("avero", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Centraal Beheer")){
				return getResources().getDrawable(
						getResources().getIdentifier("centraal_beheer", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Delta Lloyd")){
				return getResources().getDrawable(
						getResources().getIdentifier("delta_lloyd", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Mondial Assistance")){
				return getResources().getDrawable(
						getResources().getIdentifier("mondial_assistance", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("National Academic")){
				return getResources().getDrawable(
						getResources().getIdentifier("national_academic", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Onna-Onna")){
				return getResources().getDrawable(
						getResources().getIdentifier("onna_onna", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Polis Direct")){
				return getResources().getDrawable(
						getResources().getIdentifier("polis_direct", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Zelf.nl")){
				return getResources().getDrawable(
						getResources().getIdentifier("zelf", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Columbus Direct")){
				return getResources().getDrawable(
						getResources().getIdentifier("columbus_direct", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("CZ")){
				return getResources().getDrawable(
						getResources().getIdentifier("ceejzet", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("De Amersfoortse")){
				return getResources().getDrawable(
						getResources().getIdentifier("de_amersfoortse", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("De Friesland Zorgverzekeraar")){
				return getResources().getDrawable(
						getResources().getIdentifier("de_friesland_zorgverzekeraar", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Groene Land Achmea")){
				return getResources().getDrawable(
						getResources().getIdentifier("groeneland_achmea", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Nationale Nederlanden")){
				return getResources().getDrawable(
						getResources().getIdentifier("nationale_nederlanden", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Zorg en Zekerheid")){
				return getResources().getDrawable(
						getResources().getIdentifier("zorg_en_zekerheid", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Zilveren Kruis Achmea")){
				return getResources().getDrawable(
						getResources().getIdentifier("zilveren_kruis_achmea", "drawable",
								getPackageName()));
			}
	
			else if(insurance.toString().equalsIgnoreCase("Route Mobiel") || insurance.toString().equalsIgnoreCase("Routemobiel")){
				return getResources().getDrawable(
						getResources().getIdentifier("routemobiel", "drawable",
								getPackageName()));
			}
			
			else if(insurance.toString().equalsIgnoreCase("OOM Verzekeringen")){
				return getResources().getDrawable(
						getResources().getIdentifier("oom", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Mercurius")){
				return getResources().getDrawable(
						getResources().getIdentifier("mercurius", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("dak")){
				return getResources().getDrawable(
						getResources().getIdentifier("dak", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("alphabet")){
				return getResources().getDrawable(
						getResources().getIdentifier("alphabet", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Assuradeuren Gilde")){
				return getResources().getDrawable(
						getResources().getIdentifier("assuradeuren_gilde", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Auto Lease Company")){
				return getResources().getDrawable(
						getResources().getIdentifier("auto_lease_company", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Auto Lease Partners")){
				return getResources().getDrawable(
						getResources().getIdentifier("auto_lease_partners", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("De Goudse")){
				return getResources().getDrawable(
						getResources().getIdentifier("de_goudse", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("De Witte Assurantiën")){
				return getResources().getDrawable(
						getResources().getIdentifier("de_witte_assurantien", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Fatum (Nederland)")){
				return getResources().getDrawable(
						getResources().getIdentifier("fatum", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Friesland Lease")){
				return getResources().getDrawable(
						getResources().getIdentifier("friesland_lease", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Nationaal Spaarfonds")){
				return getResources().getDrawable(
						getResources().getIdentifier("nationaal_spaarfonds", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Nederlandse Skivereniging")){
				return getResources().getDrawable(
						getResources().getIdentifier("nederlandse_skivereniging", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("Prima voor elkaar")){
				return getResources().getDrawable(
						getResources().getIdentifier("prima_voor_elkaar", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("SOS International")){
				return getResources().getDrawable(
						getResources().getIdentifier("sos_international", "drawable",
								getPackageName()));
			}
			else if(insurance.toString().equalsIgnoreCase("SOS Pechhulp")){
				return getResources().getDrawable(
						getResources().getIdentifier("sos_pechhulp", "drawable",
								getPackageName()));
			}
			else{
				// null is the signal for setButtonImages to try the derived resource name or text.
				return null;
			}
		}

	/**
	 * Three-item menu: index 0 restarts GPS search, 1 opens the country list, and 2 shows the
	 * current or chosen location on the map.
	 */
	public void LocatieMenu() {	
		FlurryAgent.onEvent("Locatiemenu");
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
					// AskForGPS is committed before CZApplication.locationClick runs, so the
					// search starts with the flag already stored.
					pref.edit().putBoolean("AskForGPS", true).commit();
					CZApplication.locationClick(context);							
					break;
				case 2:
					// vertaal adres naar coordinaat;
					Bundle bundle = new Bundle();
					// For a manually chosen country the code is geocoded and the map gets
					// gotolocation "false"; a GPS fix sends "true". Any failure, including an
					// empty geocoder result, shows the no-connection toast and the map still opens
					// with whatever the bundle holds.
					if (CZApplication.fakeLocation) {
						try {
							gc = new Geocoder(getApplicationContext(), Locale
									.getDefault());
							locatie = gc.getFromLocationName(sfakelocation, 1);
							sLat = Double.toString(locatie.get(0).getLatitude());
							sLng = Double.toString(locatie.get(0)
									.getLongitude());
							bundle.putString("sLat", sLat);
							bundle.putString("sLng", sLng);
							bundle.putString("gotolocation", "false");
						} catch (Exception e) {
							Toast.makeText(getBaseContext(),
									"Geen internetverbinding aanwezig.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						try {
							// With no fix the exception is swallowed and the map opens with an
							// empty bundle.
							sLat = Double.toString(CZApplication.currentLocation
									.getLatitude());
							sLng = Double.toString(CZApplication.currentLocation
									.getLongitude());
							bundle.putString("sLat", sLat);
							bundle.putString("sLng", sLng);
							bundle.putString("gotolocation", "true");
						} catch (Exception e) {
						}

					}
					startActivity(new Intent(czActivity.this, Kaart.class)
							.putExtras(bundle));
					break;
				case 1:
					KiesLandMenu();
					break;
				}
			}
		});
		AlertDialog alert = builder.create();

		alert.show();
	}

	LandAdapter landAdapter;
	Geocoder gc;
	List<Address> locatie;
	String sLat, sLng;
	/**
	 * Map query for the last known position, written by onCreate, messageHandler code 1 and
	 * setLocationOnTopBar and read by the sendtoSOS worker thread.
	 */
	String verzendstring;
	/**
	 * Lowercase country code of the last shown location, also used to pick the flag drawable.
	 */
	String landcode;

	/**
	 * Shows every country from CZApplication.alleLanden in a single-choice list with fast scroll;
	 * picking one sets it as the manual location and closes the dialog.
	 */
	public void KiesLandMenu() {
		landAdapter = new LandAdapter(CZApplication.alleLanden, this);
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("Kies land");
		dialog.setContentView(R.layout.lijstview);
		
		ListView list = (ListView)dialog.findViewById(android.R.id.list);
		list.setAdapter(landAdapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setFastScrollEnabled(true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					// position indexes alleLanden directly because the adapter was built from that
					// same list.
					sfakelocation = CZApplication.alleLanden.get(position).getCode();
					CZApplication.setFakeCountry(String.valueOf(CZApplication.alleLanden.get(position).getName()), CZApplication.alleLanden.get(position).getCode());
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("gotLocation",true);
					// The choice is stored with gotLocation true, locationType 49 and the country
					// name and code, so it is kept in preferences beyond this dialog.
					edit.putInt("locationType", 49);
					edit.putString("countryName", String.valueOf(CZApplication.alleLanden.get(position).getName()));
					edit.putString("countryCode", String.valueOf(CZApplication.alleLanden.get(position).getCode()));
					edit.commit();				
					dialog.dismiss();
			}
			
		});

		dialog.show();
	}
	
	public void AlarmMenu() { // toont de alarmnummers, een keuze roept CallAlarm() aan
		FlurryAgent.onEvent("Alarmmenu");
		// This local landcode shadows the field; it holds the upper-case code because diensten is
		// keyed by upper-case codes.
		String landcode = null;
		if (CZApplication.countryCode != null) {
			landcode = CZApplication.countryCode.toUpperCase();
		}
		// Until the background load has filled diensten, the 112 menu is offered.
		if (landcode != null && diensten != null && diensten.get(landcode.toUpperCase()) != null) {			
			// The item labels below show each service's number in brackets and are listed in the
			// same order as the switch cases that dial them.
			gevondenland = diensten.get(landcode);
			final CharSequence[] items = {
					"Politie" + " (" + gevondenland.getPolitie() + ")",
					"Ambulance" + " (" + gevondenland.getAmbulance() + ")",
					"Brandweer" + " (" + gevondenland.getBrandweer() + ")",
					"Tips" };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Alarmdiensten");
			builder.setItems(items, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
					case 0:
						CallAlarm(gevondenland.getPolitie());
						break;
					case 1:
						CallAlarm(gevondenland.getAmbulance());
						break;
					case 2:
						CallAlarm(gevondenland.getBrandweer());
						break;
					case 3:
						// The fourth item opens the emergency tips screen instead of dialling.
						Intent AlarmTips1 = new Intent(czActivity.this,
								AlarmTips.class);
						startActivity(AlarmTips1);
						break;
					}
				}
			});
			builder.show();
		}
		else {

			// geen nummers voor dit land bekend: 112
			final CharSequence[] items = { "Politie (112)", "Ambulance (112)", "Brandweer (112)",
					"Tips" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Alarmdiensten");
			builder.setItems(items, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
					case 0:						
						CallAlarm("112");
						break;
					case 1:
						CallAlarm("112");
						break;
					case 2:
						CallAlarm("112");
						break;
					case 3:
						Intent AlarmTips1 = new Intent(czActivity.this,
								AlarmTips.class);
						startActivity(AlarmTips1);
						break;
					}
				}
			});
			builder.show();
		}
	}

	/**
	 * Travel calls ("REIS") go to the travel splash screen and set isTravelCall to "yes"; every
	 * other category goes to the default options screen with "no". Both are started for result so
	 * that onActivityResult can send the chosen action.
	 */
	public void showAlarmOptions(String owner, String nummer, String category, Boolean isCallOnly){
		Intent nextActivity;
		if (category == "REIS") {
			isTravelCall = "yes";
			// jump to Travel Call Splash page
			nextActivity = new Intent(this, AlarmReisschadeSplash.class);
		} else {
			// jump to default Options screen
			nextActivity = new Intent(this, AlarmOptions.class);			
			isTravelCall = "no";
		}
			
		nextActivity.putExtra(SEND_TO_SOS_OWNER_KEY, owner);
		nextActivity.putExtra(SEND_TO_SOS_NUMBER_KEY, nummer);
		nextActivity.putExtra(SEND_TO_SOS_CATEGORY_KEY, category);
		// The isCallOnly extra is added only when true; when false it is left out, not stored as
		// false.
		if (isCallOnly)
			nextActivity.putExtra("isCallOnly", true);
			
		// Both branches use request code 11111, the only code onActivityResult acts on.
		if (category == "REIS") {
			startActivityForResult(nextActivity, 11111);
		} else {
			startActivityForResult(nextActivity, 11111);
		}
		
	}
	/**
	 * Offers two choices: "call me", which opens the call-me form when online and the
	 * call-or-settings dialog when offline, and a direct call that is reported to the server
	 * afterwards.
	 */
	public void vraagVoorVerzenden(final String owner, final String nummer,
			final String category) {
		FlurryAgent.onEvent("Locatiemenu");
		String separator = System.getProperty("line.separator");
		
		// title new intro text
		TextView customTitle = new TextView(this);
		customTitle.setPadding(7, 7, 7, 7);
		// Title and explanation share one bold, centred custom title view, separated by two line
		// separators.
		customTitle.setText(getString(R.string.MainPage_popUp_title_Ap_As)+separator+separator+getString(R.string.MainPage_popUp_message_Ap_As));
		customTitle.setTypeface(Typeface.DEFAULT_BOLD);
		customTitle.setTextSize((float)18.0);
		customTitle.setGravity(Gravity.CENTER);
		
		
		// buttons add
		final CharSequence[] items = {getString(R.string.MainPage_popUp_Bel_Mij), getString(R.string.MainPage_popUp_Bellen) };
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCustomTitle(customTitle);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:// Bel mij
					if (isConnectedToInternet(getApplicationContext())) {
						Intent documentFormActivity = new Intent(czActivity.this, DocumentFormActivity.class);
						if (category.equals(kAutoPech) == true){
							documentFormActivity.putExtra("isAutopech", true);
						}else{
							documentFormActivity.putExtra("isAutopech", false);
						}
						documentFormActivity.putExtra(SEND_TO_SOS_OWNER_KEY, owner);
						documentFormActivity.putExtra(SEND_TO_SOS_NUMBER_KEY, nummer);
						documentFormActivity.putExtra(SEND_TO_SOS_CATEGORY_KEY, category);
						// This request code is not handled by onActivityResult, which acts only
						// on 11111.
						startActivityForResult(documentFormActivity, DocumentFormActivity.ACTIVITY_REQUEST_CODE);
					} else {
						InternetDialogAlarm(nummer);
					}
					break;
				case 1:// Bellen
					Call(owner, nummer, category);
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		// Centres the dialog window on screen.
		alert.getWindow().getAttributes().gravity=Gravity.CENTER;

		alert.show();
	}

	/**
	 * Turns a geocoded Address into the seven-element array that messageHandler code 1 expects.
	 * Posting the message instead of setting views lets this run on any thread; a null address is
	 * ignored.
	 */
	public void berekenLocatieGegevens(Address address) throws IOException {		
		if(address != null){
		String postcode, land, adres, plaats;

		// Missing postcode, country name or first address line become "" so the joined texts shown
		// on screen never contain "null" for these parts.
		if (address.getPostalCode() != null) {
			postcode = address.getPostalCode();
		} else {
			postcode = "";
		}
		if (address.getCountryName() != null) {
			land = address.getCountryName();
		} else {
			land = "";
		}
		if (address.getAddressLine(0) != null) {
			if (address.getAddressLine(0) == null) {
				adres = "";
			} else {
				adres = address.getAddressLine(0);
			}
		} else {
			adres = "";
		}

			plaats = address.getLocality();

			BigDecimal bdLat, bdLng;
			// Coordinates are rounded to six decimals away from zero, e.g. 52.3702157 becomes
			// 52.370216 and -4.1234561 becomes -4.123457.
			bdLat = new BigDecimal(address.getLatitude()).setScale(6,
					BigDecimal.ROUND_UP);
			bdLng = new BigDecimal(address.getLongitude()).setScale(6,
					BigDecimal.ROUND_UP);

			landcode = address.getCountryCode().toLowerCase();
			String[] sArray = { landcode, adres, postcode, plaats, land,
					bdLat.toString(), bdLng.toString() };

			Message msg = new Message();
			Bundle data = new Bundle();
			data.putStringArray("location", sArray);
			msg.setData(data);
			msg.what = 1;
			messageHandler.sendMessage(msg);
		}}

	public void updateLocbar(String _fakelocation, String _fakelocationname)
			throws IOException {

		String[] sArray = { _fakelocation, _fakelocationname };

		Message msg = new Message();
		Bundle data = new Bundle();
		data.putStringArray("location2", sArray);
		msg.setData(data);
		msg.what = 2;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Maps each embassy entry's country code to its emergency numbers; if two entries share a
	 * code, the later one replaces the earlier.
	 */
	protected Map<String, Alarmdienst> getAlarmdiensten() {
		Map<String, Alarmdienst> alarmNumbersForCountries = new HashMap<String, Alarmdienst>();
		ArrayList<Alarmdienst> landList = (ArrayList<Alarmdienst>) EmbassyManager.getAllEmbassies();
		for (int i = 0; i < landList.size(); i++) {
			Alarmdienst land = landList.get(i);
			alarmNumbersForCountries.put(land.getLandcode(), land);
		}
		return alarmNumbersForCountries;
	}

	protected GegevensDB getGegevens() {

		return UserDataDBManager.getSharedInstance(getApplicationContext())
				.getUserData();
	}

	/**
	 * A null number or the "Optioneel" placeholder sends the user to Gegevens. Otherwise a
	 * confirmation dialog opens the dialer with a leading '+' added when missing, e.g.
	 * "31201234567" is dialled as "+31201234567".
	 */
	public void Call(final String nummer) {
		FlurryAgent.onEvent("Bellen");
		if(nummer != null && !nummer.equals("Optioneel")){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);	
		
			builder
					.setMessage(
							String.format(getResources().getString(
									R.string.Gegevens_NewInsurance_CallQuestion,
									(nummer.charAt(0)=='+'?"":"+") + nummer)))
					.setCancelable(false)
					.setPositiveButton("Ja",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
										
										Intent intent = new Intent(
												Intent.ACTION_DIAL);
										intent
												.setData(Uri
														.parse("tel:" + (nummer.charAt(0)=='+'?"":"+") + nummer));
										startActivity(intent);
										// The dialer only shows the number; the user still starts
										// the call there.
										dialog.cancel();
									
								}
							}).setNegativeButton("Nee",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								
									dialog.cancel();
									permission = false;
								}
							});
		
		AlertDialog alert = builder.create();
		alert.show();
	} else
	startActivity(new Intent(this, Gegevens.class));
	}
	
	/**
	 * Same confirmation and '+' handling as the one-argument Call, but after opening the dialer it
	 * reports the call through sendtoSOS with call true and action "call".
	 */
	public void Call(final String owner, final String nummer, final String category) {
		FlurryAgent.onEvent("Bellen");
		if(nummer != null && !nummer.equals("Optioneel")){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);	
		
			builder
					.setMessage(
							String.format(getResources().getString(
									R.string.Gegevens_NewInsurance_CallQuestion,
									(nummer.charAt(0)=='+'?"":"+") + nummer)))
					.setCancelable(false)
					.setPositiveButton("Ja",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
										
										Intent intent = new Intent(
												Intent.ACTION_DIAL);
										intent
												.setData(Uri
														.parse("tel:" + (nummer.charAt(0)=='+'?"":"+") + nummer));
										startActivity(intent);
										dialog.cancel();
										// Runs after the dialer intent is started; sendtoSOS does
										// its work on its own thread, so the dialog closes at
										// once.
										sendtoSOS(owner, true, nummer, category, "call");
									
								}
							}).setNegativeButton("Nee",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								
									dialog.cancel();
									permission = false;
								}
							});
		
		AlertDialog alert = builder.create();
		alert.show();
	} else
	startActivity(new Intent(this, Gegevens.class));
	}


	/**
	 * Emergency numbers are dialled exactly as given, with no '+' prefix and no placeholder check,
	 * so "112" stays "112".
	 */
	public void CallAlarm(final String nummer) {
		FlurryAgent.onEvent("Bellen");
		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder
					.setMessage(
							String.format(getResources().getString(
									R.string.Gegevens_NewInsurance_CallQuestion,
									nummer)))
					.setCancelable(false)
					.setPositiveButton("Ja",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								
									Intent intent = new Intent(
											Intent.ACTION_DIAL);
									intent.setData(Uri.parse("tel:" + nummer));
									startActivity(intent);
									dialog.cancel();
								}
							}).setNegativeButton("Nee",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								
									dialog.cancel();
									permission = false;
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("requestCode", Integer.toString(requestCode));
		Log.d("resultCode", Integer.toString(resultCode));
		// The forms' result codes, handed back by the options screen, select the action. Any other
		// non-zero code still sends, with an empty action.
		if (requestCode == 11111) {// code for alarmoptions
			// Connectivity is checked before the result is read; when offline nothing is sent and
			// only the no-internet dialog appears.
			if (isConnectedToInternet(context)) {
				String actionType = "";
				switch(resultCode){
				case DocumentFormActivity.ACTIVITY_REQUEST_CODE:
					actionType = "callme";
					break;
					
				case MedicalDocumentFormActivity.ACTIVITY_REQUEST_CODE:
					actionType = "medical";
					break;
					
				case FollowupDocumentFormActivity.ACTIVITY_REQUEST_CODE_INFO:
					actionType = "info";
					break;
					
				case FollowupDocumentFormActivity.ACTIVITY_REQUEST_CODE_FOLLOWUP:
					actionType = "followupcall";
					break;
				}
					
				// resultCode 0: nothing to send.
				if (resultCode != 0) {
					// Owner, number and category are read from the intent returned by the options
					// screen, so data must carry the SEND_TO_SOS keys whenever resultCode is
					// non-zero.
					Bundle extras = data.getExtras();
					// start thread that sends the data.
					sendtoSOS(extras.getString(SEND_TO_SOS_OWNER_KEY), true,
							extras.getString(SEND_TO_SOS_NUMBER_KEY), extras.getString(SEND_TO_SOS_CATEGORY_KEY), actionType);
				}
			} else {
				// no internet, dialog showing
				InternetDialogAlarm();
			}
		} 
	}

	// Gegevens en locatie als XML naar SOS versturen.
	public void sendtoSOS(final String owner, final boolean call, final String nummer, final String category, final String actionType){
		FlurryAgent.onEvent("Routemobiel_Gestuurd");
		
		new Thread(new Runnable(){
			@Override
			public void run() {		
					// Every field starts as "" and takes the stored value only when that value
					// differs from its placeholder text, so unfilled fields are sent as empty
					// elements.
					String autopechm= "", autoschadem= "", reism= "", zorgm= "", autopechp= "", autoschadep= "", reisp= "", zorgp= "", voorn= "", achtern= "", mail= "", tel= "", autopechk= "", thcontact= "", thtel= "";
					String hcontact= "", htel= "", tacontact= "", tatel= "";
				int geslacht; // for the gender 1 for male else female 0
				String nieuwsBrief = "0";
				// call true marks the message as call plus location, false as location only.
				final String contactType = (call?"bellenenlocatie":"locatie");

				// Reads the shared gegevens field from this worker thread, so the user data must
				// already be loaded when a send starts.
				if (!czActivity.this.gegevens.getAutopechMaatschappij().toString()
						.equals((String) getText(R.string.Selecteer_maatschappij))) {
					autopechm=czActivity.this.gegevens.getAutopechMaatschappij();
				}
				if (!czActivity.this.gegevens.getAutopechPolis().toString().equals(
				"Optioneel")) {
					autopechp=czActivity.this.gegevens.getAutopechPolis();
				}
				if (!czActivity.this.gegevens.getAutopechKenteken().toString().equals(
				"Vereist")) {
					autopechk=czActivity.this.gegevens.getAutopechKenteken();
				}

				// AutoschadeMaatschappij
				if (!czActivity.this.gegevens.getAutoschadeMaatschappij().toString()
						.equals((String) getText(R.string.Selecteer_maatschappij))) {
					autoschadem=czActivity.this.gegevens.getAutoschadeMaatschappij();
				}
				// IF AS POLIS NR IS FILLED IN
				if (!czActivity.this.gegevens.getAutoschadePolis().toString().equals(
				"Optioneel")) {
					autoschadep=czActivity.this.gegevens.getAutoschadePolis();
				}

				if (!czActivity.this.gegevens.getReisverzekeraarMaatschappij()
						.toString().equals(
								(String) getText(R.string.Selecteer_maatschappij))) {
					reism=czActivity.this.gegevens.getReisverzekeraarMaatschappij();
				}
				// IF REIS POLIS NR IS FILLED IN
				if (!czActivity.this.gegevens.getReisverzekeraarPolis().toString()
						.equals("Optioneel")) {
					reisp=czActivity.this.gegevens.getReisverzekeraarPolis();
				}

				if (!czActivity.this.gegevens.getZorgverzekeraarMaatschappij()
						.toString().equals(
								(String) getText(R.string.Selecteer_maatschappij))) {
					zorgm=czActivity.this.gegevens.getZorgverzekeraarMaatschappij();
				}
				// IF ZORG POLIS NR IS FILLED IN
				if (!czActivity.this.gegevens.getZorgverzekeraarPolis().toString()
						.equals("Optioneel")) {
					zorgp=czActivity.this.gegevens.getZorgverzekeraarPolis();
				}

				if (!czActivity.this.gegevens.getVoornaam().toString().equals("Voornaam")) {
					voorn=czActivity.this.gegevens.getVoornaam();
				}

				if (!czActivity.this.gegevens.getAchternaam().toString().equals("Achternaam")) {
					achtern=czActivity.this.gegevens.getAchternaam();
				}

				// Gender is sent as 1 when the stored value is "Man" and 0 for anything else.
				if (czActivity.this.gegevens.getGeslacht().equals("Man")) {
					geslacht=1;
				}
				else {
					geslacht=0;
				}

				if (!czActivity.this.gegevens.getEmail().toString().equals("*E-mailadres")) {
					mail=czActivity.this.gegevens.getEmail();
				}

				if (!czActivity.this.gegevens.getTel().toString().equals("")) {
					tel=czActivity.this.gegevens.getTel();
								
				}
								
				if (!czActivity.this.gegevens.getContactNaam().toString().equals("Contactpersoon thuis")) {
					thcontact=czActivity.this.gegevens.getContactNaam();
				}						
				if (!czActivity.this.gegevens.getContactTel().toString().equals("Nummer contactpersoon")) {
					thtel=czActivity.this.gegevens.getContactTel();
				}												
				if (!czActivity.this.gegevens.getHuisartsNaam().toString().equals("Naam huisarts")) {
					hcontact=czActivity.this.gegevens.getHuisartsNaam();
				}						
				if (!czActivity.this.gegevens.getHuisartsTel().toString().equals("Telefoonnummer huisarts")) {
					htel=czActivity.this.gegevens.getHuisartsTel();
				}						
				if (!czActivity.this.gegevens.getTandartsNaam().toString().equals("Naam tandarts")) {
					tacontact=czActivity.this.gegevens.getTandartsNaam();
				}							
				if (!czActivity.this.gegevens.getTandartsTel().toString().equals("Telefoonnummer tandarts")) {
					tatel=czActivity.this.gegevens.getTandartsTel();
				}	
				
				// CZ extra Opt In. 
				if (czActivity.this.gegevens.getEmailOptIn() != null) {
					// The newsletter opt-in defaults to "0" when no value is stored.
					nieuwsBrief = czActivity.this.gegevens.getEmailOptIn();
				}
				
				String sentActionType;
				// A medical result is sent with action "callme" but still gets its own Medical
				// form section further down, selected by the unmapped actionType.
				if (actionType == "medical"){
					sentActionType = "callme";
				}else{
					sentActionType = actionType;
				}
				
				float locationAccuracy;
				
				// Accuracy is sent as 0 when there is no current fix.
				if (CZApplication.currentLocation != null)
					locationAccuracy = CZApplication.currentLocation.getAccuracy();
				else
					locationAccuracy = 0;	
			
				
				// create default xml message
				
				
				String sxml = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"+
						"\n"+ "<Message>"+
						"\n"+ "<Service>SOSinternational</Service>"+
						"\n"+	"<Owner>"+getText(R.string.XML_OWNER) +"</Owner>\n"+
						"<Action>"+cleanSpecialChars(sentActionType)+"</Action>\n"+
						"<Category>"+cleanSpecialChars(category)+"</Category>\n"+
						"<LocationFeedTo>"+cleanSpecialChars(owner)+"</LocationFeedTo>\n"+
						"<Location>"+verzendstring+"</Location>\n"+
						"<LocationString>"+cleanSpecialChars(CZApplication.getLocationStringForSendingWithXML())+"</LocationString>\n"+
						"<Accuracy>"+locationAccuracy+"</Accuracy>\n"+
						"<ContactType>"+cleanSpecialChars(contactType)+"</ContactType>\n"+
						"<IsTravelCall>"+isTravelCall+"</IsTravelCall>\n"+
						"<Insurances>\n"+
						"<BreakdownInsurance>\n"+
						"<Name>"+cleanSpecialChars(autopechm)+"</Name>\n"+
						"<InsuranceNR>"+cleanSpecialChars(autopechp)+"</InsuranceNR>\n"+
						"<LicenseNr>"+cleanSpecialChars(autopechk)+"</LicenseNr>\n"+
						"</BreakdownInsurance>\n"+
						"<CarDamageInsurance>\n"+
						"<Name>"+cleanSpecialChars(autoschadem)+"</Name>\n"+
						"<InsuranceNR>"+cleanSpecialChars(autoschadep)+"</InsuranceNR>\n"+
						"</CarDamageInsurance>\n"+
						"<TravelInsurance>\n"+
						"<Name>"+cleanSpecialChars(reism)+"</Name>\n"+
						"<InsuranceNR>"+cleanSpecialChars(reisp)+"</InsuranceNR>\n"+
						"</TravelInsurance>\n"+
						"<HealthInsurance>\n"+
						"<Name>"+cleanSpecialChars(zorgm)+"</Name>\n"+
						"<InsuranceNR>"+cleanSpecialChars(zorgp)+"</InsuranceNR>\n"+
						"</HealthInsurance>\n"+"</Insurances>\n"+
						"<PersonalDetails>\n"+
						"<FirstName>"+cleanSpecialChars(voorn)+"</FirstName>\n"+
						"<Surname>"+cleanSpecialChars(achtern)+"</Surname>\n"+
						"<Gender>"+cleanSpecialChars(Integer.toString(geslacht))+"</Gender>\n"+
						"<Email>"+cleanSpecialChars(mail)+"</Email>\n"+
						"<Phone>"+cleanSpecialChars(tel)+"</Phone>\n"+
						"<EmailOptIn>"+cleanSpecialChars(nieuwsBrief)+"</EmailOptIn>\n"+
						"<ContactHome>"+cleanSpecialChars(thcontact)+"</ContactHome>\n"+
						"<HomeTel>"+cleanSpecialChars(thtel)+"</HomeTel>\n"+
						"<DrName>"+cleanSpecialChars(hcontact)+"</DrName>\n"+
						"<DrTel>"+cleanSpecialChars(htel)+"</DrTel>\n"+
						"<DentistName>"+cleanSpecialChars(tacontact)+"</DentistName>\n"+
						"<DentistTel>"+cleanSpecialChars(tatel)+"</DentistTel>\n"+
						"</PersonalDetails>\n"+
			            "<Freetext>\n"+			   
			            "<Text>"+" "+"</Text>\n"+
			            "</Freetext>\n";


				// get form XML values
				if (actionType == "callme"){
					SharedPreferences form_prefs = getSharedPreferences("CZ-CallMeForm-Prefs", MODE_PRIVATE);
					String formType;
					// Category "AP", compared without regard to case, gives the BreakDown form
					// type and anything else Crash; both blocks are always written, and the form
					// type says which one applies.
					if (category.equalsIgnoreCase("AP")){
						formType = "BreakDown";
					}else{
						formType = "Crash";
					}
			            		                        
					// People is sent as the stored count when below 5 and as "Meer" otherwise,
					// e.g. 3 gives "3" and 5 gives "Meer".
					sxml +=	"<Form>\n"+
						"<FormType>"+formType+"</FormType>\n"+
						"<BreakDown>\n"+
						"<StartProblem>" + ((form_prefs.getBoolean("CZ-CallMeForm-Key-START_PROBLEMS", false))?"Yes":"No") + "</StartProblem>\n"+
						"<FlatTire>" + ((form_prefs.getBoolean("CZ-CallMeForm-Key-FLAT_TIRE", false))?"Yes":"No") + "</FlatTire>\n"+
						"<LackPower>" + ((form_prefs.getBoolean("CZ-CallMeForm-Key-LOW_POWER", false))?"Yes":"No") + "</LackPower>\n"+
						"<Other>" + ((form_prefs.getBoolean("CZ-CallMeForm-Key-OTHER", false))?"Yes":"No") + "</Other>\n"+
						"<Remark>" + cleanSpecialChars(form_prefs.getString("CZ-CallMeForm-Key-FREE_TEXT_BREAKDOWN", "")) + "</Remark>\n"+
						"</BreakDown>\n"+
						"<Crash>\n"+
						"<CanMove>" + ((form_prefs.getBoolean("CZ-CallMeForm-Key-CAN_MOVE", false))?"Yes":"No") + "</CanMove>\n"+
						"<Remark>" + cleanSpecialChars(form_prefs.getString("CZ-CallMeForm-Key-FREE_TEXT_CRASH", "")) + "</Remark>\n"+
						"</Crash>\n"+
						"<People>" + ((form_prefs.getInt("CZ-CallMeForm-Key-PEOPLE", 0) < 5)?form_prefs.getInt("CZ-CallMeForm-Key-PEOPLE", 0):"Meer") + "</People>\n"+
						"<Roofbox>" + ((form_prefs.getBoolean("CZ-CallMeForm-Key-ROOFBOX", false))?"Yes":"No") + "</Roofbox>\n"+
						"<Trailer>" + ((form_prefs.getBoolean("CZ-CallMeForm-Key-TRAILER", false))?"Yes":"No") + "</Trailer>\n"+
						"<Caravan>" + ((form_prefs.getBoolean("CZ-CallMeForm-Key-CARAVAN", false))?"Yes":"No") + "</Caravan>\n"+
						"<BikeCarrier>" + ((form_prefs.getBoolean("CZ-CallMeForm-Key-BIKE_CARRIER", false))?"Yes":"No") + "</BikeCarrier>\n"+
						"</Form>\n";
				}
		
		
				if (actionType == "followupcall"  || actionType == "info"){
					SharedPreferences form_prefs = getSharedPreferences("CZ-FollowupForm-Prefs", MODE_PRIVATE);
					String formType = "Info";
					String callType = "";
							
					// Follow-up calls get CallType "CallMe"; info requests send an empty CallType.
					// Both use FormType "Info".
					if (actionType == "followupcall"){
						callType = "CallMe";
					}
							
					String dossierNr = "";
					String description = "";
			            	
					// The category picks which saved dossier number and description are sent: AP,
					// AS, or the MED keys for any other category.
					if (category.equals("AP")){
						dossierNr = cleanSpecialChars(form_prefs.getString("CZ-FollowupForm-Key-STRING-DOSSIER-AP", ""));
						description = cleanSpecialChars(form_prefs.getString("CZ-FollowupForm-Key-STRING-DESCRIPTION-AP", ""));
					}else if (category.equals("AS")){
						dossierNr = cleanSpecialChars(form_prefs.getString("CZ-FollowupForm-Key-STRING-DOSSIER-AS", ""));
						description = cleanSpecialChars(form_prefs.getString("CZ-FollowupForm-Key-STRING-DESCRIPTION-AS", ""));
					}else{
						dossierNr = cleanSpecialChars(form_prefs.getString("CZ-FollowupForm-Key-STRING-DOSSIER-MED", ""));
						description = cleanSpecialChars(form_prefs.getString("CZ-FollowupForm-Key-STRING-DESCRIPTION-MED", ""));
					}
					// Two image slots are always written from saved file names and base64 data;
					// unused slots are sent empty.
					sxml += 	"<CallType>"+callType+"</CallType>"+
							
							"<Form>\n"+
							"<FormType>" + formType + "</FormType>\n"+
							"<Information>\n"+
							"<DossierNr>" + dossierNr + "</DossierNr>\n"+
							"<PhoneNr>" + cleanSpecialChars(form_prefs.getString("CZ-FollowupForm-Key-STRING-TELEFOON", "")) + "</PhoneNr>\n"+
							"<Remark>" + description + "</Remark>\n"+
							"<Images>\n"+
							"<Image>\n"+
							"<Filename>"+cleanSpecialChars(form_prefs.getString("CZ-FollowupForm-Key-STRING-FILENAME-PHOTO1", ""))+"</Filename>\n"+
							"<Data>"+cleanSpecialChars(form_prefs.getString("CZ-FollowupForm-Key-STRING-BASE64-PHOTO1", ""))+"</Data>\n"+
							"</Image>\n"+
							"<Image>\n"+
							"<Filename>"+cleanSpecialChars(form_prefs.getString("CZ-FollowupForm-Key-STRING-FILENAME-PHOTO2", ""))+"</Filename>\n"+
							"<Data>"+cleanSpecialChars(form_prefs.getString("CZ-FollowupForm-Key-STRING-BASE64-PHOTO2", ""))+"</Data>\n"+
							"</Image>\n"+
							"</Images>"+
							"</Information>\n"+							
							"</Form>\n";
				}
    	
				if (actionType == "medical"){
					// Medical answers come from their own preferences file; each field defaults to
					// "" when nothing was saved.
					SharedPreferences form_prefs = getSharedPreferences("CZ-MedicalForm-Prefs", MODE_PRIVATE);
					String formType = "Medical";
			            	
					String callType = "";
					sxml += "<CallType>"+callType+"</CallType>"+
							"<Form>\n"+
							"<FormType>" + formType + "</FormType>\n"+
							"<MedicalInfo>\n"+
							"<Reason>" + cleanSpecialChars(form_prefs.getString("CZ-MedicalForm-Key-REASON-STRING", "")) + "</Reason>\n"+
							"<Description>" + cleanSpecialChars(form_prefs.getString("CZ-MedicalForm-Key-DESCRIPTION", "")) + "</Description>\n"+
							"<CurrentResidence>" + cleanSpecialChars(form_prefs.getString("CZ-MedicalForm-Key-RESIDENCE", "")) + "</CurrentResidence>\n"+
							"<NumberOfTravellers>" + form_prefs.getString("CZ-MedicalForm-Key-TRAVELLERS", "") + "</NumberOfTravellers>\n"+
							"<DeparturedateNL>" + cleanSpecialChars(form_prefs.getString("CZ-MedicalForm-Key-DEPATURE", "")) + "</DeparturedateNL>\n"+
							"<PlannedArrivalNL>" + cleanSpecialChars(form_prefs.getString("CZ-MedicalForm-Key-ARRIVAL", "")) + "</PlannedArrivalNL>\n"+
							"<TravellingBy>" + cleanSpecialChars(form_prefs.getString("CZ-MedicalForm-Key-TRAVEL-STRING", "")) + "</TravellingBy>\n"+
							"<TravellingOther>" + cleanSpecialChars(form_prefs.getString("CZ-MedicalForm-Key-TRAVEL-OTHER", "")) + "</TravellingOther>\n"+
							"<PersonalInfo>\n"+
							"<Name>" + cleanSpecialChars(form_prefs.getString("CZ-MedicalForm-Key-FIRST-NAME", "")) + "</Name>\n"+
							"<Surname>" + cleanSpecialChars(form_prefs.getString("CZ-MedicalForm-Key-LAST-NAME", "")) + "</Surname>\n"+
							"<DateOfBirth>" + cleanSpecialChars(form_prefs.getString("CZ-MedicalForm-Key-BIRTHDAY", "")) + "</DateOfBirth>\n"+
							"<Phone>" + cleanSpecialChars(form_prefs.getString("CZ-MedicalForm-Key-PHONE", "")) + "</Phone>\n"+
							"<Street>" + cleanSpecialChars(form_prefs.getString("CZ-MedicalForm-Key-STREET", "")) + "</Street>\n"+
							"<HouseNr>" + cleanSpecialChars(form_prefs.getString("CZ-MedicalForm-Key-HOUSENUMBER", "")) + "</HouseNr>\n"+
							"<ZipCode>" + cleanSpecialChars(form_prefs.getString("CZ-MedicalForm-Key-POSTCODE", "")) + "</ZipCode>\n"+
							"<City>" + cleanSpecialChars(form_prefs.getString("CZ-MedicalForm-Key-CITY", "")) + "</City>\n"+
							"<Email>" + cleanSpecialChars(form_prefs.getString("CZ-MedicalForm-Key-EMAIL", "")) + "</Email>\n"+
							"</PersonalInfo>\n"+
							"</MedicalInfo>\n"+
							"</Form>\n";
				}
			            
				// Closes the root element after the form sections that apply have been appended.
				sxml += "</Message>";
								
				Log.d(CZApplication.TAG, sxml);
			    // Create a new HttpClient and Post Header
			    HttpClient httpclient = new DefaultHttpClient();
			    HttpPost httppost = new HttpPost(CZApplication.rmURL);

			    // Execute HTTP Post Request
			    try 
			    {
			    	// The entity is encoded as UTF-8, matching the encoding in the XML
			    	// declaration.
			    	StringEntity se = new StringEntity(sxml, "UTF-8");
			    	httppost.setEntity(se);
			    	HttpResponse response = httpclient.execute(httppost);
			    	HttpEntity entity = response.getEntity();
			        
					messageHandler.sendEmptyMessage(POPUP_HANDLER_ID_LOCATION_SENT_TOAST);
			        
			        // Only form actions read the reply body; plain call and location sends get
			        // just the toast.
			        if (actionType == "callme" || actionType == "medical" || actionType == "info" || actionType == "followupcall"){
			        	// HANDLE XML RESPONSE and notify user
			        	InputStream is = entity.getContent();
			        	
			        	BufferedReader r = new BufferedReader(new InputStreamReader(is));
			        	StringBuilder total = new StringBuilder();
			        	String line;
			        	while ((line = r.readLine()) != null) {
		        	    	total.append(line);
		        		}
			        	// The reply is upper-cased before the check, so
			        	// DATA_POSTING_SUCCESSFUL_STRING only matches if it is written in upper
			        	// case.
			        	if (total.toString().toUpperCase().contains(CZApplication.DATA_POSTING_SUCCESSFUL_STRING)) {
		        	    	messageHandler.sendEmptyMessage(POPUP_HANDLER_ID_FORM_SUCCESS);
		        		}else {
		        	    	messageHandler.sendEmptyMessage(POPUP_HANDLER_ID_FORM_FAILED);
		        		}	    	
			        }    				    
			    } 
			    catch (ClientProtocolException e) 
			    {
			    	// On a protocol or I/O error, form actions show the failure popup; call and
			    	// location sends fail without any message to the user.
			    	e.printStackTrace();
			        if (actionType == "callme" || actionType == "medical" || actionType == "info" || actionType == "followupcall"){
			        	messageHandler.sendEmptyMessage(POPUP_HANDLER_ID_FORM_FAILED);
			        }
			        
			    } 
			    catch (IOException e) 
			    {
			    	e.printStackTrace();
			        if (actionType == "callme" || actionType == "medical" || actionType == "info" || actionType == "followupcall"){
			        	messageHandler.sendEmptyMessage(POPUP_HANDLER_ID_FORM_FAILED);
			        }
			    }			   
				}
		}).start();	      	
	}	
	
	// escapes XML special characters in user text
	private String cleanSpecialChars(String str) {
		// & is replaced first so the entities added for < and > are not escaped again: "a<b&c"
		// becomes "a&lt;b&amp;c". Quotes are left as they are.
		String newString = str.replaceAll("&", "&amp;");
		// Quotes and apostrophes are not escaped, so the result is safe only inside element text
		// and not inside attribute values.
		newString = newString.replaceAll("<", "&lt;");
		newString = newString.replaceAll(">", "&gt;");
	    return newString;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
    
  	@Override
  	public void onClick(View v) {
  		// Only the inflated location bar is handled; it opens the location menu.
  		switch (v.getId()) {
  		case R.id.LocationBar_ViewStub_Inflated:
  			LocatieMenu();
  			break;
  		}		
  	}
  	@Override
  	public void setLocationOnTopBar() {
  		// Message 10 fills the bar from the address lines prepared in CZApplication; verzendstring
  		// is updated here at once so a send started next uses the new position.
  		messageHandler.sendEmptyMessage(10);
  		// update verzendstring
  		if (CZApplication.currentLocation != null) {
  			verzendstring = "http://maps.google.com/?q=" + CZApplication.currentLocation.getLatitude() + "," + CZApplication.currentLocation.getLongitude();
  		}  		
  	}
  	  	
  	public static boolean isConnectedToInternet(Context context) {	
			ConnectivityManager connec = (ConnectivityManager) context	.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			// getNetworkInfo returns null for a network type the device lacks.
			if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
				return true;
			} else {
				return false;
			}
		}  	  	
  	
  	/**
  	 * Entry point for other classes or threads to reset the location bar via message 3.
  	 */
  	public void ClearLocationBar(){
  		messageHandler.sendEmptyMessage(3);
    }
  	
  	/**
  	 * Entry point for other classes or threads to show the GPS-off dialog via message 6.
  	 */
  	public void GPSisOff(){
		messageHandler.sendEmptyMessage(6);
	}
  	
	/**
	 * Background loader started once from onCreate; it shares diensten and gegevens with the main
	 * thread and signals readiness only through messageHandler.
	 */
	private class laadDingen extends Thread {
		@Override
		public void run() {
			// The thread gets a Looper but never calls Looper.loop, so run returns and the thread
			// ends after posting its two messages.
			Looper.prepare();
			diensten = getAlarmdiensten();
			gegevens = UserDataDBManager.getSharedInstance(
					context.getApplicationContext()).getUserData();
			// Message 5 is sent before 0, and the main thread handles them in that order, so the
			// logos are drawn before the first-run prompt is checked.
			messageHandler.sendEmptyMessage(5);
			messageHandler.sendEmptyMessage(0);
		}
	}	
}
