package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' marker (the map renderer is not available here); the app only declares a field of this type. */
public final class Marker {
}
