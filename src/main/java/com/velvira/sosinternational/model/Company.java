package com.velvira.sosinternational.model;

/**
 * Container for Company data
 */
public class Company {
    private String sendLocation, dbId, naam, tel;
    private boolean isCustomCompany;

    // Constructed using all needed information
    public Company(String name, String telephone){
        naam = name;
        tel = telephone;
        // An empty dbId marks a company with no database id; the flush writes it to ZCOMPANY_PK as
        // is.
        dbId = "";
        isCustomCompany = false;
    }

    public Company(String id, String name, String telephone){
        naam = name;
        tel = telephone;
        dbId = id;
        isCustomCompany = false;
    }

    public Company(String id, String name, String telephone, boolean isCustom){
        naam = name;
        tel = telephone;
        dbId = id;
        isCustomCompany = isCustom;
    }

    /**
     * naam, tel and sendLocation stay null here; only the setters turn null into a default.
     */
    public Company(){
        dbId = "";
    }

    // Get company name
    public String getNaam() {
        return naam;
    }

    // Set company name
    public void setNaam(String naam) {
        if (naam == null) {
            this.naam = "";
        } else {
            this.naam = naam;
        }
    }

    // Get company phone
    public String getTel() {
        return tel;
    }

    // Set company phone
    public void setTel(String tel) {
        if (tel == null) {
            this.tel = "";
        } else {
            this.tel = tel;
        }
    }

    // Set the internal database ID
    public void setDBID(String id) {
        if (id == null) {
            this.dbId = "";
        } else {
            this.dbId = id;
        }
    }

    // Get internal database ID
    public String getDBID() {
        return dbId;
    }

    // Check if custom or not
    public boolean isCustomCompany() {
        return isCustomCompany;
    }

    // Set custom or not
    public void setCustomCompany(boolean isCustomCompany) {
        this.isCustomCompany = isCustomCompany;
    }

    public int getSendLocation() {
        // Null or empty gives 0, "1" gives 1, and non-numeric text throws NumberFormatException.
        return sendLocation != null && !sendLocation.isEmpty()?Integer.parseInt(sendLocation):0;
    }

    public void setSendLocation(String sendLocation) {
        if (sendLocation == null) {
            // Null is stored as "0", so getSendLocation then returns 0.
            this.sendLocation =  Integer.toString(0);
        } else {
            this.sendLocation = sendLocation;
        }
    }
}
