/*
 * Holds a user's personal details and four company records, filled from database cursors and read
 * back through getters that fall back to empty strings. hydratePersonalDetails copies one row, by
 * column position, into plain string fields. Each hydrate...Company method creates its UserCompany
 * if needed and copies a row into it through fillUserCompanyDataWithCursor, which resolves the
 * linked Company through AlarmsManager. Telephone getters prefer a user-entered custom number over
 * the company's own number, and the telephone setters store a number as custom only when it
 * differs from that one. Every hydrate method closes any non-null cursor it is given.
 */
package com.velvira.sosinternational.model;

import android.database.Cursor;

import com.velvira.sosinternational.managers.AlarmsManager;
import com.velvira.sosinternational.managers.SOSDBManager;

public class GegevensDB
{
	/**
	 * One UserCompany per category. Each stays null until a hydrate method or a lazy getter
	 * creates it, and while it is null the Maatschappij, Polis and Tel getters return "".
	 */
	private UserCompany autopechCompany;
	private UserCompany autoschadeCompany;
	private UserCompany reisverzekeraarCompany;
	private UserCompany zorgverzekeraarCompany;
	String location;
	String Voornaam;
	String Achternaam;
	String Geslacht;
	String Email;
	String Tel;
	String emailOptIn;
	String ContactNaam;
	String ContactTel;
	String HuisartsNaam;
	String HuisartsTel;
	String TandartsNaam;
	String TandartsTel;
	String Text;
	/**
	 * Read from the personal-details row's KENTEKEN column rather than from a company row,
	 * although its accessors sit with the autopech ones.
	 */
	String autopechKenteken;
	
	/**
	 * Category ids written, as strings, into a UserCompany created by the lazy getters;
	 * fillUserCompanyDataWithCursor overwrites the category with the row's ZCATEGORY value
	 * instead.
	 */
	final int kAUTOPECH_ID = 7;    
    final int kAUTOSCHADE_ID = 1;
    final int kTRAVEL_ID = 6;
    final int kHEALTH_ID = 5;
    
    /**
     * Copies only the first row, reading each column by the ordinal of GegevensDBColumns, so the
     * query must select columns in exactly that order (FIRSTNAME at index 0 through KENTEKEN at
     * index 13). A null cursor is ignored. A non-null cursor is closed whether or not it had a
     * row, and with no row the fields keep their earlier values.
     */
    public void hydratePersonalDetails( Cursor queryCursor ) {
    	if ( queryCursor != null && queryCursor.moveToNext() )
		{
			this.setVoornaam( queryCursor.getString( GegevensDBColumns.FIRSTNAME.ordinal() ) );
			this.setAchternaam( queryCursor.getString( GegevensDBColumns.SURNAME.ordinal() ) );
			this.setGeslacht( queryCursor.getString( GegevensDBColumns.GENDER.ordinal() ) );
			this.setEmail( queryCursor.getString( GegevensDBColumns.EMAIL.ordinal() ) );
			this.setTel( queryCursor.getString( GegevensDBColumns.PHONE.ordinal() ) );
			this.setEmailOptIn( queryCursor.getString( GegevensDBColumns.EMAILOPT.ordinal() ) );
			this.setContactNaam( queryCursor.getString( GegevensDBColumns.CONTACTHOME.ordinal() ) );
			this.setContactTel( queryCursor.getString( GegevensDBColumns.HOMETEL.ordinal() ) );
			this.setHuisartsNaam( queryCursor.getString( GegevensDBColumns.DRNAME.ordinal() ) );
			this.setHuisartsTel( queryCursor.getString( GegevensDBColumns.DRTEL.ordinal() ) );
			this.setTandartsNaam( queryCursor.getString( GegevensDBColumns.DENTISTNAME.ordinal() ) );
			this.setTandartsTel( queryCursor.getString( GegevensDBColumns.DENTISTTEL.ordinal() ) );
			this.setText( queryCursor.getString( GegevensDBColumns.FREETEXT.ordinal() ) );
			this.setAutopechKenteken( queryCursor.getString( GegevensDBColumns.KENTEKEN.ordinal() ) );
			queryCursor.close();
		}
		else if ( queryCursor != null )
			queryCursor.close();
    }
    
