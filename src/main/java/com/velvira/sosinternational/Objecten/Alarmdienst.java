/*
 * Holds seven strings, each starting as an empty string rather than null, with a matching getter
 * and setter pair for each one and no checks on the values set.
 */
package com.velvira.sosinternational.Objecten;

public class Alarmdienst {

	/**
	 * The fields are package-private, so other classes in this package can read or assign them
	 * directly without going through the setters.
	 */
	String land="";
	String landcode="";
	String politie="";
	String ambulance="";
	String brandweer="";
	String telamba="";
	String adresamba="";
	
	public String getLand() {
		return land;
	}
	public void setLand(String land) {
		this.land = land;
	}
	public String getLandcode() {
		return landcode;
	}
	public void setLandcode(String landcode) {
		this.landcode = landcode;
	}
	public String getPolitie() {
		return politie;
	}
	public void setPolitie(String politie) {
		this.politie = politie;
	}
	public String getAmbulance() {
		return ambulance;
	}
	public void setAmbulance(String ambulance) {
		this.ambulance = ambulance;
	}
	public String getBrandweer() {
		return brandweer;
	}
	public void setBrandweer(String brandweer) {
		this.brandweer = brandweer;
	}
	public String getTelamba() {
		return telamba;
	}
	public void setTelamba(String telamba) {
		this.telamba = telamba;
	}
	public String getAdresamba() {
		return adresamba;
	}
	public void setAdresamba(String adresamba) {
		this.adresamba = adresamba;
	}
	
}
