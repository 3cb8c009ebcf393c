/*
 * Each nested class is a Robolectric shadow; the empty ones override nothing, so calls on those
 * types reach the framework's real code. Dialogs instead sends one Activity call back to the real
 * method through a reflector.
 */
package com.velvira.sosinternational;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Shadows (named in robolectric.properties) that let Android's own code run where Robolectric's
 * default shadows behave unlike a device.
 */
public class RealHost {

	/** Robolectric's TabHost adds no tab indicators, which Info styles: run the real TabHost. */
	@Implements(TabHost.class)
	public static class Tabs extends ShadowViewGroup {
	}

	/** The real TabSpec, which builds those indicators. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/**
	 * Robolectric builds a managed dialog with onCreateDialog(id) only; Android calls
	 * onCreateDialog(id, args), which Melden implements. Run the real showDialog.
	 */
	@Implements(Activity.class)
	public static class Dialogs extends ShadowActivity {
		/**
		 * Replaces ShadowActivity's own handling of showDialog(int, Bundle).
		 */
		@Implementation
		@Override
		protected boolean showDialog(int id, Bundle args) {
			// realActivity is the activity this shadow is attached to; the @Direct reflector call
			// skips the shadow, so this method is not entered again.
			return reflector(ActivityReflector.class, realActivity).showDialog(id, args);
		}
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		boolean showDialog(int id, Bundle args);
	}
}
