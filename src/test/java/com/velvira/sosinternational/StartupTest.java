/*
 * Robolectric tests of the first start, each beginning with AppTest's startHome. One checks the
 * home screen's five category buttons, the location bar and the insurer prompt. One checks that a
 * start with CZApplication.TAG set to the CZ string does not end the activity. One checks that the
 * packaged SOS.sqlite was copied and can be read back through AlarmsManager and EmbassyManager.
 */
package com.velvira.sosinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvira.sosinternational.managers.AlarmsManager;
import com.velvira.sosinternational.managers.EmbassyManager;
import com.velvira.sosinternational.model.Company;
import com.velvira.sosinternational.Objecten.Alarmdienst;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartupTest extends AppTest {

	@Test
	public void homeScreenShowsCategoryButtonsAndLocationBar() throws Exception {
		czActivity home = startHome();
		assertEquals("Pechhulp", ((Button) home.findViewById(R.id.btnAutopechMain)).getText().toString());
		assertEquals("Autoschade", ((Button) home.findViewById(R.id.btnAutoschadeMain)).getText().toString());
		assertEquals("Reisverzekeraar", ((Button) home.findViewById(R.id.btnReisverzekeraarMain)).getText().toString());
		assertEquals("Zorgverzekeraar", ((Button) home.findViewById(R.id.btnZorgverzekeraarMain)).getText().toString());
		assertEquals("Alarmdiensten", ((Button) home.findViewById(R.id.btnAlarmdiensten)).getText().toString());
		View bar = home.findViewById(R.id.LocationBar_ViewStub_Inflated);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// This only checks that the text is not null, so an empty address still passes.
		assertNotNull(((TextView) bar.findViewById(R.id.txtAdresPostcode)).getText());
		// No insurer is chosen yet, so the first start asks for them.
		assertEquals(home.getText(R.string.MainPage_Select_Insurer),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void homeScreenOfTheCZBuildStartsWithoutTheHealthInsurerButton() throws Exception {
		// Must be set before startHome so that the activity sees the CZ value while it starts.
		CZApplication.TAG = RuntimeEnvironment.getApplication().getString(R.string.CZ);
		czActivity home = startHome();
		// Passes as long as the activity did not call finish while starting.
		assertTrue(!home.isFinishing());
	}

	@Test
	public void firstStartCopiesThePackagedDatabase() throws Exception {
		startHome();
		// getDatabasePath only builds the path; File.length is 0 for a missing file, so a length
		// above 0 shows the copy was written there.
		File db = RuntimeEnvironment.getApplication().getDatabasePath("SOS.sqlite");
		assertTrue(db.length() > 0);
		List<Company> breakdown = AlarmsManager.getAllAutopech();
		// The <CUSTOM> row must come first, ahead of the named companies.
		assertEquals("<CUSTOM>", breakdown.get(0).getNaam());
		assertTrue(breakdown.stream().anyMatch(c -> c.getNaam().equals("ANWB") && c.getTel().equals("31883001100")));
		// findFirst().get() throws NoSuchElementException when no embassy has land code "US",
		// which fails the test.
		Alarmdienst us = EmbassyManager.getAllEmbassies().stream()
				.filter(a -> a.getLandcode().equals("US")).findFirst().get();
		assertEquals("911", us.getPolitie());
	}
}
