/*
 * Holds one user's profile and four insurance entries as plain string fields, filled by setters
 * and read back by getters. Each insurance entry has a company name, a policy, a phone number and
 * a DB id naming a row of the ZCOMPANY table. The phone getters return the stored number unless it
 * is null, "" or "-1", and in that case they read the row's ZTEL and prefix "+". The phone setters
 * do the reverse: they store "" when the given number equals the row's number, so only a differing
 * number is kept. An entry's DB id should be set before its phone number, because the setter
 * compares against the id current at call time.
 */
package com.velvira.sosinternational.oldataaccess;

import android.database.Cursor;

import com.velvira.sosinternational.managers.SOSDBManager;
import com.velvira.sosinternational.model.UserCompany;

public class GegevensXML {

    /**
     * Has only a getter and a setter; flushInfoToDisk builds its Location element from its own lat
     * and lon arguments, not from this field.
     */
    String location;

    /**
     * These profile fields start as null, and flushInfoToDisk calls toString on each of them, so
     * every one needs a value before a write, as createNewData gives them.
     */
    String Geslacht;
    String Voornaam;
    String Achternaam;
    String Email;
    String EmailOptIn;
    String Tel;
    String ZorgverzekeraarMaatschappij;
    String ZorgverzekeraarPolis;
    String AutopechMaatschappij;
    String AutopechPolis;
    String AutopechKenteken;
    String AutoschadeMaatschappij;
    String AutoschadePolis;
    String ReisverzekeraarMaatschappij;
    String ReisverzekeraarPolis;
    String Text;
    String ContactNaam;
    String ContactTel;
    String HuisartsNaam;
    String HuisartsTel;
    String TandartsNaam;
    String TandartsTel;

    // companies
    private UserCompany AutopechCompany;
    private UserCompany AutoschadeCompany;
    private UserCompany ReisverzekeraarCompany;
    private UserCompany ZorgverzekeraarCompany;

    final int kAUTOPECH_ID = 7;
    final int kAUTOSCHADE_ID = 1;
    final int kTRAVEL_ID = 6;
    final int kHEALTH_ID = 5;

    /**
     * The DB ids start as "", so the phone getters and setters skip the database until an id is
     * set; the getters treat "-1" the same as "".
     */
    String AutopechDBID = "";
    /**
     * These phone fields are public and read directly by flushInfoToDisk, so the file holds only
     * the stored override, never the number the getter looks up.
     */
    public String AutopechTel = "";
    String AutoschadeDBID = "";
    public String AutoschadeTel = "";
    String ReisverzekeraarDBID = "";
    public String ReisverzekeraarTel = "";
    String ZorgverzekeraarDBID = "";
    public String ZorgverzekeraarTel = "";

    public String getLocation() {
        return location;
    }

    public String getAutopechMaatschappij() {
        return AutopechMaatschappij;
    }

    public String getAutopechPolis() {
        return AutopechPolis;
    }

    public String getAutopechKenteken() {
        return AutopechKenteken;
    }

    public String getAutoschadeMaatschappij() {
        return AutoschadeMaatschappij;
    }

    public String getAutoschadePolis() {
        return AutoschadePolis;
    }

    public String getReisverzekeraarMaatschappij() {
        return ReisverzekeraarMaatschappij;
    }

    public String getReisverzekeraarPolis() {
        return ReisverzekeraarPolis;
    }

    public String getZorgverzekeraarMaatschappij() {
        return ZorgverzekeraarMaatschappij;
    }

    public String getZorgverzekeraarPolis() {
        return ZorgverzekeraarPolis;
    }

    public String getVoornaam() {
        return Voornaam;
    }

    public String getAchternaam() {
        return Achternaam;
    }

    public String getGeslacht() {
        return Geslacht;
    }

    public String getEmail() {
        return Email;
    }

    public String getTel() {
        return Tel;
    }

    public String getText() {
        return Text;
    }

    /**
     * Returns "" for a null or empty id, or when no row matches; otherwise it reads ZTEL from the
     * first row and prefixes "+", so a ZTEL of "123" gives "+123". The id is appended to the query
     * text as given.
     */
    private String retrieveDBTel(String id) {
        String retval = "";
        if (id != null && !id.equalsIgnoreCase("")) {
            Cursor telCursor = SOSDBManager.executeRawQuery("SELECT ZTEL FROM ZCOMPANY WHERE Z_PK = " + id);
            // Only the first matching row is used, and both branches close the cursor before
            // returning.
            if (telCursor.moveToNext()) {
                retval = "+" + telCursor.getString(0);
                telCursor.close();
            } else {
                telCursor.close();
            }
        }
        return retval;
    }

