/*
 * Holds a user's chosen company for one category, with its society and police strings and an
 * optional custom telephone that GegevensDB prefers over the linked Company's number. The string
 * setters turn null into "", so the getters never return null.
 */
package com.velvira.sosinternational.model;

public class UserCompany {
	
	private boolean isCustom = false;
	private String category = "";
	private String customTelephone = ""; 
	private String society = ""; 
	private String police = "";
	private Company currentCompany = new Company();
	
	public Company getCurrentCompany() {
		return currentCompany;
	}
	
	public void setCurrentCompany( Company currentCompany ) {
		this.currentCompany = currentCompany;
	}
	
	public boolean isCustom() {
		return isCustom;
	}
	
	public void setCustom( boolean isCustom ) {
		this.isCustom = isCustom;
	}
	
	public String getCategory() {
		return category;
	}
	
	public void setCategory( String category ) {
		
		if ( category == null )
			this.category = "";
		else
			this.category = category;
	}
	
	public String getCustomTelephone() {
		return customTelephone;
	}
	
	public void setCustomTelephone( String customTelephone ) {
		
		if ( customTelephone == null )
			this.customTelephone = "";
		else
			this.customTelephone = customTelephone;
		
	}
	
	public String getSociety() {
		return society;
	}
	
	public void setSociety( String society ) {
		
		if ( society == null )
			this.society = "";
		else
			this.society = society;
	}
	
	public String getPolice() {
		return police;
	}
	
	public void setPolice( String police ) {
		
		if ( police == null )
			this.police = "";
		else 
			this.police = police;
	}
	
	/**
	 * Switches to another company and clears the custom telephone, so the new company's own number
	 * is used until a different one is entered. isCustom records whether the company is custom.
	 */
	public void setNewCurrentCompany( Company company, boolean isCustom ) {
		
		this.isCustom = isCustom;
		setCurrentCompany( company );
		setCustomTelephone( "" );
		setCustom( this.isCustom );
		
	}

	
}
