/*
 * Wraps one SQLite database file in static methods, built lazily through an open helper that needs
 * the application context first. The raw query, insert and update calls all share that helper and
 * are synchronized on the class. A one-time migration moves the user's profile and chosen
 * companies from XML-backed data into the database model, then records in the "Prefs" preferences
 * that it ran and at which version. An upgrade hook clears the company table of the first database
 * it is given and refills it from the second. checkIfUpdateOrUpgradeIsNeeded chooses between the
 * migration and that upgrade on each start.
 */
package com.velvira.sosinternational.managers;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velvira.library.database.TMCStaticDatabaseOpenHelper;
import com.velvira.sosinternational.model.Company;
import com.velvira.sosinternational.model.GegevensDB;
import com.velvira.sosinternational.oldataaccess.GegevensXML;
import com.velvira.sosinternational.oldataaccess.UserDataManager;
import com.velvira.sosinternational.oldataaccess.XMLFilesAccess;

import java.util.ArrayList;

/**
 * Access to the SOS database.
 */
public class SOSDBManager {
    /**
     * Preferences flag in "Prefs" that turns true only after updateProcess has flushed the
     * migrated model, so a run that stops earlier leaves it false and the migration runs again.
     */
    public static final String WAS_UPDATED_TO_DB_KEY = "updatedWithDb";
    /**
     * Holds the database version written at the end of the migration; it is read with a default of
     * 1 and compared against sosDBVersion.
     */
    public static final String CURRENT_DB_VERSION_KEY = "CURRENT_DB_VERSION_KEY";
    private static final String sosDBName =  "SOS.sqlite";
    private static final String _COMPANY_TABLE = "ZCOMPANY";
    /**
     * Version given to the helper; raising it above the stored CURRENT_DB_VERSION_KEY value makes
     * checkIfUpdateOrUpgradeIsNeeded call onUpgrade.
     */
    private static final int sosDBVersion = 3;
    /**
     * Stays null until getSosDatabase first runs; after that every method reuses this one helper.
     */
    private static TMCStaticDatabaseOpenHelper sosDatabaseHelper;
    /**
     * Must be set before getSosDatabase or updateProcess run, since both the helper constructor
     * and the preferences and XML reads use it.
     */
    private static Context mAppCtx;

    /**
     * set the application context
     * @param ctx the application context
     */
    public static void setApplicationContext(Context ctx){
        // Stored before getSosDatabase because the helper is built with mAppCtx; building it here
        // also means checkIfUpdateOrUpgradeIsNeeded finds sosDatabaseHelper non-null when it calls
        // onUpgrade.
        mAppCtx = ctx;
        getSosDatabase();
    }

