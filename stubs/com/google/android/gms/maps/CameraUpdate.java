package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Stand-in for Google Maps' camera update (the map renderer is not available here): the position the camera moves to. */
public final class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
