/*
 * Only the asset name differs from AlarmTips; the showing is inherited.
 */
package com.velvira.sosinternational;

/**
 * Shows the bundled TipsAmba.html page with embassy tips, in the same view as AlarmTips.
 */
public class TipsAmba extends AlarmTips {
	@Override
	protected String page() {
		return "TipsAmba.html";
	}
}
