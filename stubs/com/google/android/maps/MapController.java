package com.google.android.maps;

/** Stand-in for the old Google Maps add-on's map controller; the app only declares a field of this type. */
public class MapController {
}