    /**
     * Expects the cursor already on a row and closes it, so callers must not use it afterward.
     * ZISCUSTOM becomes true only for the string "1" ("1" gives true, "0" gives false). ZCATEGORY
     * must parse as an integer, e.g. "7", because it goes to AlarmsManager with the custom flag
     * and ZCOMPANY_PK to find the Company to link.
     */
    private void fillUserCompanyDataWithCursor( UserCompany userCompany, Cursor queryCursor ) {
		
    	userCompany.setCategory( queryCursor.getString( UserCompaniesColumns.ZCATEGORY.ordinal() ) );
    	userCompany.setCustom( queryCursor.getString( UserCompaniesColumns.ZISCUSTOM.ordinal() ).equalsIgnoreCase( "1" ) );
    	userCompany.setCustomTelephone( queryCursor.getString( UserCompaniesColumns.CUSTOMTEL.ordinal() ) );
    	userCompany.setSociety( queryCursor.getString( UserCompaniesColumns.SOCIETY.ordinal() ) );
    	userCompany.setPolice( queryCursor.getString( UserCompaniesColumns.POLICE.ordinal() ) );
    	
    	Company favCompany = AlarmsManager.getCompanyDataWithPK( Integer.parseInt( userCompany.getCategory() ), userCompany.isCustom(), 
    	                                 	 							queryCursor.getString( UserCompaniesColumns.ZCOMPANY_PK.ordinal() ) );
		
    	userCompany.setCurrentCompany( favCompany );
    	queryCursor.close();
    }
    
    /**
     * Moves to the first row, reuses an existing autopechCompany or creates an empty one, then
     * lets fillUserCompanyDataWithCursor copy the row and close the cursor. With no row it only
     * closes the cursor, and any earlier company stays in place. The other three hydrate methods
     * take the same steps for their own field.
     */
    public void hydrateAutopechCompany(Cursor queryCursor) {

		if ( queryCursor != null && queryCursor.moveToNext() )
		{
			if ( autopechCompany == null ) {
				autopechCompany = new UserCompany();
			}
			
			fillUserCompanyDataWithCursor( autopechCompany, queryCursor );
		}
		else if ( queryCursor != null )
			queryCursor.close();
	}
    
    public void hydrateAutoschadeCompany(Cursor queryCursor) {

		if ( queryCursor != null && queryCursor.moveToNext() )
		{
			if ( autoschadeCompany == null ) {
				autoschadeCompany = new UserCompany();
			}
			
			fillUserCompanyDataWithCursor( autoschadeCompany, queryCursor );
		}
		else if ( queryCursor != null )
			queryCursor.close();
	}
    
    public void hydrateReisverzekeraarCompany(Cursor queryCursor) {

		if ( queryCursor != null && queryCursor.moveToNext() )
		{
			if ( reisverzekeraarCompany == null ) {
				reisverzekeraarCompany = new UserCompany();
			}
			
			fillUserCompanyDataWithCursor( reisverzekeraarCompany, queryCursor );
		}
		else if ( queryCursor != null )
			queryCursor.close();
	}
    
    public void hydrateZorgverzekeraarCompany(Cursor queryCursor) {

		if ( queryCursor != null && queryCursor.moveToNext() )
		{
			if ( zorgverzekeraarCompany == null ) {
				zorgverzekeraarCompany = new UserCompany();
			}
			
			fillUserCompanyDataWithCursor( zorgverzekeraarCompany, queryCursor );
		}
		else if ( queryCursor != null )
			queryCursor.close();
	}
	
	
	public String getLocation()
	{
		return this.location;
	}
	
	/**
	 * Returns "" rather than null when no company is loaded. The UserCompany setters also turn
	 * null into "", so a loaded company never yields null here either.
	 */
	public String getAutopechMaatschappij() {
		return autopechCompany != null ? autopechCompany.getSociety() : "";
	}
	
	public String getAutopechPolis() {
		return autopechCompany != null ? autopechCompany.getPolice() : "";
	}
	
	public String getAutopechKenteken(){
		return this.autopechKenteken;
	}
	
	public String getAutoschadeMaatschappij() {
		return autoschadeCompany != null ? autoschadeCompany.getSociety() : "";
	}
	
	public String getAutoschadePolis() {
		return autoschadeCompany != null ? autoschadeCompany.getPolice() : "";
	}
	
	public String getReisverzekeraarMaatschappij() {
		return reisverzekeraarCompany != null ? reisverzekeraarCompany.getSociety() : "";
	}
	
	public String getReisverzekeraarPolis() {
		return reisverzekeraarCompany != null ? reisverzekeraarCompany.getPolice() : "";
	}
	
	public String getZorgverzekeraarMaatschappij() {
		return zorgverzekeraarCompany != null ? zorgverzekeraarCompany.getSociety() : "";
	}
	