    /**
     * Looks up the company number only when the id is usable (not null, "" or "-1") and no
     * override is stored (null, "" or "-1"). Example: id "12" with AutopechTel "" returns the
     * lookup for row 12; id "12" with "0612" returns "0612"; id "-1" returns AutopechTel even when
     * that is empty.
     */
    public String getAutopechTel() {
        return (getAutopechDBID() != null && !getAutopechDBID().equalsIgnoreCase("-1") && !getAutopechDBID().equalsIgnoreCase("") &&
                (AutopechTel == null || AutopechTel.equalsIgnoreCase("-1") || AutopechTel.equalsIgnoreCase(""))) ? retrieveDBTel(getAutopechDBID()) : AutopechTel;
    }

    /**
     * Same rule as getAutopechTel, applied to the Autoschade id and number.
     */
    public String getAutoschadeTel() {
        return (getAutoschadeDBID() != null && !getAutoschadeDBID().equalsIgnoreCase("-1") && !getAutoschadeDBID().equalsIgnoreCase("") &&
                (AutoschadeTel == null || AutoschadeTel.equalsIgnoreCase("-1") || AutoschadeTel.equalsIgnoreCase(""))) ? retrieveDBTel(getAutoschadeDBID()) : AutoschadeTel;
    }

    /**
     * Same rule as getAutopechTel, applied to the Reisverzekeraar id and number.
     */
    public String getReisverzekeraarTel() {
        return (getReisverzekeraarDBID() != null && !getReisverzekeraarDBID().equalsIgnoreCase("-1") && !getReisverzekeraarDBID().equalsIgnoreCase("") &&
                (ReisverzekeraarTel == null || ReisverzekeraarTel.equalsIgnoreCase("-1") || ReisverzekeraarTel.equalsIgnoreCase(""))) ? retrieveDBTel(getReisverzekeraarDBID()) : ReisverzekeraarTel;
    }

    /**
     * Same rule as getAutopechTel, applied to the Zorgverzekeraar id and number.
     */
    public String getZorgverzekeraarTel() {
        return (getZorgverzekeraarDBID() != null && !getZorgverzekeraarDBID().equalsIgnoreCase("-1") && !getZorgverzekeraarDBID().equalsIgnoreCase("") &&
                (ZorgverzekeraarTel == null || ZorgverzekeraarTel.equalsIgnoreCase("-1") || ZorgverzekeraarTel.equalsIgnoreCase(""))) ? retrieveDBTel(getZorgverzekeraarDBID()) : ZorgverzekeraarTel;
    }

    /**
     * Stores _TEL only when it differs, ignoring case, from the database number. The field
     * therefore keeps just a user override, and the getter can fall back to the company's number.
     * A value equal to the lookup clears a previous override. With no DB id the lookup is "", so
     * passing "" clears it. _TEL must not be null.
     */
    public void setAutopechTel(String _TEL) {
        if (!_TEL.equalsIgnoreCase(retrieveDBTel(getAutopechDBID())))
            AutopechTel = _TEL;
        else
            AutopechTel = "";
    }

    /**
     * Same override rule as setAutopechTel, compared against the number for getAutoschadeDBID(); a
     * null argument throws.
     */
    public void setAutoschadeTel(String _TEL) {
        if (!_TEL.equalsIgnoreCase(retrieveDBTel(getAutoschadeDBID())))
            AutoschadeTel = _TEL;
        else
            AutoschadeTel = "";
    }

    /**
     * Same override rule as setAutopechTel, compared against the number for
     * getReisverzekeraarDBID().
     */
    public void setReisverzekeraarTel(String _TEL) {
        if (!_TEL.equalsIgnoreCase(retrieveDBTel(getReisverzekeraarDBID())))
            ReisverzekeraarTel = _TEL;
        else
            ReisverzekeraarTel = "";
    }

