/*
 * Public name and code strings that start out empty and are also reachable through get and set
 * methods.
 */
package com.velvira.sosinternational.Objecten;

public class Land {
	public String land = "";
	public String landcode = "";

	public String getName() {
		return land;
	}
	
	public void setName(String n) {
		this.land = n;
	}
	
	public String getCode() {
		return landcode;
	}
	
	public void setCode(String c) {
		this.landcode = c;
	}	

}
