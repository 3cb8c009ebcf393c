package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics agent, an outside analytics service that cannot be had here.
 * Sessions and events are only written to the log.
 */
public final class FlurryAgent {

	/**
	 * apiKey is ignored and nothing is sent to Flurry.
	 */
	public static void onStartSession(Context context, String apiKey) {
		System.out.println("[Flurry stand-in] start session " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		System.out.println("[Flurry stand-in] end session " + context.getClass().getSimpleName());
	}

	public static void onEvent(String eventId) {
		System.out.println("[Flurry stand-in] event " + eventId);
	}
}
