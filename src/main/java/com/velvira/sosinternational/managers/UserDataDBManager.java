/*
 * Keeps one in-memory GegevensDB with the user's personal details and four chosen companies, and
 * writes it back to the database on request. The data is loaded from ZGEGEVENS and ZUSERCOMPANIES
 * when the shared instance is first built. Callers get the instance from getSharedInstance, then
 * either change the object returned by getUserData or call setNewCompany, and then call a flush
 * method. Nothing reaches the database until a flush runs. Each company slot is tied to a
 * ZCATEGORY key, which picks the row when loading and filters the update when flushing.
 */
package com.velvira.sosinternational.managers;

import android.content.ContentValues;
import android.content.Context;

import com.velvira.sosinternational.R;
import com.velvira.sosinternational.model.Company;
import com.velvira.sosinternational.model.GegevensDB;
import com.velvira.sosinternational.model.UserCompany;

/**
 * Handles the users contact data + companies.
 */
public class UserDataDBManager {
    // DB constants
    private static final int kAUTOPECH_ID = 7;
    /**
     * These values are the ZCATEGORY keys of ZUSERCOMPANIES rows.
     */
    private static final int kAUTOSCHADE_ID = 1;
    private static final int kTRAVEL_ID = 6;
    private static final int kHEALTH_ID = 5;
    // Static instances
    private static UserDataDBManager singleton;
    // Context
    private static Context mCtx;

    /**
     * The context is replaced on every call, even after the instance exists, so string lookups use
     * the most recent caller's context. The instance itself is created only on the first call.
     */
    public static UserDataDBManager getSharedInstance(Context ctx){
        mCtx = ctx;

        if(singleton == null)
            singleton = new UserDataDBManager();

        return singleton;
    }

    private UserDataDBManager() {
        // The userData field initializer runs before this body, so the hydrate calls fill a fresh
        // GegevensDB. Each company query appends its key, for example "... WHERE ZCATEGORY = 7"
        // for the towing slot.
        userData.hydratePersonalDetails(SOSDBManager.executeRawQuery("SELECT * FROM ZGEGEVENS"));

        // Autopech
        userData.hydrateAutopechCompany(SOSDBManager.executeRawQuery("SELECT * FROM ZUSERCOMPANIES WHERE ZCATEGORY = " + kAUTOPECH_ID));

        // Autoschade
        userData.hydrateAutoschadeCompany(SOSDBManager.executeRawQuery("SELECT * FROM ZUSERCOMPANIES WHERE ZCATEGORY = " + kAUTOSCHADE_ID));

        // Reis
        userData.hydrateReisverzekeraarCompany(SOSDBManager.executeRawQuery("SELECT * FROM ZUSERCOMPANIES WHERE ZCATEGORY = " + kTRAVEL_ID));

        // Zorg
        userData.hydrateZorgverzekeraarCompany(SOSDBManager.executeRawQuery("SELECT * FROM ZUSERCOMPANIES WHERE ZCATEGORY = " + kHEALTH_ID));
    }

    /**
     * Shared by every caller of the singleton; the flush methods read straight from it, so edits
     * made through getUserData are what gets written.
     */
    private GegevensDB userData = new GegevensDB();

    // Get the user data
    public GegevensDB getUserData() {
        // Returns the live object, and changes made to it stay in memory until a flush method
        // runs.
        return userData;
    }