	public String getZorgverzekeraarPolis() {
		return zorgverzekeraarCompany != null ? zorgverzekeraarCompany.getPolice() : "";
	}
	
	public String getVoornaam()
	{
		return this.Voornaam;
	}
	
	public String getAchternaam()
	{
		return this.Achternaam;
	}
	
	public String getGeslacht()
	{
		return this.Geslacht;
	}
	
	public String getEmail()
	{
		return this.Email;
	}
	
	public String getTel()
	{
		return this.Tel;
	}
	
	public String getText()
	{
		return this.Text;
	}
	
	/**
	 * Looks up a company's telephone by primary key and prefixes "+". For example, "12" runs the
	 * query, while null, "" or "12a" return "" without touching the database. A stored
	 * "31201234567" comes back as "+31201234567", and a key with no matching row gives "". The
	 * cursor is closed on both branches.
	 */
	private String retrieveDBTel( String company_pk ) 
	{
		String companyTelephone = "";
		
		// only numeric keys are put into the query
		if( company_pk != null && !company_pk.equalsIgnoreCase( "" ) && company_pk.matches( "\\d+" ) ) 
		{
			Cursor queryCursor = SOSDBManager.executeRawQuery( "SELECT ZTEL FROM ZCOMPANY WHERE Z_PK = " + company_pk );
			
			if ( queryCursor.moveToNext() ) 
			{
				companyTelephone = "+" + queryCursor.getString( 0 );
				queryCursor.close();
			}
			else 
			{
				queryCursor.close();
				companyTelephone = "";
			}
		}
		
		return companyTelephone;
	}

	/**
	 * A non-empty custom telephone wins; otherwise the linked Company's own number is returned.
	 * For example, a custom value of "" yields the company's number. The other three Tel getters
	 * follow the same rule.
	 */
	public String getAutopechTel()
	{
		if ( autopechCompany == null ) {
			return ""; 
		}
		else 
		{
			return !autopechCompany.getCustomTelephone().equalsIgnoreCase( "" ) 
				    ? autopechCompany.getCustomTelephone() : autopechCompany.getCurrentCompany().getTel(); 
		}
	}
	
	public String getAutoschadeTel()
	{
		if ( autoschadeCompany == null ) {
			return ""; 
		}
		else 
		{
			return !autoschadeCompany.getCustomTelephone().equalsIgnoreCase( "" ) 
				    ? autoschadeCompany.getCustomTelephone() : autoschadeCompany.getCurrentCompany().getTel();
		}
	}
	
	public String getReisverzekeraarTel()
	{
		if ( reisverzekeraarCompany == null ) {
			return ""; 
		}
		else 
		{
			return !reisverzekeraarCompany.getCustomTelephone().equalsIgnoreCase( "" ) 
				    ? reisverzekeraarCompany.getCustomTelephone() : reisverzekeraarCompany.getCurrentCompany().getTel();
		}
	}
	
	public String getZorgverzekeraarTel()
	{
		if ( zorgverzekeraarCompany == null ) {
			return ""; 
		}
		else 
		{
			return !zorgverzekeraarCompany.getCustomTelephone().equalsIgnoreCase( "" ) 
				   ? zorgverzekeraarCompany.getCustomTelephone() : zorgverzekeraarCompany.getCurrentCompany().getTel();
		}
	}
	
	/**
	 * Strips one leading '+', so "+31201234567" becomes "31201234567", then compares the result
	 * case-insensitively with the linked company's number. The value is kept as the custom number
	 * only when it differs, so entering the company's own number leaves an earlier custom number
	 * in place. Null is ignored, and autopechCompany must already exist. The other three Tel
	 * setters do the same for their fields.
	 */
	public void setAutopechTel(String autopechTel)
	{
		
		if ( autopechTel != null  )
		{
			// The length check keeps charAt(0) from throwing on ""; an empty string still reaches
			// the comparison below.
			if ( autopechTel.length() > 0 )
			{
				if ( autopechTel.charAt( 0 ) == '+' )
				{
					autopechTel = autopechTel.substring( 1 );
				}
	
			}
			
			if ( !autopechTel.equalsIgnoreCase( autopechCompany.getCurrentCompany().getTel() ) ) {
				autopechCompany.setCustomTelephone( autopechTel );
			}
			
		}
		
	}
	
