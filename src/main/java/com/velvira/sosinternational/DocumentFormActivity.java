/*
 * Shows an incident form in one of two modes, breakdown or damage, chosen by the "isAutopech"
 * extra. The form is filled from saved answers and stored personal data, and is checked before it
 * is handed back. Form answers live in a private SharedPreferences file and are dropped once 24
 * hours have passed since the last save. Personal details come from UserDataDBManager's shared
 * instance and are flushed back to it. Pressing send saves the form, checks the required
 * selections, then validates and stores the personal data. It then either finishes with a result
 * or, when offline, offers to dial the SOS number or open wireless settings. Which checkbox fields
 * get assigned depends on the mode, so every method branches on isAutopech before touching them.
 */
package com.velvira.sosinternational;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvira.sosinternational.managers.UserDataDBManager;
import com.velvira.sosinternational.model.GegevensDB;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//In deze klasse staan de boxes, het versturen van de formulier en het opslaan van de data.

public class DocumentFormActivity extends Activity implements View.OnClickListener{
	/**
	 * Used in onClick as the result code passed to setResult, together with the unchanged
	 * launching intent, rather than as a request code.
	 */
	public final static int ACTIVITY_REQUEST_CODE = 12345;
	//het SOS nummer dat gebeld kan worden als er geen netwerk is.
	String sosNummer;
	/**
	 * Intent extra key for the string stored in sosNummer. It is read only when extras exist, so
	 * sosNummer otherwise stays null and Call opens the Gegevens screen instead of a dial prompt.
	 */
	public static final String SEND_TO_SOS_NUMBER_KEY = "SEND_TO_SOS_NUMBER_KEY";
	//Deze persoonsgegeventen zijn nodig voor het opslag 
	EditText txtVoornaam, txtAchternaam, txtEmail, txtTel, txtKenteken;
	
	/**
	 * User data object fetched once in onCreate. savePersonalDataBeforeSend writes the edited
	 * fields into it before flushing through the manager.
	 */
	GegevensDB gegevens;
	/**
	 * Filled by onOptionsItemSelected from CZApplication.currentLocation and forwarded as the
	 * "sLat" and "sLng" extras.
	 */
	String sLat, sLng;
	//Hier zijn de text boxes waar de gegevens worden gecontroleerd.
	//deze set is voor autoschade
	private CheckBox checkboxCanMoveYes;
	/**
	 * The can-move pair is assigned only in damage mode and stays null in breakdown mode. Likewise
	 * checkboxStartProblems and checkboxFlatTire stay null in damage mode.
	 */
	private CheckBox checkboxCanMoveNo;
	//deze set is het autopech
	private CheckBox checkboxStartProblems, checkboxFlatTire, checkboxLowPower, checkboxOther;
	//hier worden notities opgeslaan
	private EditText editTextFreeText;
	//hiermee wordt het aantal personen gecontroleerd
	private RadioGroup radioGroupPeople;
	//hier worden de vervoersgegevens opgeslaan
	private CheckBox checkboxRoofBox, checkboxTrailer, checkboxCaravan, checkboxBikeCarrier;
	
	/**
	 * One title view serves both modes. Its text is replaced in damage mode, and
	 * checkSelectedCheckboxes colours it red or black to flag a missing selection.
	 */
	private TextView autoPStitle;
	private Button sendButton;
	Context thisContext;
	
