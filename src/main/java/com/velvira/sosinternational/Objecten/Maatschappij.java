package com.velvira.sosinternational.Objecten;

/**
 * Name and phone number of one company. Both start as empty strings, not null.
 */
public class Maatschappij {

	String naam="";
	String tel="";
	/**
	 * @return the naam
	 */
	public String getNaam() {
		return naam;
	}
	/**
	 * @return the tel
	 */
	public String getTel() {
		return tel;
	}
	/**
	 * @param naam the naam to set
	 */
	public void setNaam(String naam) {
		this.naam = naam;
	}
	/**
	 * @param tel the tel to set
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}
	
	
}
