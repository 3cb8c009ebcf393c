/*
 * Loads emergency-service companies from the SQLite table ZCOMPANY and, for user-added entries,
 * from ZCUSTOMCOMPANY, turning each row into a Company. Every category getter goes through
 * getAllCompaniesData, which queries one category and stores the result in one of the static
 * lists. The built-in lists are loaded once and then reused. The custom lists are queried again on
 * every call, so rows added through insertNewCustomCompany appear on the next call. Single lookups
 * by name or by row ID build the same Company shape but never touch the cached lists.
 */
package com.velvira.sosinternational.managers;

import android.content.ContentValues;
import android.database.Cursor;

import com.velvira.sosinternational.model.Company;

import java.util.ArrayList;
import java.util.List;

public class AlarmsManager {
	/**
	 * Category codes stored in the ZCATEGORY column; they also serve as the switch labels that
	 * pick which cached list a query fills.
	 */
	public static final int kAUTOSCHADE_ID = 1;
	public static final int kGSMBLOCK_ID = 3;
	public static final int kCARDBLOCK_ID = 4;
	public static final int kHEALTH_ID = 5;
	public static final int kTRAVEL_ID = 6;
	public static final int kAUTOPECH_ID = 7;

	/**
	 * Cached built-in lists; null means not loaded yet, and the built-in getters use that as their
	 * signal to query.
	 */
	private static List<Company> autoschadeList;
	private static List<Company> gsmList;
	private static List<Company> cardList;
	private static List<Company> healthList;
	private static List<Company> travelList;
	private static List<Company> autopechList;
	/**
	 * Custom lists exist for only four categories; getAllCompaniesData has no slot for GSM or card
	 * custom rows, so the result of such a query is dropped.
	 */
	private static List<Company> autoschadeCustomList;
	private static List<Company> healthCustomList;
	private static List<Company> travelCustomList;
	private static List<Company> autopechCustomList;

	private static final String TABLE_NAME       = "ZCOMPANY";
	private static final String CUSTOM_TABLE_NAME = "ZCUSTOMCOMPANY";

	/**
	 * Column positions of select * on ZCOMPANY, read by ordinal, so the constant order must match
	 * the table's physical column order; for example ZNAME is ordinal 11 and ZTEL ordinal 10, and
	 * inserting a constant would shift every later read.
	 */
	private static enum AlarmsColumnNames {
		Z_PK, Z_ENT, Z_OPT, ZSENDLOCATION, ZID, ZSELECTED, ZCATEGORY,
		ZUPDATEDATE, ZCREATEDATE, ZINSURANCE, ZTEL, ZNAME
	}

	/**
	 * Column positions for the four-column ZCUSTOMCOMPANY table, where ZNAME is ordinal 3 and ZTEL
	 * ordinal 2. Z_PK is ordinal 0 in both enums, which is why the shared code can read it through
	 * AlarmsColumnNames for either table.
	 */
	private static enum CustomAlarmsColumnNames {
		Z_PK, ZCATEGORY, ZTEL, ZNAME
	}

	// -----------------------------------------------------------------------
	// Fetch all companies for a given category, either from ZCOMPANY or from
	// ZCUSTOMCOMPANY, and store them in the matching cached list.
	// -----------------------------------------------------------------------

