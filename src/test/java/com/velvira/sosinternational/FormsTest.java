/*
 * Drives the report forms as a user does. The home button opens the options screen, an options
 * button names the form, and the form is filled in and sent. The form's result is then handed to
 * home by the send helper, and the document the report server receives is checked. Photos is a
 * content provider that answers media queries with one file, so photo picking works without a real
 * store. Other tests cover input checks, the offline path and the home screen's success and
 * failure popups.
 */
package com.velvira.sosinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.w3c.dom.Document;

public class FormsTest extends AppTest {

	/**
	 * setText writes straight into the field, with no key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/** Opens the form that a button of the options screen starts, as the user goes there. */
	private static Intent optionsButton(Intent toOptions, int button) {
		// Only the intent the options screen starts is returned; the test builds the form from it
		// so it can reach the form's views.
		AlarmOptions options = Robolectric.buildActivity(AlarmOptions.class, toOptions).setup().get();
		options.findViewById(button).performClick();
		return shadowOf(options).getNextStartedActivity();
	}

	/** Presses send and hands the form's result to the home screen, as the forwarded result arrives. */
	private Document send(czActivity home, Intent toOptions, Activity form, int send, int resultCode) throws Exception {
		form.findViewById(send).performClick();
		assertTrue(form.isFinishing());
		// Each form finishes with its own code, 12345 to 12348 in these tests, and home sends the
		// report for that form.
		assertEquals(resultCode, shadowOf(form).getResultCode());
		shadowOf(home).receiveResult(toOptions, resultCode, shadowOf(form).getResultIntent());
		// Exactly one document must arrive; the first one is returned for field checks.
		waitFor(() -> server.received().size() == 1);
		return server.received().get(0);
	}

