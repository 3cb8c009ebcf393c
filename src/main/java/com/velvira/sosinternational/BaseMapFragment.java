/*
 * A map fragment that configures the map for pan and zoom only and centers the camera at zoom 15
 * on the user's location. currentLoc is shared state. setupBaseMap seeds it from MyLocation's best
 * fix so far, trackCurrentLocation replaces it on each new fix and recenters, and
 * mapCurrentLocationClicked recenters on demand. setupBaseMap must run with activity set before
 * changeMapType or scrollToLocation, since both use the map it assigns.
 */
package com.velvira.sosinternational;

import android.app.Activity;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.velvira.sosinternational.Objecten.MyLocation;

public class BaseMapFragment extends SupportMapFragment {
	private GoogleMap map;
	public Marker currentLocationMarker;
	public Location currentLoc;
	public Activity activity;

	public void setupBaseMap() {
		// Without an activity, map stays unassigned and currentLoc is not seeded.
		if(activity != null) {
			map = getMap();
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// The map draws the my-location dot while its own button is hidden.
			map.setMyLocationEnabled(true);
			map.getUiSettings().setMyLocationButtonEnabled(false);
			map.getUiSettings().setCompassEnabled(false);
			map.getUiSettings().setZoomControlsEnabled(false);
			map.getUiSettings().setZoomGesturesEnabled(true);
			map.getUiSettings().setTiltGesturesEnabled(false);
			map.getUiSettings().setRotateGesturesEnabled(false);
			map.getUiSettings().setScrollGesturesEnabled(true);

			// Start from the best location known so far
            currentLoc = MyLocation.getBestLocationSoFar(activity);

		}
	}

	public void mapCurrentLocationClicked(View v) {
		if (currentLoc != null) {
			scrollToLocation(new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude()));
		}
	}

	public void trackCurrentLocation() {
        MyLocation.retrieveLastLocation(activity, new MyLocation.NewLocationFoundListener() {
            @Override
            public void onNewLocationFound(Location newLoc) {
                currentLoc = newLoc;
                updateCurrentLocation();
            }
        });
	}

	public void changeMapType() {
		// Any type other than normal, satellite included, switches back to normal.
		if(map.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
			map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		} else {
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
	}

	public void updateCurrentLocation() {
		if (currentLoc != null) {
			scrollToLocation(new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude()));
		}
	}

	protected void scrollToLocation(LatLng location) {
		if (location != null) {
			// Zoom level 15 is close to street level; the camera moves with an animation.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 15);
			map.animateCamera(cameraUpdate);
		}
	}
}