	/**
	 * Static, so each onCreate reassigns it and every instance of this activity shares the same
	 * handle.
	 */
	private static SharedPreferences form_prefs;
	
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, the lifetime of saved form answers.
	 */
	private static final long TWENTYFOUR_HOURS_IN_MILLI = 86400000;
	//deze preferenties worden opgeslaan in shared Preferenties.
	//deze strings zijn "Sleutel" strings, waarnaar bepaalte data wordt opgeslaan.
	public static final String FORM_PREFERENCES_NAME = "CZ-CallMeForm-Prefs";
	/**
	 * The breakdown keys come first. Damage mode uses FORM_KEY_BOOL_CAN_MOVE and
	 * FORM_KEY_STRING_FREE_TEXT_CRASH instead. The people, accessory and save-date keys are shared
	 * by both modes in the same file.
	 */
	public static final String FORM_KEY_BOOL_START_PROBLEMS = "CZ-CallMeForm-Key-START_PROBLEMS";
	public static final String FORM_KEY_BOOL_FLAT_TIRE = "CZ-CallMeForm-Key-FLAT_TIRE";
	public static final String FORM_KEY_BOOL_LOW_POWER = "CZ-CallMeForm-Key-LOW_POWER";
	public static final String FORM_KEY_BOOL_OTHER = "CZ-CallMeForm-Key-OTHER";
	public static final String FORM_KEY_STRING_FREE_TEXT_BREAKDOWN = "CZ-CallMeForm-Key-FREE_TEXT_BREAKDOWN";
	public static final String FORM_KEY_INT_PEOPLE = "CZ-CallMeForm-Key-PEOPLE";
	public static final String FORM_KEY_BOOL_ROOFBOX = "CZ-CallMeForm-Key-ROOFBOX";
	public static final String FORM_KEY_BOOL_TRAILER = "CZ-CallMeForm-Key-TRAILER";
	public static final String FORM_KEY_BOOL_CARAVAN = "CZ-CallMeForm-Key-CARAVAN";
	public static final String FORM_KEY_BOOL_BIKE_CARRIER = "CZ-CallMeForm-Key-BIKE_CARRIER";
	/**
	 * Epoch milliseconds of the last save, rewritten on every saveFormDataToPrefs call, so the
	 * 24-hour window always counts from the latest save.
	 */
	public static final String FORM_KEY_LONG_SAVE_DATE = "CZ-CallMeForm-Key-SAVE_DATE";
	public static final String FORM_KEY_BOOL_CAN_MOVE = "CZ-CallMeForm-Key-CAN_MOVE";
	public static final String FORM_KEY_STRING_FREE_TEXT_CRASH = "CZ-CallMeForm-Key-FREE_TEXT_CRASH";
	//tag-waarden van de checkboxen (zie onCheckboxClicked)
	private static final int kTagCheckBox1 = 1;
	/**
	 * onCheckboxClicked parses the clicked view's tag as an int and matches it against these
	 * values to decide which other boxes to clear.
	 */
	private static final int kTagCheckBox2 = 2;
	private static final int kTagCheckBox3 = 3;
	private static final int kTagCheckBox4 = 4;

	//is het huidige scherm het "AutoPech" scherm of het "autoschade" scherm?
	private boolean isAutopech = true;
	
	/**
	 * The order matters: the mode must come from the extras before the views are looked up, and
	 * the views must exist before saved answers are written into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//initializeert het preferenties bestand
		form_prefs = getSharedPreferences(FORM_PREFERENCES_NAME, Context.MODE_PRIVATE);
		thisContext = DocumentFormActivity.this;
		//haalt persoonsgegevens op uit die UserDBData databank.
		gegevens = UserDataDBManager.getSharedInstance(thisContext).getUserData();
				
		//deze bundle gaat samen met data die door een andere scherm aankommt.
		Bundle extras = getIntent().getExtras();
		// Without extras, isAutopech keeps its default of true and sosNummer stays null.
		if(extras != null) {
			//controlleert dat in welk scherm voor autopech of autoschade dat is.
			isAutopech = extras.getBoolean("isAutopech");
			sosNummer = extras.getString(SEND_TO_SOS_NUMBER_KEY);
		}
		
		// Both modes share one layout. initilizeUIVariables adapts it afterwards, which is why the
		// mode has to be known before that call.
		setContentView(R.layout.alarm_form_autopech_autoschade);
		
		//initialiseert die views in xml(view)
		initilizeUIVariables();
		
		//opgeslagen formulierdata blijft 24 uur geldig. Alles wordt gewist als het al langer geleden is.
		long lastSavedPrefences = form_prefs.getLong(FORM_KEY_LONG_SAVE_DATE, 0);
		// Example: saved at time T, the data is loaded until T + 86,400,000 ms. A missing date
		// reads as 0, which is long past, so nothing is loaded.
		if(lastSavedPrefences+TWENTYFOUR_HOURS_IN_MILLI >= System.currentTimeMillis()) {
			loadFormDataFromPrefs();
		}else {
			// clear() removes every key in this file, the save date included, so both modes start
			// empty until the next save.
			form_prefs.edit().clear().commit();
		}
		
		// Runs after the form answers load. Personal fields are never kept in the prefs file, only
		// in gegevens.
		loadPersonalData();
		
		//stopt die keyboard vanautomatisch opstarten.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
	}
	
	/**
	 * Saves on every pause, so answers survive leaving the screen and are reloaded by onCreate
	 * within the 24-hour window.
	 */
	@Override
	protected void onPause() {
		//sla alle melddata op.
		saveFormDataToPrefs();
		super.onPause();
	}
	
