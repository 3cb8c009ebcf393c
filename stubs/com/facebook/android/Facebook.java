package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the old Facebook SDK client, a sign-in and social service that cannot be reached
 * here. Sign-in always succeeds; a dialog is not shown but what it would post is kept in
 * {@link #lastDialogParameters} and logged. As with the real SDK, listeners hear of completion
 * later, on the main thread.
 */
public class Facebook {
	/** The action and parameters of the last dialog opened through any client. */
	public static String lastDialogAction;
	public static Bundle lastDialogParameters;

	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		Bundle values = new Bundle();
		values.putString("app_id", appId);
		complete(listener, values);
	}

	/**
	 * This is empty here, whereas the real SDK's authorizeCallback finishes a single sign-on from
	 * the activity result and then calls the listener.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		lastDialogAction = action;
		lastDialogParameters = new Bundle(parameters);
		System.out.println("[Facebook stand-in] " + action + " " + parameters);
		complete(listener, new Bundle());
	}

	private static void complete(final DialogListener listener, final Bundle values) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