    /**
     * returns the database. here you can write or retrieve data from the database
     */
    private static SQLiteDatabase getSosDatabase(){

        // The helper is created only on the first call and reused afterwards.
        if(sosDatabaseHelper == null){
            sosDatabaseHelper = new TMCStaticDatabaseOpenHelper(mAppCtx, sosDBName, sosDBVersion) {
                @Override
                public void upgradeDatabase(SQLiteDatabase oldDB, SQLiteDatabase newDB, int oldVersion, int newVersion) {
                    // Both transactions are opened so the delete and all inserts commit together;
                    // if anything throws before setTransactionSuccessful, endTransaction in the
                    // finally block rolls the changes back.
                    oldDB.beginTransaction();
                    newDB.beginTransaction();
                    try {
                        // A null where clause deletes every company row, so the rows copied below
                        // replace the table's contents rather than merging with them.
                        oldDB.delete(_COMPANY_TABLE, null, null);
                        // All-null arguments select every column of every row, in the table's
                        // column order, which the ordinal lookups below depend on.
                        Cursor newCompanies = newDB.query(_COMPANY_TABLE, null, null, null, null, null, null);
                        while (newCompanies.moveToNext()){
                            ContentValues cv = new ContentValues();
                            // Columns are read by position: each enum ordinal is taken as the
                            // column index, so ZNAME with ordinal 11 reads column 11, and
                            // reordering the enum or the table shifts every value.
                            cv.put("Z_PK", newCompanies.getInt(CompanyColumnNames.Z_PK.ordinal()));
                            cv.put("Z_ENT", newCompanies.getInt(CompanyColumnNames.Z_ENT.ordinal()));
                            cv.put("Z_OPT", newCompanies.getInt(CompanyColumnNames.Z_OPT.ordinal()));
                            cv.put("ZSENDLOCATION", newCompanies.getInt(CompanyColumnNames.ZSENDLOCATION.ordinal()));
                            cv.put("ZID", newCompanies.getInt(CompanyColumnNames.ZID.ordinal()));
                            cv.put("ZSELECTED", newCompanies.getInt(CompanyColumnNames.ZSELECTED.ordinal()));
                            cv.put("ZCATEGORY", newCompanies.getInt(CompanyColumnNames.ZCATEGORY.ordinal()));
                            // The two date columns are read as long; the last three columns are
                            // read as text.
                            cv.put("ZUPDATEDATE", newCompanies.getLong(CompanyColumnNames.ZUPDATEDATE.ordinal()));
                            cv.put("ZCREATEDATE", newCompanies.getLong(CompanyColumnNames.ZCREATEDATE.ordinal()));
                            cv.put("ZINSURANCE", newCompanies.getString(CompanyColumnNames.ZINSURANCE.ordinal()));
                            cv.put("ZTEL", newCompanies.getString(CompanyColumnNames.ZTEL.ordinal()));
                            cv.put("ZNAME", newCompanies.getString(CompanyColumnNames.ZNAME.ordinal()));
                            oldDB.insert(_COMPANY_TABLE, null, cv);
                        }
                        newCompanies.close();
                        oldDB.setTransactionSuccessful();
                        newDB.setTransactionSuccessful();
                    } finally {
                        oldDB.endTransaction();
                        newDB.endTransaction();
                    }
                }
            };
        }
        // Each public method reaches the database through this call, so the helper is built on
        // first use if setApplicationContext has not built it already.
        return sosDatabaseHelper.getDatabase();
    }

    /**
     * returns the result from the database for the given SQL query
     * @param rawQuery the SQL query
     */
    public synchronized static Cursor executeRawQuery(String rawQuery){
        Cursor result;

        // Selection args are null, so any values must already be in the SQL string; the caller
        // receives the open cursor and has to close it.
        result = getSosDatabase().rawQuery(rawQuery, null);

        return result;
    }

    /**
     * insert the row into the given table
     * @param tableName the table
     * @param values the row values
     */
    public synchronized static long insertIntoDB(String tableName, ContentValues values){
        // Returns the new row id, or -1 if the insert fails.
        return getSosDatabase().insert(tableName, null, values);
    }

    /**
     * update data in db
     */
    public synchronized static int updateDB(String table, ContentValues values, String whereClause, String[] whereArgs){
        // Returns the number of rows changed by the where clause and its arguments.
        return getSosDatabase().update(table, values, whereClause, whereArgs);
    }

