package com.google.android.gms.maps;

/** Stand-in for Google Maps' UI settings (the map renderer is not available here); the settings are accepted and draw nothing. */
public final class UiSettings {
	/**
	 * These are dropped here; the real class keeps them for its getters.
	 */
	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setTiltGesturesEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setScrollGesturesEnabled(boolean enabled) {
	}
}
