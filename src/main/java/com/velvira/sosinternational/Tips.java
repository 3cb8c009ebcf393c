/*
 * Only the asset name differs from AlarmTips; the showing is inherited.
 */
package com.velvira.sosinternational;

/**
 * Shows the bundled Tips.html page, in the same view as AlarmTips.
 */
public class Tips extends AlarmTips {
	@Override
	protected String page() {
		return "Tips.html";
	}
}