    // Create default set of data
    private void createNewData() {
        // Replaces the object rather than clearing it, so a GegevensDB obtained earlier from
        // getUserData no longer reaches the database after this runs.
        userData =  new GegevensDB();

        // These labels come from string resources through mCtx, so getSharedInstance must already
        // have been called with a usable context.
        userData.setAutopechMaatschappij((String) mCtx.getText(R.string.Selecteer_maatschappij));
        userData.setAutopechPolis("Optioneel");
        userData.setAutopechTel("");
        userData.setAutopechKenteken("Vereist");
        userData.setAutopechCompany(new UserCompany());

        userData.setAutoschadeMaatschappij((String) mCtx.getText(R.string.Selecteer_maatschappij));
        userData.setAutoschadePolis("Optioneel");
        userData.setAutoschadeTel("");
        userData.setAutoschadeCompany(new UserCompany());

        userData.setZorgverzekeraarMaatschappij((String) mCtx.getText(R.string.Prefixed_Zorgverzekeraar_naam));
        userData.setZorgverzekeraarPolis("Optioneel");
        userData.setZorgverzekeraarTel((String) mCtx.getText(R.string.Prefixed_Zorgverzekeraar_nummer));
        userData.setZorgverzekeraarCompany(new UserCompany());

        userData.setReisverzekeraarMaatschappij((String) mCtx.getText(R.string.Selecteer_maatschappij));
        userData.setReisverzekeraarPolis("Optioneel");
        userData.setReisverzekeraarTel("");
        userData.setReisverzekeraarCompany(new UserCompany());

        userData.setVoornaam("Voornaam");
        userData.setAchternaam("Achternaam");
        userData.setGeslacht("Man");
        userData.setEmail("*E-mailadres");
        userData.setTel("");
        userData.setEmailOptIn("0");

        userData.setContactNaam("Contactpersoon thuis");
        userData.setContactTel("Nummer contactpersoon");

        userData.setHuisartsNaam("Naam huisarts");
        userData.setHuisartsTel("Telefoonnummer huisarts");

        userData.setTandartsNaam("Naam tandarts");
        userData.setTandartsTel("Telefoonnummer tandarts");

        userData.setText((String) mCtx.getText(R.string.Notities));

        // Persists the defaults at once, overwriting the personal row and all four company rows.
        flushEverythingToDB();
    }

    // Set a new company for the given category
    public synchronized UserCompany setNewCompany(int companyType, boolean custom, Company companyData) {
        // The custom phone starts empty each time, so switching company drops any number entered
        // for the previous one.
        UserCompany newUserComp = new UserCompany();
        newUserComp.setCurrentCompany(companyData);
        newUserComp.setCustom(custom);
        newUserComp.setCustomTelephone("");

        // The key picks the slot; for example, 6 stores the company as the travel insurer and 5 as
        // the health insurer. Any other value leaves userData unchanged but still returns the new
        // object.
        switch (companyType) {
            case kAUTOPECH_ID: {
                userData.setAutopechCompany(newUserComp);
                break;
            }
            case kAUTOSCHADE_ID: {
                userData.setAutoschadeCompany(newUserComp);
                break;
            }
            case kTRAVEL_ID: {
                userData.setReisverzekeraarCompany(newUserComp);
                break;
            }
            case kHEALTH_ID: {
                userData.setZorgverzekeraarCompany(newUserComp);
                break;
            }
        }

        return newUserComp;
    }

    // Flush data
    public void flushEverythingToDB() {
        // Writes the personal row first, then the four company rows in towing, car damage, travel
        // and health order.
        flushPersonalDataToDB();
        flushCompanyDataToDB();
    }

    // Flush users own data
    public void flushPersonalDataToDB() {
        ContentValues cv = new ContentValues();
        cv.put("FIRSTNAME", userData.getVoornaam());
        cv.put("SURNAME", userData.getAchternaam());
        cv.put("GENDER", userData.getGeslacht());
        cv.put("EMAIL", userData.getEmail());
        cv.put("PHONE", userData.getTel());
        cv.put("EMAILOPT", userData.getEmailOptIn());
        cv.put("CONTACTHOME", userData.getContactNaam());
        cv.put("HOMETEL", userData.getContactTel());
        cv.put("DRNAME", userData.getHuisartsNaam());
        cv.put("DRTEL", userData.getHuisartsTel());
        cv.put("DENTISTNAME", userData.getTandartsNaam());
        cv.put("DENTISTTEL", userData.getTandartsTel());
        cv.put("FREETEXT", userData.getText());
        // The licence plate is held with the towing data in memory but saved in the personal row,
        // not in ZUSERCOMPANIES.
        cv.put("KENTEKEN", userData.getAutopechKenteken());

        // No where clause or arguments are passed here, unlike the company updates, which filter
        // on ZCATEGORY.
        SOSDBManager.updateDB("ZGEGEVENS", cv, null, null);
    }

