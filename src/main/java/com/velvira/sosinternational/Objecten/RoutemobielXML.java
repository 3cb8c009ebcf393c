package com.velvira.sosinternational.Objecten;

/**
 * Holds one URL string. Unlike the other holders, it starts as null.
 */
public class RoutemobielXML {
  	String URL;

	/**
	 * @return the uRL
	 */
	public String getURL() {
		return URL;
	}

	/**
	 * @param uRL the uRL to set
	 */
	public void setURL(String uRL) {
		URL = uRL;
	}
}
