package com.velvira.sosinternational;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadows keep tabs in a list and add no tab indicators, while Info
 * styles those indicators; these shadows let TabHost and its TabSpec run their real code, as on a
 * device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
