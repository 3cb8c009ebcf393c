/*
 * Works the Gegevens screen as a user does. It opens the screen from the home menu, picks
 * companies in the lijstview dialog, adds own insurers through NieuweVerzekering, and switches
 * between the insurance, personal and notes tabs. stored() reads the shared user-data object, so
 * after restartApp it comes fresh from the database. Tests check the shown fields, the stored
 * data, plate and phone length checks, and the registration report sent when the user agrees.
 */
package com.velvira.sosinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvira.sosinternational.managers.AlarmsManager;
import com.velvira.sosinternational.managers.UserDataDBManager;
import com.velvira.sosinternational.model.GegevensDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;

public class GegevensTest extends AppTest {

	/** Opens Gegevens from the home screen's menu and waits for its lists. */
	private static Gegevens open() throws Exception {
		czActivity home = startHome();
		// The tb_gegevens menu item starts Gegevens, which is then built from that intent;
		// finishLoading waits for its lists.
		shadowOf(home).clickMenuItem(R.id.tb_gegevens);
		Gegevens g = Robolectric.buildActivity(Gegevens.class, shadowOf(home).getNextStartedActivity()).setup().get();
		finishLoading();
		return g;
	}

	private static String text(Gegevens g, int id) {
		return ((android.widget.TextView) g.findViewById(id)).getText().toString();
	}

	private static void type(Gegevens g, int id, String text) {
		((EditText) g.findViewById(id)).setText(text);
	}

	private static GegevensDB stored() {
		// This is the shared in-memory data object; after restartApp the next call reads it again
		// from the database.
		return UserDataDBManager.getSharedInstance(RuntimeEnvironment.getApplication()).getUserData();
	}

	@Test
	public void insurancesTabPicksACompanyAndItsNumber() throws Exception {
		Gegevens g = open();
		g.findViewById(R.id.btnAutopech).performClick();
		pickFromList("ANWB");
		assertEquals("ANWB", text(g, R.id.btnAutopech));
		assertEquals("+31883001100", text(g, R.id.txtAutopechAlarm));
		g.findViewById(R.id.btnAutopech).performClick();
		// This row offers a sign-up; pick(0) and Yes start a dial intent.
		pickFromList("Verzekering afsluiten");
		pick(0);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("tel:+318000504", shadowOf(g).getNextStartedActivity().getDataString());
		type(g, R.id.txtAutopechPolis, "P-998877");
		// Opslaan writes the company, policy and number into the stored data.
		g.findViewById(R.id.btnOpslaan).performClick();
		assertEquals("ANWB", stored().getAutopechMaatschappij());
		assertEquals("P-998877", stored().getAutopechPolis());
		assertEquals("31883001100", stored().getAutopechTel());
	}

	@Test
	public void tabsOpenWithNoPlateAndNoNewsletterChoiceStored() throws Exception {
		stored().setAutopechKenteken(null);
		stored().setEmailOptIn(null);
		// Null plate and null opt-in are flushed, so Gegevens opens on data where nothing is set.
		UserDataDBManager.getSharedInstance(RuntimeEnvironment.getApplication()).flushEverythingToDB();
		Gegevens g = open();
		// A null plate shows as an empty field, not as text.
		assertEquals("", text(g, R.id.txtAutopechKenteken));
		g.findViewById(R.id.rbPersoonlijk).performClick();
		// With no choice stored, the newsletter box starts checked.
		assertTrue(((CheckBox) g.findViewById(R.id.checkNewsLetter)).isChecked());
	}

	/** Adds an own breakdown insurer through NieuweVerzekering, as the list's last row starts it. */
	private static void addOwnInsurer(Gegevens g, String name, String tel) {
		g.findViewById(R.id.btnAutopech).performClick();
		// The custom entry's label row starts NieuweVerzekering for a result.
		pickFromList("Eigen verzekeraar toevoegen");
		IntentForResult toNew = shadowOf(g).getNextStartedActivityForResult();
		NieuweVerzekering nieuw = Robolectric.buildActivity(NieuweVerzekering.class, toNew.intent).setup().get();
		((EditText) nieuw.findViewById(R.id.txtnMaatschappij)).setText(name);
		((EditText) nieuw.findViewById(R.id.txtnTel)).setText(tel);
		nieuw.findViewById(R.id.btnGereed).performClick();
		// With both a name and a number, Gereed finishes the screen.
		assertTrue(nieuw.isFinishing());
		// The result code is passed back with null data, as Gegevens receives it.
		shadowOf(g).receiveResult(toNew.intent, shadowOf(nieuw).getResultCode(), null);
	}

