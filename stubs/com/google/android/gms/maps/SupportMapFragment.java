package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Maps' support map fragment; the map renderer is not available here. Its view
 * is a plain grey area, and {@link #getMap()} hands out one stand-in map per fragment.
 */
public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(Color.LTGRAY);
		return view;
	}

	/**
	 * This never returns null here, while the real getMap returns null until the map is ready.
	 */
	public final GoogleMap getMap() {
		return map;
	}
}
