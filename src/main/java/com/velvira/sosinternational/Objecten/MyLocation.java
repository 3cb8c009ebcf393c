package com.velvira.sosinternational.Objecten;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Static location helper. All state is shared by every caller, and only one
 * NewLocationFoundListener is kept at a time.
 */
public class MyLocation {
	// Name of the directly retrieved addresses and locationpoint;
	public static final String addressesKey = "addresses";
	public static final String locationNameKey = "locationName";
	public static final String locationPointKey = "locationPoint";

	// Check For Error ID;
	public static final int CUSTOM_LOCATION_RETRIEVING_FAILED = 0;
	public static final int CUSTOM_LOCATION_RETRIEVING_SUCCES = 1;
	public static final int CUSTOM_LOCATION_SERVICE_UNAVAILABLE = 2;


	// Reference to the current manager of the location services;
	private static LocationManager locManager_;

	private static Criteria lowCriteria;
	private static Criteria highCriteria;

	// Reference to the device context;
	private static WeakReference<Context> currentContext;

	// Best provider that is available;
	private static String bestProvider;

	//Current Listener
	private static NewLocationFoundListener currentListener;

	// Switch to enabled or disable the GPS detection;
	public static boolean gps_enabled = false;

	// Set the min. interval for the last location;
	// 1000 * 60 * 100;
	public static long minInterval = 6000000;

	// Set the min. on how many meters a location should be defined as last
	// location;
	public static long minDistance = 50;

	// Reference to the best location found so far,
	// retrieved from the memory;
	private static Location bestLocationSoFar;

	// Interface inplementation that will be used as a callback when a new
	// location will be found;
	public interface NewLocationFoundListener {
		public void onNewLocationFound(Location loc);
	}