	@Test
	public void ownInsurerJustAddedIsChosenAndCalledFromHome() throws Exception {
		Gegevens g = open();
		addOwnInsurer(g, "Pechhulp Noord", "+31501234567");
		assertEquals("Pechhulp Noord", text(g, R.id.btnAutopech));
		addOwnInsurer(g, "Autohulp Amstel", "+31206667788");
		// Each newly added insurer becomes the current choice, replacing the earlier one.
		assertEquals("Autohulp Amstel", text(g, R.id.btnAutopech));
		assertEquals("+31206667788", text(g, R.id.txtAutopechAlarm));
		g.findViewById(R.id.btnOpslaan).performClick();

		// The restart clears the in-memory data, so home calls the number saved in the database.
		restartApp();
		czActivity home = startHome();
		home.findViewById(R.id.btnAutopechMain).performClick();
		assertEquals("Wilt u +31206667788 bellen?", shadowOf(latestAlert()).getMessage().toString());
	}

	@Test
	public void backAfterAnOwnInsurerThatWasNotSavedKeepsTheChoice() throws Exception {
		Gegevens g = open();
		g.findViewById(R.id.btnAutoschade).performClick();
		pickFromList("Centraal Beheer");
		g.findViewById(R.id.btnAutoschade).performClick();
		pickFromList("Eigen verzekeraar toevoegen");
		IntentForResult toNew = shadowOf(g).getNextStartedActivityForResult();
		NieuweVerzekering nieuw = Robolectric.buildActivity(NieuweVerzekering.class, toNew.intent).setup().get();
		((EditText) nieuw.findViewById(R.id.txtnMaatschappij)).setText("Schadeservice Oost");
		((EditText) nieuw.findViewById(R.id.txtnTel)).setText("");
		nieuw.findViewById(R.id.btnGereed).performClick();
		assertTrue(!nieuw.isFinishing());
		// Back leaves without adding, and Gegevens keeps the company chosen before.
		nieuw.onBackPressed();
		shadowOf(g).receiveResult(toNew.intent, shadowOf(nieuw).getResultCode(), null);
		assertEquals("Centraal Beheer", text(g, R.id.btnAutoschade));
	}

	@Test
	public void ownInsurerNeedsANameAndANumber() throws Exception {
		// The opslag extra names the travel list, which stays empty after both refusals.
		Intent toNew = new Intent(RuntimeEnvironment.getApplication(), NieuweVerzekering.class).putExtra("opslag", "reisverzekeraars");
		NieuweVerzekering nieuw = Robolectric.buildActivity(NieuweVerzekering.class, toNew).setup().get();
		nieuw.findViewById(R.id.btnGereed).performClick();
		// The name is checked first, then the number, each with its own toast.
		assertEquals(nieuw.getString(R.string.AddNewInsurance_AddName), ShadowToast.getTextOfLatestToast());
		((EditText) nieuw.findViewById(R.id.txtnMaatschappij)).setText("Reisgarant");
		nieuw.findViewById(R.id.btnGereed).performClick();
		assertEquals(nieuw.getString(R.string.AddNewInsurance_AddNumber), ShadowToast.getTextOfLatestToast());
		assertTrue(!nieuw.isFinishing());
		assertTrue(AlarmsManager.getCustomTravelInsurances().isEmpty());
	}

	@Test
	public void personalAndNotesTabsKeepWhatIsTyped() throws Exception {
		Gegevens g = open();
		g.findViewById(R.id.rbPersoonlijk).performClick();
		// The contact-name view is not part of the personal tab.
		assertNull(g.findViewById(R.id.txtContactNaam));
		type(g, R.id.txtVoornaam, "Piet");
		type(g, R.id.txtAchternaam, "de Boer");
		g.findViewById(R.id.btnGeslacht).performClick();
		// Item 1 of the gender dialog gives "Vrouw".
		pick(1);
		assertEquals("Vrouw", text(g, R.id.btnGeslacht));
		type(g, R.id.txtEmail, "piet@example.nl");
		g.findViewById(R.id.checkNewsLetter).performClick();
		type(g, R.id.txtTel, "+31 (0)6 1234 5678 9012 3456");
		g.findViewById(R.id.rbNotities).performClick();
		// Leaving the tab with the long number shows this alert; Yes accepts it.
		assertTrue(shadowOf(latestAlert()).getMessage().toString().startsWith("Dit telefoonnummer is te lang."));
		answer(AlertDialog.BUTTON_POSITIVE);
		type(g, R.id.txtNotities, "Allergisch voor penicilline");
		g.findViewById(R.id.rbPersoonlijk).performClick();

		GegevensDB data = stored();
		assertEquals("Piet", data.getVoornaam());
		assertEquals("Vrouw", data.getGeslacht());
		// After the alert is accepted, the stored number is 17 characters long.
		assertEquals(17, data.getTel().length());
		assertEquals("Allergisch voor penicilline", data.getText());
		// The opt-in is stored as "1" or "0", following the box.
		assertEquals(((CheckBox) g.findViewById(R.id.checkNewsLetter)).isChecked() ? "1" : "0", data.getEmailOptIn());
		assertEquals("Piet", text(g, R.id.txtVoornaam));
		// The body holds one child with a single view, so only one tab's content is present.
		assertEquals(1, ((ViewGroup) ((ViewGroup) g.findViewById(R.id.body)).getChildAt(0)).getChildCount());
	}