    // Flush company data
    public void flushCompanyDataToDB() {
        flushAutopech();
        flushAutoschade();
        flushReisverzekeraar();
        flushZorgverzekeraar();
    }

    // Health
    private void flushZorgverzekeraar() {
        ContentValues cv = new ContentValues();

        // This slot needs a current company, since it is dereferenced here. The custom flag
        // written comes from the Company, not from the custom setting kept on the UserCompany.
        cv.put("ZISCUSTOM", userData.getZorgverzekeraarCompany().getCurrentCompany().isCustomCompany());
        cv.put("CUSTOMTEL", userData.getZorgverzekeraarCompany().getCustomTelephone());
        cv.put("SOCIETY", userData.getZorgverzekeraarMaatschappij());
        cv.put("POLICE", userData.getZorgverzekeraarPolis());
        cv.put("ZCOMPANY_PK", userData.getZorgverzekeraarCompany().getCurrentCompany().getDBID());

        // The category key is passed as a bound argument and selects the health row, key 5.
        SOSDBManager.updateDB("ZUSERCOMPANIES", cv, "ZCATEGORY=?", new String[]{String.valueOf(kHEALTH_ID)});
    }

    // Travel
    private void flushReisverzekeraar() {
        ContentValues cv = new ContentValues();

        cv.put("ZISCUSTOM", userData.getReisverzekeraarCompany().getCurrentCompany().isCustomCompany());
        cv.put("CUSTOMTEL", userData.getReisverzekeraarCompany().getCustomTelephone());
        cv.put("SOCIETY", userData.getReisverzekeraarMaatschappij());
        cv.put("POLICE", userData.getReisverzekeraarPolis());
        cv.put("ZCOMPANY_PK", userData.getReisverzekeraarCompany().getCurrentCompany().getDBID());

        SOSDBManager.updateDB("ZUSERCOMPANIES", cv, "ZCATEGORY=?", new String[]{String.valueOf(kTRAVEL_ID)});
    }

    // Car accident
    private void flushAutoschade() {
        ContentValues cv = new ContentValues();

        cv.put("ZISCUSTOM", userData.getAutoschadeCompany().getCurrentCompany().isCustomCompany());
        cv.put("CUSTOMTEL", userData.getAutoschadeCompany().getCustomTelephone());
        cv.put("SOCIETY", userData.getAutoschadeMaatschappij());
        cv.put("POLICE", userData.getAutoschadePolis());
        cv.put("ZCOMPANY_PK", userData.getAutoschadeCompany().getCurrentCompany().getDBID());

        SOSDBManager.updateDB("ZUSERCOMPANIES", cv, "ZCATEGORY=?", new String[]{String.valueOf(kAUTOSCHADE_ID)});
    }



    // Towing
    private void flushAutopech() {
        ContentValues cv = new ContentValues();

        // Uses the same column mapping as the other three company flushes; only the slot and key 7
        // differ.
        cv.put("ZISCUSTOM", userData.getAutopechCompany().getCurrentCompany().isCustomCompany());
        cv.put("CUSTOMTEL", userData.getAutopechCompany().getCustomTelephone());
        cv.put("SOCIETY", userData.getAutopechMaatschappij());
        cv.put("POLICE", userData.getAutopechPolis());
        cv.put("ZCOMPANY_PK", userData.getAutopechCompany().getCurrentCompany().getDBID());

        SOSDBManager.updateDB("ZUSERCOMPANIES", cv, "ZCATEGORY=?", new String[]{String.valueOf(kAUTOPECH_ID)});
    }
}