	private static void pickDate(Activity form, int field, int year, int month, int day) {
		// Clicking the date field shows the picker; idling lets the dialog appear before it is
		// read.
		form.findViewById(field).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month counts from 0, so 6 gives July, shown as 7 in the field.
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void callMeFormIsSentWithTheBreakdownAnswers() throws Exception {
		startServer();
		// Category 7 is breakdown, so the home breakdown button leads to options for this company.
		chooseInsurer(7, "ANWB");
		czActivity home = startHome();
		Intent toOptions = press(home, R.id.btnAutopechMain).intent;
		Activity form = Robolectric.buildActivity(DocumentFormActivity.class, optionsButton(toOptions, R.id.btnOptionsBelmij)).setup().get();
		form.findViewById(R.id.check1).performClick();
		form.findViewById(R.id.check2).performClick();
		// Clicking check2 after check1 leaves check1 unchecked, so these boxes act as one choice.
		// The report then has FlatTire "Yes" and StartProblem "No".
		assertTrue(!((CheckBox) form.findViewById(R.id.check1)).isChecked());
		((RadioGroup) form.findViewById(R.id.radioPersonen)).check(R.id.radio2);
		form.findViewById(R.id.checkToe3).performClick();
		type(form, R.id.problemEditText, "Band lek op de A2");
		type(form, R.id.txtVoornaam, "Jan");
		type(form, R.id.txtAchternaam, "Jansen");
		type(form, R.id.txtEmail, "jan@example.nl");
		type(form, R.id.txtTelefoon, "0612345678");
		// The lower-case plate with dashes comes back as "AB12CD" in LicenseNr: upper-cased, with
		// dashes removed.
		type(form, R.id.txtKenteken, "ab-12-cd");

		// Dismissing the current alert means the final wait only passes when a new alert appears
		// after sending.
		latestAlert().dismiss();
		Document report = send(home, toOptions, form, R.id.btnVerstuur, 12345);
		assertEquals("callme", field(report, "Action"));
		assertEquals("BreakDown", field(report, "FormType"));
		assertEquals("Yes", field(report, "FlatTire"));
		assertEquals("No", field(report, "StartProblem"));
		assertEquals("2", field(report, "People"));
		assertEquals("Yes", field(report, "Caravan"));
		assertEquals("Band lek op de A2", field(report, "Remark"));
		assertEquals("Jan", field(report, "FirstName"));
		assertEquals("AB12CD", field(report, "LicenseNr"));
		// Home shows the confirmation after the server has answered, so the wait covers its
		// background send.
		waitFor(() -> latestAlert() != null && latestAlert().isShowing());
		assertEquals("Verstuurd", shadowOf(latestAlert()).getTitle().toString());
	}

	@Test
	public void medicalFormTakesPickedDatesAndIsSent() throws Exception {
		startServer();
		// Category 5 is health, so the options screen opens the medical form, as the next
		// assertion checks.
		chooseInsurer(5, "CZ");
		czActivity home = startHome();
		Intent toOptions = press(home, R.id.btnZorgverzekeraarMain).intent;
		Intent toForm = optionsButton(toOptions, R.id.btnOptionsBelmij);
		assertEquals(MedicalDocumentFormActivity.class.getName(), toForm.getComponent().getClassName());
		Activity form = Robolectric.buildActivity(MedicalDocumentFormActivity.class, toForm).setup().get();
		// Months 6 and 0 show as 7 and 1; the fields hold day-month-year with no zero padding.
		pickDate(form, R.id.txtMedFormVertrokken, 2026, 6, 1);
		pickDate(form, R.id.txtMedFormTerugreis, 2026, 6, 20);
		pickDate(form, R.id.txtMedFormGeboorte, 1980, 0, 15);
		assertEquals("1-7-2026", text(form, R.id.txtMedFormVertrokken));
		assertEquals("20-7-2026", text(form, R.id.txtMedFormTerugreis));
		assertEquals("15-1-1980", text(form, R.id.txtMedFormGeboorte));
		((RadioGroup) form.findViewById(R.id.radioMedFormReden)).check(R.id.radioMedFormRedenButton2);
		((RadioGroup) form.findViewById(R.id.radioMedFormTravel)).check(R.id.radioMedFormTravelButton8);
		type(form, R.id.txtMedFormUitleg, "Enkel gebroken");
		type(form, R.id.txtMedFormVerblijf, "Hotel Sol, Malaga");
		type(form, R.id.txtMedFormMeereizenden, "2");
		type(form, R.id.txtMedFormVoornaam, "Anna");
		type(form, R.id.txtMedFormAchternaam, "de Vries");
		type(form, R.id.txtMedFormTelefoon, "0687654321");
		type(form, R.id.txtMedFormStraatnaam, "Dorpsstraat");
		type(form, R.id.txtMedFormHuisnummer, "5");
		type(form, R.id.txtMedFormPostcode, "1234 AB");
		type(form, R.id.txtMedFormWoonplaats, "Utrecht");
		type(form, R.id.txtMedFormEmail, "anna@example.nl");

		// A tablet without a mobile radio, with its Wi-Fi off, offers the call; so does home after Back.
		goOffline();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null mobile network info stands for a device without a mobile radio.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		form.findViewById(R.id.btnMedFormVerstuur).performClick();
		// With no network, send shows the call-settings alert and sends nothing.
		assertEquals(form.getText(R.string.MainPage_call_settings_alert), shadowOf(latestAlert()).getMessage());
		// A cancelled result with no network makes home offer the noInternet_BelMij message.
		shadowOf(home).receiveResult(toOptions, Activity.RESULT_CANCELED, null);
		assertEquals(home.getText(R.string.MainPage_Location_noInternet_BelMij), shadowOf(latestAlert()).getMessage());
		// Wi-Fi comes back up, so the same filled form can now be sent.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		Document report = send(home, toOptions, form, R.id.btnMedFormVerstuur, 12346);
		assertEquals("callme", field(report, "Action"));
		assertEquals("Medical", field(report, "FormType"));
		assertEquals("Ongeval", field(report, "Reason"));
		assertEquals("Vliegtuig", field(report, "TravellingBy"));
		// The date goes out as the text the field shows.
		assertEquals("1-7-2026", field(report, "DeparturedateNL"));
		assertEquals("15-1-1980", field(report, "DateOfBirth"));
		assertEquals("Hotel Sol, Malaga", field(report, "CurrentResidence"));
	}

	/** Serves the camera's newest image and a chosen image, as the media store does. */
	public static class Photos extends ContentProvider {
		/**
		 * Set by the test before the provider is registered; every query returns this path.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri, projection and selection are ignored, so a taken photo and a chosen one
			// both resolve to the same file.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Always image/png, which matches the file the test writes.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Insert, delete and update are not used by the flow and do nothing.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Adds a photo through the form's photo button: item 0 takes one, item 1 chooses one. */
	private static void addPhoto(Activity form, int item) {
		form.findViewById(R.id.btnFollowupPhoto).performClick();
		// Item 0 or 1 is picked in the photo chooser dialog, and the form then starts the camera
		// or gallery for a result.
		pick(item);
		IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
		// The uri uses the media authority, so the form's lookup goes to Photos and reads the test
		// file.
		Intent result = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, result);
	}

	@Test
	public void followUpInformationIsSentWithItsPhotos() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "schade.png");
		// A 64 by 48 red PNG is written to the cache dir. PNG is lossless, so the quality value
		// 100 has no effect.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Photos.path = photo.getPath();
		// The provider is registered under "media", the authority of the uris addPhoto returns.
		ShadowContentResolver.registerProviderInternal("media", new Photos());
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		// A matching resolve info makes a query for an image-capture activity find one.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