	@Test
	public void savedDataSurvivesARestartAndShowsOnHome() throws Exception {
		Gegevens g = open();
		g.findViewById(R.id.btnAutoschade).performClick();
		pickFromList("Centraal Beheer");
		g.findViewById(R.id.btnReisverzekeraar).performClick();
		pickFromList("Mondial Assistance");
		g.findViewById(R.id.btnOpslaan).performClick();
		// Saving without a name and email shows AddPersonalInfo; with them, the send question.
		assertEquals(g.getText(R.string.Gegevens_Saved_AddPersonalInfo), shadowOf(latestAlert()).getMessage());
		type(g, R.id.txtVoornaam, "Piet");
		type(g, R.id.txtEmail, "piet@example.nl");
		g.findViewById(R.id.btnOpslaan).performClick();
		assertEquals(g.getText(R.string.Gegevens_Saved_SendQuestion), shadowOf(latestAlert()).getMessage());

		restartApp();
		GegevensDB data = stored();
		assertEquals("Centraal Beheer", data.getAutoschadeMaatschappij());
		// The stored number has no leading "+".
		assertEquals("31553003301", data.getAutoschadeTel());
		assertEquals("Mondial Assistance", data.getReisverzekeraarMaatschappij());
		assertEquals("piet@example.nl", data.getEmail());
		czActivity home = startHome();
		ImageView logo = (ImageView) home.findViewById(R.id.imgAutoschade);
		// Home shows the logo of the saved car-damage company.
		assertEquals(R.drawable.centraal_beheer, shadowOf(logo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void savedDataIsSentToRoutemobielOnYes() throws Exception {
		startServer();
		Gegevens g = open();
		// internet is set directly, so the send question leads to a report without checking the
		// network.
		g.internet = true;
		g.findViewById(R.id.btnAutopech).performClick();
		pickFromList("Route Mobiel");
		g.findViewById(R.id.rbPersoonlijk).performClick();
		type(g, R.id.txtVoornaam, "Piet");
		type(g, R.id.txtEmail, "piet@example.nl");
		g.findViewById(R.id.btnOpslaan).performClick();
		// Yes sends the registration report to the test server.
		answer(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> server.received().size() == 1);
		Document report = server.received().get(0);
		assertEquals("registration", field(report, "Action"));
		assertEquals("Route Mobiel", field(report, "Name"));
		assertEquals("Piet", field(report, "FirstName"));
		assertEquals("piet@example.nl", field(report, "Email"));
		// Fields the user never filled go out as empty strings.
		assertEquals("", field(report, "ContactHome"));
		assertEquals("", field(report, "HomeTel"));
	}

	@Test
	public void licencePlateIsShortenedOrRefused() throws Exception {
		Gegevens g = open();
		// With dashes removed this plate has 8 characters, so the alert proposes the first 6.
		type(g, R.id.txtAutopechKenteken, "ab-12-cd-34");
		g.findViewById(R.id.btnOpslaan).performClick();
		assertEquals("Een kenteken heeft 6 tekens. Bedoelt u AB12CD?", shadowOf(latestAlert()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		// Yes stores the shortened plate.
		assertEquals("AB12CD", stored().getAutopechKenteken());

		g.findViewById(R.id.rbVerzekeringen).performClick();
		// A plate of 3 characters is refused with ShortKenteken, and the stored plate stays as it
		// was.
		type(g, R.id.txtAutopechKenteken, "AB1");
		g.findViewById(R.id.btnOpslaan).performClick();
		assertEquals(g.getString(R.string.Gegevens_ShortKenteken), shadowOf(latestAlert()).getMessage().toString());
		assertEquals("AB12CD", stored().getAutopechKenteken());
	}
}
