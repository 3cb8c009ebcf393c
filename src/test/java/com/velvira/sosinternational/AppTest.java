package com.velvira.sosinternational;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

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

	/** Runs the main looper until the condition holds, for work that the app does on its own threads. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