    /**
     * function that copies data from the .xml files into the db. after the copy is done no more copies are made.
     */
    public synchronized static void updateProcess(GegevensXML userData){
        // Mode 0 is private mode; this is the same preferences file that
        // checkIfUpdateOrUpgradeIsNeeded reads.
        SharedPreferences prefs = mAppCtx.getSharedPreferences("Prefs", 0);
        boolean wasUpdated = prefs.getBoolean(WAS_UPDATED_TO_DB_KEY, false);

        // When the flag is already true the whole method does nothing.
        if(!wasUpdated){ // if the database isn't already updated
            Log.v("[SOS android]", "Updating companies data using DB");
            boolean isFound;

            // bring all companies
            ArrayList<Company> breakdownData = XMLFilesAccess.getAutopechTel(mAppCtx);
            ArrayList<Company> carDamageData = XMLFilesAccess.getAutoschadeTel(mAppCtx);
            ArrayList<Company> travelData = XMLFilesAccess.getReisverzekeraarTel(mAppCtx);
            ArrayList<Company> healthData = XMLFilesAccess.getZorgverzekeraarTel(mAppCtx);

            // bring all custom companies
            ArrayList<Company> breakdownCustomData = XMLFilesAccess.getCustomAutopechTel(mAppCtx);
            ArrayList<Company> carDamageCustomData = XMLFilesAccess.getCustomAutoschadeTel(mAppCtx);
            ArrayList<Company> travelCustomData = XMLFilesAccess.getCustomReisverzekeraarTel(mAppCtx);
            ArrayList<Company> healthCustomData = XMLFilesAccess.getCustomZorgverzekeraarTel(mAppCtx);

            String breakdownName = userData.getAutopechMaatschappij();
            String carDamageName = userData.getAutoschadeMaatschappij();
            String healthInsuranceName = userData.getZorgverzekeraarMaatschappij();
            String travelInsuranceName = userData.getReisverzekeraarMaatschappij();

            String breakdownTlph = userData.getAutopechTel();
            String carDamageTlph = userData.getAutoschadeTel();
            String healthInsuranceTlf = userData.getZorgverzekeraarTel();
            String travelInsuranceTlf = userData.getReisverzekeraarTel();

            // A single leading '+' is stripped before the numbers are compared with company
            // numbers, e.g. "+31201234567" becomes "31201234567"; the length check skips empty
            // strings.
            if(breakdownTlph.length() > 0 && breakdownTlph.charAt(0) == '+'){breakdownTlph = breakdownTlph.substring(1, breakdownTlph.length());}
            if(carDamageTlph.length() > 0 && carDamageTlph.charAt(0) == '+'){carDamageTlph = carDamageTlph.substring(1, carDamageTlph.length());}
            if(healthInsuranceTlf.length() > 0 && healthInsuranceTlf.charAt(0) == '+'){healthInsuranceTlf = healthInsuranceTlf.substring(1, healthInsuranceTlf.length());}
            if(travelInsuranceTlf.length() > 0 && travelInsuranceTlf.charAt(0) == '+'){travelInsuranceTlf = travelInsuranceTlf.substring(1, travelInsuranceTlf.length());}

            // bring the DB data model. copy (almost) everything from the old DataModel.
            GegevensDB newDataModel = UserDataDBManager.getSharedInstance(mAppCtx).getUserData();

            newDataModel.setVoornaam(userData.getVoornaam());
            newDataModel.setAchternaam(userData.getAchternaam());
            newDataModel.setGeslacht(userData.getGeslacht());
            newDataModel.setEmail(userData.getEmail());
            newDataModel.setEmailOptIn(userData.getEmailOptIn());
            // The text "06-nummer", in any case, is treated as no number and stored as an empty
            // string.
            newDataModel.setTel(userData.getTel().equalsIgnoreCase("06-nummer") ? "" : userData.getTel());
            newDataModel.setContactNaam(userData.getContactNaam());
            newDataModel.setContactTel(userData.getContactTel());
            newDataModel.setHuisartsNaam(userData.getHuisartsNaam());
            newDataModel.setHuisartsTel(userData.getHuisartsTel());
            newDataModel.setTandartsNaam(userData.getTandartsNaam());
            newDataModel.setTandartsTel(userData.getTandartsTel());
            newDataModel.setAutopechKenteken(userData.getAutopechKenteken());
            newDataModel.setText(userData.getText());

            // start copying data
            for (Company c : breakdownCustomData) {
                AlarmsManager.insertNewCustomCompany(AlarmsManager.kAUTOPECH_ID, c);
            }

            for (Company c : carDamageCustomData) {
                AlarmsManager.insertNewCustomCompany(AlarmsManager.kAUTOSCHADE_ID, c);
            }

            for (Company c : travelCustomData) {
                AlarmsManager.insertNewCustomCompany(AlarmsManager.kTRAVEL_ID, c);
            }

            for (Company c : healthCustomData) {
                AlarmsManager.insertNewCustomCompany(AlarmsManager.kHEALTH_ID, c);
            }

            // Each category follows one pattern: the first standard company whose name equals the
            // user's choice, ignoring case, wins; otherwise the custom list is tried; with no
            // match at all the current company is left as it is, but society and policy are still
            // set.
            isFound = false;
            for (Company c : breakdownData) {
                if (c.getNaam().equalsIgnoreCase(breakdownName)) {
                    isFound = true;
                    // A match on "ING Car Lease" is looked up and stored as "Alphabet"; only the
                    // breakdown and car-damage categories do this rename.
                    if (breakdownName.equalsIgnoreCase("ING Car Lease")) breakdownName = "Alphabet";
                    newDataModel.getAutopechCompany().setCurrentCompany(
                            AlarmsManager.getCompanyData(
                                    AlarmsManager.kAUTOPECH_ID,
                                    false,
                                    breakdownName
                            )
                    );
                    // The user's number is stored only when it differs from the matched company's
                    // number, e.g. "31881234567" on both sides stores nothing.
                    if (!c.getTel().equalsIgnoreCase(breakdownTlph)) {
                        newDataModel.setAutopechTel(breakdownTlph);
                    }
                    break;
                }
            }

            if (!isFound) {
                for (Company c : breakdownCustomData) {
                    if (c.getNaam().equalsIgnoreCase(breakdownName)) {
                        newDataModel.getAutopechCompany().setCurrentCompany(
                                AlarmsManager.getCompanyData(AlarmsManager.kAUTOPECH_ID, true, c.getNaam())
                        );
                        // Records that this category's company came from the custom list.
                        newDataModel.getAutopechCompany().setCustom(true);
                        if (!c.getTel().equalsIgnoreCase(breakdownTlph)) {
                            newDataModel.setAutopechTel(breakdownTlph);
                        }
                        break;
                    }
                }
            }
            // Uses breakdownName, so a renamed match is saved as "Alphabet".
            newDataModel.getAutopechCompany().setSociety(breakdownName);
            // The policy number is copied whether or not a company matched.
            newDataModel.getAutopechCompany().setPolice(userData.getAutopechPolis());

            isFound = false;
            for (Company c : carDamageData) {
                if (c.getNaam().equalsIgnoreCase(carDamageName)) {
                    isFound = true;
                    if (carDamageName.equalsIgnoreCase("ING Car Lease")) carDamageName = "Alphabet";
                    newDataModel.getAutoschadeCompany().setCurrentCompany(
                            AlarmsManager.getCompanyData(AlarmsManager.kAUTOSCHADE_ID, false, carDamageName)
                    );
                    // Same override rule as for breakdown: only a different number is stored.
                    if (!c.getTel().equalsIgnoreCase(carDamageTlph)) {
                        newDataModel.setAutoschadeTel(carDamageTlph);
                    }
                    break;
                }
            }

            if (!isFound) {
                for (Company c : carDamageCustomData) {
                    if (c.getNaam().equalsIgnoreCase(carDamageName)) {
                        newDataModel.getAutoschadeCompany().setCurrentCompany(
                                AlarmsManager.getCompanyData(AlarmsManager.kAUTOSCHADE_ID, true, c.getNaam())
                        );
                        // Marks the car-damage selection as coming from the custom list.
                        newDataModel.getAutoschadeCompany().setCustom(true);
                        if (!c.getTel().equalsIgnoreCase(carDamageTlph)) {
                            newDataModel.setAutoschadeTel(carDamageTlph);
                        }
                        break;
                    }
                }
            }

            // carDamageName may already have been renamed to "Alphabet" above.
            newDataModel.getAutoschadeCompany().setSociety(carDamageName);
            newDataModel.getAutoschadeCompany().setPolice(userData.getAutoschadePolis());

            isFound = false;
            // Travel has no rename; the matched company's own name is passed to getCompanyData.
            for (Company c : travelData) {
                if (c.getNaam().equalsIgnoreCase(travelInsuranceName)) {
                    isFound = true;
                    newDataModel.getReisverzekeraarCompany().setCurrentCompany(
                            AlarmsManager.getCompanyData(AlarmsManager.kTRAVEL_ID, false, c.getNaam())
                    );
                    if (!c.getTel().equalsIgnoreCase(travelInsuranceTlf)) {
                        newDataModel.setReisverzekeraarTel(travelInsuranceTlf);
                    }
                    break;
                }
            }

            if (!isFound) {
                for (Company c : travelCustomData) {
                    if (c.getNaam().equalsIgnoreCase(travelInsuranceName)) {
                        newDataModel.getReisverzekeraarCompany().setCurrentCompany(
                                AlarmsManager.getCompanyData(AlarmsManager.kTRAVEL_ID, true, c.getNaam())
                        );
                        newDataModel.getReisverzekeraarCompany().setCustom(true);
                        // Only a number that differs from the custom company's number is stored.
                        if (!c.getTel().equalsIgnoreCase(travelInsuranceTlf)) {
                            newDataModel.setReisverzekeraarTel(travelInsuranceTlf);
                        }
                        break;
                    }
                }
            }
            // Travel and health store the user's original company name, not a renamed one.
            newDataModel.getReisverzekeraarCompany().setSociety(userData.getReisverzekeraarMaatschappij());
            newDataModel.getReisverzekeraarCompany().setPolice(userData.getReisverzekeraarPolis());

            isFound = false;
            for (Company c : healthData) {
                if (c.getNaam().equalsIgnoreCase(healthInsuranceName)) {
                    isFound = true;
                    newDataModel.getZorgverzekeraarCompany().setCurrentCompany(
                            AlarmsManager.getCompanyData(AlarmsManager.kHEALTH_ID, false, c.getNaam())
                    );
                    // Only a number that differs from the standard company's number is stored.
                    if (!c.getTel().equalsIgnoreCase(healthInsuranceTlf)) {
                        newDataModel.setZorgverzekeraarTel(healthInsuranceTlf);
                    }
                    break;
                }
            }

            if (!isFound) {
                for (Company c : healthCustomData) {
                    if (c.getNaam().equalsIgnoreCase(healthInsuranceName)) {
                        newDataModel.getZorgverzekeraarCompany().setCurrentCompany(
                                AlarmsManager.getCompanyData(AlarmsManager.kHEALTH_ID, true, c.getNaam())
                        );
                        // Marks the health selection as coming from the custom list.
                        newDataModel.getZorgverzekeraarCompany().setCustom(true);
                        if (!c.getTel().equalsIgnoreCase(healthInsuranceTlf)) {
                            newDataModel.setZorgverzekeraarTel(healthInsuranceTlf);
                        }
                        break;
                    }
                }
            }
            // Health stores the user's original company name, like travel.
            newDataModel.getZorgverzekeraarCompany().setSociety(userData.getZorgverzekeraarMaatschappij());
            newDataModel.getZorgverzekeraarCompany().setPolice(userData.getZorgverzekeraarPolis());
            // copy data finished

            UserDataDBManager.getSharedInstance(mAppCtx).flushEverythingToDB();

            // The flag is written only after the flush, and commit writes it at once and returns
            // whether it succeeded; only the log line depends on that result.
            if(prefs.edit().putBoolean(WAS_UPDATED_TO_DB_KEY, true).commit()){
                Log.v("[SOS android]", "updatedWithDb -> true");
            }

            // Storing the current version keeps checkIfUpdateOrUpgradeIsNeeded from also running
            // an upgrade after a fresh migration.
            prefs.edit().putInt(CURRENT_DB_VERSION_KEY, sosDBVersion).commit();

            Log.v("[SOS android]", "Updating finished");
        }
    }

