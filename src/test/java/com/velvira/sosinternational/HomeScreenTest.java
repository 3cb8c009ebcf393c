/*
 * Robolectric tests of the home screen's location bar, its location menu, the map screen it opens,
 * the emergency-number dialog and the options menu. Each test seeds a location fix with fixAt,
 * starts the home activity with startHome, then clicks views and answers dialogs with pick and
 * answer. It then checks the bar texts, the flag drawables and the intents the activity queued.
 * Shadowed system services such as LocationManager and TelephonyManager, and the shared "Prefs"
 * preferences, carry state from the test set-up into the activity.
 */
package com.velvira.sosinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.velvira.sosinternational.managers.SOSDBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeScreenTest extends AppTest {

	/**
	 * Reads the current text of a TextView by id; the tests use it for the two lines of the
	 * location bar and the accuracy line.
	 */
	private static String bar(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the drawable resource id the flag ImageView was created from, so a flag is compared
	 * with an R.drawable constant rather than by its pixels.
	 */
	private static int flag(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void locationBarShowsTheGeocodedAddressAndFlag() throws Exception {
		// The bar is expected to show 12.0 m below, the accuracy of this GPS fix; the network copy
		// takes every field of it and then differs only in provider, a 900 m accuracy and a time
		// 1000 ms later.
		Location gps = fixAt(18.47, -69.89, "DO", "Calle El Conde 12", "Santo Domingo", "Dominicaanse Republiek");
		// A newer but coarser network fix does not replace the accurate one.
		Location network = new Location(gps);
		network.setProvider(LocationManager.NETWORK_PROVIDER);
		network.setAccuracy(900);
		network.setTime(gps.getTime() + 1000);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Registering the coarser fix as the network provider's last known location lets the home
		// screen see both fixes; the asserts pass only if it keeps the accurate GPS fix over the
		// newer one.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
		czActivity home = startHome();
		assertEquals("Calle El Conde 12", bar(home, R.id.txtAdresPostcode));
		assertEquals("Santo Domingo", bar(home, R.id.txtPlaatsLand));
		assertEquals("12.0 m nauwkeurig", bar(home, R.id.txtLatLng));
		assertEquals(R.drawable.do1, flag(home));
	}

	@Test
	public void locationBarFallsBackToTheNetworkCountry() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow reports a lowercase ISO code, and fixAt gets no address lines, so the bar has
		// nothing from geocoding; it is expected to show the country name and flag derived from
		// this code.
		shadowOf(tm).setNetworkCountryIso("be");
		fixAt(50.85, 4.35, null);
		czActivity home = startHome();
		assertEquals("België", bar(home, R.id.txtAdresPostcode));
		assertEquals(R.drawable.be, flag(home));
	}

	@Test
	public void locationMenuLooksUpAgainAndOpensTheMap() throws Exception {
		// The home screen starts before this fix exists, so the address only appears once item 0
		// of the location menu looks it up again.
		czActivity home = startHome();
		fixAt(52.37, 4.89, "NL", "Dam 1", "1012 JS Amsterdam");
		home.findViewById(R.id.LocationBar_ViewStub_Inflated).performClick();
		assertEquals("Locatiemenu", shadowOf(latestAlert()).getTitle());
		pick(0);
		assertEquals("Dam 1", bar(home, R.id.txtAdresPostcode));
		assertEquals("1012 JS Amsterdam", bar(home, R.id.txtPlaatsLand));
		// A one-line address keeps its line, with the country below it.
		fixAt(52.37, 4.89, "NL", "Dam 1");
		home.findViewById(R.id.LocationBar_ViewStub_Inflated).performClick();
		pick(0);
		assertEquals("Dam 1", bar(home, R.id.txtAdresPostcode));
		assertEquals("Nederland", bar(home, R.id.txtPlaatsLand));
		// The false default in getBoolean makes this fail if looking up again never wrote
		// AskForGPS into "Prefs".
		assertTrue(home.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getBoolean("AskForGPS", false));

		home.findViewById(R.id.LocationBar_ViewStub_Inflated).performClick();
		// Item 2 opens Kaart; the latitude travels as a string extra, so 52.37 arrives as "52.37".
		pick(2);
		Intent map = shadowOf(home).getNextStartedActivity();
		assertEquals(Kaart.class.getName(), map.getComponent().getClassName());
		assertEquals("52.37", map.getStringExtra("sLat"));
	}

	@Test
	public void pickedCountryShowsInTheBarAndIsStored() throws Exception {
		czActivity home = startHome();
		home.findViewById(R.id.LocationBar_ViewStub_Inflated).performClick();
		// Item 1 opens the country list; the picked name replaces the address, its flag is shown,
		// and its lowercase code is stored under countryCode, which the null default proves was
		// written.
		pick(1);
		pickFromList("Spanje");
		assertEquals("Spanje", bar(home, R.id.txtAdresPostcode));
		assertEquals(R.drawable.es, flag(home));
		SharedPreferences prefs = home.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		assertEquals("es", prefs.getString("countryCode", null));
	}

	@Test
	public void mapCentresOnTheFixAndSwitchesLayers() throws Exception {
		fixAt(48.86, 2.35, "FR", "Rue de Rivoli 1", "75001 Parijs", "Frankrijk");
		// setup() drives Kaart to the resumed state before mMap is read; with no intent extras the
		// camera is expected on the fix at zoom 15.
		Kaart kaart = Robolectric.buildActivity(Kaart.class).setup().get();
		GoogleMap map = kaart.mMap;
		assertEquals(48.86, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(15f, map.getCameraPosition().zoom, 0f);
		// Each press of tb_layers flips between satellite and normal, so two presses return to
		// normal; tb_location then centres the camera on the fix again.
		shadowOf(kaart).clickMenuItem(R.id.tb_layers);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		shadowOf(kaart).clickMenuItem(R.id.tb_layers);
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
		shadowOf(kaart).clickMenuItem(R.id.tb_location);
		assertEquals(2.35, map.getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void mapStaysOnTheHandedPositionOfAPickedCountry() throws Exception {
		fixAt(52.37, 4.89, "NL", "Dam 1", "1012 JS Amsterdam", "Nederland");
		startHome();
		// Explicit sLat and sLng with gotolocation set to "false" stand for a picked country: the
		// camera must start on those coordinates and stay there.
		Intent toMap = new Intent(RuntimeEnvironment.getApplication(), Kaart.class)
				.putExtra("sLat", "15.87").putExtra("sLng", "100.99").putExtra("gotolocation", "false");
		Kaart kaart = Robolectric.buildActivity(Kaart.class, toMap).setup().get();
		assertEquals(15.87, kaart.mMap.getCameraPosition().target.latitude, 1e-9);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// A new fix is pushed to the location listeners and the main looper is drained so any
		// callback runs; the longitude still being 100.99 shows the map did not follow it.
		shadowOf(lm).simulateLocation(fixAt(51.92, 4.48, "NL"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(100.99, kaart.mMap.getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void emergencyNumbersOfTheBarCountryAreDialled() throws Exception {
		fixAt(38.9, -77.04, "US", "4200 Linnean Ave NW", "Washington DC", "Verenigde Staten");
		czActivity home = startHome();
		home.findViewById(R.id.btnAlarmdiensten).performClick();
		// Item 1 of the emergency dialog is the ambulance, with the bar country's number in
		// brackets.
		assertEquals("Ambulance (911)", shadowOf(latestAlert()).getItems()[1].toString());
		pick(1);
		// Confirming queues ACTION_DIAL, which opens the dialler with the number filled in instead
		// of calling it.
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:911", dial.getDataString());

		home.findViewById(R.id.btnAlarmdiensten).performClick();
		pick(3);
		Intent tips = shadowOf(home).getNextStartedActivity();
		AlarmTips page = Robolectric.buildActivity(AlarmTips.class, tips).setup().get();
		// getLastLoadedUrl only records the URL; opening the asset afterwards checks that the page
		// really ships in the app's assets.
		assertEquals("file:///android_asset/AlarmTips.html", shadowOf((WebView) page.findViewById(R.id.tipsview)).getLastLoadedUrl());
		page.getAssets().open("AlarmTips.html").close();
	}

	@Test
	public void emergencyButtonBeforeTheNumbersHaveLoadedOffers112() throws Exception {
		fixAt(38.9, -77.04, "US", "4200 Linnean Ave NW", "Washington DC", "Verenigde Staten");
		// Holding the database lock keeps the home screen's background load from filling its numbers.
		synchronized (SOSDBManager.class) {
			czActivity home = Robolectric.buildActivity(czActivity.class).setup().get();
			home.findViewById(R.id.btnAlarmdiensten).performClick();
			// With no numbers loaded yet, the dialog offers the general number 112 as its first
			// item.
			assertEquals("Politie (112)", shadowOf(latestAlert()).getItems()[0].toString());
		}
		// finishLoading is called only after leaving the synchronized block, because the blocked
		// background load needs the lock to finish.
		finishLoading();
	}

	@Test
	public void countryWithoutNumbersGets112() throws Exception {
		fixAt(47.14, 9.52, "LI", "Städtle 1", "9490 Vaduz", "Liechtenstein");
		czActivity home = startHome();
		home.findViewById(R.id.btnAlarmdiensten).performClick();
		// This country gets no numbers of its own, so 112 is offered first and is what gets
		// dialled.
		assertEquals("Politie (112)", shadowOf(latestAlert()).getItems()[0].toString());
		pick(0);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("tel:112", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void optionsMenuOpensEachScreen() throws Exception {
		czActivity home = startHome();
		// The two arrays are parallel: the menu item at index i must start the screen class at the
		// same index.
		int[] items = {R.id.tb_handig, R.id.tb_gegevens, R.id.tb_tips, R.id.tb_info};
		Class<?>[] screens = {Handig.class, Gegevens.class, Tips.class, Info.class};
		for (int i = 0; i < items.length; i++) {
			shadowOf(home).clickMenuItem(items[i]);
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Building each started screen from its intent checks that it can actually be created,
			// not just that the intent names it.
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
		}
	}
}