		startServer();
		chooseInsurer(7, "ANWB");
		czActivity home = startHome();
		Intent toOptions = press(home, R.id.btnAutopechMain).intent;
		// btnOptionsVerder leads to the follow-up options, and its information button opens the
		// form.
		Intent toFollowup = optionsButton(toOptions, R.id.btnOptionsVerder);
		Activity followup = Robolectric.buildActivity(FollowupOptions.class, toFollowup).setup().get();
		followup.findViewById(R.id.btnFollowupOptionsInformatie).performClick();
		Intent toForm = shadowOf(followup).getNextStartedActivity();
		// The form must forward its result past FollowupOptions to home, which is what send relies
		// on.
		assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, toForm.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		Activity form = Robolectric.buildActivity(FollowupDocumentFormActivity.class, toForm).setup().get();
		// One photo is taken and two are chosen, so three are held.
		addPhoto(form, 0);
		addPhoto(form, 1);
		addPhoto(form, 1);
		assertEquals(View.VISIBLE, form.findViewById(R.id.imgThumbnail2).getVisibility());
		// The delete hides imgThumbnail2 and keeps imgThumbnail1, so it removes the photo added
		// last.
		form.findViewById(R.id.btnFollowupDeletePhoto).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.imgThumbnail2).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.imgThumbnail1).getVisibility());
		type(form, R.id.txtFollowupDossier, "D-2026-123");
		type(form, R.id.txtFollowupTelefoon, "0612345678");
		type(form, R.id.txtFollowupDescription, "Band vervangen, auto rijdt weer");

		Document report = send(home, toOptions, form, R.id.btnFollowupVerstuur, 12347);
		assertEquals("info", field(report, "Action"));
		assertEquals("D-2026-123", field(report, "DossierNr"));
		assertEquals("Band vervangen, auto rijdt weer", field(report, "Remark"));
		// The first Data element carries more than 20 non-space characters, and the second is
		// empty.
		assertTrue(field(report, "Filename").startsWith("image1_"));
		assertTrue(field(report, "Data").trim().length() > 20);
		assertEquals("", report.getElementsByTagName("Data").item(1).getTextContent());
	}

	@Test
	public void followUpCallMeIsSentAndCallingMedicalUsesTheMedicalLine() throws Exception {
		startServer();
		chooseInsurer(5, "CZ");
		czActivity home = startHome();
		Intent toOptions = press(home, R.id.btnZorgverzekeraarMain).intent;
		Intent toFollowup = optionsButton(toOptions, R.id.btnOptionsVerder);
		Activity followup = Robolectric.buildActivity(FollowupOptions.class, toFollowup).setup().get();
		followup.findViewById(R.id.btnFollowupOptionsBellen).performClick();
		// Accepting the call question starts a dial intent to the number checked next.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("tel:+31703142222", shadowOf(followup).getNextStartedActivity().getDataString());

		// A fresh FollowupOptions is built because the first one has already started the call.
		followup = Robolectric.buildActivity(FollowupOptions.class, toFollowup).setup().get();
		followup.findViewById(R.id.btnFollowupOptionsBelmij).performClick();
		Intent toForm = shadowOf(followup).getNextStartedActivity();
		// A number typed before the form was left comes back with it.
		ActivityController<FollowupDocumentFormActivity> left = Robolectric.buildActivity(FollowupDocumentFormActivity.class, toForm).setup();
		type(left.get(), R.id.txtFollowupTelefoon, "0612345678");
		// Pausing the first form stores the typed number, and a second form built from the same
		// intent shows it again.
		left.pause();
		Activity form = Robolectric.buildActivity(FollowupDocumentFormActivity.class, toForm).setup().get();
		assertEquals("0612345678", text(form, R.id.txtFollowupTelefoon));
		// The call-me form hides the photo button.
		assertEquals(View.GONE, form.findViewById(R.id.btnFollowupPhoto).getVisibility());
		type(form, R.id.txtFollowupDossier, "M-77");
		type(form, R.id.txtFollowupDescription, "Graag overleg over terugreis");
		Document report = send(home, toOptions, form, R.id.btnFollowupVerstuur, 12348);
		assertEquals("followupcall", field(report, "Action"));
		assertEquals("CallMe", field(report, "CallType"));
		assertEquals("M-77", field(report, "DossierNr"));
	}

	@Test
	public void callMeFormRefusesIncompleteOrInvalidInput() throws Exception {
		// Started directly with isAutopech set and with no server, so nothing is sent in this
		// test.
		Intent toForm = new Intent(RuntimeEnvironment.getApplication(), DocumentFormActivity.class)
				.putExtra("isAutopech", true);
		Activity form = Robolectric.buildActivity(DocumentFormActivity.class, toForm).setup().get();
		form.findViewById(R.id.btnVerstuur).performClick();
		// An empty send shows the fill-all-fields alert and turns lblAutopech red.
		assertEquals(form.getText(R.string.document_fill_all_fields_alert), shadowOf(latestAlert()).getMessage());
		assertEquals(form.getResources().getColor(R.color.wrong_red),
				((android.widget.TextView) form.findViewById(R.id.lblAutopech)).getCurrentTextColor());

		form.findViewById(R.id.check3).performClick();
		((RadioGroup) form.findViewById(R.id.radioPersonen)).check(R.id.radioMeer);
		type(form, R.id.txtVoornaam, "Jan");
		type(form, R.id.txtAchternaam, "Jansen");
		type(form, R.id.txtTelefoon, "0612345678");
		// "jan@" is refused with the email alert before the plate is looked at.
		type(form, R.id.txtEmail, "jan@");
		form.findViewById(R.id.btnVerstuur).performClick();
		assertEquals(form.getText(R.string.document_email_not_valid_alert), shadowOf(latestAlert()).getMessage());

		type(form, R.id.txtEmail, "jan@example.nl");
		// With dashes removed, "AB-123-CDE" has 8 characters, and the alert proposes the first 6,
		// "AB123C".
		type(form, R.id.txtKenteken, "AB-123-CDE");
		form.findViewById(R.id.btnVerstuur).performClick();
		assertEquals("Een kenteken heeft 6 tekens. Bedoelt u AB123C?", shadowOf(latestAlert()).getMessage().toString());
		// Yes writes the proposal into the field but does not send; the form stays open.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("AB123C", text(form, R.id.txtKenteken));
		assertTrue(!form.isFinishing());
	}

	@Test
	public void replyPopupTellsWhetherTheFormArrived() throws Exception {
		startServer();
		chooseInsurer(7, "ANWB");
		czActivity home = startHome();
		Intent toOptions = press(home, R.id.btnAutopechMain).intent;
		// Dismissing the alert first makes the wait below need a new popup.
		latestAlert().dismiss();
		// Result code 12345 with toOptions as data makes home send a report, and the running
		// server gives the success message.
		shadowOf(home).receiveResult(toOptions, 12345, toOptions);
		waitFor(() -> latestAlert() != null && latestAlert().isShowing());
		assertEquals(home.getText(R.string.popup_call_me_form_sent_successfully_message), shadowOf(latestAlert()).getMessage());
		latestAlert().dismiss();

		// With the server stopped the send fails, and home shows the failure message.
		server.stop();
		shadowOf(home).receiveResult(toOptions, 12345, toOptions);
		waitFor(() -> latestAlert() != null && latestAlert().isShowing());
		assertEquals(home.getText(R.string.popup_call_me_form_sent_unsuccessfully_message), shadowOf(latestAlert()).getMessage());
	}
}
