package com.facebook.android;

/** Stand-in for the old Facebook SDK's dialog error (a sign-in and social service not available here). */
public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