	//initilize alle views
	private void initilizeUIVariables() {
		// The free-text field is shared by both modes. In damage mode it is re-anchored below the
		// notes title further down.
		editTextFreeText = (EditText)findViewById(R.id.problemEditText);
		//vindt alle checkbox, tekst en widgets, afhankelijk van autoschade of autopech scherm.
		if(isAutopech) {
			autoPStitle = (TextView)findViewById(R.id.lblAutopech);
			
			// check1 to check4 are the same four views in both modes. Only the field that
			// references them and their meaning differ.
			checkboxStartProblems = (CheckBox)findViewById(R.id.check1);
			
			checkboxFlatTire = (CheckBox)findViewById(R.id.check2);
			
			checkboxLowPower = (CheckBox)findViewById(R.id.check3);
			
			checkboxOther = (CheckBox)findViewById(R.id.check4);
		}else {
			
			// Damage mode reuses the breakdown title view with different text, so
			// checkSelectedCheckboxes can colour one view in either mode.
			autoPStitle = (TextView)findViewById(R.id.lblAutopech);
			autoPStitle.setText(R.string.document_autoschade_text);
			
			checkboxCanMoveYes = (CheckBox)findViewById(R.id.check1);
			checkboxCanMoveYes.setText(R.string.document_yes_text);
			
			checkboxCanMoveNo = (CheckBox)findViewById(R.id.check2);
			checkboxCanMoveNo.setText(R.string.document_no_text);
			
			checkboxLowPower = (CheckBox)findViewById(R.id.check3);
			// Boxes 3 and 4 are hidden in this mode. Because of that, onCheckboxClicked cases 3
			// and 4, which touch breakdown-only fields, are not reached from them.
			checkboxLowPower.setVisibility(View.GONE);
			
			checkboxOther = (CheckBox)findViewById(R.id.check4);
			checkboxOther.setVisibility(View.GONE);
			
			//save to drive title, visibility==visible
			TextView saveToDriveTitle = (TextView) findViewById(R.id.autoSchade_Save_to_Drive_Title);
			saveToDriveTitle.setVisibility(View.VISIBLE);
				
			//show and move  both checkboxes containing "yes" and "no"
			//update relative layout of yes and no checkboxes : 2 step process
			//Step 1 - Make checkboxes recognize the layout ID of above view
			int titleId = saveToDriveTitle.getId();
			// The BELOW rule is added to the existing params and applied with setLayoutParams,
			// which places the yes and no boxes under the newly shown title.
			RelativeLayout.LayoutParams layoutParamsYes = (RelativeLayout.LayoutParams) checkboxCanMoveYes.getLayoutParams();
			layoutParamsYes.addRule(RelativeLayout.BELOW, titleId);
			checkboxCanMoveYes.setLayoutParams(layoutParamsYes);

			RelativeLayout.LayoutParams layoutParamsNo = (RelativeLayout.LayoutParams) checkboxCanMoveNo.getLayoutParams();
			layoutParamsNo.addRule(RelativeLayout.BELOW, titleId);
			checkboxCanMoveNo.setLayoutParams(layoutParamsNo);

			
			
			//Make the Notes title visible and above the text input textarea field : 2 step process
			TextView autoSchade_Notes_Title = (TextView) findViewById(R.id.autoSchade_Notes_Title);
			autoSchade_Notes_Title.setVisibility(View.VISIBLE);
						
			//Update the editTextFreeText relative layout and anchor it below the notes title checkbox
			RelativeLayout.LayoutParams layoutParamsNotes = (RelativeLayout.LayoutParams) editTextFreeText.getLayoutParams();
			// Anchors the free-text field below the notes title shown just above it.
			layoutParamsNotes.addRule(RelativeLayout.BELOW, R.id.autoSchade_Notes_Title);
			editTextFreeText.setLayoutParams(layoutParamsNotes);
		}
		
		//zoekt naar alle gemeenschappelijke variabelen voor beide schermen.
		radioGroupPeople = (RadioGroup)findViewById(R.id.radioPersonen);
		
		checkboxRoofBox = (CheckBox)findViewById(R.id.checkToe1);
		
		checkboxTrailer = (CheckBox)findViewById(R.id.checkToe2);
		
		checkboxCaravan = (CheckBox)findViewById(R.id.checkToe3);
		
		checkboxBikeCarrier = (CheckBox)findViewById(R.id.checkToe4);
		//persoonsgegevens velden
		txtVoornaam = (EditText)findViewById(R.id.txtVoornaam);
		txtAchternaam = (EditText)findViewById(R.id.txtAchternaam);
		txtEmail = (EditText)findViewById(R.id.txtEmail);
		txtTel = (EditText)findViewById(R.id.txtTelefoon);
		// Gives the telephone field a phone-style keyboard. checkPersonalTelephone later cleans
		// whatever is typed.
		txtTel.setInputType(InputType.TYPE_CLASS_PHONE);
		txtKenteken= (EditText)findViewById(R.id.txtKenteken);
		
		//voor beide zijn het alarm-verstuurt-knap.
		sendButton = (Button) findViewById(R.id.btnVerstuur);
		// The send button is the only view registered with this listener. onClick compares v with
		// sendButton.
		sendButton.setOnClickListener(this);
	}
	