    /**
     * Copies the old user data into the database if that has not been done yet; otherwise upgrades
     * the database when the stored version is older than the current one.
     * @param context a context to read the preferences with
     */
    public static void checkIfUpdateOrUpgradeIsNeeded(Context context) {
        // Reads the same "Prefs" file and keys that updateProcess writes.
        SharedPreferences prefs = context.getSharedPreferences("Prefs", 0);
        boolean wasUpdated = prefs.getBoolean(WAS_UPDATED_TO_DB_KEY, false);
        // A version that was never stored counts as 1, so with sosDBVersion 3 an install that
        // never stored a version upgrades from 1 to 3.
        int currentVersion = prefs.getInt(CURRENT_DB_VERSION_KEY, 1);
        // Migration comes first; because of the else, an upgrade is never run in the same call as
        // a migration.
        if(!wasUpdated){
            updateProcess(UserDataManager.getSharedInstance(context).getUserData());
        }else if(currentVersion < sosDBVersion){
            // Uses sosDatabaseHelper directly, so setApplicationContext must already have built
            // it; the stored version goes in as the old version.
            sosDatabaseHelper.onUpgrade(sosDatabaseHelper.getDatabase(), currentVersion, sosDBVersion);
        }
    }

    /**
     * Twelve constants whose declaration order must match the column order of the company table
     * read in upgradeDatabase, since their ordinals serve as column indexes.
     */
    private enum CompanyColumnNames{
        Z_PK,
        Z_ENT,
        Z_OPT,
        ZSENDLOCATION,
        ZID,
        ZSELECTED,
        ZCATEGORY,
        ZUPDATEDATE,
        ZCREATEDATE,
        ZINSURANCE,
        ZTEL,
        ZNAME
    }
}