    /**
     * Same override rule as setAutopechTel, compared against the number for
     * getZorgverzekeraarDBID().
     */
    public void setZorgverzekeraarTel(String _TEL) {
        if (!_TEL.equalsIgnoreCase(retrieveDBTel(getZorgverzekeraarDBID())))
            ZorgverzekeraarTel = _TEL;
        else
            ZorgverzekeraarTel = "";
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setAutopechMaatschappij(String autopechMaatschappij) {
        AutopechMaatschappij = autopechMaatschappij;
    }

    public void setAutopechPolis(String autopechPolis) {
        AutopechPolis = autopechPolis;
    }

    public void setAutopechKenteken(String autopechKenteken) {
        AutopechKenteken = autopechKenteken;
    }

    public void setAutoschadeMaatschappij(String autoschadeMaatschappij) {
        AutoschadeMaatschappij = autoschadeMaatschappij;
    }

    public void setAutoschadePolis(String autoschadePolis) {
        AutoschadePolis = autoschadePolis;
    }

    public void setReisverzekeraarMaatschappij(String reisverzekeraarMaatschappij) {
        ReisverzekeraarMaatschappij = reisverzekeraarMaatschappij;
    }

    public void setReisverzekeraarPolis(String reisverzekeraarPolis) {
        ReisverzekeraarPolis = reisverzekeraarPolis;
    }

    public void setZorgverzekeraarMaatschappij(String zorgverzekeraarMaatschappij) {
        ZorgverzekeraarMaatschappij = zorgverzekeraarMaatschappij;
    }

    public void setZorgverzekeraarPolis(String zorgverzekeraarPolis) {
        ZorgverzekeraarPolis = zorgverzekeraarPolis;
    }

    public void setVoornaam(String voornaam) {
        Voornaam = voornaam;
    }

    public void setAchternaam(String achternaam) {
        Achternaam = achternaam;
    }

    public void setGeslacht(String geslacht) {
        Geslacht = geslacht;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getContactNaam() {
        return ContactNaam;
    }

    public String getContactTel() {
        return ContactTel;
    }

    public String getHuisartsNaam() {
        return HuisartsNaam;
    }

    public String getHuisartsTel() {
        return HuisartsTel;
    }

    public String getTandartsNaam() {
        return TandartsNaam;
    }

    public String getTandartsTel() {
        return TandartsTel;
    }

    public void setContactNaam(String contactNaam) {
        ContactNaam = contactNaam;
    }

    public void setContactTel(String contactTel) {
        ContactTel = contactTel;
    }

    public void setHuisartsNaam(String huisartsNaam) {
        HuisartsNaam = huisartsNaam;
    }

    public void setHuisartsTel(String huisartsTel) {
        HuisartsTel = huisartsTel;
    }

    public void setTandartsNaam(String tandartsNaam) {
        TandartsNaam = tandartsNaam;
    }

    public void setTandartsTel(String tandartsTel) {
        TandartsTel = tandartsTel;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getEmailOptIn() {
        return EmailOptIn;
    }

    public void setEmailOptIn(String emailOptIn) {
        EmailOptIn = emailOptIn;
    }

    public String getAutopechDBID() {
        return AutopechDBID;
    }

    /**
     * Set this before setAutopechTel, since that setter compares the new number with the one for
     * the id held at that moment.
     */
    public void setAutopechDBID(String autopechDBID) {
        AutopechDBID = autopechDBID;
    }

    public String getAutoschadeDBID() {
        return AutoschadeDBID;
    }

    public void setAutoschadeDBID(String autoschadeDBID) {
        AutoschadeDBID = autoschadeDBID;
    }

    public String getReisverzekeraarDBID() {
        return ReisverzekeraarDBID;
    }

    public void setReisverzekeraarDBID(String reisverzekeraarDBID) {
        ReisverzekeraarDBID = reisverzekeraarDBID;
    }

    public String getZorgverzekeraarDBID() {
        return ZorgverzekeraarDBID;
    }

    public void setZorgverzekeraarDBID(String zorgverzekeraarDBID) {
        ZorgverzekeraarDBID = zorgverzekeraarDBID;
    }

    public UserCompany getAutopechCompany() {
        return AutopechCompany;
    }

    public void setAutopechCompany(UserCompany autopechCompany) {
        AutopechCompany = autopechCompany;
    }

    public UserCompany getAutoschadeCompany() {
        return AutoschadeCompany;
    }

    public void setAutoschadeCompany(UserCompany autoschadeCompany) {
        AutoschadeCompany = autoschadeCompany;
    }

    public UserCompany getReisverzekeraarCompany() {
        return ReisverzekeraarCompany;
    }

    public void setReisverzekeraarCompany(UserCompany reisverzekeraarCompany) {
        ReisverzekeraarCompany = reisverzekeraarCompany;
    }

    public UserCompany getZorgverzekeraarCompany() {
        return ZorgverzekeraarCompany;
    }

    public void setZorgverzekeraarCompany(UserCompany zorgverzekeraarCompany) {
        ZorgverzekeraarCompany = zorgverzekeraarCompany;
    }
}
