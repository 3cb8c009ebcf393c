/*
 * Adds a clean-up after each test that sets the app's static fields back to null or false, driven
 * by a table of class and field names. AppTest.restartApp calls the same reset between simulated
 * process starts.
 */
package com.velvira.sosinternational;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric for the tests and the start. Robolectric would end each run with
 * Application.onTerminate, which a device never calls and which ends the process in
 * CZApplication; instead the app's process-wide state is cleared, as a new process has it.
 */
public class AppRunner extends RobolectricTestRunner {
	/**
	 * Each row holds a class name relative to com.velvira.sosinternational, then the static fields
	 * of that class to clear.
	 */
	private static final String[][] PROCESS_STATE = {
			{"managers.SOSDBManager", "sosDatabaseHelper"},
			{"managers.UserDataDBManager", "singleton"},
			{"oldataaccess.UserDataManager", "singleton"},
			{"managers.AlarmsManager", "autoschadeList", "gsmList", "cardList", "healthList", "travelList", "autopechList"},
			{"managers.EmbassyManager", "embassiesList"},
			{"managers.CountriesManager", "countriesList"},
			{"Objecten.MyLocation", "locManager_", "bestLocationSoFar", "currentListener"},
			{"CZApplication", "currentLocation", "fakeLocation"}};

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		// The class loader of the running test method is the one that loaded the app classes, so
		// the reset clears the fields the app code actually sees.
		resetProcessState(bootstrappedMethod.getDeclaringClass().getClassLoader());
	}

	/** Clears what the app keeps in static fields, as a new process starts without it. */
	static void resetProcessState(ClassLoader app) {
		try {
			for (String[] state : PROCESS_STATE) {
				Class<?> c = app.loadClass("com.velvira.sosinternational." + state[0]);
				for (int i = 1; i < state.length; i++) {
					Field f = c.getDeclaredField(state[i]);
					f.setAccessible(true);
					// Boolean fields get false, because set(null, null) on a primitive field
					// throws. Reference fields become null, so the app builds them again on next
					// use.
					f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
				}
			}
		} catch (ReflectiveOperationException e) {
			// A renamed or missing class or field stops the run here, rather than leaving stale
			// state for the next test.
			throw new IllegalStateException(e);
		}
	}
}
