/*
 * Robolectric tests of the home screen's three insurer buttons and the screens they lead to: a
 * direct dial prompt, AlarmOptions with or without its call-me row, and the AlarmReisschadeSplash
 * category chooser. chooseInsurer stores an insurer before startHome, and what a button does
 * follows that insurer's sendLocation setting. Results travel back with
 * FLAG_ACTIVITY_FORWARD_RESULT, and the tests hand them to the home activity with receiveResult.
 * The home activity is then expected to send a report, as an XML document, to the test server.
 */
package com.velvira.sosinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

public class InsurerButtonsTest extends AppTest {

	@Test
	public void withoutInsurerTheButtonOpensGegevens() throws Exception {
		czActivity home = startHome();
		home.findViewById(R.id.btnAutopechMain).performClick();
		// With no insurer chosen there is no number to call, so the button sends the user to
		// Gegevens instead.
		assertEquals(Gegevens.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sendLocationZeroAsksAndDialsWithPlus() throws Exception {
		chooseInsurer(7, "Univé");
		czActivity home = startHome();
		ImageView logo = (ImageView) home.findViewById(R.id.imgAutopech);
		assertEquals(R.drawable.unive, shadowOf(logo.getDrawable()).getCreatedFromResId());
		home.findViewById(R.id.btnAutopechMain).performClick();
		// With sendLocation zero the button only asks before calling; the stored number is shown
		// with a leading plus, and the same text goes into the tel: URI.
		assertEquals("Wilt u +31503004400 bellen?", shadowOf(latestAlert()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+31503004400", dial.getDataString());
	}

	@Test
	public void sendLocationOneOpensTheOptionsWithCallMe() throws Exception {
		chooseInsurer(7, "ANWB");
		czActivity home = startHome();
		TextView name = (TextView) home.findViewById(R.id.txtAutopech);
		assertEquals("ANWB", name.getText().toString());
		assertEquals(View.VISIBLE, name.getVisibility());
		// press returns an object whose intent field is the intent the click started; the number
		// is handed on without a plus under SEND_TO_SOS_NUMBER_KEY.
		Intent next = press(home, R.id.btnAutopechMain).intent;
		assertEquals(AlarmOptions.class.getName(), next.getComponent().getClassName());
		assertEquals("31883001100", next.getStringExtra(czActivity.SEND_TO_SOS_NUMBER_KEY));
		AlarmOptions options = Robolectric.buildActivity(AlarmOptions.class, next).setup().get();
		// With sendLocation one the call-me row, layoutOptionsBelmij, stays visible, and the
		// header names the breakdown category.
		assertEquals(View.VISIBLE, options.findViewById(R.id.layoutOptionsBelmij).getVisibility());
		assertEquals("Pechhulp", ((TextView) options.findViewById(R.id.lblOptionsHeader)).getText().toString());
	}

	@Test
	public void sendLocationTwoOpensTheOptionsCallOnly() throws Exception {
		chooseInsurer(1, "Delta Lloyd");
		czActivity home = startHome();
		Intent next = press(home, R.id.btnAutoschadeMain).intent;
		AlarmOptions options = Robolectric.buildActivity(AlarmOptions.class, next).setup().get();
		// With sendLocation two only the call row is left; call-me is GONE, so it takes no room in
		// the layout.
		assertEquals(View.GONE, options.findViewById(R.id.layoutOptionsBelmij).getVisibility());
		assertEquals(View.VISIBLE, options.findViewById(R.id.layoutOptionsBellen).getVisibility());
	}

	@Test
	public void travelOpensTheChooserThatHandsOnEachCategory() throws Exception {
		chooseInsurer(6, "Mondial Assistance");
		czActivity home = startHome();
		Intent next = press(home, R.id.btnReisverzekeraarMain).intent;
		assertEquals(AlarmReisschadeSplash.class.getName(), next.getComponent().getClassName());
		int[] buttons = {R.id.btnAutopech, R.id.btnAutoschade, R.id.btnMedisch};
		String[] categories = {"AP", "AS", "MED"};
		// The splash is built again from the same intent on each pass, because every category
		// click finishes it, as the isFinishing assert checks.
		for (int i = 0; i < 3; i++) {
			AlarmReisschadeSplash splash = Robolectric.buildActivity(AlarmReisschadeSplash.class, next).setup().get();
			splash.findViewById(buttons[i]).performClick();
			Intent options = shadowOf(splash).getNextStartedActivity();
			assertEquals(AlarmOptions.class.getName(), options.getComponent().getClassName());
			assertEquals(categories[i], options.getStringExtra(AlarmOptions.SEND_TO_SOS_CATEGORY_KEY));
			assertEquals("Mondial Assistance", options.getStringExtra(AlarmOptions.SEND_TO_SOS_OWNER_KEY));
			// Masking with the flag isolates the forward-result bit, so AlarmOptions' result skips
			// the finished splash and reaches the home screen.
			assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, options.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			assertTrue(splash.isFinishing());
		}
	}

	@Test
	public void callFromOptionsIsReportedToTheAlarmCentre() throws Exception {
		// The server must be running before home receives the result, so that server.received()
		// can collect the report it sends.
		startServer();
		fixAt(38.71, -9.14, "PT", "Praça do Comércio", "Lisboa", "Portugal");
		chooseInsurer(7, "ANWB");
		czActivity home = startHome();
		Intent toOptions = press(home, R.id.btnAutopechMain).intent;
		AlarmOptions options = Robolectric.buildActivity(AlarmOptions.class, toOptions).setup().get();
		options.findViewById(R.id.btnOptionsBellen).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("tel:+31883001100", shadowOf(options).getNextStartedActivity().getDataString());
		assertTrue(options.isFinishing());

		// The test delivers the options screen's result code and data to home by hand, because
		// Robolectric does not route results between separately built activities.
		shadowOf(home).receiveResult(toOptions, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
		// waitFor polls because the report is not necessarily received by the time receiveResult
		// returns.
		waitFor(() -> server.received().size() == 1);
		Document report = server.received().get(0);
		assertEquals("SOS", field(report, "Owner"));
		assertEquals("AP", field(report, "Category"));
		assertEquals("ANWB", field(report, "LocationFeedTo"));
		assertEquals("bellenenlocatie", field(report, "ContactType"));
		assertEquals("ANWB", field(report, "Name"));
		// The location string is the address lines joined with a comma and a space; the home
		// fields are sent as empty strings, not left out.
		assertEquals("Praça do Comércio, Lisboa", field(report, "LocationString"));
		assertEquals("", field(report, "ContactHome"));
		assertEquals("", field(report, "HomeTel"));
	}

	@Test
	public void callOnlyTravelInsurerHidesCallMeBehindTheChooser() throws Exception {
		chooseInsurer(6, "Columbus Direct");
		czActivity home = startHome();
		AlarmReisschadeSplash splash = Robolectric.buildActivity(AlarmReisschadeSplash.class,
				press(home, R.id.btnReisverzekeraarMain).intent).setup().get();
		splash.findViewById(R.id.btnMedisch).performClick();
		AlarmOptions options = Robolectric.buildActivity(AlarmOptions.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// This travel insurer is call-only, so the call-me row is hidden even when AlarmOptions is
		// reached through the chooser.
		assertEquals(View.GONE, options.findViewById(R.id.layoutOptionsBelmij).getVisibility());
	}

	@Test
	public void optionsCallMeNeedsAConnectionAndVerderOpensTheFollowUp() throws Exception {
		chooseInsurer(7, "ANWB");
		czActivity home = startHome();
		Intent toOptions = press(home, R.id.btnAutopechMain).intent;
		// goOffline runs after the intent exists and before AlarmOptions is built, so the screen
		// starts with no connection.
		goOffline();
		AlarmOptions options = Robolectric.buildActivity(AlarmOptions.class, toOptions).setup().get();
		options.findViewById(R.id.btnOptionsBelmij).performClick();
		// Offline, call-me shows the MainPage_call_settings_alert message instead of starting the
		// form.
		assertEquals(options.getText(R.string.MainPage_call_settings_alert), shadowOf(latestAlert()).getMessage());

		// Verder still works offline and hands the category code on to FollowupOptions.
		options.findViewById(R.id.btnOptionsVerder).performClick();
		Intent followup = shadowOf(options).getNextStartedActivity();
		assertEquals(FollowupOptions.class.getName(), followup.getComponent().getClassName());
		assertEquals("AP", followup.getStringExtra(FollowupOptions.SEND_TO_SOS_CATEGORY_KEY));
	}

	@Test
	public void formResultIsForwardedToHomeWhichReportsIt() throws Exception {
		startServer();
		chooseInsurer(7, "ANWB");
		czActivity home = startHome();
		Intent toOptions = press(home, R.id.btnAutopechMain).intent;
		AlarmOptions options = Robolectric.buildActivity(AlarmOptions.class, toOptions).setup().get();
		options.findViewById(R.id.btnOptionsBelmij).performClick();
		Intent form = shadowOf(options).getNextStartedActivity();
		assertEquals(DocumentFormActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, form.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT);

		// The form intent itself is passed as result data, with
		// DocumentFormActivity.ACTIVITY_REQUEST_CODE as the result code; from that, home is
		// expected to report a callme action with the BreakDown form type.
		shadowOf(home).receiveResult(toOptions, DocumentFormActivity.ACTIVITY_REQUEST_CODE, form);
		waitFor(() -> server.received().size() == 1);
		assertEquals("callme", field(server.received().get(0), "Action"));
		assertEquals("BreakDown", field(server.received().get(0), "FormType"));
	}
}
