/*
 * Helpers for user-level tests. They start the report server and point the app at it, store
 * insurer choices the way Gegevens does, start the home screen and wait for its background load,
 * and fake a location, network state and dialog clicks. Most helpers idle the main looper after
 * acting, so posted callbacks run before the next assertion. startServer sets the static rmURL,
 * and stopServer stops the server after each test. restartApp reuses AppRunner's reset, so data
 * that survives is only what was written to the database.
 */
package com.velvira.sosinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.velvira.sosinternational.managers.AlarmsManager;
import com.velvira.sosinternational.managers.UserDataDBManager;
import com.velvira.sosinternational.model.GegevensDB;
import com.velvira.sosinternational.model.UserCompany;

import java.io.IOException;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.w3c.dom.Document;

import reportserver.ReportServer;

/** Base of the tests: the app as a user starts it, under Robolectric. */
@RunWith(AppRunner.class)
public abstract class AppTest {
	/**
	 * Null in tests that never call startServer; stopServer checks for that.
	 */
	ReportServer server;

	/** Starts the report server stand-in and points the app at it. */
	ReportServer startServer() throws IOException {
		server = new ReportServer(0);
		// rmURL is static, so every report the app sends during this test goes to this server.
		CZApplication.rmURL = server.url();
		return server;
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** The text of the first element with this tag in a received report. */
	static String field(Document report, String tag) {
		// A missing tag makes item(0) null, and the test then fails with NullPointerException.
		return report.getElementsByTagName(tag).item(0).getTextContent();
	}

	/** Chooses a packaged insurer for a category (7, 1, 6 or 5) and saves it, as Gegevens does. */
	static void chooseInsurer(int category, String name) {
		UserDataDBManager manager = UserDataDBManager.getSharedInstance(RuntimeEnvironment.getApplication());
		GegevensDB data = manager.getUserData();
		// 7 selects the breakdown company, 1 car damage, 6 travel, and any other number health.
		UserCompany company = category == 7 ? data.getAutopechCompany() : category == 1 ? data.getAutoschadeCompany()
				: category == 6 ? data.getReisverzekeraarCompany() : data.getZorgverzekeraarCompany();
		company.setNewCurrentCompany(AlarmsManager.getCompanyData(category, false, name), false);
		company.setSociety(name);
		// Flushing writes the choice to the database, so screens that read it later, and a
		// restartApp, see it.
		manager.flushEverythingToDB();
	}

	/** Starts the home screen and waits for its background load. */
	static czActivity startHome() throws InterruptedException {
		// setup runs the create, start and resume lifecycle steps before the loader thread is
		// awaited.
		czActivity home = Robolectric.buildActivity(czActivity.class).setup().get();
		finishLoading();
		return home;
	}

	/** Starts the app's process again on the data it left: a new CZApplication start. */
	static void restartApp() {
		AppRunner.resetProcessState(AppTest.class.getClassLoader());
		RuntimeEnvironment.getApplication().onCreate();
	}

	/** Waits for the home screen's background load (laadDingen) and handles what it posted. */
	static void finishLoading() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The loader runs as an inner class named laadDingen. Each such thread is joined for
			// at most 10 s, then the main looper is idled so the results it posted are applied.
			if (t.getClass().getName().endsWith("$laadDingen")) {
				t.join(10000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Gives the host a GPS fix and a geocoder answer for it; lines may be empty. */
	static Location fixAt(double lat, double lng, String countryCode, String... lines) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix is stamped with the current time, so it reads as fresh.
		fix.setAccuracy(12);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(new Locale("nl", "NL"));
		address.setCountryCode(countryCode);
		// Lines go in at indexes 0 to n-1; with no lines the address carries only the country
		// code.
		for (int i = 0; i < lines.length; i++) {
			address.setAddressLine(i, lines[i]);
		}
		// The geocoder shadow answers every lookup with this one address, whatever coordinates are
		// asked.
		shadowOf(CZApplication.gc).setFromLocation(java.util.Collections.singletonList(address));
		return fix;
	}

	static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks item n of the latest list dialog. */
	static void pick(int item) {
		shadowOf(latestAlert()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the latest dialog with its positive ("Ja", "OK") or negative button. */
	static void answer(int button) {
		// button is an AlertDialog constant such as BUTTON_POSITIVE.
		latestAlert().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a home-screen button and returns the screen it starts for a result. */
	static IntentForResult press(czActivity home, int button) {
		home.findViewById(button).performClick();
		IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
		// The home screen starts each category screen for a result with request code 11111. Tests
		// later hand a result back to home against this same intent.
		assertEquals(11111, next.requestCode);
		return next;
	}

	static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are marked disconnected, so a connectivity check finds no network.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
	}

	/** Picks the row showing this text in the latest list dialog (the lijstview). */
	static void pickFromList(String row) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A fresh row is built with a null convertView, so the text is as the adapter renders
			// it. For example, "<CUSTOM>" shows as its label.
			if (((TextView) list.getAdapter().getView(i, null, list)).getText().toString().equals(row)) {
				// Position and id are both i, which matches what ArrayAdapter reports for row i.
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}

	/** Runs the main looper until the condition holds, for work that the app does on its own threads. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 rounds of 50 ms gives about 10 s. Each round idles the looper, so callbacks
		// posted by background threads can change the condition.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
