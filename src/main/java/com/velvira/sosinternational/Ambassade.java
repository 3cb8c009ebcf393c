/*
 * Shows the embassy for the country the user is in or has picked: a location bar at the top (flag,
 * address lines, accuracy) and buttons for the embassy's address, phone number and tips. Location
 * updates do not touch the views directly. Each one packs its data into a Message with a code (1,
 * 2, 10, 3 or 6) and posts it to messageHandler, which updates the bar. Branches that learn a
 * country code end in ChangeButtonText. It looks the code up in the diensten map, built once in
 * onCreate, and fills the buttons from the matching Alarmdienst.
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
import android.net.Uri;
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

import com.flurry.android.FlurryAgent;
import com.velvira.sosinternational.Adapters.LandAdapter;
import com.velvira.sosinternational.Objecten.Alarmdienst;
import com.velvira.sosinternational.Objecten.Land;
import com.velvira.sosinternational.managers.CountriesManager;
import com.velvira.sosinternational.managers.EmbassyManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Ambassade extends CZBaseActivity implements View.OnClickListener {

	String adres;
	String sLat;
	String sLng;
	String landcode;
	String sfakelocation;
	String sfakelocationname;
	Button btnAdres = null;
	Button btnTelAmba = null;
	Button btnTipsAmba = null;
	Alarmdienst gevondenland;
	boolean locationThreadBezig;
	boolean permission;
	List<Address> locatie;
	Geocoder gc;
	Map<String, Alarmdienst> diensten;
	LandAdapter landAdapter;
	Context context;
	SharedPreferences pref;

	/**
	 * Dispatches on msg.what. Code 1 carries a geocoded address array, 2 a chosen country code and
	 * name, and 10 reads address lines already stored on CZApplication. Codes 3 and 4 show a
	 * status text that depends on stoppedSearching, and 6 replaces any showing GPS-off dialog with
	 * a new one. The flag drawable is found by using the lower-case country code as resource name,
	 * with "do" mapped to "do1", since a resource named do would clash with the Java keyword.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if ( msg.what == 1 ) {
				// Array layout comes from berekenLocatieGegevens: [code, address line, postcode,
				// locality, country name, lat, lng]; only the first five are shown here.
				String[] values = msg.getData().getStringArray("location");
				landcode = values[0].toLowerCase();
				// For a code with no drawable, getIdentifier returns 0 and getDrawable throws; the
				// empty catch keeps the previous flag on screen.
				try {
					flag.setImageDrawable(getResources().getDrawable(
							getResources().getIdentifier(landcode.equals("do") ? "do1" : landcode, "drawable", getPackageName()))
					);
				} catch (Exception ex) { }

				if (values[1] == null) {
					txtAdresPostcode.setText(values[2]);
				}
				else {
					// Address line and postcode are joined, e.g. "Main St 1" and "1234 AB" give
					// "Main St 1, 1234 AB".
					txtAdresPostcode.setText(values[1] + ", " + values[2]);
				}

				txtPlaatsLand.setText(values[3] + ", " + values[4]);

				if (CZApplication.currentLocation != null) {
					// Accuracy comes from the shared current location as a float, e.g. 12.0
					// followed by the accuracy label.
					txtLatLng.setText(String.valueOf(CZApplication.currentLocation.getAccuracy() + " "
							+ getText(R.string.accuracy)));
				}
				else {
					txtLatLng.setText("");
				}
				ChangeButtonText(landcode);
			}
			else if ( msg.what == 2 ) {
				// Array layout comes from updateLocbar: [country code, country name].
				String[] values = msg.getData().getStringArray("location2");
				txtPlaatsLand.setText("");
				txtLatLng.setText("");
				landcode = values[0].toLowerCase();
				try {
					flag.setImageDrawable(getResources().getDrawable(
							getResources().getIdentifier(landcode.equals("do") ? "do1" : landcode, "drawable", getPackageName()))
					);
				} catch (Exception ex) { }
				txtAdresPostcode.setText(values[1]);
				// Geocodes the bare country code to refresh locatie; on an IOException it is only
				// logged and locatie keeps its earlier value.
				gc = new Geocoder(getApplicationContext(), Locale.getDefault());
				try {
					locatie = gc.getFromLocationName(values[0], 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
				ChangeButtonText(landcode);
			}
			else if ( msg.what == 3) {
				// stoppedSearching, kept by the base class, tells a search that ended without a
				// result apart from one still running.
				if (stoppedSearching) {
					txtAdresPostcode.setText("Geen locatie gevonden.");
				}
				else { txtAdresPostcode.setText("Locatie wordt opgehaald.."); }
				txtPlaatsLand.setText("");
				txtLatLng.setText("");
			}
			else if ( msg.what == 4 ) {
				txtAdresPostcode.setText(R.string.Geen_Internet);
				if (stoppedSearching) {
					txtPlaatsLand.setText("Geen locatie gevonden.");
				}
				else { txtPlaatsLand.setText("Locatie wordt opgehaald.."); }
				txtLatLng.setText("");
			}
			else if (msg.what == 6 ) {
				if (gpsIsOffDialog != null)
                    if (gpsIsOffDialog.isShowing()) {
                        gpsIsOffDialog.dismiss();
                    }

				// Uses the activity context stored in onCreate, since a dialog needs an activity
				// context.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(R.string.Geen_GPS_string)
				.setCancelable(false)
				.setPositiveButton("Instellingen", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						startActivity( new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						// Both buttons dismiss through the field, which by then holds this dialog.
						gpsIsOffDialog.dismiss();
					}
				})
				.setNegativeButton("Annuleer", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						gpsIsOffDialog.dismiss();
					}
				});
				gpsIsOffDialog = builder.create();
				gpsIsOffDialog.show();
			} else if (msg.what == 10) {
                try {
                    // Reads the location the application already resolved and stored, rather than
                    // data from the message.
                    landcode = CZApplication.countryCode.toLowerCase();
                    flag.setImageDrawable(getResources().getDrawable(
                            getResources().getIdentifier(landcode.equals("do") ? "do1" : landcode, "drawable", getPackageName()))
                    );
                } catch (Exception ex) { }

                txtAdresPostcode.setText(CZApplication.addressLine1);
                txtPlaatsLand.setText(CZApplication.addressLine2);
				txtLatLng.setText(CZApplication.accuracyLine);
                ChangeButtonText(CZApplication.countryCode.toLowerCase());
            }
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The layout must be set before loadLocationBar and the findViewById calls can find their
		// views.
		setContentView(R.layout.ambassade);
		context=this;
		pref = context.getSharedPreferences("Prefs", MODE_PRIVATE);
		loadLocationBar();
		btnAdres = (Button) findViewById(R.id.btnAdresAmba);
		btnTelAmba = (Button) findViewById(R.id.btnTelAmba);
		btnTipsAmba = (Button) findViewById(R.id.btnTipsAmba);
		gc = new Geocoder(getApplicationContext(), Locale.getDefault());
		// diensten is the lookup table ChangeButtonText reads for every country code.
		diensten = getAlarmdiensten();
		// Tapping the top bar leads to onClick, which opens LocatieMenu.
		topLayout.setOnClickListener(this);

		//bij klikken op adres
		btnAdres.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				FlurryAgent.onEvent("Naar_Ambassade_Adres");
                try {
				    // gevondenland is null until a country matched an embassy; the catch then
				    // leaves adres at its earlier value, which starts as null.
				    adres = gevondenland.getAdresamba();
                }   catch (NullPointerException e) {
                }

				if (adres != null){
					// The address is put unencoded into a geo: query, so the maps app searches it
					// as text instead of using coordinates.
					String geoUriString = "geo:0,0?q=" + adres;
					Uri geoUri = Uri.parse(geoUriString);
					Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
					Ambassade.this.startActivity(mapCall);
				} else {
					printMessage();
				}

			}
		});

		//bij klikken op telefoonnummer
		btnTelAmba.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// With no matched embassy the phone button does nothing.
				if (gevondenland != null){
					Call(gevondenland.getTelamba());
				}
			}
		});

		//bij klikken op Tips en lezenswaardigheden
		btnTipsAmba.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				FlurryAgent.onEvent("Naar_Tips_Ambassade");
                startActivity(new Intent(Ambassade.this, TipsAmba.class));
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// The analytics session is opened here and closed in onStop, with its key read from a
		// string resource.
		FlurryAgent.onStartSession(this, (String) getText(R.string.Flurry_key));
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	public void printMessage() {
		Toast.makeText(this, "Geen adres kunnen vinden op de kaart", Toast.LENGTH_SHORT).show();
	}

	public void ChangeButtonText (String countrycode){
		// Keys in diensten are matched upper-case, so a code like "nl" is looked up as "NL". An
		// unknown code gives null: the buttons keep their text and act as with no embassy found.
		gevondenland = diensten.get(countrycode.toUpperCase());
		if (gevondenland != null) {
			btnAdres.setText(gevondenland.getAdresamba());
			btnTelAmba.setText(gevondenland.getTelamba());
		}
	}

	/**
	 * Item order in items matches the switch cases 0 to 2.
	 */
	public void LocatieMenu() {
		FlurryAgent.onEvent("Locatiemenu");
		final CharSequence[] items = {"Bepaal locatie via GPS", "Kies land", "Toon op kaart"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Locatiemenu");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch(item) {
					case 0:
						// bepaal de locatie via GPS
						txtAdresPostcode.setText("Locatie wordt opgehaald..");
						txtPlaatsLand.setText("");
						txtLatLng.setText("");
                        // The AskForGPS flag is saved before the location request starts.
                        pref.edit().putBoolean("AskForGPS", true).commit();
						CZApplication.locationClick(context);
						break;
					case 1:
						KiesLandMenu();
						break;
					case 2:
						Bundle bundle = new Bundle();

						// fakeLocation means the user picked a country by hand. The chosen code in
						// sfakelocation is then geocoded to a point and sent with gotolocation
						// "false"; otherwise the live fix is sent with "true".
						if (CZApplication.fakeLocation) {
							try {
								gc = new Geocoder(getApplicationContext(), Locale.getDefault());
								locatie = gc.getFromLocationName(sfakelocation, 1);
								sLat = Double.toString(locatie.get(0).getLatitude());
								sLng = Double.toString(locatie.get(0).getLongitude());
								bundle.putString("sLat", sLat);
								bundle.putString("sLng", sLng);
                                bundle.putString("gotolocation", "false");
                            } catch (Exception e) {
								// On a geocoder failure or no match only the toast is shown; Kaart
								// still opens with an empty bundle.
								Toast.makeText(getBaseContext(), "Geen internetverbinding aanwezig.", Toast.LENGTH_SHORT).show();
							}
						}
						else{
							try {
								sLat = Double.toString(CZApplication.currentLocation.getLatitude());
								sLng = Double.toString(CZApplication.currentLocation.getLongitude());
								bundle.putString("sLat", sLat);
								bundle.putString("sLng", sLng);
                                bundle.putString("gotolocation", "true");
                            } catch (Exception e) {

							}
						}
                        startActivity(new Intent(Ambassade.this, Kaart.class).putExtras(bundle));
						break;
                }
            }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Lists CZApplication.alleLanden in a dialog; the clicked position indexes that same list, so
	 * adapter and list must stay in step.
	 */
	public void KiesLandMenu() {
		landAdapter = new LandAdapter(CZApplication.alleLanden, this);
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("Kies land");
		dialog.setContentView(R.layout.lijstview);
		ListView list = (ListView) dialog.findViewById(android.R.id.list);
		list.setAdapter(landAdapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setFastScrollEnabled(true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> list, View view, int position, long id) {
            	sfakelocation = CZApplication.alleLanden.get(position).getCode();
				sfakelocationname = CZApplication.alleLanden.get(position).getName();
				// setFakeCountry takes the name first, then the code.
				CZApplication.setFakeCountry(String.valueOf(CZApplication.alleLanden.get(position).getName()), String.valueOf(CZApplication.alleLanden.get(position).getCode()));

				// Saves the choice so it can be read again later; commit writes synchronously
				// before the dialog closes.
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
	 * A null address does nothing. Missing parts default to "", so the message never carries null
	 * strings for them. getCountryCode must not be null.
	 */
	public void berekenLocatieGegevens (Address adres) throws IOException
	{
		if (adres != null) {
			String postcode = "";
			String land = "";
			String stad = "";
			String plaats = "";

			if (adres.getPostalCode() != null) {
				postcode = adres.getPostalCode();
			}
			if (adres.getCountryName() != null) {
				land = adres.getCountryName();
			}

			if (adres.getAddressLine(0) != null) {
				if (adres.getAddressLine(0) == null) {
					stad = "";
				}
				else {
					stad = adres.getAddressLine(0);
				}
			}

			if (adres.getLocality() != null) {
				plaats = adres.getLocality();
			}
			BigDecimal bdLat = new BigDecimal(adres.getLatitude());
			BigDecimal bdLng = new BigDecimal(adres.getLongitude());
			// ROUND_UP rounds away from zero at six decimals, e.g. 52.3702157 gives 52.370216 and
			// -4.8951679 gives -4.895168.
			bdLat = bdLat.setScale(6, BigDecimal.ROUND_UP);
			bdLng = bdLng.setScale(6, BigDecimal.ROUND_UP);

			landcode = adres.getCountryCode().toLowerCase();
			String[] values = { landcode , stad, postcode, plaats, land, bdLat.toString(), bdLng.toString() };
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putStringArray("location", values);
			msg.setData(data);
			msg.what = 1;
			// The views are then updated by messageHandler, whatever thread called this method.
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void updateLocbar(String _fakelocation, String _fakelocationname) throws IOException {
		// Sent as case 2, where the code sets the flag and buttons and the name fills the first
		// line.
		String[] values = { _fakelocation , _fakelocationname };
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putStringArray("location2", values);
		msg.setData(data);
		msg.what = 2;
		messageHandler.sendMessage(msg);

	}

	protected ArrayList<Land> getLanden() {
		return (ArrayList<Land>) CountriesManager.getAllCountries(getApplicationContext());
	}

	/**
	 * Keys are getLandcode exactly as stored, and a later embassy with the same code replaces an
	 * earlier one. ChangeButtonText looks codes up in upper case, so only upper-case keys can
	 * match.
	 */
	protected Map<String, Alarmdienst> getAlarmdiensten() {
		//Specificeer een hashmap met landcode en de bijbehorende ambassade.
		Map<String, Alarmdienst> alarmNumbersForCountries = new HashMap<String, Alarmdienst>();

		ArrayList<Alarmdienst> landList = (ArrayList<Alarmdienst>) EmbassyManager.getAllEmbassies();

		for (int i = 0; i < landList.size(); i++) {
			Alarmdienst land = landList.get(i);
			alarmNumbersForCountries.put(land.getLandcode(), land);
		}

		return alarmNumbersForCountries;
	}

	/**
	 * Blocking reverse geocode of one point. A null location, or a lookup giving no result,
	 * returns null.
	 */
	public Address getAddressForLocation(Context context, Location location) throws IOException
	{
		Address result = null;

		if (null != location)
		{
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			int maxResults = 1;

			Geocoder gc = new Geocoder(context, Locale.getDefault());
			List<Address> addresses = gc.getFromLocation(latitude, longitude, maxResults);

			if (addresses.size() == 1)
			{
				result = addresses.get(0);
			}
		}

		return result;
	}

	/**
	 * Asks before dialing. The number gets a "+" prefix, e.g. "31201234567" becomes
	 * tel:+31201234567. ACTION_DIAL only opens the dialer with the number filled in.
	 */
	public void Call(final String nummer)
	{
		FlurryAgent.onEvent("Bellen");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(String.format(getResources().getString(R.string.Gegevens_NewInsurance_CallQuestion,
                nummer)))
				.setCancelable(false)
				.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id)
					{
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:+" + nummer));
						startActivity(intent);
						dialog.cancel();
					}
				})
				.setNegativeButton("Nee", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
						// Declining sets permission to false; confirming leaves it as it was.
						permission = false;
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	 @Override
    public void onConfigurationChanged(Configuration newConfig) {
       super.onConfigurationChanged( newConfig );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.menu, menu);
      return true;
    }

	/* Handles item selections */
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each item opens a screen, and unknown ids fall through; returning true marks every
		// selection as handled.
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
		case R.id.tb_info:
			Intent info = new Intent(this, Info.class);
			startActivity(info);
			break;
		default :
			break;
			}
		return true;
    }

	@Override
	public void onClick(View v) {
		// Only the inflated location bar is handled; other views are ignored.
		switch (v.getId()) {
			case R.id.LocationBar_ViewStub_Inflated:
				LocatieMenu();
				break;
		}
	}

	@Override
	public void setLocationOnTopBar() {
		// Called from the base activity; the bar is filled from CZApplication's stored lines in
		// case 10.
		messageHandler.sendEmptyMessage(10);
	}

	@Override
	public void ClearLocationBar() {
		// Resets the bar to a status text through case 3.
		messageHandler.sendEmptyMessage(3);
	}

	@Override
	public void GPSisOff() {
		// Shows the location-settings prompt through case 6.
		messageHandler.sendEmptyMessage(6);
	}

}