	//vult het formulier in met de opgeslagen data uit de preferenties
	private void loadFormDataFromPrefs() {
		// Must run after initilizeUIVariables, because it writes into the mode-specific checkbox
		// fields assigned there.
		if(isAutopech) {

			checkboxStartProblems.setChecked(form_prefs.getBoolean(FORM_KEY_BOOL_START_PROBLEMS, false));
			checkboxFlatTire.setChecked(form_prefs.getBoolean(FORM_KEY_BOOL_FLAT_TIRE, false));
			checkboxLowPower.setChecked(form_prefs.getBoolean(FORM_KEY_BOOL_LOW_POWER, false));
			checkboxOther.setChecked(form_prefs.getBoolean(FORM_KEY_BOOL_OTHER, false));
			
			editTextFreeText.setText(form_prefs.getString(FORM_KEY_STRING_FREE_TEXT_BREAKDOWN, ""));
		}else {
			// A single boolean drives both boxes. A missing key defaults to yes checked. A stored
			// false, including one saved when neither box was ticked, reloads with no checked.
			checkboxCanMoveYes.setChecked(form_prefs.getBoolean(FORM_KEY_BOOL_CAN_MOVE, true));
			checkboxCanMoveNo.setChecked(form_prefs.getBoolean(FORM_KEY_BOOL_CAN_MOVE, true) ? false : true);
			
			editTextFreeText.setText(form_prefs.getString(FORM_KEY_STRING_FREE_TEXT_CRASH, ""));
		}
		
		// The reverse of the mapping in saveFormDataToPrefs. Both 0 (key missing) and -1 (saved
		// with nothing selected) fall through to default.
		switch(form_prefs.getInt(FORM_KEY_INT_PEOPLE, 0)){
		case 1:
			radioGroupPeople.check(R.id.radio1);
			break;
		case 2:
			radioGroupPeople.check(R.id.radio2);
			break;
		case 3:
			radioGroupPeople.check(R.id.radio3);
			break;
		case 4:
			radioGroupPeople.check(R.id.radio4);
			break;
		case 5:
			radioGroupPeople.check(R.id.radioMeer);
			break;
		default:
			// check(-1) clears every selection in the RadioGroup.
			radioGroupPeople.check(-1);
			break;
		}
		
		checkboxRoofBox.setChecked(form_prefs.getBoolean(FORM_KEY_BOOL_ROOFBOX, false));
		checkboxTrailer.setChecked(form_prefs.getBoolean(FORM_KEY_BOOL_TRAILER, false));
		checkboxCaravan.setChecked(form_prefs.getBoolean(FORM_KEY_BOOL_CARAVAN, false));
		checkboxBikeCarrier.setChecked(form_prefs.getBoolean(FORM_KEY_BOOL_BIKE_CARRIER, false));
	}
	
	//vult de persoonsgegevens in uit de persoonsgegevens databank; standaardteksten worden leeg gelaten.
	private void loadPersonalData() {
		// Stored values equal to the placeholder texts show as empty fields, so the user types
		// real values instead of editing the placeholder.
		if(gegevens.getVoornaam().equals(getString(R.string.document_voornaam_text)))txtVoornaam.setText("");
		else txtVoornaam.setText(gegevens.getVoornaam());
		if(gegevens.getAchternaam().equals(getString(R.string.document_achternaam_text)))txtAchternaam.setText("");
		else	txtAchternaam.setText(gegevens.getAchternaam());
		if(gegevens.getEmail().equals("*E-mailadres"))txtEmail.setText("");
		else txtEmail.setText(gegevens.getEmail());
		// Phone and plate are copied without any placeholder check.
		txtTel.setText(gegevens.getTel());
		txtKenteken.setText(gegevens.getAutopechKenteken());
		
		
	}
	
