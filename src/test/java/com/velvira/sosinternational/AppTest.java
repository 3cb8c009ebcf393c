package com.velvira.sosinternational;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Base of the tests: the app as a user starts it, under Robolectric. */
@RunWith(AppRunner.class)
public abstract class AppTest {

	/** Starts the home screen and waits for its background load. */
	static czActivity startHome() throws InterruptedException {
		czActivity home = Robolectric.buildActivity(czActivity.class).setup().get();
		finishLoading();
		return home;
	}

	/** Waits for the home screen's background load (laadDingen) and handles what it posted. */
	static void finishLoading() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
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
		fix.setAccuracy(12);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(new Locale("nl", "NL"));
		address.setCountryCode(countryCode);
		for (int i = 0; i < lines.length; i++) {
			address.setAddressLine(i, lines[i]);
		}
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
		latestAlert().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for work that the app does on its own threads. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
