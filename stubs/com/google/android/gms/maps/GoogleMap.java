package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps' map, a renderer that is not available here. It draws nothing but keeps
 * the map type and the camera position, so what the app asked of the map can be read back.
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	private int mapType = MAP_TYPE_NORMAL;
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
	private final UiSettings uiSettings = new UiSettings();

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * The position is set at once here, while the real map animates, so its camera position
	 * changes over time.
	 */
	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}
}