	//sla de formulierdata op in de preferenties.
	private void saveFormDataToPrefs() {
		SharedPreferences.Editor prefsEditor = form_prefs.edit();
		
		if(isAutopech) {
			prefsEditor.putBoolean(FORM_KEY_BOOL_START_PROBLEMS, checkboxStartProblems.isChecked());
			prefsEditor.putBoolean(FORM_KEY_BOOL_FLAT_TIRE, checkboxFlatTire.isChecked());
			prefsEditor.putBoolean(FORM_KEY_BOOL_LOW_POWER, checkboxLowPower.isChecked());
			prefsEditor.putBoolean(FORM_KEY_BOOL_OTHER, checkboxOther.isChecked());
			
			prefsEditor.putString(FORM_KEY_STRING_FREE_TEXT_BREAKDOWN, editTextFreeText.getText().toString());
		}else {
			// Only the yes state is stored. loadFormDataFromPrefs derives the no box as its
			// opposite.
			prefsEditor.putBoolean(FORM_KEY_BOOL_CAN_MOVE, checkboxCanMoveYes.isChecked());
			
			prefsEditor.putString(FORM_KEY_STRING_FREE_TEXT_CRASH, editTextFreeText.getText().toString());
		}
		
		// Stores 1 to 4 for radio1 to radio4 and 5 for radioMeer. No selection gives -1.
		switch(radioGroupPeople.getCheckedRadioButtonId()){ 
		case R.id.radio1:
			prefsEditor.putInt(FORM_KEY_INT_PEOPLE, 1);
			break;
		case R.id.radio2:
			prefsEditor.putInt(FORM_KEY_INT_PEOPLE, 2);
			break;
		case R.id.radio3:
			prefsEditor.putInt(FORM_KEY_INT_PEOPLE, 3);
			break;
		case R.id.radio4:
			prefsEditor.putInt(FORM_KEY_INT_PEOPLE, 4);
			break;
		case R.id.radioMeer:
			prefsEditor.putInt(FORM_KEY_INT_PEOPLE, 5);
			break;
		default:	
			prefsEditor.putInt(FORM_KEY_INT_PEOPLE, -1);
			break;
		}
		
		prefsEditor.putBoolean(FORM_KEY_BOOL_ROOFBOX, checkboxRoofBox.isChecked());
		prefsEditor.putBoolean(FORM_KEY_BOOL_TRAILER, checkboxTrailer.isChecked());
		prefsEditor.putBoolean(FORM_KEY_BOOL_CARAVAN, checkboxCaravan.isChecked());
		prefsEditor.putBoolean(FORM_KEY_BOOL_BIKE_CARRIER, checkboxBikeCarrier.isChecked());
		// Refreshing the timestamp here restarts the 24-hour validity on every save.
		prefsEditor.putLong(FORM_KEY_LONG_SAVE_DATE, System.currentTimeMillis());
		// commit() writes synchronously, so the data is stored before onPause or finish continues.
		prefsEditor.commit();
	}
	
	/**
	 * Validates in a fixed order: names, telephone, email, then plate. Each valid value is copied
	 * into gegevens as it passes, but the database flush happens only when all of them pass. A
	 * later failure can therefore leave earlier fields changed in memory but unflushed. Returns
	 * true only after the flush.
	 */
	public boolean savePersonalDataBeforeSend() {
		boolean saved = false;
		// Both first and last name must be non-blank after trimming. Otherwise the fill-all-fields
		// dialog is shown and false is returned.
		if(txtVoornaam.getText().toString() != null && !txtVoornaam.getText().toString().trim().equals("") && 
				txtAchternaam.getText().toString() != null && !txtAchternaam.getText().toString().trim().equals("")) {
			
			gegevens.setVoornaam(txtVoornaam.getText().toString());
			gegevens.setAchternaam(txtAchternaam.getText().toString());
			
			// When the phone check fails, checkPersonalTelephone has already shown its own dialog,
			// and saved stays false.
			if(checkPersonalTelephone(txtTel.getText().toString())) {
				gegevens.setTel(txtTel.getText().toString());
			
				if(checkEmail()) {
					gegevens.setEmail(txtEmail.getText().toString());
				}else {
					txtEmail.requestFocus();
					showDialogWithoutValidEmail();
					return false;
				}
				// A plate that fails shows its dialog from checkAutopechKenteken. Even after the
				// user accepts the suggested plate, send must be pressed again.
				if(checkAutopechKenteken(txtKenteken.getText().toString()))
					gegevens.setAutopechKenteken(txtKenteken.getText().toString());
				else
					return false;
			
				// Reached only when the names, phone, email and plate checks have all passed.
				UserDataDBManager.getSharedInstance(thisContext).flushEverythingToDB();
				saved = true;
			}
		}else {
			showDialogWithoutAllData();
		}

		return saved;
	}
	