	private static void getAllCompaniesData(int dataType, boolean custom) {
		String currentTable = custom ? CUSTOM_TABLE_NAME : TABLE_NAME;

		ArrayList<Company> result = new ArrayList<>();

		// COLLATE NOCASE sorts names case-insensitively, so "abc" and "ABC" sort together instead
		// of all uppercase names coming first.
		Cursor allCompanies = SOSDBManager.executeRawQuery(
				"select * from " + currentTable +
				" WHERE ZCATEGORY = " + dataType +
				" ORDER BY ZNAME COLLATE NOCASE");

		// Each row becomes one Company; the name and phone sit at different positions depending on
		// the table, so the enum must follow the table chosen above.
		while (allCompanies.moveToNext()) {
			Company company;
			if (custom) {
				company = new Company(
						allCompanies.getString(CustomAlarmsColumnNames.ZNAME.ordinal()),
						allCompanies.getString(CustomAlarmsColumnNames.ZTEL.ordinal()));
			} else {
				company = new Company(
						allCompanies.getString(AlarmsColumnNames.ZNAME.ordinal()),
						allCompanies.getString(AlarmsColumnNames.ZTEL.ordinal()));
			}
			company.setDBID(allCompanies.getString(AlarmsColumnNames.Z_PK.ordinal()));
			company.setCustomCompany(custom);
			// Custom rows have no ZSENDLOCATION column, so the flag is set to null rather than
			// read from an index beyond that table's columns.
			String canSendLoc = custom ? null : allCompanies.getString(AlarmsColumnNames.ZSENDLOCATION.ordinal());
			company.setSendLocation(canSendLoc);
			result.add(company);
		}

		// A dataType that matches no case leaves every list untouched, and the list just built is
		// thrown away.
		if (!custom) {
			switch (dataType) {
				case kAUTOSCHADE_ID: autoschadeList = result; break;
				case kGSMBLOCK_ID:   gsmList        = result; break;
				case kCARDBLOCK_ID:  cardList       = result; break;
				case kHEALTH_ID:     healthList     = result; break;
				case kTRAVEL_ID:     travelList     = result; break;
				case kAUTOPECH_ID:   autopechList   = result; break;
			}
		} else {
			switch (dataType) {
				case kAUTOSCHADE_ID: autoschadeCustomList = result; break;
				case kHEALTH_ID:     healthCustomList     = result; break;
				case kTRAVEL_ID:     travelCustomList     = result; break;
				case kAUTOPECH_ID:   autopechCustomList   = result; break;
			}
		}

		allCompanies.close();
	}

	// -----------------------------------------------------------------------
	// Public getters
	// -----------------------------------------------------------------------

	public static List<Company> getCustomAutopech() {
		// Custom getters query every time and replace the previous list object, so a caller
		// holding an older list won't see rows inserted later.
		getAllCompaniesData(kAUTOPECH_ID, true);
		return autopechCustomList;
	}

	public static List<Company> getCustomAutoschade() {
		getAllCompaniesData(kAUTOSCHADE_ID, true);
		return autoschadeCustomList;
	}

	public static List<Company> getCustomTravelInsurances() {
		getAllCompaniesData(kTRAVEL_ID, true);
		return travelCustomList;
	}

	public static List<Company> getCustomHealthInsurances() {
		getAllCompaniesData(kHEALTH_ID, true);
		return healthCustomList;
	}

	public static List<Company> getAllAutopech() {
		// Built-in lists are fetched once; later calls return the same cached list, so changes to
		// ZCOMPANY made after the first load are not reflected here.
		if (autopechList == null)
			getAllCompaniesData(kAUTOPECH_ID, false);
		return autopechList;
	}

	public static List<Company> getAllAutoschade() {
		if (autoschadeList == null)
			getAllCompaniesData(kAUTOSCHADE_ID, false);
		return autoschadeList;
	}

	public static List<Company> getAllGsm() {
		if (gsmList == null)
			getAllCompaniesData(kGSMBLOCK_ID, false);
		return gsmList;
	}

	public static List<Company> getAllBank() {
		if (cardList == null)
			getAllCompaniesData(kCARDBLOCK_ID, false);
		return cardList;
	}

	public static List<Company> getTravelInsurances() {
		if (travelList == null)
			getAllCompaniesData(kTRAVEL_ID, false);
		return travelList;
	}

	public static List<Company> getHealthInsurances() {
		if (healthList == null)
			getAllCompaniesData(kHEALTH_ID, false);
		return healthList;
	}

	// -----------------------------------------------------------------------
	// insertNewCustomCompany — inserts a row into ZCUSTOMCOMPANY and writes
	// the generated row ID back onto the Company object's DBID field.
	// -----------------------------------------------------------------------

	public static void insertNewCustomCompany(int companyType, Company newComp) {
		ContentValues values = new ContentValues();
		// The category is stored as its decimal text, for example 7 becomes "7".
		values.put("ZCATEGORY", String.valueOf(companyType));
		values.put("ZTEL",      newComp.getTel());
		values.put("ZNAME",     newComp.getNaam());

		// No cached list is updated here; the custom getters pick the new row up on their next
		// query.
		long result = SOSDBManager.insertIntoDB(CUSTOM_TABLE_NAME, values);
		newComp.setDBID(String.valueOf(result));
	}