	public void setAutoschadeTel(String autoschadeTel)
	{
		if ( autoschadeTel != null  )
		{
			if ( autoschadeTel.length() > 0 )
			{
				if ( autoschadeTel.charAt( 0 ) == '+' )
				{
					autoschadeTel = autoschadeTel.substring( 1 );
				}  
			}
			
			if ( !autoschadeTel.equalsIgnoreCase( autoschadeCompany.getCurrentCompany().getTel() ) ) {
				autoschadeCompany.setCustomTelephone( autoschadeTel );
			}
		}
	}
	
	public void setReisverzekeraarTel(String reisverzekeraarTel)
	{
		if ( reisverzekeraarTel != null )
		{
			if ( reisverzekeraarTel.length() > 0 ) 
			{			
				if ( reisverzekeraarTel.charAt( 0 ) == '+' )
				{
					reisverzekeraarTel = reisverzekeraarTel.substring( 1 );
				}
			}
			
			if ( !reisverzekeraarTel.equalsIgnoreCase( reisverzekeraarCompany.getCurrentCompany().getTel() ) ) {
				reisverzekeraarCompany.setCustomTelephone( reisverzekeraarTel );
			}
		}
	}
	
	public void setZorgverzekeraarTel(String zorgverzekeraarTel)
	{
		if ( zorgverzekeraarTel != null )
		{
			if ( zorgverzekeraarTel.length() > 0 )
			{
				if ( zorgverzekeraarTel.charAt( 0 ) == '+' )
				{
					zorgverzekeraarTel = zorgverzekeraarTel.substring( 1 );
				} 
			}
			
			if ( !zorgverzekeraarTel.equalsIgnoreCase( zorgverzekeraarCompany.getCurrentCompany().getTel() ) ) {
				zorgverzekeraarCompany.setCustomTelephone( zorgverzekeraarTel );
			}
		}
	}
	
	public void setLocation(String location)
	{
		this.location = location;
	}
	
	/**
	 * Null is ignored, so a missing value does not overwrite the stored society with "". The
	 * company must already exist, for example through hydrateAutopechCompany or
	 * getAutopechCompany, because this setter and the other company setters use the field
	 * directly.
	 */
	public void setAutopechMaatschappij(String autopechMaatschappij)
	{
		if ( autopechMaatschappij != null   )
		{
			autopechCompany.setSociety( autopechMaatschappij );
		}
			
	}
	
	public void setAutopechPolis(String autopechPolis)
	{
		
		if ( autopechPolis != null  )
		{
			autopechCompany.setPolice( autopechPolis );
		}
			
	}
	
	public void setAutopechKenteken(String AutopechKenteken)
	{
		this.autopechKenteken = AutopechKenteken;
	}
	
	public void setAutoschadeMaatschappij(String autoschadeMaatschappij)
	{
		if ( autoschadeMaatschappij != null  )
		{
			autoschadeCompany.setSociety( autoschadeMaatschappij );
		}
	}
	
	public void setAutoschadePolis(String autoschadePolis)
	{
		if ( autoschadePolis != null )
		{
			autoschadeCompany.setPolice( autoschadePolis );
		}
	}
	
	public void setReisverzekeraarMaatschappij(String reisverzekeraarMaatschappij)
	{
		
		if ( reisverzekeraarMaatschappij != null )
		{
			reisverzekeraarCompany.setSociety( reisverzekeraarMaatschappij );
		}
		
	}
	
	public void setReisverzekeraarPolis(String reisverzekeraarPolis)
	{
		
		if ( reisverzekeraarPolis != null  )
		{
			reisverzekeraarCompany.setPolice( reisverzekeraarPolis );
		}
		
	}
	
	public void setZorgverzekeraarMaatschappij(String zorgverzekeraarMaatschappij)
	{
		if ( zorgverzekeraarMaatschappij != null  )
		{
			zorgverzekeraarCompany.setSociety( zorgverzekeraarMaatschappij );
		}
	}
	
	public void setZorgverzekeraarPolis(String zorgverzekeraarPolis)
	{
		if ( zorgverzekeraarPolis != null  )
		{
			zorgverzekeraarCompany.setPolice( zorgverzekeraarPolis );
		}
	}
	
	public void setVoornaam(String voornaam)
	{
		this.Voornaam = voornaam;
	}

	public void setAchternaam(String achternaam)
	{
		this.Achternaam = achternaam;
	}
	
	public void setGeslacht(String geslacht)
	{
		this.Geslacht = geslacht;
	}
	
	public void setEmail(String email)
	{
		this.Email = email;
	}
	
	public void setTel(String tel)
	{
		this.Tel = tel;
	}

	public String getContactNaam()
	{
		return this.ContactNaam;
	}
	