	/**
	 * Makes the visible boxes behave like a single-choice group. Ticking one clears the others of
	 * its mode. Unticking does nothing, so no selection at all is possible, and
	 * checkSelectedCheckboxes catches that case.
	 */
	public void onCheckboxClicked(View v) {
		//de tag van de aangeklikte checkbox bepaalt welke andere checkboxen uit worden gezet.
		if (((CheckBox) v).isChecked()) {
			int box = Integer.parseInt(v.getTag().toString());
			switch (box) {
			// Box 1 clears boxes 2 to 4 in breakdown mode, or the no box in damage mode.
			case kTagCheckBox1:
				if(isAutopech) {
					checkboxFlatTire.setChecked(false);
					checkboxLowPower.setChecked(false);
					checkboxOther.setChecked(false);
				}else checkboxCanMoveNo.setChecked(false);
				break;
			case kTagCheckBox2:
				if(isAutopech) {
					checkboxStartProblems.setChecked(false);
					checkboxLowPower.setChecked(false);
					checkboxOther.setChecked(false);
				}else checkboxCanMoveYes.setChecked(false);
				break;
			// Cases 3 and 4 touch breakdown-only fields unconditionally. That is workable because
			// those boxes are hidden in damage mode.
			case kTagCheckBox3:
				checkboxStartProblems.setChecked(false);
				checkboxFlatTire.setChecked(false);
				checkboxOther.setChecked(false);
				break;
			case kTagCheckBox4:
				checkboxStartProblems.setChecked(false);
				checkboxFlatTire.setChecked(false);
				checkboxLowPower.setChecked(false);
				break;
			default:
				break;
			}
		}
	}
	
	//controlleert of het emailadres correct ingevoerd is
	public boolean checkEmail() {
		Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");		
		boolean isCorrect = false;
		// A blank field skips matching and stays invalid.
		if (txtEmail != null && !txtEmail.getText().toString().trim().equals("")){
			Matcher matcher = pattern.matcher(txtEmail.getText().toString());
			isCorrect = matcher.matches();
		}
				
		return isCorrect;
	}
	
