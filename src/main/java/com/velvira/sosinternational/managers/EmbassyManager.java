/*
 * Reads every row of the ZEMBASSY table into Alarmdienst objects that hold a country name, a
 * country code, police, ambulance and fire numbers, and the embassy phone and address. The list is
 * cached after the first call. The query has no ORDER BY, so the list keeps whatever order the
 * database returns.
 */
package com.velvira.sosinternational.managers;

import android.database.Cursor;

import com.velvira.sosinternational.Objecten.Alarmdienst;

import java.util.ArrayList;
import java.util.List;

public class EmbassyManager {
	private static final String TABLE_NAME = "ZEMBASSY";
	private static List<Alarmdienst> embassiesList;

	private static void getAllEmbassyData() {
		ArrayList<Alarmdienst> lijst = new ArrayList<>();

		Cursor allEmbassies = SOSDBManager.executeRawQuery("select * from "+TABLE_NAME);
		while (allEmbassies.moveToNext()) {
			Alarmdienst createdObj = new Alarmdienst();
			createdObj.setLand(allEmbassies.getString(EmbassyColumnNames.ZCOUNTRYDUTCH.ordinal()));
			createdObj.setLandcode(allEmbassies.getString(EmbassyColumnNames.ZCOUNTRYCODE.ordinal()));
			createdObj.setPolitie(allEmbassies.getString(EmbassyColumnNames.ZPOLICE.ordinal()));
			createdObj.setAmbulance(allEmbassies.getString(EmbassyColumnNames.ZAMBULANCE.ordinal()));
			createdObj.setBrandweer(allEmbassies.getString(EmbassyColumnNames.ZFIRESTATION.ordinal()));
			createdObj.setTelamba(allEmbassies.getString(EmbassyColumnNames.ZTEL.ordinal()));
			createdObj.setAdresamba(allEmbassies.getString(EmbassyColumnNames.ZADDRESS.ordinal()));
			lijst.add(createdObj);
		}
		allEmbassies.close();
		// The list is assigned only after the cursor is fully read and closed, so getAllEmbassies
		// returns a complete list.
		embassiesList = lijst;
	}

	public static List<Alarmdienst> getAllEmbassies() {
		if (embassiesList == null)
			getAllEmbassyData();
		return embassiesList;
	}

	/**
	 * Column positions for select * are read by ordinal; for example ZCOUNTRYDUTCH is 7 and
	 * ZAMBULANCE is 15, so inserting a constant would shift every later read.
	 */
	private static enum EmbassyColumnNames {
		Z_PK, Z_ENT, Z_OPT, ZID, ZSELECTED, ZCREATEDATE, ZUPDATEDATE,
		ZCOUNTRYDUTCH, ZADDRESS, ZCOUNTRYENGLISH, ZFIRESTATION, ZPOLICE,
		ZCOUNTRYCODE, ZNAME, ZTEL, ZAMBULANCE
	}
}