	// Custom loclistener;
	protected static LocationListener singeUpdateListener = new LocationListener() {
		// Runs on a coarse provider's first fix. The rescan below registers this listener again.
		// Removing it afterwards switches to the fine listener once the fine provider is enabled.
		public void onLocationChanged(Location location) {
			if (locManager_ != null && location != null) {
				locManager_.removeUpdates(singeUpdateListener);
				retrieveLastLocation(currentContext.get(), currentListener);
				// Deactivate this single update Listener, and activate the listener 
				// Listener that check if the device has enabled/disable another provider
				// Reset the current provider to the best provider available;
				bestProvider = locManager_.getBestProvider(highCriteria, false);
				// With false, getBestProvider ignores whether a provider is enabled; with true it
				// considers only enabled ones. The fine listener is used only when the overall
				// best provider is also enabled.
				String bestAvailableProvider = locManager_.getBestProvider(highCriteria, true);

				//Check if provider is really available as in the best provider is the best available;
				if (bestProvider != null && bestProvider.equals(bestAvailableProvider) && currentContext.get() != null)
				{
					// This undoes the registration retrieveLastLocation just made, so only the
					// fine listener stays active.
					locManager_.removeUpdates(singeUpdateListener);
					locManager_.requestLocationUpdates(bestProvider, 0, 0, bestInactiveLocationProviderListener, currentContext.get().getMainLooper());
				}
				if (currentListener != null) 
				{
					currentListener.onNewLocationFound(location);
				} 
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	// Custom loclistener;
	protected static LocationListener bestInactiveLocationProviderListener = new LocationListener() {
		public void onLocationChanged(Location l) {
			// Trigger the current listener activity;
			if (currentListener != null) {
				currentListener.onNewLocationFound(l);
			}
		}

		public void onProviderDisabled(String provider) {
			// Remove custom location listener;
			if (provider.equalsIgnoreCase(bestProvider)) {
				locManager_.removeUpdates(bestInactiveLocationProviderListener);
				// Retrieve the best enabled provider with coarse accuracy
				String provider2 = locManager_.getBestProvider(lowCriteria, true);

				// Request location updates
				if (provider2 != null && currentContext.get() != null) {
					locManager_.requestLocationUpdates(provider2, 0, 0, singeUpdateListener, currentContext.get().getMainLooper());
				}      
			}
		}

		public void onProviderEnabled(String provider) {
			// A rescan also registers the single-update listener again.
			if (provider.equalsIgnoreCase(bestProvider)) {
				// Retrieve the last know location
				retrieveLastLocation(currentContext.get(), currentListener);
			}
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	/**
	 * Picks among all providers' last known fixes, reports the pick, then asks the best enabled
	 * coarse provider for updates. A null listener keeps the previous one, and ctx must be
	 * non-null on the first call.
	 */
	public static void retrieveLastLocation(Context ctx, NewLocationFoundListener listener) {
		// Set the current context;
		currentContext = new WeakReference<Context>(ctx);
		if (listener != null) {
			currentListener = listener;
		}
		// Load location manager;
		if (locManager_ == null) {
			loadLocationManager(ctx);
		}
		try {
			// On an exception gps_enabled keeps its previous value.
			gps_enabled = locManager_.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			// Unkown s tate dont count the gps;
		}

		float bestResultSoFar = Float.MAX_VALUE;
		long locationTimeSoFar = 0;
		// With minInterval at 6000000 ms, fixes older than 100 minutes count as stale.
		long triggerLocationTime = System.currentTimeMillis() - minInterval;

		List<String> matchingProviders = locManager_.getAllProviders();
		for (String provider : matchingProviders) {
			Location location = locManager_.getLastKnownLocation(provider);
			if (location != null) {
				float loc_accuracy = location.getAccuracy();
				long locationTime = location.getTime();
				//Check if you need to use the location whenever im matching location - or when you dont have one;

				if (locationTime > triggerLocationTime && loc_accuracy < bestResultSoFar) {
					bestLocationSoFar = location;
					bestResultSoFar = loc_accuracy;
					locationTimeSoFar = locationTime;
				} 
				else if (bestResultSoFar == Float.MAX_VALUE && locationTime > locationTimeSoFar) {
					bestLocationSoFar = location; 
					locationTimeSoFar = locationTime;
				}
			}
		}

		// Trigger the current listener activity if we have a matching location to retrieve;
		if (locationTimeSoFar > triggerLocationTime || bestResultSoFar < minDistance)
		{
			// With no last known fix at all, locationTimeSoFar stays 0 and the listener is not
			// called.
			if (currentListener != null) {
				currentListener.onNewLocationFound(bestLocationSoFar);
			}
		}

		// A 0 ms and 0 m request makes the very first fix reach singeUpdateListener.
		String provider = locManager_.getBestProvider(lowCriteria, true);
		if (provider != null && currentContext.get() != null) {
			locManager_.requestLocationUpdates(provider, 0, 0, singeUpdateListener, currentContext.get().getMainLooper());
		}
	}

	public static boolean checkGPS(Context ctx) {
		// Load the manager if not already loaded;
		if (locManager_ == null) {
			loadLocationManager(ctx);
		}
		return locManager_.isProviderEnabled(LocationManager.GPS_PROVIDER);

	}

	public static boolean checkLocationServices(Context ctx) {
		// Load the manager if not already loaded;
		if (locManager_ == null) {
			loadLocationManager(ctx);
		}
		return locManager_.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Also registers for updates as a side effect of the rescan.
	 */
	public static Location getBestLocationSoFar(Context ctx) {
		retrieveLastLocation(ctx, currentListener);
		return bestLocationSoFar;
	}

	/**
	 * locManager_ is null until another method loads it, so call this only afterwards.
	 */
	public static void cancel() {
		locManager_.removeUpdates(singeUpdateListener);
		locManager_.removeUpdates(bestInactiveLocationProviderListener);
	}

	/**
	 * Coarse criteria pick a quick fallback provider, and fine, high-power criteria pick the
	 * preferred one.
	 */
	private static void loadLocationManager(Context ctx) {
		// load the location manager;
		locManager_ = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

		// Setup the default low search criteria for the best provider;
		// Coarse accuracy
		lowCriteria = new Criteria();
		lowCriteria.setAccuracy(Criteria.ACCURACY_COARSE);

		// Fine accuracy
		highCriteria = new Criteria();
		highCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		highCriteria.setPowerRequirement(Criteria.POWER_HIGH);
	}
}
