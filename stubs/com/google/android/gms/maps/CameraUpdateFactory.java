package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Google Maps' camera update factory (the map renderer is not available here). */
public final class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(new CameraPosition(latLng, zoom));
	}
}