	/**
	 * Informational only. The OK button does nothing beyond closing, and focus has already moved
	 * to the email field.
	 */
	public void showDialogWithoutValidEmail() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.document_email_not_valid_alert)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
					    }
					});
			txtEmail.requestFocus();
			AlertDialog alert = builder.create();
			alert.show();
		}
	/**
	 * Shared by the name, selection and empty-phone checks to report missing input.
	 */
	public void showDialogWithoutAllData() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.document_fill_all_fields_alert)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
				    }
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Shown when sending while offline. "Bellen" passes the number to Call, which asks for
	 * confirmation again. "Instellingen" opens the system wireless settings.
	 */
	public void InternetDialogAlarm(final String nummer) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.MainPage_call_settings_alert);
		builder.setPositiveButton("Bellen", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   Call(nummer);

	           }
	       });
			
		builder.setNegativeButton("Instellingen", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   Intent networkSettings_Alarm_RequiresNetwork = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
	        	   startActivity(networkSettings_Alarm_RequiresNetwork);
	           }
		});	
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Checks the mode's box group and the people radio group. It paints each title red when its
	 * group is empty and black otherwise, so earlier red marks are cleared once fixed.
	 */
	private boolean checkSelectedCheckboxes() {
		boolean result = true;
		if(isAutopech) {
			if(!(checkboxStartProblems.isChecked() || checkboxLowPower.isChecked() || checkboxFlatTire.isChecked() || checkboxOther.isChecked())) {
				autoPStitle.setTextColor(getResources().getColor(R.color.wrong_red));
				result = false;
			}else
				autoPStitle.setTextColor(getResources().getColor(R.color.black));
		}else {
			if(!(checkboxCanMoveNo.isChecked() || checkboxCanMoveYes.isChecked())) {
				autoPStitle.setTextColor(getResources().getColor(R.color.wrong_red));
				result = false;
			}
			else
				autoPStitle.setTextColor(getResources().getColor(R.color.black));
		}
		// -1 is what RadioGroup reports when no button is selected.
		if(radioGroupPeople.getCheckedRadioButtonId() == -1) {
			((TextView)findViewById(R.id.personenTitle)).setTextColor(getResources().getColor(R.color.wrong_red));
			result = false;
		}else
			((TextView)findViewById(R.id.personenTitle)).setTextColor(getResources().getColor(R.color.black));
		
		// Shows a single dialog even when both groups are missing.
		if (!result)
			showDialogWithoutAllData();
		
		return result;
	}

	
	/**
	 * Cleans the plate to uppercase letters and digits and requires exactly 6 characters. Any
	 * other length shows a dialog and returns false.
	 */
	private boolean checkAutopechKenteken (String kenteken){
		boolean result = false;
		final String cleanedString = clearCharsFromString(kenteken);
		
		// Example: "ab-123-cd" cleans to "AB123CD" (7 characters). The dialog offers "AB123C", and
		// OK writes it into the field, but this call has already returned false.
		if (cleanedString.length() > 6){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(String.format(getResources().getString(R.string.Gegevens_SuggestKenteken, cleanedString.substring(0, 6))))
			.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								//accept!
								txtKenteken.setText(cleanedString.substring(0, 6));
							dialog.dismiss();
							}
					}).setNegativeButton(getResources().getString(R.string.melden_cancel_text), new DialogInterface.OnClickListener() {
						  @Override
						  public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			
			txtKenteken.requestFocus();
			AlertDialog alert = builder.create();
			alert.show();
		} else if (cleanedString.length() < 6){
			// Example: "ab-12" cleans to "AB12" (4 characters) and only an informational dialog is
			// shown.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.Gegevens_ShortKenteken))
			.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				}});
			txtKenteken.requestFocus();
			AlertDialog alert = builder.create();
			alert.show();
		} else {
				// Example: "ab-12-cd" becomes "AB12CD". The field is rewritten with the cleaned
				// value so that value is what gets stored.
				txtKenteken.setText(cleanedString);
				txtKenteken.requestFocus();
				result = true;
		}
		
		return result;
	}
	
	/**
	 * Strips separators, formats the number, then keeps only digits, spaces, parentheses and "+".
	 * The result must be 1 to 17 characters long.
	 */
	private boolean checkPersonalTelephone (String phone){
		String phoneString;
		boolean result = false;
			phoneString = phone.toString();
			// Formatting can add spaces or parentheses, which the cleaning step keeps, so they
			// count toward the 17-character limit.
			phoneString = PhoneNumberUtils.formatNumber(PhoneNumberUtils.stripSeparators(phoneString));
			final String cleanedString = clearCharsFromStringForPhone(phoneString);

		// Longer than 17 characters: a dialog offers the first 17, OK writes them into the field,
		// and false is returned either way.
		if (cleanedString.length() > 17){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(String.format(getResources().getString(R.string.Gegevens_SuggestPhoneNumber, cleanedString.substring(0, 17))))
			.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								//accept!
								txtTel.setText(cleanedString.substring(0, 17));
							dialog.dismiss();
							}
					}).setNegativeButton(getResources().getString(R.string.melden_cancel_text), new DialogInterface.OnClickListener() {
						  @Override
						  public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			
			txtTel.requestFocus();
			AlertDialog alert = builder.create();
			alert.show();
		} else if (cleanedString.equals("")){
				// Nothing usable is left: the field is emptied and the fill-all-fields dialog is
				// shown.
				txtTel.setText(cleanedString);
				txtTel.requestFocus();
				showDialogWithoutAllData();
		}	else {
				// Writes the cleaned number back so the stored value matches what the user sees.
				txtTel.setText(cleanedString);
				txtTel.requestFocus();
				result = true;
		}
		
		return result;
	}
	
	//deze metode maakt het telefoonnummer schoon, zodat alleen cijfers, spaties, haakjes en "+" overblijven
	private String clearCharsFromStringForPhone(String text){
	      // Example: "+31 (0)6-12" becomes "+31 (0)612".
	      text = text.replaceAll("[^0-9 ()+]+",""); 
	      return text;
	}
	//deze metode maakt de tekst schoon, zodat die alleen hoofdletters en nummers heeft
	private String clearCharsFromString(String text){
      text = text.replaceAll("[^a-zA-Z0-9]+","");
      // Example: "ab-12 cd" becomes "AB12CD".
      return text.toUpperCase();
	}
	
	/**
	 * For a real number it asks for confirmation and then opens the dialer. For null or
	 * "Optioneel" it opens the Gegevens screen so a number can be entered.
	 */
	public void Call(final String nummer) {
		if(nummer != null && !nummer.equals("Optioneel")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Adds a "+" when the number lacks one. Example: "31201234567" is shown as
			// "+31201234567".
			builder.setMessage(String.format(getResources().getString(R.string.Gegevens_NewInsurance_CallQuestion, new StringBuilder((nummer.charAt(0) == '+') ? "" : "+").append(nummer).toString())))
			.setCancelable(false)
			.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					// ACTION_DIAL only opens the dialer with the number filled in. The user still
					// places the call.
					callIntent.setData(Uri.parse(new StringBuilder("tel:").append((nummer.charAt(0) == '+') ? "" : "+").append(nummer).toString()));
					startActivity(callIntent);

					dialog.cancel();
				}
			}).setNegativeButton("Nee", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			
		}else {
			startActivity(new Intent(this, Gegevens.class));
		}
	}
	
	/**
	 * Reports true when either the Wi-Fi or the mobile network is connected. A missing NetworkInfo
	 * for a type counts as not connected.
	 */
	public static boolean isConnectedToInternet(Context context) {
		ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if((wifi != null && wifi.isConnected())||(mobile != null && mobile.isConnected())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Inflates the shared action-bar menu handled by onOptionsItemSelected.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		//de huidige locatie wordt meegegeven aan het volgende scherm.
		Bundle bundle = new Bundle();
		// Without a current location, getLatitude throws before anything is put into the bundle,
		// so the bundle stays empty and the next screens receive no coordinates.
		try {
			sLat = Double.toString(CZApplication.currentLocation.getLatitude());
			sLng = Double.toString(CZApplication.currentLocation.getLongitude());
			bundle.putString("sLat", sLat);
			bundle.putString("sLng", sLng);
		} catch(NullPointerException nE) {
			//coordinates not available
		}
		
        switch (item.getItemId()) {
        // Only the Handig and Gegevens screens receive the location bundle. Tips and Info start
        // without extras.
        case R.id.tb_handig:
        	Intent handig = new Intent(this, Handig.class);
        	handig.putExtras(bundle);
        	startActivity(handig);
            break;
        case R.id.tb_gegevens:
        	Intent gegevens = new Intent(this, Gegevens.class);
        	gegevens.putExtras(bundle);
        	startActivity(gegevens);
            break;
        case R.id.tb_tips:
        	Intent tips = new Intent(this, Tips.class);
        	startActivity(tips);
            break;
        case R.id.tb_info:
        	Intent info = new Intent(this, Info.class);
        	startActivity(info);
            break;
        }

		// The form is saved after any item, unknown ids included, and true is returned regardless.
		saveFormDataToPrefs();
        return true;
    }

	//Dit gebeurt als de verstuur knop aangeklikt is.
	@Override
	public void onClick(View v) {
		//als die sendbutton aangeklikt is, wordt de formulierdata opgeslagen en gecontroleerd voordat het formulier wordt teruggegeven.
		if(v == sendButton){
			
			// Saving comes first, so answers persist even when a later check fails and the screen
			// stays open.
			saveFormDataToPrefs();
			if(checkSelectedCheckboxes()) {
				if (savePersonalDataBeforeSend()){
					//Controleert de netwerk status en toont een alarm bericht als het netwerk uit is.
					if(isConnectedToInternet(getApplicationContext())) {
						// Hands the launching intent back unchanged, with ACTIVITY_REQUEST_CODE as
						// the result code, then closes the form.
						setResult(ACTIVITY_REQUEST_CODE, getIntent());
						finish();
					} else {
						// Offline: the form stays open and the dialog offers to call sosNummer or
						// open the network settings.
						InternetDialogAlarm(sosNummer);
					}		
				}
			}
		}
	}
}
