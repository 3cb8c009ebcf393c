/*
 * Lets the user view and edit stored insurance, personal and note data on three tabs chosen by a
 * radio group, each tab inflated into body when it is chosen. All edits go into one GegevensDB
 * taken from UserDataDBManager's shared instance: onCheckedChanged copies the tab being left into
 * it, and saveDB copies the visible tab and flushes the data to the database from pause, the save
 * button and the menu. A laadDingen thread fills the four company lists and the internet flag,
 * which the picker dialogs and the send dialog read. Pickers set the current company directly, or
 * start NieuweVerzekering, whose result code onActivityResult maps to a category. After a save
 * with a valid e-mail the user may post the stored data as XML to CZApplication.rmURL on a worker
 * thread.
 */
package com.velvira.sosinternational;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.flurry.android.FlurryAgent;
import com.velvira.sosinternational.Adapters.MaatschappijAdapter;
import com.velvira.sosinternational.managers.AlarmsManager;
import com.velvira.sosinternational.managers.SOSDBManager;
import com.velvira.sosinternational.managers.UserDataDBManager;
import com.velvira.sosinternational.model.Company;
import com.velvira.sosinternational.model.GegevensDB;
import com.velvira.sosinternational.oldataaccess.UserDataManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class Gegevens extends Activity  implements OnCheckedChangeListener
{	
	
	/**
	 * Which tab is shown: onCheckedChanged sets exactly one of these three true when it attaches a
	 * tab, and saveDB and onCheckedChanged read them to decide which views to copy into gegevens.
	 * All three are false until the first tab is attached.
	 */
	boolean verzekeringenscherm=false;
	boolean persoonlijkscherm=false;
	boolean notitiesscherm=false;
	boolean automatedChange=false;
	/**
	 * Set by the laadDingen thread from checkInternet; the send dialog posts only when it is true,
	 * so it stays false until that thread has finished.
	 */
	boolean internet;
	/**
	 * When false, the next onCheckedChanged skips copying the tab being left into gegevens and
	 * only switches the view. The code sets it false just before it checks a radio button itself,
	 * and onCheckedChanged resets it to true once past its saving step.
	 */
	protected boolean checkSegment=true;
	
	RelativeLayout body, layout; //laatsking bevat de radiogroup
	/**
	 * One reusable container per tab (insurance, personal, notes); onCheckedChanged empties and
	 * refills the matching one each time its tab is shown.
	 */
	LinearLayout ll, mm, nn;
	LayoutInflater layoutInflater;
	
	RadioButton verzekeringen,persoonlijk,notities;
	RadioGroup mRadioGroup;
	CheckBox nieuwsBrief;
	Button btnOpslaan,btnAutopech,btnAutoschade,btnReisverzekeraar,btnZorgverzekeraar,btnGeslacht;
	EditText txtVoornaam,txtAchternaam,txtEmail,txtTel,txtZorgverzekeraarAlarm,txtZorgverzekeraarPolis
	,txtReisverzekeraarAlarm,txtReisverzekeraarPolis,txtAutoschadeAlarm,txtAutoschadePolis
	,txtAutopechAlarm,txtAutopechPolis,txtAutopechKenteken,txtNotities,txtContactNaam,txtContactTel,
	txtHuisartsNaam,txtHuisartsTel,txtTandartsNaam,txtTandartsTel;
	/**
	 * The activity itself, kept so listeners and anonymous dialog handlers can hand it to the DB
	 * manager or cast it back to Gegevens.
	 */
	Context thisContext;
	MaatschappijAdapter autopechAdapter;
	MaatschappijAdapter autoschadeAdapter;
	MaatschappijAdapter reisverzekeringAdapter;
	MaatschappijAdapter zorgverzekeringAdapter;
	String verzendstringRM;
	String sLat, sLng;
	/**
	 * Id of the last radio button reported with a non-zero id; onCheckedChanged picks the tab from
	 * it, so a call with id 0 redraws the tab last chosen.
	 */
	int pressedCheck;
	GegevensDB gegevens;

	/**
	 * Database id of the company chosen per category: a pick from the list stores
	 * Company.getDBID(), a company just added through NieuweVerzekering stores an empty string.
	 */
	protected String currentAutopechID, currentAutoschadeID, currentReisverzekeraarID, currentZorgverzekeraarID;
	/**
	 * Built-in companies followed by custom ones per category, filled by laadDingen and by
	 * onActivityResult; the picker dialogs index into them by list position.
	 */
	ArrayList<Company> alleAutopech,alleAutoschade,alleReisverzekeraar,alleZorgverzekeraar;
	/**
	 * Radio button ids cached in onCreate and compared with pressedCheck to choose the tab.
	 */
	int iVerzekeringen,iPersoonlijk,iNotities;
	
	/**
	 * Finds the fixed views, reads optional coordinates, loads the user data and starts the loader
	 * thread, then checks the insurance tab; listeners on the insurance views are wired only after
	 * that check.
	 */
	@Override public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.gegevens);

		thisContext = this;

		mRadioGroup=(RadioGroup)findViewById(R.id.group1);
		verzekeringen=(RadioButton)findViewById(R.id.rbVerzekeringen);
		persoonlijk=(RadioButton)findViewById(R.id.rbPersoonlijk);
		notities=(RadioButton)findViewById(R.id.rbNotities);
		btnOpslaan=(Button)findViewById(R.id.btnOpslaan);
		layout=(RelativeLayout)findViewById(R.id.rellayout);
		body=(RelativeLayout)findViewById(R.id.body);
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ll= new LinearLayout(this);
		mm= new LinearLayout(this);
		nn = new LinearLayout(this);

		iVerzekeringen = verzekeringen.getId();
		iPersoonlijk = persoonlijk.getId();
		iNotities = notities.getId();

		// sLat and sLng are set only when the starting intent carries extras; otherwise they stay
		// null.
		if (getIntent().getExtras()!= null){

			Bundle bundle = getIntent().getExtras();
			sLat=bundle.getString("sLat");
			sLng=bundle.getString("sLng");

		}
	
		// The first tab is built from gegevens below, so it is loaded here. The company lists and
		// the internet flag load on a separate thread, because checkInternet does network I/O.
		gegevens = getGegevens();
		laadDingen laden= new laadDingen();
		laden.start();
		verzendstringRM="http://maps.google.com/?q=0.000000,0.000000";

		mRadioGroup.setOnCheckedChangeListener(this);
		// Checking this button runs onCheckedChanged at once, which inflates the insurance tab and
		// assigns btnAutopech and the Alarm, Polis and Kenteken fields; the setOnClickListener and
		// setNextFocusDownId calls below would throw a NullPointerException on those fields
		// without it. verzekeringenscherm is still false here, so nothing is written back into
		// gegevens.
		verzekeringen.setChecked(true);
		
		btnOpslaan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveAndSend();
			}

		});
		// Each picker button opens a list dialog built from the company list that laadDingen
		// loaded for its category.
		btnAutopech.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KiesAutopechMenu();

			}


		});

		btnAutoschade.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KiesAutoschadeMenu();

			}



		});

		btnReisverzekeraar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KiesReisverzekeraarMenu();

			}

		});

		// Tapping an alarm or policy field clears it when it still shows the placeholder
		// "Optioneel", so typing starts in an empty field; the same pattern repeats for the other
		// Alarm and Polis fields below.
		txtAutopechAlarm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(txtAutopechAlarm.getText().toString().equals("Optioneel")){
					txtAutopechAlarm.setText("");
				}
			}
		});

		txtAutopechPolis.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(txtAutopechPolis.getText().toString().equals("Optioneel")){
					txtAutopechPolis.setText("");
				}

			}
		});

		txtAutopechKenteken.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(txtAutopechKenteken.getText().toString().equals("")){
					txtAutopechKenteken.setText("");
				}

			}
		});

		txtAutoschadeAlarm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(txtAutoschadeAlarm.getText().toString().equals("Optioneel")){
					txtAutoschadeAlarm.setText("");
				}

			}
		});

		txtAutoschadePolis.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(txtAutoschadePolis.getText().toString().equals("Optioneel")){
					txtAutoschadePolis.setText("");
				}

			}
		});

		txtReisverzekeraarAlarm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(txtReisverzekeraarAlarm.getText().toString().equals("Optioneel")){
					txtReisverzekeraarAlarm.setText("");
				}

			}
		});

		// Builds whose CZApplication.TAG equals the CZ string lock the health insurer: its picker
		// button and alarm field get no click handler and are made non-clickable, and the
		// editor-action listener returns true so the keyboard's action key is consumed there.
		// Other builds get the same placeholder clearing and picker as the other categories.
		if(!CZApplication.TAG.equals(getText(R.string.CZ))) {
			txtZorgverzekeraarAlarm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(txtZorgverzekeraarAlarm.getText().toString().equals("Optioneel")){
						txtZorgverzekeraarAlarm.setText("");
					}

				}
			});

			btnZorgverzekeraar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					KiesZorgverzekeraarMenu();
				}
			});
			
		} else {
			txtZorgverzekeraarAlarm.setClickable(false);
			txtZorgverzekeraarAlarm.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					return true;
				}
			});
			btnZorgverzekeraar.setClickable(false);
		}
		

		txtReisverzekeraarPolis.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(txtReisverzekeraarPolis.getText().toString().equals("Optioneel")){
					txtReisverzekeraarPolis.setText("");
				}

			}
		});

		txtZorgverzekeraarPolis.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(txtZorgverzekeraarPolis.getText().toString().equals("Optioneel")){
					txtZorgverzekeraarPolis.setText("");
				}

			}
		});

		// Leaving the licence field with text in it runs the non-saving plate check, which
		// rewrites the field in cleaned form or shows a dialog; an empty field is not checked.
		txtAutopechKenteken.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					// User is done changing the license field
					if(!txtAutopechKenteken.getText().toString().equalsIgnoreCase("")) {
						checkAutopechKenteken(txtAutopechKenteken.getText().toString());
					}
				}			
			}

		});









		// Sets where the keyboard's next action moves focus: breakdown alarm, policy, plate;
		// damage alarm, policy, then travel alarm, policy, health alarm, policy. These are the
		// fields inflated when the insurance tab was checked above.
		txtAutopechAlarm.setNextFocusDownId(txtAutopechPolis.getId());
		txtAutopechPolis.setNextFocusDownId(txtAutopechKenteken.getId());

		txtAutoschadeAlarm.setNextFocusDownId(txtAutoschadePolis.getId());
		txtAutoschadePolis.setNextFocusDownId(txtReisverzekeraarAlarm.getId());

		txtReisverzekeraarAlarm.setNextFocusDownId(txtReisverzekeraarPolis.getId());
		txtReisverzekeraarPolis.setNextFocusDownId(txtZorgverzekeraarAlarm.getId());
		txtZorgverzekeraarAlarm.setNextFocusDownId(txtZorgverzekeraarPolis.getId());


	}

	/**
	 * Runs saveDB for the visible tab; when a plate or phone check fails, saveDB returns false and
	 * that check's dialog takes over, its OK button calling saveAndSend again with the shortened
	 * value. After a successful save one dialog follows: the notes confirmation, the send question
	 * when the e-mail is valid, or a request for personal data otherwise.
	 */
	protected void saveAndSend() {
		FlurryAgent.onEvent("Gegevens_Opslaan");
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(body.getWindowToken(), 0);
		
		if(saveDB()){
			// Reloaded from the shared manager so checkEmail's fallback and a later send read the
			// data just flushed.
			gegevens = UserDataDBManager.getSharedInstance(thisContext).getUserData();
			if(checkEmail()){
				if(notitiesscherm){
					showDialogForNotities();
				}
				else showDialogWithValidEmail();
				// From the insurance tab the view moves on to the personal tab; checkSegment=false
				// keeps onCheckedChanged from copying the just-saved insurance views again.
				if(verzekeringenscherm) {
					checkSegment=false;
					persoonlijk.setChecked(true);
				}
			}
			else {
					showDialogWithoutValidEmail();
			}
			if(verzekeringenscherm) {
				checkSegment=false;
				persoonlijk.setChecked(true);
			}
		}
	}

	/**
	 * Returns true when Character.getNumericValue gives 0 to 9: '7' gives 7 and passes, 'a' gives
	 * 10 and fails, '-' gives -1 and fails. The loop compares the value with each of the ten
	 * digits in turn.
	 */
	public boolean isNumber(char c) {
		boolean test=false;
		for(int x=0;x<=9;x++){
			if(x==Character.getNumericValue(c))test=true;
		}
		return test;
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		// Starts an analytics session with the key from resources; onStop ends it, so the two
		// calls stay paired for each visible period.
		FlurryAgent.onStartSession(this, (String) getText(R.string.Flurry_key));
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		// Saving on pause keeps the visible tab's edits when the user leaves; if a plate or phone
		// check fails, saveDB returns before flushing and shows its dialog instead.
		saveDB();
	}

	@Override
	public void onRestart(){
		super.onRestart();
		// Reloads gegevens, the company lists and the internet flag on a new thread, so companies
		// added while the activity was stopped appear in the pickers.
		laadDingen laden= new laadDingen();
		laden.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Passes the user data from the older UserDataManager store to SOSDBManager.updateProcess
		// each time the activity comes to the front.
		SOSDBManager.updateProcess(UserDataManager.getSharedInstance(this).getUserData());
	}
	
	
	/**
	 * Only resultCode is used, since every picker starts NieuweVerzekering with request code 0.
	 * gegevens is reloaded first so later saves write into the current shared data; a result code
	 * outside 1 to 4 does nothing more.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {


		gegevens = UserDataDBManager.getSharedInstance(getApplicationContext()).getUserData();

		Company nieuw;
		switch(resultCode){
		// Set autopech
		case(1):
			// Result codes 1 to 4 come from NieuweVerzekering, one per category. The list is
			// rebuilt with the custom companies, sorted by name, and the one just added is chosen.
			alleAutopech=getAutopechTel();
			// nieuwsteEigenVerzekeraar picks the custom entry with the highest DB id; its number
			// is shown with a '+' in front, it becomes the current breakdown company flagged as
			// custom, and currentAutopechID is emptied, as for every company added this way.
			nieuw = nieuwsteEigenVerzekeraar(alleAutopech);
			btnAutopech.setText(nieuw.getNaam().toString());
			txtAutopechAlarm.setText("+"+nieuw.getTel().toString());
			UserDataDBManager.getSharedInstance(thisContext).getUserData().getAutopechCompany().setNewCurrentCompany(nieuw, true);
			currentAutopechID = "";
			break;
		case(2):
			alleAutoschade=getAutoschadeTel();
			nieuw = nieuwsteEigenVerzekeraar(alleAutoschade);
			btnAutoschade.setText(nieuw.getNaam().toString());
			txtAutoschadeAlarm.setText("+"+nieuw.getTel().toString());
			UserDataDBManager.getSharedInstance(thisContext).getUserData().getAutoschadeCompany().setNewCurrentCompany(nieuw, true);
			currentAutoschadeID = "";
			break;
		case(3):
			alleReisverzekeraar = getReisverzekeraarTel();
			nieuw = nieuwsteEigenVerzekeraar(alleReisverzekeraar);
			btnReisverzekeraar.setText(nieuw.getNaam().toString());
			txtReisverzekeraarAlarm.setText("+"+ nieuw.getTel().toString());
			UserDataDBManager.getSharedInstance(thisContext).getUserData().getReisverzekeraarCompany().setNewCurrentCompany(nieuw, true);
			currentReisverzekeraarID = "";
			break;
		case(4):
			alleZorgverzekeraar = getZorgverzekeraarTel();
			nieuw = nieuwsteEigenVerzekeraar(alleZorgverzekeraar);
			btnZorgverzekeraar.setText(nieuw.getNaam().toString());
			txtZorgverzekeraarAlarm.setText("+" + nieuw.getTel().toString());
			currentZorgverzekeraarID = "";
			UserDataDBManager.getSharedInstance(thisContext).getUserData().getZorgverzekeraarCompany().setNewCurrentCompany(nieuw, true);
			break;
		}
	}

	/* Controleert aan de hand van een regular expression of het ingevulde email-adres klopt */
	public boolean checkEmail(){
		boolean emailSaved;
		Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
		if(txtEmail!=null){
			Matcher m = p.matcher(txtEmail.getText().toString());
			emailSaved = m.matches();
			}
		else if (gegevens.getEmail()!=null){
			Matcher m = p.matcher(gegevens.getEmail());
			emailSaved=m.matches();
		}
		else emailSaved = false;

		return emailSaved;
	}

	/* Dialoog voor wanneer er geen email-adres is opgeslagen */
	public void showDialogWithoutValidEmail(){
		// Laat de gebruiker een melding zien wanneer alarminfo en persoonsgegevens kloppen
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.Gegevens_Saved_AddPersonalInfo)
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/* Dialoog voor wanneer er wel een email-adres is opgeslagen */
	public void showDialogWithValidEmail(){
		// Laat de gebruiker een melding zien wanneer alarminfo en persoonsgegevens kloppen
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.Gegevens_Saved_SendQuestion)
		.setCancelable(false)
		.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Posts only when the laadDingen thread found a working connection; the post runs
				// on its own thread, as Android rejects network calls on the main thread. Without
				// a connection "Ja" just closes the dialog.
				if(internet==true){
				new Thread(new Runnable() {
					public void run() {
						sendtoRoutemobiel();
					}
				}).start();
				}

				dialog.cancel();

			}
		})
		.setNegativeButton("Nee", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/* Dialoog voor wanneer de notities zijn opgeslagen */
		public void showDialogForNotities(){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.Gegevens_Saved_Notities)
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					

				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}

	/**
	 * Copies only the visible tab's views into gegevens, then flushes the whole shared user data
	 * to the database. A failing plate or phone check returns false before the flush; with no tab
	 * shown it flushes the data unchanged and returns true.
	 */
	public boolean saveDB(){

		boolean dataSaved = true;

		if(verzekeringenscherm){

			gegevens.setAutopechMaatschappij(btnAutopech.getText().toString());

			gegevens.setAutopechTel(txtAutopechAlarm.getText().toString());
			gegevens.setAutopechPolis(txtAutopechPolis.getText().toString());
			// An empty plate is stored as an empty string without checks; anything else must clean
			// to exactly six characters, and the variant with true makes its dialog's OK call
			// saveAndSend.
			if(txtAutopechKenteken.getText().toString().equalsIgnoreCase("")) {
				gegevens.setAutopechKenteken("");
			} else {
				if(!checkAutopechKenteken(txtAutopechKenteken.getText().toString(), true)) {
					return false;
				}
				gegevens.setAutopechKenteken(txtAutopechKenteken.getText().toString());
			}

			gegevens.setAutoschadeMaatschappij(btnAutoschade.getText().toString());
			gegevens.setAutoschadeTel(txtAutoschadeAlarm.getText().toString());
			gegevens.setAutoschadePolis(txtAutoschadePolis.getText().toString());

			gegevens.setReisverzekeraarMaatschappij(btnReisverzekeraar.getText().toString());
			gegevens.setReisverzekeraarTel(txtReisverzekeraarAlarm.getText().toString());
			gegevens.setReisverzekeraarPolis(txtReisverzekeraarPolis.getText().toString());

			gegevens.setZorgverzekeraarMaatschappij(btnZorgverzekeraar.getText().toString());
			gegevens.setZorgverzekeraarTel(txtZorgverzekeraarAlarm.getText().toString());
			gegevens.setZorgverzekeraarPolis(txtZorgverzekeraarPolis.getText().toString());
		}

		else if(persoonlijkscherm){

			gegevens.setVoornaam(txtVoornaam.getText().toString());
			gegevens.setAchternaam(txtAchternaam.getText().toString());
			if(btnGeslacht.getText().toString().equals("Man")){
				gegevens.setGeslacht("1");}
			else gegevens.setGeslacht("0");
			gegevens.setGeslacht(btnGeslacht.getText().toString());
			gegevens.setEmail(txtEmail.getText().toString());
			// A passing check has already written the cleaned number back into txtTel, so the next
			// line stores the cleaned form.
			if(!checkPersonalTelephone(txtTel.getText().toString(), true)) {
				return false;
			}
			gegevens.setTel(txtTel.getText().toString());
			
			// CZ builds store the home contact, doctor and dentist fields, which onCheckedChanged
			// looks up only in those builds; other builds store the newsletter box as "1" or "0".
			if(CZApplication.TAG.equals(getText(R.string.CZ))){
				gegevens.setContactNaam(txtContactNaam.getText().toString());
				gegevens.setContactTel(txtContactTel.getText().toString());
				gegevens.setHuisartsNaam(txtHuisartsNaam.getText().toString());
				gegevens.setHuisartsTel(txtHuisartsTel.getText().toString());
				gegevens.setTandartsNaam(txtTandartsNaam.getText().toString());
				gegevens.setTandartsTel(txtTandartsTel.getText().toString());
			} else {
				gegevens.setEmailOptIn(nieuwsBrief.isChecked() ? "1" : "0");
			}
		}

		// Notities scherm
		else if(notitiesscherm) {
			gegevens.setText(txtNotities.getText().toString());
			}

		UserDataDBManager.getSharedInstance(thisContext).flushEverythingToDB();
		
		return dataSaved;
		}

	/**
	 * Builds the registration XML from gegevens, not from the views, so it sends what was last
	 * saved. A field still equal to its placeholder text or the company-selection text is sent
	 * empty, e.g. a policy reading "Optioneel" becomes "". Runs on the worker thread started by
	 * the send dialog.
	 */
	public void sendtoRoutemobiel(){
		FlurryAgent.onEvent("Routemobiel_Gestuurd");
		String autopechm;
		if(!gegevens.getAutopechMaatschappij().toString().equals((String) getText(R.string.Selecteer_maatschappij))){
			autopechm = gegevens.getAutopechMaatschappij();
		} else autopechm="";
		String autopechp;
		if(!gegevens.getAutopechPolis().toString().equals("Optioneel")){
			autopechp=gegevens.getAutopechPolis();
		} else autopechp = "";
		String autopechk;
		if(!gegevens.getAutopechKenteken().toString().equals("")){
			autopechk=gegevens.getAutopechKenteken();
		} else autopechk="";

		String autoschadem;
		if(!gegevens.getAutoschadeMaatschappij().toString().equals((String) getText(R.string.Selecteer_maatschappij))){
			autoschadem=gegevens.getAutoschadeMaatschappij();
		} else autoschadem="";
		String autoschadep;
		if(!gegevens.getAutoschadePolis().toString().equals("Optioneel")){
			autoschadep=gegevens.getAutoschadePolis();
		} else autoschadep="";

		String reism;
		if(!gegevens.getReisverzekeraarMaatschappij().toString().equals((String) getText(R.string.Selecteer_maatschappij))){
			reism=gegevens.getReisverzekeraarMaatschappij();
		} else reism="";
		String reisp;
		if(!gegevens.getReisverzekeraarPolis().toString().equals("Optioneel")){
			reisp=gegevens.getReisverzekeraarPolis();
		}else reisp="";

		String zorgm;
		if(!gegevens.getZorgverzekeraarMaatschappij().toString().equals((String) getText(R.string.Selecteer_maatschappij))){
			zorgm=gegevens.getZorgverzekeraarMaatschappij();
		} else zorgm="";
		String zorgp;
		if(!gegevens.getZorgverzekeraarPolis().toString().equals("Optioneel")){
			zorgp=gegevens.getZorgverzekeraarPolis();
		} else zorgp="";

		String voorn;
		if(!gegevens.getVoornaam().toString().equals("Voornaam")){
			voorn=gegevens.getVoornaam();
		} else voorn="";
		String achtern;
		if(!gegevens.getAchternaam().toString().equals("Achternaam")){
			achtern=gegevens.getAchternaam();
		} else achtern="";
		String geslacht;
		// Gender is sent as "1" for "Man" and "0" for anything else, including "Vrouw" and an
		// empty value.
		if(gegevens.getGeslacht().equals("Man")){
			geslacht="1";
		} else geslacht="0";
		String mail;
		if(!gegevens.getEmail().toString().equals("*E-mailadres")){
			mail=gegevens.getEmail();
		} else mail="";
		String tel;
		if(!gegevens.getTel().toString().equals("")){
			tel=gegevens.getTel();
		} else tel="";
		
		String cnaam;
		if(!gegevens.getContactNaam().toString().equals("Contactpersoon thuis")){
			cnaam=gegevens.getContactNaam();
		} else cnaam="";
		String ctel;
		if(!gegevens.getContactTel().toString().equals("Nummer contactpersoon")){
			ctel=gegevens.getContactTel();
		} else ctel="";
		
		String hnaam;
		if(!gegevens.getHuisartsNaam().toString().equals("Naam huisarts")){
			hnaam=gegevens.getHuisartsNaam();
		} else hnaam="";
		String htel;
		if (!gegevens.getHuisartsTel().toString().equals("Telefoonnummer huisarts")){
			htel=gegevens.getHuisartsTel();
		} else htel="";

		String tnaam;
		if(!gegevens.getTandartsNaam().toString().equals("Naam tandarts")){
			tnaam=gegevens.getTandartsNaam();
		} else tnaam="";
		String ttel;
		if (!gegevens.getTandartsTel().toString().equals("Telefoonnummer tandarts")){
			ttel=gegevens.getTandartsTel();
		} else ttel="";
		
		String nieuwsBrief;
		// A missing opt-in is sent as "0".
		if(gegevens.getEmailOptIn() != null) {
			nieuwsBrief=gegevens.getEmailOptIn();
		} else nieuwsBrief="0";
		
		// Every value passes through cleanSpecialChars before it is placed in element text; the
		// Freetext element is sent empty, so the notes are not part of the message.
		String xml = 
				"<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>\n"+
				"<Message>\n"+
				"<Service>SOSinternational</Service>\n"+
				"<Owner>"+getText(R.string.XML_OWNER)+"</Owner>\n"+
				"<Action>registration</Action>\n"+
				"<LocationFeedTo>Routemobiel</LocationFeedTo>\n"+ 
				"<Insurances>\n"+
				"<BreakdownInsurance>\n"+
				"<Name>"+cleanSpecialChars(autopechm)+"</Name>\n"+
				"<InsuranceNR>"+cleanSpecialChars(autopechp)+"</InsuranceNR>\n"+
				"<LicenseNr>"+cleanSpecialChars(autopechk)+"</LicenseNr>\n"+
				"</BreakdownInsurance>\n"+
				"<CarDamageInsurance>\n"+
				"<Name>"+cleanSpecialChars(autoschadem)+"</Name>\n"+
				"<InsuranceNR>"+cleanSpecialChars(autoschadep)+"</InsuranceNR>\n"+
				"</CarDamageInsurance>\n"+
				"<TravelInsurance>\n"+
				"<Name>"+cleanSpecialChars(reism)+"</Name>\n"+
				"<InsuranceNR>"+cleanSpecialChars(reisp)+"</InsuranceNR>\n"+
				"</TravelInsurance>\n"+
				"<HealthInsurance>\n"+
				"<Name>"+cleanSpecialChars(zorgm)+"</Name>\n"+
				"<InsuranceNR>"+cleanSpecialChars(zorgp)+"</InsuranceNR>\n"+
				"</HealthInsurance>\n"+
				"</Insurances>\n"+
				"<PersonalDetails>\n"+
				"<FirstName>"+cleanSpecialChars(voorn)+"</FirstName>\n"+
				"<Surname>"+cleanSpecialChars(achtern)+"</Surname>\n"+
				"<Gender>"+cleanSpecialChars(geslacht)+"</Gender>\n"+
				"<Email>"+cleanSpecialChars(mail)+"</Email>\n"+
				"<Phone>"+cleanSpecialChars(tel)+"</Phone>\n"+
				"<EmailOptIn>"+cleanSpecialChars(nieuwsBrief)+"</EmailOptIn>\n"+
				"<ContactHome>"+cleanSpecialChars(cnaam)+"</ContactHome>\n"+
				"<HomeTel>"+cleanSpecialChars(ctel)+"</HomeTel>\n"+
				"<DrName>"+cleanSpecialChars(hnaam)+"</DrName>\n"+
				"<DrTel>"+cleanSpecialChars(htel)+"</DrTel>\n"+
				"<DentistName>"+cleanSpecialChars(tnaam)+"</DentistName>\n"+
				"<DentistTel>"+cleanSpecialChars(ttel)+"</DentistTel>\n"+
				"</PersonalDetails>\n"+
				"<Freetext>\n"+
				"<Text></Text>\n"+
				"</Freetext>\n"+
				"</Message>";

		// Posts the XML as a UTF-8 body to CZApplication.rmURL; the response entity is fetched and
		// dropped, and protocol or I/O errors are only printed, so the user is not told whether
		// the post succeeded.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(CZApplication.rmURL); 
		try {
			StringEntity se = new StringEntity(xml, "UTF-8");
			httppost.setEntity(se);
			httpclient.execute(httppost).getEntity();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}}
	
	/**
	 * '&' must be replaced first, or the '&' in "&lt;" and "&gt;" would be escaped a second time.
	 * "A&B<C>" becomes "A&amp;B&lt;C&gt;". Quotes are left as they are, which is enough for
	 * element text.
	 */
	private String cleanSpecialChars(String dirt){
		String newString = dirt.replaceAll("&", "&amp;");
		newString = newString.replaceAll("<", "&lt;");
		newString = newString.replaceAll(">", "&gt;");
		return newString;
	}
	
	/**
	 * Shows alleZorgverzekeraar in a single-choice list dialog. The "<CUSTOM>" row starts
	 * NieuweVerzekering with "opslag" naming the category, the result arriving in
	 * onActivityResult; any other row shows its name and '+'-prefixed number, becomes the current
	 * health company in the shared user data with its own custom flag, and stores its DB id. The
	 * dialog closes after any tap.
	 */
	public void KiesZorgverzekeraarMenu() {
		zorgverzekeringAdapter = new MaatschappijAdapter(alleZorgverzekeraar,this);
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(getText (R.string.Zorgverzekeraar_menu_title));
		dialog.setContentView(R.layout.lijstview);
		ListView list = (ListView)dialog.findViewById(android.R.id.list);
		list.setAdapter(zorgverzekeringAdapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setFastScrollEnabled(true);
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				if(alleZorgverzekeraar.get(position).getNaam().equals("<CUSTOM>")){
					Bundle bundle = new Bundle();
					bundle.putString("opslag","zorgverzekeraars");
					Intent i = new Intent(Gegevens.this, NieuweVerzekering.class);
					i.putExtras(bundle);
					startActivityForResult(i, 0);
				} else {
					btnZorgverzekeraar.setText(alleZorgverzekeraar.get(position).getNaam());
					txtZorgverzekeraarAlarm.setText("+"+alleZorgverzekeraar.get(position).getTel());
					UserDataDBManager.getSharedInstance(thisContext).getUserData().getZorgverzekeraarCompany().setNewCurrentCompany(alleZorgverzekeraar.get(position), alleZorgverzekeraar.get(position).isCustomCompany());
					currentZorgverzekeraarID = alleZorgverzekeraar.get(position).getDBID();
				}
				dialog.dismiss();
			}});
		dialog.show();
	}

		/**
		 * Same flow as the health picker, for breakdown companies, with one more case: outside CZ
		 * builds a row named "Verzekering afsluiten" opens SluitAutopechAfMenu instead of being
		 * chosen. In CZ builds that row is chosen like any other.
		 */
		public void KiesAutopechMenu() {
			autopechAdapter = new MaatschappijAdapter(alleAutopech,this);
			final Dialog dialog = new Dialog(this);
			dialog.setTitle("Kies");
			dialog.setContentView(R.layout.lijstview);
			ListView list = (ListView)dialog.findViewById(android.R.id.list);
			list.setAdapter(autopechAdapter);
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			list.setFastScrollEnabled(true);
			list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {
					
					if(alleAutopech.get(position).getNaam().equals("Verzekering afsluiten") && 
						!CZApplication.TAG.equals(getText(R.string.CZ))){
							SluitAutopechAfMenu();
							
					} else if (alleAutopech.get(position).getNaam().equals("<CUSTOM>")){
						Bundle bundle = new Bundle();
						bundle.putString("opslag","autopech");
						Intent i = new Intent(Gegevens.this, NieuweVerzekering.class);
						i.putExtras(bundle);
						startActivityForResult(i, 0);
					} else {
						btnAutopech.setText(alleAutopech.get(position).getNaam());
						txtAutopechAlarm.setText("+" + alleAutopech.get(position).getTel());
						UserDataDBManager.getSharedInstance(thisContext).getUserData().getAutopechCompany().setNewCurrentCompany(alleAutopech.get(position), alleAutopech.get(position).isCustomCompany());
						currentAutopechID = alleAutopech.get(position).getDBID();
					}
					dialog.dismiss();
				}});
			dialog.show();
		}

		/**
		 * Offers numbers to call: two entries when the XML_OWNER string equals the SOS string, one
		 * otherwise. The tapped index picks the number passed to Call, so index 1 can come only
		 * from the two-entry list.
		 */
		public void SluitAutopechAfMenu(){
			final CharSequence[] items;
			if(getText(R.string.XML_OWNER).equals(getText(R.string.SOS))){
				items = new CharSequence[]{"Route Mobiel", "National Academic"};
			} else {
				items = new CharSequence[]{"Route Mobiel"};
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					switch(item){
					case 0:
						Call("318000504");
						break;
					case 1:
						Call("31786327572");
						break;
					}
				}

			});

			AlertDialog alert = builder.create();
			alert.show();

		}

		/**
		 * Same flow as the health picker, for car damage companies.
		 */
		public void KiesAutoschadeMenu() {
			autoschadeAdapter = new MaatschappijAdapter(alleAutoschade,this);
			final Dialog dialog = new Dialog(this);
			dialog.setTitle("Autoschade");
			dialog.setContentView(R.layout.lijstview);
			ListView list = (ListView)dialog.findViewById(android.R.id.list);
			list.setAdapter(autoschadeAdapter);
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			list.setFastScrollEnabled(true);
			list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {
					
					if(alleAutoschade.get(position).getNaam().equals("<CUSTOM>")){
						Bundle bundle = new Bundle();
						bundle.putString("opslag","autoschade");
						Intent i = new Intent(Gegevens.this, NieuweVerzekering.class);
						i.putExtras(bundle);
						startActivityForResult(i, 0);
					} else {
						btnAutoschade.setText(alleAutoschade.get(position).getNaam());
						txtAutoschadeAlarm.setText("+"+alleAutoschade.get(position).getTel());
						UserDataDBManager.getSharedInstance(thisContext).getUserData().getAutoschadeCompany().setNewCurrentCompany(alleAutoschade.get(position), alleAutoschade.get(position).isCustomCompany());
						currentAutoschadeID = alleAutoschade.get(position).getDBID();
					}
					dialog.dismiss();
				}});
			dialog.show();
		}

		/**
		 * Same flow as the breakdown picker, for travel insurers, except that "Verzekering
		 * afsluiten" opens SluitReisverzekeraarAfMenu in every build.
		 */
		public void KiesReisverzekeraarMenu() {
			reisverzekeringAdapter = new MaatschappijAdapter(alleReisverzekeraar,this);
			final Dialog dialog = new Dialog(this);
			dialog.setTitle("Reisverzekeraar");
			dialog.setContentView(R.layout.lijstview);
			ListView list = (ListView)dialog.findViewById(android.R.id.list);
			list.setAdapter(reisverzekeringAdapter);
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			list.setFastScrollEnabled(true);
			list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {
					
					if(alleReisverzekeraar.get(position).getNaam().equals("Verzekering afsluiten")){
						SluitReisverzekeraarAfMenu();
					} else if (alleReisverzekeraar.get(position).getNaam().equals("<CUSTOM>")){
						Bundle bundle = new Bundle();
						bundle.putString("opslag","reisverzekeraars");
						Intent i = new Intent(Gegevens.this, NieuweVerzekering.class);
						i.putExtras(bundle);
						startActivityForResult(i, 0);
					} else 
					{
					btnReisverzekeraar.setText(alleReisverzekeraar.get(position).getNaam());
					txtReisverzekeraarAlarm.setText("+"+ alleReisverzekeraar.get(position).getTel());
					UserDataDBManager.getSharedInstance(thisContext).getUserData().getReisverzekeraarCompany().setNewCurrentCompany(alleReisverzekeraar.get(position), alleReisverzekeraar.get(position).isCustomCompany());
					currentReisverzekeraarID = alleReisverzekeraar.get(position).getDBID();
					}
					dialog.dismiss();
				}});
			dialog.show();
		}

		/**
		 * Three cases by build: with the SOS owner a list whose names in items and numbers in tlf
		 * match by index, so both arrays must keep the same length and order; in CZ builds one
		 * number goes straight to Call; otherwise the breakdown menu is reused.
		 */
		public void SluitReisverzekeraarAfMenu(){
			final CharSequence[] items;
			final String[] tlf;
			if(getText(R.string.XML_OWNER).equals(getText(R.string.SOS))){
				items = new CharSequence[]{"Ditzo", "DSW", "Europeesche Verzekeringen", "Ohra Reisverzekeringen", "Proteq", "Route Mobiel", "Univé Verzekeringen", "VVAA"};
				tlf = new String[]{"31306993923","31102466466","31206515099","31264004099","31725180100","318000504","31725024505","31302474789"};
			} else if(CZApplication.TAG.equals(getText(R.string.CZ))){
				Call("318000244488");
				return;
			} else {
				SluitAutopechAfMenu();
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					Call(tlf[item]);
				}

			});

			AlertDialog alert = builder.create();
			alert.show();

		}

		/**
		 * Writes "Man" or "Vrouw" into btnGeslacht; the gender is stored from that button's text
		 * when the tab is saved.
		 */
		public void KiesGeslachtMenu (){
			final CharSequence[] items = {"Man", "Vrouw"};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.Gegevens_Sex_Question);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					btnGeslacht.setText(items[item].toString());

				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		/**
		 * Asks before dialling; on "Ja" it opens the dialer with "tel:+" and the number, so
		 * numbers are passed without a plus. ACTION_DIAL only fills in the dialer and does not
		 * place the call.
		 */
		public void Call(final String nummer){
			FlurryAgent.onEvent("Bellen");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(String.format(getResources().getString(R.string.Gegevens_NewInsurance_CallQuestion, nummer)))
			.setCancelable(false)
			.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:+" + nummer));
					startActivity(intent);
					dialog.cancel();
				}
			})
			.setNegativeButton("Nee", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}

		protected GegevensDB getGegevens(){
			return UserDataDBManager.getSharedInstance(getApplicationContext()).getUserData();
		}

		/**
		 * Copies the built-in breakdown list into a new list and appends the custom ones, so
		 * built-in companies come first and the list returned by AlarmsManager is not appended to.
		 * The three methods below do the same for damage, travel and health.
		 */
		protected ArrayList<Company> getAutopechTel() {
			ArrayList<Company> autopech = new ArrayList<Company>(AlarmsManager.getAllAutopech());
			List<Company> customAutopech = AlarmsManager.getCustomAutopech();
			autopech.addAll(customAutopech);
			return autopech;
		}

		/** The own insurer added last: the custom company with the highest row id. */
		private Company nieuwsteEigenVerzekeraar(ArrayList<Company> lijst) {
			Company nieuwste = null;
			// Ids are compared as numbers: custom ids "4", "10" and "7" give the company with
			// "10", where a string comparison would pick "7". With no custom company in the list
			// the result is null.
			for (Company c : lijst)
				if (c.isCustomCompany() && (nieuwste == null || Long.parseLong(c.getDBID()) > Long.parseLong(nieuwste.getDBID())))
					nieuwste = c;
			return nieuwste;
		}

		protected ArrayList<Company> getAutoschadeTel(){
			ArrayList<Company> autoschade = new ArrayList<Company>(AlarmsManager.getAllAutoschade());
			List<Company> customAutoschade = AlarmsManager.getCustomAutoschade();
			autoschade.addAll(customAutoschade);
			return autoschade;
		}

		protected ArrayList<Company> getReisverzekeraarTel(){
			ArrayList<Company> travel = new ArrayList<Company>(AlarmsManager.getTravelInsurances());
			List<Company> customTravel = AlarmsManager.getCustomTravelInsurances();
			travel.addAll(customTravel);
			return travel;
		}

		protected ArrayList<Company> getZorgverzekeraarTel(){
			ArrayList<Company> health = new ArrayList<Company>(AlarmsManager.getHealthInsurances());
			List<Company> customHealth = AlarmsManager.getCustomHealthInsurances();
			health.addAll(customHealth);
			return health;
		}

		/**
		 * Inflates the shared navigation menu; the choice is handled in onOptionsItemSelected.
		 */
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu, menu);
			return true;
		}

		/**
		 * && binds tighter than ||, so the test reads: the gegevens item, or (plate absent, empty
		 * or valid) and (phone field absent or valid). The checks run here and may rewrite the
		 * fields. With a four-character plate and the home item, the check shows its dialog and
		 * returns false, so nothing is saved and no screen opens. When the test passes the visible
		 * tab is saved, then the chosen screen starts; the gegevens item only saves.
		 */
		public boolean onOptionsItemSelected(MenuItem item) {
			if(item.getItemId()==R.id.tb_gegevens ||
				(txtAutopechKenteken==null || 
				txtAutopechKenteken.getText().toString().equalsIgnoreCase("") || 
				checkAutopechKenteken(txtAutopechKenteken.getText().toString()))
				&& 
				(txtTel==null || checkPersonalTelephone(txtTel.getText().toString())))
				{
			saveDB();
			switch(item.getItemId()){
			case R.id.tb_home:
				Intent alarm =  new Intent(Gegevens.this, czActivity.class);
				startActivity(alarm);
				break;

			case R.id.tb_handig:
				Intent handig = new Intent(Gegevens.this, Handig.class);
				startActivity(handig);
				break;
			case R.id.tb_tips:
				Intent tips = new Intent (Gegevens.this, Tips.class);
				startActivity (tips);
				break;
			case R.id.tb_info:
				Intent info = new Intent (Gegevens.this, Info.class);
				startActivity (info);
				break;}		
			}
			return true;}

		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
		}

		// Code om iets te doen bij het indrukken van een van de segments
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Works in two steps. Unless checkSegment is false, the tab being left, still marked
			// by its flag, is copied into gegevens and saved; a failed plate or phone check
			// returns early, keeping the old tab on screen while its dialog decides what follows.
			// Then the tab chosen by pressedCheck is rebuilt from gegevens and its flag set. Id 0
			// leaves pressedCheck as it was, which redraws the tab last chosen.
			if (checkedId != 0)
				pressedCheck = checkedId;

			if(checkSegment){
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(body.getWindowToken(), 0);
					
					if(verzekeringenscherm){

						// Slaat de gegevens op bij het verlaten
						gegevens.setAutopechMaatschappij(btnAutopech.getText().toString());
						gegevens.setAutopechTel(txtAutopechAlarm.getText().toString());
						gegevens.setAutopechPolis(txtAutopechPolis.getText().toString());
						if(!txtAutopechKenteken.getText().toString().equalsIgnoreCase("")) {
							// The false variant makes the dialog's OK re-enter this method, and
							// its cancel re-check the insurance button with checkSegment false, so
							// the view stays on insurance.
							if(!checkAutopechKenteken(txtAutopechKenteken.getText().toString(), false)) {
								return;
							}
						}
						gegevens.setAutopechKenteken(txtAutopechKenteken.getText().toString());

						gegevens.setAutoschadeMaatschappij(btnAutoschade.getText().toString());
						gegevens.setAutoschadeTel(txtAutoschadeAlarm.getText().toString());
						gegevens.setAutoschadePolis(txtAutoschadePolis.getText().toString());

						gegevens.setReisverzekeraarMaatschappij(btnReisverzekeraar.getText().toString());
						gegevens.setReisverzekeraarTel(txtReisverzekeraarAlarm.getText().toString());
						gegevens.setReisverzekeraarPolis(txtReisverzekeraarPolis.getText().toString());

						gegevens.setZorgverzekeraarMaatschappij(btnZorgverzekeraar.getText().toString());
						gegevens.setZorgverzekeraarTel(txtZorgverzekeraarAlarm.getText().toString());
						gegevens.setZorgverzekeraarPolis(txtZorgverzekeraarPolis.getText().toString());

						// saveDB copies these same views again and flushes; the plate was accepted
						// above and rewritten in cleaned form, so its check passes this time.
						saveDB();
					}
					else if(persoonlijkscherm){

						gegevens.setVoornaam(txtVoornaam.getText().toString());
						gegevens.setAchternaam(txtAchternaam.getText().toString());
						gegevens.setGeslacht(btnGeslacht.getText().toString());
						gegevens.setEmail(txtEmail.getText().toString());
						if(!checkPersonalTelephone(txtTel.getText().toString(), false)) {
							return;
						}
						gegevens.setTel(txtTel.getText().toString());
						if(CZApplication.TAG.equals(getText(R.string.CZ))){
							gegevens.setContactNaam(txtContactNaam.getText().toString());
							gegevens.setContactTel(txtContactTel.getText().toString());
							gegevens.setHuisartsNaam(txtHuisartsNaam.getText().toString());
							gegevens.setHuisartsTel(txtHuisartsTel.getText().toString());
							gegevens.setTandartsNaam(txtTandartsNaam.getText().toString());
							gegevens.setTandartsTel(txtTandartsTel.getText().toString());
						} else {
							gegevens.setEmailOptIn(nieuwsBrief.isChecked() ? "1" : "0");
						}
						saveDB();
					}

					else if(notitiesscherm) {
						gegevens.setText(txtNotities.getText().toString());
						saveDB();
						}
			}
			
			// Reset after the saving step so a later user tap saves normally; a false value lasts
			// for one call only.
			checkSegment = true;

			// Wordt weggegooid en door nieuw scherm vervangen
			if(pressedCheck == iVerzekeringen){

				body.removeAllViews();
				// inflate with a root attaches the layout to ll and returns ll itself. The same
				// container is reused each time this tab is shown, after it and body are emptied.
				ll.removeAllViews();
				ll = (LinearLayout) layoutInflater.inflate(R.layout.gegevens_verzekeringen, ll);
				btnAutopech=(Button)ll.findViewById(R.id.btnAutopech);
				btnAutoschade=(Button)ll.findViewById(R.id.btnAutoschade);
				btnReisverzekeraar=(Button)ll.findViewById(R.id.btnReisverzekeraar);
				btnZorgverzekeraar=(Button)ll.findViewById(R.id.btnZorgverzekeraar);
				txtAutopechAlarm=(EditText)ll.findViewById(R.id.txtAutopechAlarm);
				txtAutoschadeAlarm=(EditText)ll.findViewById(R.id.txtAutoschadeAlarm);
				txtReisverzekeraarAlarm=(EditText)ll.findViewById(R.id.txtReisverzekeraarAlarm);
				txtZorgverzekeraarAlarm=(EditText)ll.findViewById(R.id.txtZorgverzekeraarAlarm);
				txtAutopechPolis=(EditText)ll.findViewById(R.id.txtAutopechPolis);
				txtAutoschadePolis=(EditText)ll.findViewById(R.id.txtAutoschadePolis);
				txtReisverzekeraarPolis=(EditText)ll.findViewById(R.id.txtReisverzekeraarPolis);
				txtZorgverzekeraarPolis=(EditText)ll.findViewById(R.id.txtZorgverzekeraarPolis);
				txtAutopechKenteken = (EditText)ll.findViewById(R.id.txtAutopechKenteken);

				
				// indien er al gegevens zijn zet ze op het scherm
				if(gegevens!=null){
					// Alarm numbers are read into locals, so the '+' added below changes only what
					// is shown; gegevens keeps the stored form until the tab is saved.
					String apt = gegevens.getAutopechTel();
					String ast = gegevens.getAutoschadeTel();
					String rvt = gegevens.getReisverzekeraarTel();
					String zvt = gegevens.getZorgverzekeraarTel();
					String apk = gegevens.getAutopechKenteken();
					// Plus voor de alarmnummers zetten
					if(apt != null && apt.length() > 0) {
						// "123" shows as "+123"; "+123" and "Optioneel" stay as they are; null and
						// empty values are left alone.
						if(apt.charAt(0) != '+') {
							if(!apt.equals("Optioneel")) {
								apt = "+" + apt;
							}
						}
					}
					if(ast != null && ast.length() > 0) {
						if(ast.charAt(0) != '+') {
							if(!ast.equals("Optioneel")) {
								ast = "+" + ast;
							}
						}
					}
					if(rvt != null && rvt.length() > 0) {
						if(rvt.charAt(0) != '+') {
							if(!rvt.equals("Optioneel")) {
								rvt = "+" + rvt;
							}
						}	
					}
					if(zvt != null && zvt.length() > 0) {
						if(zvt.charAt(0) != '+') {
							if(!zvt.equals("Optioneel")) {
								zvt = "+" + zvt;
							}
						}
					}
					
					// A null, empty or "Vereist" plate shows as an empty field.
					if(apk == null || apk.equals("") || apk.equals("Vereist")) {
						apk = "";
					}

					if(gegevens!=null){
						//set license plate
						if(gegevens.getAutopechMaatschappij() != null && !gegevens.getAutopechMaatschappij().equalsIgnoreCase("")) {
							// Without a stored company name the button keeps its text from the
							// layout.
							btnAutopech.setText(gegevens.getAutopechMaatschappij());
						}
						txtAutopechPolis.setText(gegevens.getAutopechPolis());
						txtAutopechAlarm.setText(apt);
						// The plate is shown cleaned: "ab-12-cd" becomes "AB12CD".
						txtAutopechKenteken.setText(clearCharsFromString(apk));

						//set car accident
						if(gegevens.getAutoschadeMaatschappij() != null && !gegevens.getAutoschadeMaatschappij().equalsIgnoreCase("")) {
							btnAutoschade.setText(gegevens.getAutoschadeMaatschappij());
						}
						txtAutoschadePolis.setText(gegevens.getAutoschadePolis());
						txtAutoschadeAlarm.setText(ast);

						//set travel
						if(gegevens.getReisverzekeraarMaatschappij() != null && !gegevens.getReisverzekeraarMaatschappij().equalsIgnoreCase("")) {
							btnReisverzekeraar.setText(gegevens.getReisverzekeraarMaatschappij());
						}
						txtReisverzekeraarPolis.setText(gegevens.getReisverzekeraarPolis());
						txtReisverzekeraarAlarm.setText(rvt);

						//set health
						if(gegevens.getZorgverzekeraarMaatschappij() != null && !gegevens.getZorgverzekeraarMaatschappij().equalsIgnoreCase("")) {
							btnZorgverzekeraar.setText(gegevens.getZorgverzekeraarMaatschappij());
						}
						txtZorgverzekeraarPolis.setText(gegevens.getZorgverzekeraarPolis());
						txtZorgverzekeraarAlarm.setText(zvt);
					}

					// The tab is attached and the flags switched only inside the gegevens check,
					// so with null gegevens body stays empty and the previous flags remain.
					body.addView(ll);

					persoonlijkscherm=false;
					notitiesscherm=false;
					verzekeringenscherm=true;
				}

			}

			else if(pressedCheck == iPersoonlijk){

				// Same rebuild for the personal tab in mm; the CZ-only fields and the newsletter
				// box are looked up per build, so the other set stays null.
				body.removeAllViews();
				mm.removeAllViews();
				mm = (LinearLayout) layoutInflater.inflate(R.layout.gegevens_persoonlijk, mm);
				txtVoornaam=(EditText)mm.findViewById(R.id.txtVoornaam);
				txtAchternaam=(EditText)mm.findViewById(R.id.txtAchternaam);
				btnGeslacht=(Button)mm.findViewById(R.id.btnGeslacht);
				txtEmail=(EditText)mm.findViewById(R.id.txtEmail);
				txtTel=(EditText)mm.findViewById(R.id.txtTel);
				if(CZApplication.TAG.equals(getText(R.string.CZ))){
					txtContactNaam=(EditText)mm.findViewById(R.id.txtContactNaam);
					txtContactTel=(EditText)mm.findViewById(R.id.txtContactTel);
					txtHuisartsNaam=(EditText)mm.findViewById(R.id.txtHuisartsNaam);
					txtHuisartsTel=(EditText)mm.findViewById(R.id.txtHuisartsTel);
					txtTandartsNaam=(EditText)mm.findViewById(R.id.txtTandartsNaam);
					txtTandartsTel=(EditText)mm.findViewById(R.id.txtTandartsTel);
				} else {
					// Only non-CZ builds have the newsletter box; each tap writes the opt-in into
					// gegevens at once, before any save.
					nieuwsBrief=(CheckBox)mm.findViewById(R.id.checkNewsLetter);
					nieuwsBrief.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							nieuwsBrief.setChecked(nieuwsBrief.isChecked());
							gegevens.setEmailOptIn(nieuwsBrief.isChecked() ? "1" : "0");
							
						}
					});
				}
				// indien er al gegevens zijn zet ze op het scherm
				if(gegevens!=null){
					txtVoornaam.setText(gegevens.getVoornaam());
					txtAchternaam.setText(gegevens.getAchternaam());
					btnGeslacht.setText(gegevens.getGeslacht());
					txtEmail.setText(gegevens.getEmail());
					txtTel.setText(gegevens.getTel());
					
					if(CZApplication.TAG.equals(getText(R.string.CZ))){
						txtContactNaam.setText(gegevens.getContactNaam());
						txtContactTel.setText(gegevens.getContactTel());
						txtHuisartsNaam.setText(gegevens.getHuisartsNaam());
						txtHuisartsTel.setText(gegevens.getHuisartsTel());
						txtTandartsNaam.setText(gegevens.getTandartsNaam());
						txtTandartsTel.setText(gegevens.getTandartsTel());
					} else {
						// Any stored value other than "0", null included, shows the box checked.
						nieuwsBrief.setChecked("0".equals(gegevens.getEmailOptIn()) ? false : true);
					}
				}
				// Knop voor het aanpassen van je geslacht
				btnGeslacht.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						KiesGeslachtMenu();
					}
				});
				body.addView(mm);
				verzekeringenscherm=false;
				notitiesscherm=false;
				persoonlijkscherm=true;
			}
			
			else if(pressedCheck == iNotities){

				body.removeAllViews();
				// The notes tab holds one field, shown from and saved to the text of gegevens.
				nn.removeAllViews();
				nn = (LinearLayout) layoutInflater.inflate(R.layout.gegevens_notities, nn);
				txtNotities=(EditText)nn.findViewById(R.id.txtNotities);
				if(gegevens!=null){
				txtNotities.setText(gegevens.getText());
				}
				body.addView(nn);
				verzekeringenscherm=false;
				persoonlijkscherm=false;
				notitiesscherm=true;
			}

		}
		
		/**
		 * Keeps digits, spaces, parentheses and '+': "+12 (3) 45-6x" becomes "+12 (3) 456".
		 */
		private String clearCharsFromStringForPhone(String dirt) {
			return dirt.replaceAll("[^0-9 ()+]+", "");
		}
		
		/**
		 * Keeps ASCII letters and digits and upper-cases them, so "ab 12-cd" gives "AB12CD";
		 * accented letters are dropped.
		 */
		private String clearCharsFromString(String dirt) {
			String newString = dirt.replaceAll("[^a-zA-Z0-9]+", "");
			return newString.toUpperCase();
		}
		
		/**
		 * Strips separators, passes the number through PhoneNumberUtils.formatNumber and keeps
		 * only digits, spaces, parentheses and '+'. Up to 17 characters the cleaned text is
		 * written into txtTel and true returned; an empty field passes. Longer results return
		 * false and offer the first 17 characters: OK writes them and resumes the interrupted
		 * action, and cancel re-checks the button of the tab still shown with checkSegment false,
		 * so only the view is redrawn.
		 */
		private boolean checkPersonalTelephone(String tel, final boolean saveAndSend) {
			boolean checkOK = false;
			String formattedPhone = PhoneNumberUtils.formatNumber(PhoneNumberUtils.stripSeparators(tel));
			final String cleanedString = clearCharsFromStringForPhone(formattedPhone);
			if (cleanedString.length() > 17){

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(String.format(getResources().getString(R.string.Gegevens_SuggestPhoneNumber, cleanedString.substring(0,17))))
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txtTel.setText(cleanedString.substring(0,17));
							// Resumes either the save or the tab switch; for a switch the flags
							// still mark the tab being left and the checked button is the tab
							// wanted, so the rerun saves the shortened number and then shows the
							// new tab.
							if(saveAndSend) {
								saveAndSend();
							} else {
								((Gegevens) thisContext).onCheckedChanged(mRadioGroup, mRadioGroup.getCheckedRadioButtonId());
							}
							dialog.dismiss();
						
						}
					})
					.setNegativeButton(getResources().getString(R.string.melden_cancel_text), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(verzekeringenscherm){
									if(mRadioGroup.getCheckedRadioButtonId() != verzekeringen.getId()) {
										checkSegment=false;
										verzekeringen.setChecked(true);
									} 
							} else if(persoonlijkscherm){
								if(mRadioGroup.getCheckedRadioButtonId() != persoonlijk.getId()) {
									checkSegment=false;
									persoonlijk.setChecked(true);
								}
							} else if(mRadioGroup.getCheckedRadioButtonId() != notities.getId()) {
								checkSegment=false;
								notities.setChecked(true);
							}
							dialog.dismiss();
						}});
	
				AlertDialog alert = builder.create();
				alert.show();
							
			}
			else {
				txtTel.setText(cleanedString);
				checkOK = true;
				
			}
			return checkOK;
		}
			
		/**
		 * Same cleaning and 17-character limit, used from the options menu: OK writes the
		 * shortened number and calls saveDB, cancel only closes the dialog, and the menu action is
		 * not resumed in either case.
		 */
		private boolean checkPersonalTelephone(String tel) {
			boolean checkOK = false;
			String formattedPhone = PhoneNumberUtils.formatNumber(PhoneNumberUtils.stripSeparators(tel));
			final String cleanedString = clearCharsFromStringForPhone(formattedPhone);
			if (cleanedString.length() > 17){

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(String.format(getResources().getString(R.string.Gegevens_SuggestPhoneNumber, cleanedString.substring(0,17))))
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txtTel.setText(cleanedString.substring(0,17));
							dialog.dismiss();
							saveDB();
						}
					})
					.setNegativeButton(getResources().getString(R.string.melden_cancel_text), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}});
	
				AlertDialog alert = builder.create();
				alert.show();
							
			}
			else {
				txtTel.setText(cleanedString);
				checkOK = true;
				
			}
			return checkOK;
		}
		
		/**
		 * The cleaned plate must be exactly six characters. Longer input is offered cut to six:
		 * "AB-123-CDE" cleans to "AB123CDE" and "AB123C" is suggested; OK writes it and resumes,
		 * cancel restores the tab being left. Shorter input only gets a message whose OK restores
		 * that tab. Six characters are written back upper-cased and true is returned; the other
		 * two cases return false while their dialog is open.
		 */
		private boolean checkAutopechKenteken(String kenteken, final boolean saveAndSend){
		
			boolean checkOK = false;
			final String cleanedString = clearCharsFromString(kenteken);
			if (cleanedString.length() > 6){

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(String.format(getResources().getString(R.string.Gegevens_SuggestKenteken, cleanedString.substring(0,6))))
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txtAutopechKenteken.setText(cleanedString.substring(0,6));
							// With id 0 pressedCheck is kept, so the rerun of onCheckedChanged
							// saves the insurance tab and then draws the tab the user had chosen.
							if(saveAndSend) {
								saveAndSend();
							} else {
								((Gegevens) thisContext).onCheckedChanged(mRadioGroup, 0);
							}
							dialog.dismiss();
						}
					})
					.setNegativeButton(getResources().getString(R.string.melden_cancel_text), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(verzekeringenscherm){
									if(mRadioGroup.getCheckedRadioButtonId() != verzekeringen.getId()) {
										checkSegment=false;
										verzekeringen.setChecked(true);
									} 
							} else if(persoonlijkscherm){
								if(mRadioGroup.getCheckedRadioButtonId() != persoonlijk.getId()) {
									checkSegment=false;
									persoonlijk.setChecked(true);
								}
							} else if(mRadioGroup.getCheckedRadioButtonId() != notities.getId()) {
								checkSegment=false;
								notities.setChecked(true);
							}
							dialog.dismiss();
						}});
	
				AlertDialog alert = builder.create();
				alert.show();
			} else if(cleanedString.length() < 6){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getResources().getString(R.string.Gegevens_ShortKenteken))
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if(verzekeringenscherm){
								if(mRadioGroup.getCheckedRadioButtonId() != verzekeringen.getId()) {
									checkSegment=false;
									verzekeringen.setChecked(true);
								} 
							} else if(persoonlijkscherm){
								if(mRadioGroup.getCheckedRadioButtonId() != persoonlijk.getId()) {
									checkSegment=false;
									persoonlijk.setChecked(true);
								}
							} else if(mRadioGroup.getCheckedRadioButtonId() != notities.getId()) {
								checkSegment=false;
								notities.setChecked(true);
							}
							dialog.dismiss();
						}
					});
	
				AlertDialog alert = builder.create();
				alert.show();
			} else{
				txtAutopechKenteken.setText(cleanedString);
				checkOK = true;
			}
			
			return checkOK;
		}
		
		/**
		 * Same six-character rule for the focus listener and options menu: the long-input OK
		 * writes the six characters and calls saveDB, while cancel and the short-input OK only
		 * close the dialog.
		 */
		private boolean checkAutopechKenteken(String kenteken){
		
			boolean checkOK = false;
			final String cleanedString = clearCharsFromString(kenteken);
			if (cleanedString.length() > 6){

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(String.format(getResources().getString(R.string.Gegevens_SuggestKenteken, cleanedString.substring(0,6))))
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txtAutopechKenteken.setText(cleanedString.substring(0,6));
							saveDB();
							dialog.dismiss();
						}
					})
					.setNegativeButton(getResources().getString(R.string.melden_cancel_text), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}});
	
				AlertDialog alert = builder.create();
				alert.show();
			} else if(cleanedString.length() < 6){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getResources().getString(R.string.Gegevens_ShortKenteken))
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
	
				AlertDialog alert = builder.create();
				alert.show();
			} else{
				txtAutopechKenteken.setText(cleanedString);
				checkOK = true;
			}
			
			return checkOK;
		}
		
		/**
		 * Loads the user data, the four company lists and the internet flag on a worker thread;
		 * the UI reads these fields later in the pickers, onActivityResult and the send dialog.
		 * Looper.prepare attaches a Looper to this thread before the loads run.
		 */
		private class laadDingen extends Thread {
			public void run() {
				Looper.prepare();

				gegevens = UserDataDBManager.getSharedInstance(thisContext).getUserData();

				alleAutopech = getAutopechTel();
				alleAutoschade= getAutoschadeTel();
				alleReisverzekeraar = getReisverzekeraarTel();
				alleZorgverzekeraar = getZorgverzekeraarTel();


				internet = checkInternet();
			}
		}

		// Voor RouteMobiel
		public boolean checkInternet() {
			// Returns true without any check once internet is already true. Otherwise it needs an
			// active, available, connected network and then a 200 response from an HTTP request to
			// a public web address; another code, a bad URL or an I/O error gives false. It does
			// network I/O, so laadDingen calls it off the UI thread.
			boolean result = true;

			if(!internet){

				ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
					try {
						URL url = new URL("http://www.google.com");
						HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
						urlc.connect();
						if (urlc.getResponseCode() != 200) {
							return false;
						}
					} catch (MalformedURLException e1) {
						return false;
					} catch (IOException e) {
						return false;
					}
				} else {
					result = false;
				}

			}
			return result;
		}
}
