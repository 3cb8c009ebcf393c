/*
 * Robolectric tests of the secondary screens: Handig with its block and embassy entries,
 * Ambassade, HierBenIkNu sharing by mail, the Facebook dialog and Twit, the tabbed Info page, and
 * Melden. Helpers open a screen from the home menu, follow the next started intent after checking
 * its class, and read the URL a WebView last loaded. Location fixes, the stored profile and the
 * connection state are set before each screen starts, because the screens read them as they open.
 */
package com.velvira.sosinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.facebook.android.Facebook;
import com.velvira.sosinternational.managers.UserDataDBManager;
import com.velvira.sosinternational.model.GegevensDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTest {

	/** Opens a screen from the options menu of the home screen. */
	private static <T extends Activity> T fromHomeMenu(int item, Class<T> screen) throws Exception {
		// Each call starts a fresh home activity and takes only the next intent it queued.
		czActivity home = startHome();
		shadowOf(home).clickMenuItem(item);
		return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/**
	 * Takes the next started intent off the queue, so a second call sees the one after; it fails
	 * if the class differs, then builds and resumes that screen.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String loaded(Activity a, int webView) {
		// Only the URL handed to the WebView is recorded; nothing is fetched.
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void handigBlocksCardsAndPhonesAndOpensItsScreens() throws Exception {
		Handig handig = fromHomeMenu(R.id.tb_handig, Handig.class);
		handig.findViewById(R.id.btnPas).performClick();
		pickFromList("ING");
		// The card-block number is shown without a plus in the prompt but dialled with one.
		assertEquals("Wilt u 31205638800 bellen?", shadowOf(latestAlert()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("tel:+31205638800", shadowOf(handig).getNextStartedActivity().getDataString());
		handig.findViewById(R.id.btnGSM).performClick();
		pickFromList("KPN");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("tel:+31800123400", shadowOf(handig).getNextStartedActivity().getDataString());
		handig.findViewById(R.id.btnAmbassade).performClick();
		next(handig, Ambassade.class);
		handig.findViewById(R.id.btnHierbeniknu).performClick();
		next(handig, HierBenIkNu.class);
	}

	@Test
	public void embassyOfTheBarCountryOrAPickedOne() throws Exception {
		fixAt(48.86, 2.35, "FR", "Rue de Rivoli 1", "75001 Parijs", "Frankrijk");
		Handig handig = fromHomeMenu(R.id.tb_handig, Handig.class);
		handig.findViewById(R.id.btnAmbassade).performClick();
		Ambassade amba = next(handig, Ambassade.class);
		// With no picked country the embassy is that of the bar's country; the address is handed
		// to a map app as a geo:0,0 query, a text search rather than coordinates.
		assertEquals("7-9 Rue Eblé, 75007 Parijs", ((Button) amba.findViewById(R.id.btnAdresAmba)).getText().toString());
		amba.findViewById(R.id.btnAdresAmba).performClick();
		assertEquals("geo:0,0?q=7-9 Rue Eblé, 75007 Parijs", shadowOf(amba).getNextStartedActivity().getData().toString());
		amba.findViewById(R.id.btnTelAmba).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("tel:+33140623300", shadowOf(amba).getNextStartedActivity().getDataString());
		amba.findViewById(R.id.btnTipsAmba).performClick();
		assertEquals("file:///android_asset/TipsAmba.html", loaded(next(amba, TipsAmba.class), R.id.tipsview));

		// Picking a country in this screen's own location bar swaps in that embassy, whose number
		// the button shows as bare digits.
		amba.findViewById(R.id.LocationBar_ViewStub_Inflated).performClick();
		pick(1);
		pickFromList("Thailand");
		assertEquals("6623095200", ((Button) amba.findViewById(R.id.btnTelAmba)).getText().toString());
	}

	@Test
	public void embassyScreenOpensInACountryWithoutAnEmbassy() throws Exception {
		fixAt(38.71, -9.14, "PT", "Praça do Comércio", "1100-148 Lisboa", "Portugal");
		Handig handig = fromHomeMenu(R.id.tb_handig, Handig.class);
		handig.findViewById(R.id.btnAmbassade).performClick();
		Ambassade amba = next(handig, Ambassade.class);
		amba.findViewById(R.id.btnAdresAmba).performClick();
		// In a country without an embassy the address button shows a toast instead of starting a
		// map.
		assertEquals("Geen adres kunnen vinden op de kaart", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hereIAmSharesTheFixByMailFacebookAndTwitter() throws Exception {
		fixAt(52.37, 4.89, "NL", "Dam 1", "1012 JS Amsterdam", "Nederland");
		Handig handig = fromHomeMenu(R.id.tb_handig, Handig.class);
		handig.findViewById(R.id.btnHierbeniknu).performClick();
		HierBenIkNu here = next(handig, HierBenIkNu.class);
		here.findViewById(R.id.btnEmail).performClick();
		Intent chooser = shadowOf(here).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The actual ACTION_SEND intent sits inside the chooser's EXTRA_INTENT; startsWith allows
		// any text after the address line and maps link.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Hier ben ik nu: Dam 1, 1012 JS Amsterdam.\nhttp://maps.google.com/?q=52.37,4.89"));

		here.findViewById(R.id.btnFacebook).performClick();
		// The main looper is idled so the Facebook dialog, started after the click, has run; the
		// test reads the action and parameters the Facebook class kept in static fields.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("stream.publish", Facebook.lastDialogAction);
		assertEquals("http://maps.google.com/?q=52.37,4.89", Facebook.lastDialogParameters.getString("link"));
		assertEquals("Hier ben ik nu: ", Facebook.lastDialogParameters.getString("name"));
		assertEquals("Dam 1, 1012 JS Amsterdam.\n", Facebook.lastDialogParameters.getString("caption"));

		here.findViewById(R.id.btnTwitter).performClick();
		Twit twit = next(here, Twit.class);
		assertEquals("Hier ben ik nu: Dam 1, 1012 JS Amsterdam.\nhttp://maps.google.com/?q=52.37,4.89",
				((EditText) twit.findViewById(R.id.txtTweet)).getText().toString());
		((EditText) twit.findViewById(R.id.txtTweet)).setText("Hier ben ik & veilig");
		twit.findViewById(R.id.btnTweet).performClick();
		// The edited tweet is URL-encoded, %20 for each space and %26 for the ampersand, so the
		// ampersand cannot split the query.
		assertEquals("https://twitter.com/intent/tweet?text=Hier%20ben%20ik%20%26%20veilig", loaded(twit, R.id.webview));
		// Offline, the same button shows the TwitterNoInternet toast instead of loading a page.
		goOffline();
		twit.findViewById(R.id.btnTweet).performClick();
		assertEquals(twit.getString(R.string.TwitterNoInternet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hereIAmWithoutAFixSaysTheLocationIsUnknown() throws Exception {
		Handig handig = fromHomeMenu(R.id.tb_handig, Handig.class);
		handig.findViewById(R.id.btnHierbeniknu).performClick();
		HierBenIkNu here = next(handig, HierBenIkNu.class);
		for (int button : new int[] {R.id.btnEmail, R.id.btnFacebook, R.id.btnTwitter}) {
			here.findViewById(button).performClick();
			assertEquals("Bericht kan niet worden verstuurd omdat de locatie onbekend is.",
					shadowOf(latestAlert()).getMessage().toString());
			answer(AlertDialog.BUTTON_POSITIVE);
			// After the alert, no share screen or chooser may be queued.
			assertEquals(null, shadowOf(here).getNextStartedActivity());
		}
	}

	@Test
	public void infoShowsThreePagesInTabsAndOpensTips() throws Exception {
		Info info = fromHomeMenu(R.id.tb_info, Info.class);
		assertEquals("file:///android_asset/Over.html", loaded(info, R.id.tab1));
		assertEquals("file:///android_asset/Instructies.html", loaded(info, R.id.tab2));
		assertEquals("file:///android_asset/Disclaimer.html", loaded(info, R.id.tab3));
		// These tab checks rely on RealHost letting the real TabHost create the indicator views.
		TabHost tabs = (TabHost) info.findViewById(R.id.tabhost);
		TabWidget widget = tabs.getTabWidget();
		assertEquals(3, widget.getTabCount());
		tabs.setCurrentTab(2);
		// After setCurrentTab(2), only the third indicator has the active background.
		int[] backgrounds = {R.drawable.bt_filter, R.drawable.bt_filter, R.drawable.bt_filter_active};
		for (int i = 0; i < 3; i++) {
			assertEquals(backgrounds[i], shadowOf(widget.getChildTabViewAt(i).getBackground()).getCreatedFromResId());
		}
		assertEquals(View.VISIBLE, info.findViewById(R.id.tab3).getVisibility());
		shadowOf(info).clickMenuItem(R.id.tb_tips);
		assertEquals("file:///android_asset/Tips.html", loaded(next(info, Tips.class), R.id.tipsview));
	}

	/**
	 * Stores a profile through UserDataDBManager, then starts Melden from a launcher intent that
	 * must resolve to exactly one activity.
	 */
	private static Melden melden(String kenteken) throws InterruptedException {
		UserDataDBManager manager = UserDataDBManager.getSharedInstance(RuntimeEnvironment.getApplication());
		GegevensDB data = manager.getUserData();
		data.setVoornaam("Piet");
		data.setAchternaam("van Dijk");
		data.setGeslacht("Vrouw");
		data.setEmail("piet@example.nl");
		data.setTel("+31 6-12345678");
		data.setAutopechKenteken(kenteken);
		manager.flushEverythingToDB();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), Melden.class.getName());
		assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).size());
		Melden melden = Robolectric.buildActivity(Melden.class, launcher).setup().get();
		melden.findViewById(R.id.melden_button).performClick();
		// The looper is idled so the confirmation shows before it is answered; waitFor then polls
		// until the button is enabled again and an alert exists.
		shadowOf(Looper.getMainLooper()).idle();
		answer(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> melden.findViewById(R.id.melden_button).isEnabled() && latestAlert() != null);
		return melden;
	}

	@Test
	public void meldenOpensTheBrowserWithTheStoredData() throws Exception {
		Melden melden = melden("12-ABC-3");
		waitFor(() -> shadowOf(melden).peekNextStartedActivity() != null);
		Intent browser = shadowOf(melden).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The profile becomes query parameters: the surname's space becomes an underscore, the
		// plate loses its dashes, the phone keeps only digits with the plus encoded as %2B, and
		// Vrouw becomes Mevrouw.
		assertEquals("https://www.sos-melden.example/aanmelden?achternaam=van_Dijk&voornaam=Piet&kenteken=12ABC3"
				+ "&email=piet@example.nl&mobiel=%2B31612345678&aanhef=Mevrouw", browser.getDataString());
	}

	@Test
	public void meldenOffersAShortenedPlate() throws Exception {
		Melden melden = melden("AB-123-CD");
		waitFor(() -> latestAlert().isShowing());
		// AB-123-CD without dashes is AB123CD, seven characters, so the first six, AB123C, are
		// offered, and accepting puts that plate in the link.
		assertEquals("Een kenteken heeft 6 tekens. Bedoelt u AB123C?", shadowOf(latestAlert()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(melden).getNextStartedActivity().getDataString().contains("&kenteken=AB123C&"));
	}
}