	// -----------------------------------------------------------------------
	// getCompanyData — look up a single company by category + name.
	// Returns an empty Company if not found.
	// -----------------------------------------------------------------------

	public static synchronized Company getCompanyData(int dataType, boolean custom, String name) {
		String currentTable = custom ? CUSTOM_TABLE_NAME : TABLE_NAME;

		// Escape single quotes so the name is safe inside the SQL string literal
		String escapedName = name == null ? null : name.replace("'", "''");

		// Only the first matching row is used when several companies share a name; ordering by the
		// same name that is being matched does not choose among them.
		Cursor targetCompanyCursor = SOSDBManager.executeRawQuery(
				"select * from " + currentTable +
				" WHERE ZCATEGORY = " + dataType +
				" AND ZNAME = '" + escapedName + "'" +
				" ORDER BY ZNAME");

		Company company;
		// No match yields a blank Company from the no-argument constructor, so callers must
		// inspect its fields rather than test for null.
		if (!targetCompanyCursor.moveToNext()) {
			targetCompanyCursor.close();
			company = new Company();
		} else {
			if (custom) {
				company = new Company(
						targetCompanyCursor.getString(CustomAlarmsColumnNames.ZNAME.ordinal()),
						targetCompanyCursor.getString(CustomAlarmsColumnNames.ZTEL.ordinal()));
			} else {
				company = new Company(
						targetCompanyCursor.getString(AlarmsColumnNames.ZNAME.ordinal()),
						targetCompanyCursor.getString(AlarmsColumnNames.ZTEL.ordinal()));
			}
			company.setDBID(targetCompanyCursor.getString(AlarmsColumnNames.Z_PK.ordinal()));
			company.setCustomCompany(custom);
			String canSendLoc = custom ? null : targetCompanyCursor.getString(AlarmsColumnNames.ZSENDLOCATION.ordinal());
			company.setSendLocation(canSendLoc);
			targetCompanyCursor.close();
		}
		return company;
	}

	// -----------------------------------------------------------------------
	// getCompanyDataWithPK — look up a single company by its database row ID.
	// Returns an empty Company if not found or if pk is null/empty.
	// -----------------------------------------------------------------------

	public static synchronized Company getCompanyDataWithPK(int dataType, boolean custom, String pk) {
		// The pk text is placed into the SQL without quotes, so it has to be a numeric row ID such
		// as "12".
		if (pk == null || pk.equalsIgnoreCase(""))
			return new Company();

		String currentTable = custom ? CUSTOM_TABLE_NAME : TABLE_NAME;

		// Because the category is also matched, a pk that belongs to another category returns a
		// blank Company.
		Cursor targetCompanyCursor = SOSDBManager.executeRawQuery(
				"select * from " + currentTable +
				" WHERE ZCATEGORY = " + dataType +
				" AND Z_PK = " + pk +
				" ORDER BY ZNAME");

		Company company;
		if (!targetCompanyCursor.moveToNext()) {
			targetCompanyCursor.close();
			company = new Company();
		} else {
			if (custom) {
				company = new Company(
						targetCompanyCursor.getString(CustomAlarmsColumnNames.ZNAME.ordinal()),
						targetCompanyCursor.getString(CustomAlarmsColumnNames.ZTEL.ordinal()));
			} else {
				company = new Company(
						targetCompanyCursor.getString(AlarmsColumnNames.ZNAME.ordinal()),
						targetCompanyCursor.getString(AlarmsColumnNames.ZTEL.ordinal()));
			}
			company.setDBID(targetCompanyCursor.getString(AlarmsColumnNames.Z_PK.ordinal()));
			company.setCustomCompany(custom);
			String canSendLoc = custom ? null : targetCompanyCursor.getString(AlarmsColumnNames.ZSENDLOCATION.ordinal());
			company.setSendLocation(canSendLoc);
			targetCompanyCursor.close();
		}
		return company;
	}
}