	public String getContactTel()
	{
		return this.ContactTel;
	}
	
	public String getHuisartsNaam()
	{
		return this.HuisartsNaam;
	}
	
	public String getHuisartsTel()
	{
		return this.HuisartsTel;
	}
	
	public String getTandartsNaam()
	{
		return this.TandartsNaam;
	}
	
	public String getTandartsTel()
	{
		return this.TandartsTel;
	}
	
	public void setContactNaam(String ContactNaam)
	{
		this.ContactNaam = ContactNaam;
	}
	
	public void setContactTel(String ContactTel)
	{
		this.ContactTel = ContactTel;
	}
	
	public void setHuisartsNaam(String HuisartsNaam)
	{
		this.HuisartsNaam = HuisartsNaam;
	}
	
	public void setHuisartsTel(String HuisartsTel)
	{
		this.HuisartsTel = HuisartsTel;
	}
	
	public void setTandartsNaam(String TandartsNaam)
	{
		this.TandartsNaam = TandartsNaam;
	}
	
	public void setTandartsTel(String TandartsTel)
	{
		this.TandartsTel = TandartsTel;
	}
	
	public void setText(String text)
	{
		this.Text = text;
	}
	
	public String getEmailOptIn()
	{
		return this.emailOptIn;
	}
	
	public void setEmailOptIn(String emailOptIn)
	{
		this.emailOptIn = emailOptIn;
	}

	/**
	 * Lazily creates the company with category kAUTOPECH_ID ("7"), so callers always get a
	 * non-null object to fill. The other three company getters do the same with their own ids (1,
	 * 6, 5). Unlike the hydrate path, this path sets the category, because no cursor supplies one.
	 */
	public UserCompany getAutopechCompany() {
		if ( autopechCompany == null ) {
			autopechCompany = new UserCompany();
			autopechCompany.setCategory( String.valueOf( kAUTOPECH_ID ) );
		}
		return autopechCompany;
	}

	/**
	 * Replaces the company outright. Passing null makes the Maatschappij, Polis and Tel getters
	 * return "" again, and the next lazy get creates a fresh company.
	 */
	public void setAutopechCompany( UserCompany autopechCompany ) {
		this.autopechCompany = autopechCompany;
	}

	public UserCompany getAutoschadeCompany() {
		if ( autoschadeCompany == null ) {
			autoschadeCompany = new UserCompany();
			autoschadeCompany.setCategory( String.valueOf( kAUTOSCHADE_ID ) );
		}
		return autoschadeCompany;
	}

	public void setAutoschadeCompany( UserCompany autoschadeCompany ) {
		this.autoschadeCompany = autoschadeCompany;
	}

	public UserCompany getReisverzekeraarCompany() {
		if ( reisverzekeraarCompany == null ) {
			reisverzekeraarCompany = new UserCompany();
			reisverzekeraarCompany.setCategory( String.valueOf( kTRAVEL_ID ) );
		}
		return reisverzekeraarCompany;
	}

	public void setReisverzekeraarCompany( UserCompany reisverzekeraarCompany ) {
		this.reisverzekeraarCompany = reisverzekeraarCompany;
	}

	public UserCompany getZorgverzekeraarCompany() {
		if ( zorgverzekeraarCompany == null ) {
			zorgverzekeraarCompany = new UserCompany();
			zorgverzekeraarCompany.setCategory( String.valueOf( kHEALTH_ID ) );
		}
		return zorgverzekeraarCompany;
	}

	public void setZorgverzekeraarCompany( UserCompany zorgverzekeraarCompany ) {
		this.zorgverzekeraarCompany = zorgverzekeraarCompany;
	}
	
	
	/**
	 * Column order expected from the company query. Each constant's ordinal is its cursor index,
	 * so ZCATEGORY is 0 and ZCOMPANY_PK is 5; reordering either the constants or the query columns
	 * shifts every read.
	 */
	private enum UserCompaniesColumns
    {
    	ZCATEGORY, ZISCUSTOM, CUSTOMTEL, SOCIETY, POLICE, ZCOMPANY_PK
    }
	
	/**
	 * Ordinals are the cursor indexes used by hydratePersonalDetails, so a constant inserted in
	 * the middle moves all later reads.
	 */
	private enum GegevensDBColumns
	{
		FIRSTNAME, SURNAME, GENDER, EMAIL, PHONE, EMAILOPT, CONTACTHOME, HOMETEL, DRNAME, DRTEL, DENTISTNAME, DENTISTTEL, FREETEXT, KENTEKEN
	}
	
}
