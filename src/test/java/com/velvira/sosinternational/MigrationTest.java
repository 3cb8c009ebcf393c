/*
 * Robolectric tests that data left by the XML-based app, or by an older database, survives the
 * move to the current SQLite database. olderInstall writes the old profile through UserDataManager
 * and own-insurer XML files, then deletes the databases and clears the preferences. restartApp
 * lets start-up run the migration, and the tests then read the result back through
 * UserDataDBManager, AlarmsManager or the screens themselves.
 */
package com.velvira.sosinternational;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvira.sosinternational.managers.AlarmsManager;
import com.velvira.sosinternational.managers.SOSDBManager;
import com.velvira.sosinternational.managers.UserDataDBManager;
import com.velvira.sosinternational.model.GegevensDB;
import com.velvira.sosinternational.oldataaccess.GegevensXML;
import com.velvira.sosinternational.oldataaccess.UserDataManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MigrationTest extends AppTest {

	/**
	 * Writes a one-entry insurer list in the file layout the old app read; naam and tel are pasted
	 * in unescaped, so they must hold no XML markup characters.
	 */
	private static void ownInsurers(Application app, String file, String naam, String tel) throws IOException {
		try (FileWriter out = new FileWriter(new File(app.getFilesDir(), file))) {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<verzekeraars><verzekeraar><naam>" + naam
					+ "</naam><tel>" + tel + "</tel></verzekeraar></verzekeraars>\n");
		}
	}

	/**
	 * Leaves what the XML version of the app left: its profile in Message.xml, own insurers in
	 * files/, no database and no record of the move to it.
	 */
	private static void olderInstall() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		GegevensXML old = UserDataManager.getSharedInstance(app).getUserData();
		old.setVoornaam("Klaas");
		old.setEmail("klaas@example.nl");
		old.setAutopechMaatschappij("ING Car Lease");
		old.setAutopechPolis("PL-4711");
		old.setAutopechTel("+31209999999");
		old.setAutopechKenteken("12ABC3");
		old.setReisverzekeraarMaatschappij("Mijn Reisclub");
		old.setZorgverzekeraarMaatschappij("Menzis");
		old.setZorgverzekeraarTel("+31534888888");
		// The profile is flushed to disk before the databases are removed, so only the files still
		// describe the user.
		UserDataManager.getSharedInstance(app).flushInfoToDisk("SOS", "", "");
		ownInsurers(app, "reisverzekeraars.xml", "Mijn Reisclub", "31301112222");
		ownInsurers(app, "autopech.xml", "Pechhulp Noord", "31501234567");
		// Every file in the database directory is deleted, not only SOS.sqlite, so start-up finds
		// no database at all.
		for (File f : app.getDatabasePath("SOS.sqlite").getParentFile().listFiles()) {
			f.delete();
		}
		// Clearing Prefs drops any stored database version or earlier migration state, so the
		// restart behaves like a first start after the update.
		app.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().clear().commit();
	}

	@Test
	public void xmlProfileMovesIntoTheDatabaseOnFirstStart() throws Exception {
		olderInstall();
		restartApp();
		GegevensDB data = UserDataDBManager.getSharedInstance(RuntimeEnvironment.getApplication()).getUserData();
		assertEquals("Klaas", data.getVoornaam());
		// The old breakdown company name is expected to map to a packaged company, and phone
		// numbers are stored without their plus; Gegevens shows them with the plus again below.
		assertEquals("Alphabet", data.getAutopechCompany().getCurrentCompany().getNaam());
		assertEquals("PL-4711", data.getAutopechPolis());
		assertEquals("31209999999", data.getAutopechTel());
		// The old profile named only the travel company, so this number must come from the
		// own-insurer file with the same name.
		assertEquals("31301112222", data.getReisverzekeraarTel());
		assertEquals("31534888888", data.getZorgverzekeraarTel());

		czActivity home = startHome();
		assertEquals(R.drawable.alphabet, shadowOf(((ImageView) home.findViewById(R.id.imgAutopech)).getDrawable()).getCreatedFromResId());
		assertEquals("Mijn Reisclub", ((TextView) home.findViewById(R.id.txtReisverzekeraar)).getText().toString());
		shadowOf(home).clickMenuItem(R.id.tb_gegevens);
		Gegevens gegevens = Robolectric.buildActivity(Gegevens.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// finishLoading runs before the fields are read, so anything Gegevens loads in the
		// background is in place first.
		finishLoading();
		assertEquals("+31209999999", ((TextView) gegevens.findViewById(R.id.txtAutopechAlarm)).getText().toString());
		// The personal fields sit behind the rbPersoonlijk choice, so it is clicked before the
		// first name is read.
		gegevens.findViewById(R.id.rbPersoonlijk).performClick();
		assertEquals("Klaas", ((TextView) gegevens.findViewById(R.id.txtVoornaam)).getText().toString());
	}

	@Test
	public void aProfileCutShortStartsFromTheDefaults() throws Exception {
		olderInstall();
		File message = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Message.xml");
		// The overwritten Message.xml stops mid-tag and cannot be parsed; the profile then stays
		// at its defaults, where the first name is the placeholder "Voornaam", while the
		// own-insurer files still move.
		try (FileWriter out = new FileWriter(message)) {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Message><Voornaam>Kla");
		}
		restartApp();
		GegevensDB data = UserDataDBManager.getSharedInstance(RuntimeEnvironment.getApplication()).getUserData();
		assertEquals("Voornaam", data.getVoornaam());
		assertEquals("Mijn Reisclub", AlarmsManager.getCustomTravelInsurances().get(0).getNaam());
	}

	@Test
	public void aNumberClearedInTheOldProfileIsNotMoved() throws Exception {
		olderInstall();
		UserDataManager old = UserDataManager.getSharedInstance(RuntimeEnvironment.getApplication());
		// An emptied number in the old profile must not blank the database; the packaged number of
		// the chosen company stays.
		old.getUserData().setAutopechTel("");
		old.flushInfoToDisk("SOS", "", "");
		restartApp();
		assertEquals("31205005500", UserDataDBManager.getSharedInstance(RuntimeEnvironment.getApplication()).getUserData().getAutopechTel());
	}

	@Test
	public void ownInsurersAreCopiedOnlyOnce() throws Exception {
		olderInstall();
		restartApp();
		// The second restart must not copy the own insurers again, so the list still holds exactly
		// one entry.
		restartApp();
		assertEquals(1, AlarmsManager.getCustomAutopech().size());
		assertEquals("Pechhulp Noord", AlarmsManager.getCustomAutopech().get(0).getNaam());
	}

	@Test
	public void olderDatabaseGetsThePackagedCompaniesAndKeepsTheUsersData() throws Exception {
		chooseInsurer(7, "ANWB");
		Application app = RuntimeEnvironment.getApplication();
		// The database is edited directly to look older: one company number is changed, one
		// company is deleted and a user-made company is added, then the stored version is set to
		// 2.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("SOS.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE ZCOMPANY SET ZTEL = ? WHERE ZNAME = ?", new Object[] {"31880000000", "ANWB"});
		db.delete("ZCOMPANY", "ZNAME = ?", new String[] {"Ditzo"});
		db.execSQL("INSERT INTO ZCUSTOMCOMPANY (ZCATEGORY, ZTEL, ZNAME) VALUES (?, ?, ?)", new Object[] {7, "31501234567", "Pechhulp Noord"});
		db.close();
		app.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putInt(SOSDBManager.CURRENT_DB_VERSION_KEY, 2).commit();

		// After restart the version is 3 and the company table holds the packaged 28 rows again,
		// restoring the changed number, while the custom company and the chosen insurer are kept.
		restartApp();
		assertEquals(3, app.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getInt(SOSDBManager.CURRENT_DB_VERSION_KEY, 0));
		Cursor companies = SOSDBManager.executeRawQuery("SELECT ZNAME, ZTEL FROM ZCOMPANY");
		assertEquals(28, companies.getCount());
		companies.close();
		assertEquals("31883001100", AlarmsManager.getCompanyData(7, false, "ANWB").getTel());
		assertEquals("Pechhulp Noord", AlarmsManager.getCustomAutopech().get(0).getNaam());
		GegevensDB data = UserDataDBManager.getSharedInstance(app).getUserData();
		assertEquals("ANWB", data.getAutopechMaatschappij());
	}
}
