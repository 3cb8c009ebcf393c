/*
 * Declares one permission-name constant, MAPS_RECEIVE, as a static string.
 */
package com.velvira.sosinternational;

public final class Manifest {

	public static final class permission {

		public static final java.lang.String MAPS_RECEIVE = "com.velvira.sosinternational.permission.MAPS_RECEIVE";
	}
}
