/*
 * Runs a medical assistance form screen. On create it restores field values from a private
 * SharedPreferences file, or clears that file when its last save is more than 30 days old, and
 * fills the name, email and phone fields from preferences or the shared user-data object. All form
 * fields are written back to preferences on pause, after a menu choice and when the send button is
 * pressed. Sending checks the required fields, the phone number and the email, copies data into
 * the user-data object and flushes it to the database. It then finishes with a result if a network
 * is connected, or offers to dial the SOS number if not. Insurer logos are looked up as drawable
 * resources by company name, with the plain name shown as text when no image is found.
 */
package com.velvira.sosinternational;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvira.sosinternational.managers.UserDataDBManager;
import com.velvira.sosinternational.model.GegevensDB;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for the send button and as the date-set callback for all three date
 * pickers; onDateSet tells the pickers apart by their fragment tags.
 */
public class MedicalDocumentFormActivity extends FragmentActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

	/**
	 * Static, so every instance shares it; each onCreate reassigns it to the same named private
	 * preferences file.
	 */
	private static SharedPreferences form_prefs;

	private int dateYear;
	private int dateMonth;
	private int dateDay;
	
    // A constant Unicode  with its equivalent mapping in ASCII
    private static final String PLAIN_ASCII =  "AaEeIiOoUuAaEeIiOoUuYyAaEeIiOoUuYyAaOoNnAaEeIiOoUuYyAaCcOoUu";
    /**
     * Maps by position to PLAIN_ASCII: both strings have 60 characters, so the accented character
     * at index i becomes the plain character at index i. For example, 'é' is at index 13 here and
     * PLAIN_ASCII has 'e' at index 13.
     */
    private static final String UNICODE = "ÀàÈèÌìÒòÙùÁáÉéÍíÓóÚúÝýÂâÊêÎîÔôÛûŶŷÃãÕõÑñÄäËëÏïÖöÜüŸÿÅåÇçŐőŰű"; 
   
	static final int DATE_DIALOG_ID = 0;

	/**
	 * Intent extra key for the number that is offered for dialing when no network is available at
	 * send time.
	 */
	public static final String SEND_TO_SOS_NUMBER_KEY = "SEND_TO_SOS_NUMBER_KEY";

	/**
	 * Kept as a long literal because 2,592,000,000 is larger than the int maximum of
	 * 2,147,483,647.
	 */
	private static final long MONTH_IN_MILLI = 2592000000L; // 30*24*60*60*1000L; 

	/**
	 * Name of the private preferences file; every MED_FORM_KEY_* constant below is a key inside
	 * it.
	 */
	public static final String MED_FORM_PREFERENCES_NAME = "CZ-MedicalForm-Prefs";
	public static final String MED_FORM_KEY_STRING_FIRST_NAME = "CZ-MedicalForm-Key-FIRST-NAME";
	public static final String MED_FORM_KEY_STRING_LAST_NAME = "CZ-MedicalForm-Key-LAST-NAME";
	public static final String MED_FORM_KEY_STRING_PHONE = "CZ-MedicalForm-Key-PHONE";
	public static final String MED_FORM_KEY_STRING_EMAIL = "CZ-MedicalForm-Key-EMAIL";

	public static final String MED_FORM_KEY_STRING_ZIEKTE_POLIS = "CZ-MedicalForm-KEY-ZIEKTE-POLIS";
	public static final String MED_FORM_KEY_STRING_REIS_POLIS = "CZ-MedicalForm-KEY-REIS-POLIS";
	public static final String MED_FORM_KEY_STRING_DESCRIPTION = "CZ-MedicalForm-Key-DESCRIPTION";
	public static final String MED_FORM_KEY_STRING_RESIDENCE = "CZ-MedicalForm-Key-RESIDENCE";
	public static final String MED_FORM_KEY_STRING_TRAVELLERS = "CZ-MedicalForm-Key-TRAVELLERS";

	public static final String MED_FORM_KEY_DATE_DEPARTURE = "CZ-MedicalForm-Key-DEPATURE";
	public static final String MED_FORM_KEY_DATE_ARRIVAL = "CZ-MedicalForm-Key-ARRIVAL";
	public static final String MED_FORM_KEY_DATE_BIRTHDAY = "CZ-MedicalForm-Key-BIRTHDAY";

	public static final String MED_FORM_KEY_STRING_STREET = "CZ-MedicalForm-Key-STREET";
	public static final String MED_FORM_KEY_STRING_HOUSENUMBER = "CZ-MedicalForm-Key-HOUSENUMBER";
	public static final String MED_FORM_KEY_STRING_POSTCODE = "CZ-MedicalForm-Key-POSTCODE";
	public static final String MED_FORM_KEY_STRING_CITY = "CZ-MedicalForm-Key-CITY";

	/**
	 * The INT key holds the travel radio choice as 1 to 9, or -1 when none is checked; the STRING
	 * key beside it holds the localized label of that choice.
	 */
	public static final String MED_FORM_KEY_INT_TRAVEL = "CZ-MedicalForm-Key-TRAVEL";
	public static final String MED_FORM_KEY_STRING_TRAVEL = "CZ-MedicalForm-Key-TRAVEL-STRING";
	public static final String MED_FORM_KEY_STRING_TRAVEL_OTHER = "CZ-MedicalForm-Key-TRAVEL-OTHER";
	public static final String MED_FORM_KEY_INT_REASON = "CZ-MedicalForm-Key-REASON";
	public static final String MED_FORM_KEY_STRING_REASON = "CZ-MedicalForm-Key-REASON-STRING";

	/**
	 * Time of the last saveFormDataToPrefs in epoch milliseconds; onCreate compares it with
	 * MONTH_IN_MILLI to decide whether to clear the file.
	 */
	public static final String MED_FORM_KEY_LONG_SAVE_DATE = "CZ-MedicalForm-Key-SAVE_DATE"; 

    Context thisContext;
    
    /**
     * User-data object from UserDataDBManager; savePersonalDataBeforeSend changes it in memory and
     * persists it only through flushEverythingToDB.
     */
    GegevensDB gegevens;

    /**
     * Filled in onOptionsItemSelected from CZApplication.currentLocation and passed to some menu
     * screens as extras.
     */
    String sLat;
    String sLng;

    private String travelString = "";
    private String reasonString = "";
    
	private TextView txtZiekteMaatschappij;
	private TextView txtReisMaatschappij;
	private ImageView imgZiekteMaatschappij;
	private ImageView imgReisMaatschappij;
	private EditText txtZiektePolis;
	private EditText txtReisPolis;
	private TextView txtDescription;
	private EditText txtResidence;
	private EditText txtTravellers;
	private EditText txtDeparture;
	private EditText txtArrival;
	private EditText txtTravelOther;
	private RadioGroup radioGroupReason;
	private RadioGroup radioGroupTravel;
	private EditText txtVoornaam;
	private EditText txtAchternaam;
	private EditText txtTelefoon;
	private EditText txtEmail;
	private EditText txtBirthday;
	private EditText txtStraatnaam;
	private EditText txtHuisnummer;
	private EditText txtPostcode;
	private EditText txtWoonplaats;
	
	private Button sendButton;
	
	/**
	 * Read from the launching intent; InternetDialogAlarm offers it for dialing when sending finds
	 * no network.
	 */
	String sosNummer;

	/**
	 * Used as the result code passed to setResult when a send succeeds.
	 */
	public static final int ACTIVITY_REQUEST_CODE = 12346;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must be assigned before the expiry check and the load methods below, because they all
        // read through this static reference.
        form_prefs = getSharedPreferences(MED_FORM_PREFERENCES_NAME, Context.MODE_PRIVATE);
        
        thisContext  = this;

        // Fetched before any loader runs, because loadFormDataFromPrefs, loadPersonalData and
        // setButtonImages all dereference it.
        gegevens = UserDataDBManager.getSharedInstance(thisContext).getUserData();
        
        // Requires the launching intent to carry extras; getExtras returns null when there are
        // none.
        sosNummer = getIntent().getExtras().getString(SEND_TO_SOS_NUMBER_KEY);

        setContentView(R.layout.alarm_form_medical);
        
        // View references must exist before the load methods call setText on them.
        initilizeUIVariables();
       
        // now we will check if the prefs shall be reset older than 1 month:
        long lastSavedPrefences = form_prefs.getLong(MED_FORM_KEY_LONG_SAVE_DATE, 0);
        
        // if the prefs were saved before ('lastSavedPrefences' != 0L) and a month has passed since,
        // they are cleared; otherwise they are loaded
        if (((lastSavedPrefences + MONTH_IN_MILLI) < System.currentTimeMillis()) && !(((int) lastSavedPrefences) == 0)) {
        	// we clear the prefs 
        	form_prefs.edit().clear().commit();
        } else {
        	// When the preferences were cleared this call is skipped, so even the policy numbers,
        	// which it takes from gegevens, stay unfilled.
        	loadFormDataFromPrefs();
        }
        
        // Runs whether or not the preferences expired; after a clear it falls back to the values
        // in gegevens.
        loadPersonalData();

        setButtonImages();
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        // The date fields open pickers on click instead of relying on typing; onDateSet writes the
        // chosen date back into them.
        txtArrival.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showArrivalDateDialog(v);
			}
		});
        txtDeparture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDepartureDateDialog(v);
			}
		});
        txtBirthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBirthdayDateDialog(v);
			}
		});
    }
	
	@Override
	protected void onPause() {
		// Saves before super.onPause so that the field contents are stored whenever the screen
		// goes to the background.
		saveFormDataToPrefs();
		super.onPause();
	}
	
	/**
	 * Binds every view from R.layout.alarm_form_medical; it must run after setContentView, or
	 * findViewById finds nothing.
	 */
	private void initilizeUIVariables() {
        txtZiekteMaatschappij = (TextView)findViewById(R.id.txtMedFormZiekteMaatschappij);
        txtReisMaatschappij = (TextView)findViewById(R.id.txtMedFormReisMaatschappij);

        imgZiekteMaatschappij = (ImageView)findViewById(R.id.imgMedFormZiekteMaatschappij);
        imgReisMaatschappij = (ImageView)findViewById(R.id.imgMedFormReisMaatschappij);
        txtZiektePolis = (EditText)findViewById(R.id.txtMedFormZiektePolis);
        txtReisPolis = (EditText)findViewById(R.id.txtMedFormReisPolis);
        txtDescription = (TextView)findViewById(R.id.txtMedFormUitleg);
        txtResidence = (EditText)findViewById(R.id.txtMedFormVerblijf);
        txtTravellers = (EditText)findViewById(R.id.txtMedFormMeereizenden);
        txtDeparture = (EditText)findViewById(R.id.txtMedFormVertrokken);
        txtArrival = (EditText)findViewById(R.id.txtMedFormTerugreis);
        txtTravelOther = (EditText)findViewById(R.id.txtMedFormTravelOverig);
        radioGroupReason =(RadioGroup)findViewById(R.id.radioMedFormReden);
        radioGroupTravel =(RadioGroup)findViewById(R.id.radioMedFormTravel);       
        txtVoornaam = (EditText)findViewById(R.id.txtMedFormVoornaam);
        txtAchternaam = (EditText)findViewById(R.id.txtMedFormAchternaam);
        txtBirthday = (EditText)findViewById(R.id.txtMedFormGeboorte);
        txtTelefoon = (EditText)findViewById(R.id.txtMedFormTelefoon);
        // Forces a phone keyboard regardless of the input type set in the layout.
        txtTelefoon.setInputType(InputType.TYPE_CLASS_PHONE);
        txtStraatnaam = (EditText)findViewById(R.id.txtMedFormStraatnaam);
        txtHuisnummer = (EditText)findViewById(R.id.txtMedFormHuisnummer);
        txtPostcode = (EditText)findViewById(R.id.txtMedFormPostcode);
        txtWoonplaats = (EditText)findViewById(R.id.txtMedFormWoonplaats);
        txtEmail = (EditText)findViewById(R.id.txtMedFormEmail);
        
        sendButton = (Button)findViewById(R.id.btnMedFormVerstuur);
        // The activity itself handles the click; onClick compares the view against sendButton.
        sendButton.setOnClickListener(this);
	}

    /**
     * For each insurer set in gegevens, it tries three sources in order: the fixed name table in
     * getImageDrawableFromString, a special text-only case, and a resource named after the
     * company. If all fail, it shows the company name as text. Nothing happens when gegevens is
     * null or the name still equals the placeholder R.string.Selecteer_maatschappij.
     */
    public void setButtonImages(){
    	if (gegevens != null) {
        	// A name other than the placeholder means the user picked a company, so the logo view
        	// is shown first and the text view hidden.
        	if (!gegevens.getReisverzekeraarMaatschappij().toString().equals((String) getText(R.string.Selecteer_maatschappij))) {
        		txtReisMaatschappij.setVisibility(TextView.INVISIBLE);
        		imgReisMaatschappij.setVisibility(ImageView.VISIBLE);
        		
        		// Accents are removed with unAccent first, because the table compares names with
        		// equalsIgnoreCase, which does not ignore accents.
        		Drawable image = getImageDrawableFromString(unAccent(gegevens.getReisverzekeraarMaatschappij().toString()));
        		if (image != null) {
        			imgReisMaatschappij.setImageDrawable(image);
        		} else {
            		// company name was set but we do not have the image resource
        			if (gegevens.getReisverzekeraarMaatschappij().toString().equals("Prima voor elkaar")) {
        				// For this one company name, only the text is shown and no resource lookup
        				// is attempted.
        				txtReisMaatschappij.setVisibility(TextView.VISIBLE);
        				imgReisMaatschappij.setVisibility(ImageView.INVISIBLE);
	        			
	        			txtReisMaatschappij.setText("Prima voor elkaar");
	        			txtReisMaatschappij.setTextSize(15.0F);
        			} else {
	        			// handle name with spaces
	        			try {
	        				// If no drawable matches the derived name, getIdentifier returns 0 and
	        				// getDrawable(0) throws. The catch below then switches back to showing
	        				// the name as text.
	        				imgReisMaatschappij.setImageDrawable(getDrawableForCompanyName(gegevens.getReisverzekeraarMaatschappij(), this));
	        			} catch (Exception ex) {
	        				// fill the TextView with the insurance company name		
	        	    		txtReisMaatschappij.setVisibility(TextView.VISIBLE);
	        	    		imgReisMaatschappij.setVisibility(ImageView.INVISIBLE);
	        	    		        	    		
	        	    		txtReisMaatschappij.setText(gegevens.getReisverzekeraarMaatschappij().toString());
	        	    		txtReisMaatschappij.setTextSize(15.0F);
	        			}
        			}
        		}
        	}
        	// The health-insurer logo is handled only when CZApplication.TAG does not equal the
        	// R.string.CZ text; otherwise the health views are left as the layout defines them.
        	if ((!CZApplication.TAG.equals(getText(R.string.CZ))) && (!gegevens.getZorgverzekeraarMaatschappij().toString().equals((String) getText(R.string.Selecteer_maatschappij)))) {
        		txtZiekteMaatschappij.setVisibility(TextView.INVISIBLE);
        		imgZiekteMaatschappij.setVisibility(ImageView.VISIBLE);
        		
        		Drawable image = getImageDrawableFromString(unAccent(gegevens.getZorgverzekeraarMaatschappij().toString()));
        		if (image != null) {
        			imgZiekteMaatschappij.setImageDrawable(image);
        		} else {
            		// company name was set but we do not have the image resource
        			if (gegevens.getZorgverzekeraarMaatschappij().toString().equals("Prima voor elkaar")) {
        				txtZiekteMaatschappij.setVisibility(TextView.VISIBLE);
        				imgZiekteMaatschappij.setVisibility(ImageView.INVISIBLE);
	        			
        				txtZiekteMaatschappij.setText("Prima voor elkaar");
        				txtZiekteMaatschappij.setTextSize(15.0F);
        			} else {
	        			// handle name with spaces
	        			try {
	        				imgZiekteMaatschappij.setImageDrawable(getDrawableForCompanyName(gegevens.getZorgverzekeraarMaatschappij(), this));
	        			} catch (Exception ex) {
	        				// fill the TextView with the insurance company name		
	        				txtZiekteMaatschappij.setVisibility(TextView.VISIBLE);
	        				imgZiekteMaatschappij.setVisibility(ImageView.INVISIBLE);
	        				
	        				txtZiekteMaatschappij.setText(gegevens.getZorgverzekeraarMaatschappij().toString());
	        				txtZiekteMaatschappij.setTextSize(15.0F);
	        			}
        			}
        		}
        	}
    	}
    } 
    
    /**
     * Builds a resource name by lowercasing the company name, removing accents and replacing
     * spaces with underscores. For example, "Één Twee" becomes "één twee", then "een twee", then
     * "een_twee". A null companyName throws at toLowerCase.
     */
    private static Drawable getDrawableForCompanyName(String companyName, Context context) {
    	// resource name: lowercase, without accents, spaces replaced by underscores
    	String resourceName = removeAccents(companyName.toLowerCase()).replace(" ", "_");

        // getIdentifier returns 0 when no drawable has that name, and the getDrawable call that
        // follows then throws; setButtonImages relies on this to fall back to text.
        final int resId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        return context.getResources().getDrawable(resId);
    }

    /**
     * Replaces only the accented letters listed in these character classes, one regex pass per
     * class; for example, "Café" becomes "Cafe". Other accented letters, such as á or ü, pass
     * through unchanged.
     */
    public String unAccent(String s) {
        return s.replaceAll("[èéêë]", "e").replaceAll("[ûù]", "u")
                .replaceAll("[ïî]", "i").replaceAll("[àâ]", "a")
                .replaceAll("[ôö]", "o").replaceAll("[ÈÉÊË]", "E")
                .replaceAll("[ÛÙ]", "U").replaceAll("[ÏÎ]", "I")
                .replaceAll("[ÀÂ]", "A").replaceAll("[ÔÖ]", "O");
    }
    

    
    /**
     * Works in one pass over the characters, using the UNICODE/PLAIN_ASCII positional table; null
     * input returns null.
     */
    public static String removeAccents(String text) {
        if (text == null) return null;
        
        StringBuilder sb = new StringBuilder(text.length());
        int n = text.length();
        boolean changed = false; 

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // indexOf does a linear search of the 60-character table for each input character; -1
            // means the character is copied unchanged.
            int pos = UNICODE.indexOf(c);
            if (pos > -1) {
                changed = true;
                sb.append(PLAIN_ASCII.charAt(pos));
            }
            else {
                sb.append(c);
            }
        }
        
        // Returns the same String instance when no character was mapped, so no new string is built
        // for plain input.
        return changed ? sb.toString() : text;
    }


	/**
	 * Compares the whole name, ignoring case, against a fixed list of company names and returns
	 * the drawable whose resource name is given with each match. It returns null for any name not
	 * in the list, which setButtonImages treats as the signal to try its other fallbacks. Leading
	 * or trailing spaces prevent a match.
	 */
	public Drawable getImageDrawableFromString(String insurance){

		if(insurance.toString().equalsIgnoreCase("ABN AMRO")){
			return getResources().getDrawable( getResources().getIdentifier("abn_amro", "drawable", getPackageName()) );
		}else{
			if(insurance.toString().equalsIgnoreCase("kroller")) {
				return getResources().getDrawable( getResources().getIdentifier("kroller", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Unive")) {
				return getResources().getDrawable( getResources().getIdentifier("unive", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Avero Achmea")) {
				return getResources().getDrawable( getResources().getIdentifier("avero", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Centraal Beheer")) {
				return getResources().getDrawable( getResources().getIdentifier("centraal_beheer", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Delta Lloyd")) {
				return getResources().getDrawable( getResources().getIdentifier("delta_lloyd", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Mondial Assistance")) {
				return getResources().getDrawable( getResources().getIdentifier("mondial_assistance", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("National Academic")) {
				return getResources().getDrawable( getResources().getIdentifier("national_academic", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Onna-Onna")) {
				return getResources().getDrawable( getResources().getIdentifier("onna_onna", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Polis Direct")) {
				return getResources().getDrawable( getResources().getIdentifier("polis_direct", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Zelf.nl")) {
				return getResources().getDrawable( getResources().getIdentifier("zelf", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Columbus Direct")) {
				return getResources().getDrawable( getResources().getIdentifier("columbus_direct", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("CZ")) {
				return getResources().getDrawable( getResources().getIdentifier("ceejzet", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("De Amersfoortse")) {
				return getResources().getDrawable( getResources().getIdentifier("de_amersfoortse", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("De Friesland Zorgverzekeraar")) {
				return getResources().getDrawable( getResources().getIdentifier("de_friesland_zorgverzekeraar", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Groene Land Achmea")) {
				return getResources().getDrawable( getResources().getIdentifier("groeneland_achmea", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Nationale Nederlanden")) {
				return getResources().getDrawable( getResources().getIdentifier("nationale_nederlanden", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Zorg en Zekerheid")) {
				return getResources().getDrawable( getResources().getIdentifier("zorg_en_zekerheid", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Zilveren Kruis Achmea")) {
				return getResources().getDrawable( getResources().getIdentifier("zilveren_kruis_achmea", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Route Mobiel") || insurance.toString().equalsIgnoreCase("Routemobiel")) {
				return getResources().getDrawable( getResources().getIdentifier("routemobiel", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("OOM Verzekeringen")) {
				return getResources().getDrawable( getResources().getIdentifier("oom", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Mercurius")) {
				return getResources().getDrawable( getResources().getIdentifier("mercurius", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("dak")) {
				return getResources().getDrawable( getResources().getIdentifier("dak", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("alphabet")) {
				return getResources().getDrawable( getResources().getIdentifier("alphabet", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Assuradeuren Gilde")) {
				return getResources().getDrawable( getResources().getIdentifier("assuradeuren_gilde", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Auto Lease Company")) {
				return getResources().getDrawable( getResources().getIdentifier("auto_lease_company", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Auto Lease Partners")) {
				return getResources().getDrawable( getResources().getIdentifier("auto_lease_partners", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("De Goudse")) {
				return getResources().getDrawable( getResources().getIdentifier("de_goudse", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("De Witte Assurantiën")) {
				return getResources().getDrawable( getResources().getIdentifier("de_witte_assurantien", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Fatum (Nederland)")) {
				return getResources().getDrawable( getResources().getIdentifier("fatum", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Friesland Lease")) {
				return getResources().getDrawable( getResources().getIdentifier("friesland_lease", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Nationaal Spaarfonds")) {
				return getResources().getDrawable( getResources().getIdentifier("nationaal_spaarfonds", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Nederlandse Skivereniging")) {
				return getResources().getDrawable( getResources().getIdentifier("nederlandse_skivereniging", "drawable", getPackageName()) );
			}else if(insurance.toString().equalsIgnoreCase("Prima voor elkaar")) {
				return getResources().getDrawable( getResources().getIdentifier("prima_voor_elkaar", "drawable", getPackageName()) );
            }else if(insurance.toString().equalsIgnoreCase("SOS International")) {
                return getResources().getDrawable( getResources().getIdentifier("sos_international", "drawable", getPackageName()) );
            }else if(insurance.toString().equalsIgnoreCase("SOS Pechhulp")) {
                return getResources().getDrawable( getResources().getIdentifier("sos_pechhulp", "drawable", getPackageName()) );
            } else {
                // company name not found
                return null;
            }
		}
	}
	
	/**
	 * Fills the trip fields from preferences, using "" as the default for missing keys. The two
	 * policy fields are the exception: they are filled from gegevens, even though
	 * saveFormDataToPrefs also stores them in preferences.
	 */
	private void loadFormDataFromPrefs() {
		
		// setting health and travel policy numbers
		txtZiektePolis.setText(gegevens.getZorgverzekeraarPolis());
		
		txtReisPolis.setText(gegevens.getReisverzekeraarPolis());		
		
		txtDescription.setText(form_prefs.getString(MED_FORM_KEY_STRING_DESCRIPTION, ""));
		
		// An empty or "Unknown" stored residence is replaced by CZApplication's location string,
		// so a real stored value always takes precedence over the current location.
		String residence = form_prefs.getString(MED_FORM_KEY_STRING_RESIDENCE, "");
		if(residence != null && !residence.equals("") && !residence.equals("Unknown")){
			txtResidence.setText(form_prefs.getString(MED_FORM_KEY_STRING_RESIDENCE, ""));
		}
		else {
			txtResidence.setText(CZApplication.getLocationStringForSendingWithXML());
		}
		
		txtTravellers.setText(form_prefs.getString(MED_FORM_KEY_STRING_TRAVELLERS, ""));
		txtDeparture.setText(form_prefs.getString(MED_FORM_KEY_DATE_DEPARTURE, ""));
		txtArrival.setText(form_prefs.getString(MED_FORM_KEY_DATE_ARRIVAL, ""));
		txtTravelOther.setText(form_prefs.getString(MED_FORM_KEY_STRING_TRAVEL_OTHER, ""));
		
		// personal data below
		txtBirthday.setText(form_prefs.getString(MED_FORM_KEY_DATE_BIRTHDAY, ""));
		txtStraatnaam.setText(form_prefs.getString(MED_FORM_KEY_STRING_STREET, ""));
		txtHuisnummer.setText(form_prefs.getString(MED_FORM_KEY_STRING_HOUSENUMBER, ""));
		txtPostcode.setText(form_prefs.getString(MED_FORM_KEY_STRING_POSTCODE, ""));
		txtWoonplaats.setText(form_prefs.getString(MED_FORM_KEY_STRING_CITY, ""));
		
	
		// Turns the stored code back into a checked radio button and its label: 1 to 3 select a
		// button, while 0 (never saved) and -1 (saved with none checked) both fall to default.
		switch (form_prefs.getInt(MED_FORM_KEY_INT_REASON, 0)) {
		case 1:
			radioGroupReason.check(R.id.radioMedFormRedenButton1);
			reasonString = getString(R.string.MedicalDocumentForm_radio_reden_ziek);
			break;
		case 2:
			radioGroupReason.check(R.id.radioMedFormRedenButton2);	
			reasonString = getString(R.string.MedicalDocumentForm_radio_reden_ongeval);
			break;
		case 3:
			radioGroupReason.check(R.id.radioMedFormRedenButton3);
			reasonString = getString(R.string.MedicalDocumentForm_radio_reden_terug);
			break;
		default:
			// Passing -1 to RadioGroup.check clears the selection.
			radioGroupReason.check(-1);
			break;
		}
		
		switch (form_prefs.getInt(MED_FORM_KEY_INT_TRAVEL, 0)) {
		case 1:
			radioGroupTravel.check(R.id.radioMedFormTravelButton1);	
			travelString = getString(R.string.document_travel_auto);
			break;
		case 2:
			radioGroupTravel.check(R.id.radioMedFormTravelButton2);	
			travelString = getString(R.string.document_travel_caravan);
			break;
		case 3:
			radioGroupTravel.check(R.id.radioMedFormTravelButton3);	
			travelString = getString(R.string.document_travel_boot);
			break;
		case 4:
			radioGroupTravel.check(R.id.radioMedFormTravelButton4);	
			travelString = getString(R.string.document_travel_bus);
			break;
		case 5:
			radioGroupTravel.check(R.id.radioMedFormTravelButton5);
			travelString = getString(R.string.document_travel_meegereden);
			break;
		case 6:
			radioGroupTravel.check(R.id.radioMedFormTravelButton6);	
			travelString = getString(R.string.document_travel_motor);
			break;
		case 7:
			radioGroupTravel.check(R.id.radioMedFormTravelButton7);	
			travelString = getString(R.string.document_travel_trein);
			break;
		case 8:
			radioGroupTravel.check(R.id.radioMedFormTravelButton8);	
			travelString = getString(R.string.document_travel_vliegtuig);
			break;
		case 9:
			radioGroupTravel.check(R.id.radioMedFormTravelButton9);	
			travelString = getString(R.string.document_travel_overig);
			break;
		default:
			radioGroupTravel.check(-1);
			break;
		}
	}
	
	/**
	 * For first name, last name and email, a non-empty preference value wins; otherwise the
	 * gegevens value is used unless it equals its placeholder text, such as "*E-mailadres". The
	 * phone number reverses the order: gegevens first, then preferences.
	 */
	private void loadPersonalData() {

		//Preferences check first!
		if(form_prefs.getString(MED_FORM_KEY_STRING_FIRST_NAME, "") != null && !form_prefs.getString(MED_FORM_KEY_STRING_FIRST_NAME, "").equals(""))
			txtVoornaam.setText(form_prefs.getString(MED_FORM_KEY_STRING_FIRST_NAME, ""));
		else if(!gegevens.getVoornaam().equals(getString(R.string.document_voornaam_text)))
			txtVoornaam.setText(gegevens.getVoornaam());
		
		if(form_prefs.getString(MED_FORM_KEY_STRING_LAST_NAME, "") != null && !form_prefs.getString(MED_FORM_KEY_STRING_LAST_NAME, "").equals(""))
			txtAchternaam.setText(form_prefs.getString(MED_FORM_KEY_STRING_LAST_NAME, ""));
		else if(!gegevens.getAchternaam().equals(getString(R.string.document_achternaam_text)))
			txtAchternaam.setText(gegevens.getAchternaam());
		
		// get the email and set it to the textField
		if (form_prefs.getString(MED_FORM_KEY_STRING_EMAIL, "") != null && !form_prefs.getString(MED_FORM_KEY_STRING_EMAIL, "").equals(""))
			txtEmail.setText(form_prefs.getString(MED_FORM_KEY_STRING_EMAIL, ""));
		else if(!gegevens.getEmail().equals("*E-mailadres"))
			txtEmail.setText(gegevens.getEmail());
		
		// The phone number from gegevens takes priority here, unlike the other personal fields.
		if(!gegevens.getTel().equals("") && gegevens.getTel() != null)
			txtTelefoon.setText(gegevens.getTel());
		else if(form_prefs.getString(MED_FORM_KEY_STRING_PHONE, "") != null && !form_prefs.getString(MED_FORM_KEY_STRING_PHONE, "").equals(""))
			txtTelefoon.setText(form_prefs.getString(MED_FORM_KEY_STRING_PHONE, ""));
			
		
	}
	
	/**
	 * Writes every form field plus both radio choices and a fresh timestamp, then calls commit,
	 * which writes synchronously before returning.
	 */
	private void saveFormDataToPrefs() {
		SharedPreferences.Editor prefsEditor = form_prefs.edit();
		
		prefsEditor.putString(MED_FORM_KEY_STRING_ZIEKTE_POLIS, txtZiektePolis.getText().toString());
		prefsEditor.putString(MED_FORM_KEY_STRING_REIS_POLIS, txtReisPolis.getText().toString());
		prefsEditor.putString(MED_FORM_KEY_STRING_DESCRIPTION, txtDescription.getText().toString());
		prefsEditor.putString(MED_FORM_KEY_STRING_RESIDENCE, txtResidence.getText().toString());
		prefsEditor.putString(MED_FORM_KEY_STRING_TRAVELLERS, txtTravellers.getText().toString());
		prefsEditor.putString(MED_FORM_KEY_DATE_DEPARTURE, txtDeparture.getText().toString());
		prefsEditor.putString(MED_FORM_KEY_DATE_ARRIVAL, txtArrival.getText().toString());
		prefsEditor.putString(MED_FORM_KEY_STRING_TRAVEL_OTHER, txtTravelOther.getText().toString());
		
		// person specific data
		if(!(txtVoornaam.getText().toString()).equals(""))
			prefsEditor.putString(MED_FORM_KEY_STRING_FIRST_NAME, txtVoornaam.getText().toString());
		
		// First name, last name, phone and email are stored only when non-empty, so clearing one
		// of these fields keeps the earlier stored value. The other fields are overwritten even
		// when empty.
		if(!(txtAchternaam.getText().toString()).equals("")) {        
			prefsEditor.putString(MED_FORM_KEY_STRING_LAST_NAME, txtAchternaam.getText().toString());
		}
		
		if(!(txtTelefoon.getText().toString()).equals("")) {
			prefsEditor.putString(MED_FORM_KEY_STRING_PHONE, txtTelefoon.getText().toString());
		}
		// Birthday and address fields are always written, so an emptied field is stored as "".
		prefsEditor.putString(MED_FORM_KEY_DATE_BIRTHDAY, txtBirthday.getText().toString());
		prefsEditor.putString(MED_FORM_KEY_STRING_STREET, txtStraatnaam.getText().toString());
		prefsEditor.putString(MED_FORM_KEY_STRING_HOUSENUMBER, txtHuisnummer.getText().toString());
		prefsEditor.putString(MED_FORM_KEY_STRING_POSTCODE, txtPostcode.getText().toString());
		prefsEditor.putString(MED_FORM_KEY_STRING_CITY, txtWoonplaats.getText().toString());

        if(!(txtEmail.getText().toString()).equals("")) {
			prefsEditor.putString(MED_FORM_KEY_STRING_EMAIL, txtEmail.getText().toString());
        }
		
		// Stores each checked button as the code that loadFormDataFromPrefs expects (1 to 3),
		// together with its localized label.
		switch (radioGroupReason.getCheckedRadioButtonId()) {
		case R.id.radioMedFormRedenButton1:
			prefsEditor.putInt(MED_FORM_KEY_INT_REASON, 1);
			prefsEditor.putString(MED_FORM_KEY_STRING_REASON, getString(R.string.MedicalDocumentForm_radio_reden_ziek));
			break;
		case R.id.radioMedFormRedenButton2:
			prefsEditor.putInt(MED_FORM_KEY_INT_REASON, 2);
			prefsEditor.putString(MED_FORM_KEY_STRING_REASON, getString(R.string.MedicalDocumentForm_radio_reden_ongeval));
			break;
		case R.id.radioMedFormRedenButton3:
			prefsEditor.putInt(MED_FORM_KEY_INT_REASON, 3);
			prefsEditor.putString(MED_FORM_KEY_STRING_REASON, getString(R.string.MedicalDocumentForm_radio_reden_terug));
			break;
		default:
			// With no button checked, -1 is stored and no label string is written, so any earlier
			// label stays in the file.
			prefsEditor.putInt(MED_FORM_KEY_INT_REASON, -1);
			break;
		}

		switch (radioGroupTravel.getCheckedRadioButtonId()) {
		case R.id.radioMedFormTravelButton1:
			prefsEditor.putInt(MED_FORM_KEY_INT_TRAVEL, 1);
			prefsEditor.putString(MED_FORM_KEY_STRING_TRAVEL, getString(R.string.document_travel_auto));
			break;
		case R.id.radioMedFormTravelButton2:
			prefsEditor.putInt(MED_FORM_KEY_INT_TRAVEL, 2);
			prefsEditor.putString(MED_FORM_KEY_STRING_TRAVEL, getString(R.string.document_travel_caravan));
			break;
		case R.id.radioMedFormTravelButton3:
			prefsEditor.putInt(MED_FORM_KEY_INT_TRAVEL, 3);
			prefsEditor.putString(MED_FORM_KEY_STRING_TRAVEL, getString(R.string.document_travel_boot));
			break;
		case R.id.radioMedFormTravelButton4:
			prefsEditor.putInt(MED_FORM_KEY_INT_TRAVEL, 4);
			prefsEditor.putString(MED_FORM_KEY_STRING_TRAVEL, getString(R.string.document_travel_bus));
			break;
		case R.id.radioMedFormTravelButton5:
			prefsEditor.putInt(MED_FORM_KEY_INT_TRAVEL, 5);
			prefsEditor.putString(MED_FORM_KEY_STRING_TRAVEL, getString(R.string.document_travel_meegereden));
			break;
		case R.id.radioMedFormTravelButton6:
			prefsEditor.putInt(MED_FORM_KEY_INT_TRAVEL, 6);
			prefsEditor.putString(MED_FORM_KEY_STRING_TRAVEL, getString(R.string.document_travel_motor));
			break;
		case R.id.radioMedFormTravelButton7:
			prefsEditor.putInt(MED_FORM_KEY_INT_TRAVEL, 7);
			prefsEditor.putString(MED_FORM_KEY_STRING_TRAVEL, getString(R.string.document_travel_trein));
			break;
		case R.id.radioMedFormTravelButton8:
			prefsEditor.putInt(MED_FORM_KEY_INT_TRAVEL, 8);
			prefsEditor.putString(MED_FORM_KEY_STRING_TRAVEL, getString(R.string.document_travel_vliegtuig));
			break;
		case R.id.radioMedFormTravelButton9:
			prefsEditor.putInt(MED_FORM_KEY_INT_TRAVEL, 9);
			prefsEditor.putString(MED_FORM_KEY_STRING_TRAVEL, getString(R.string.document_travel_overig));
			break;
		default:
			prefsEditor.putInt(MED_FORM_KEY_INT_TRAVEL, -1);
			break;
		}
		
		// overwrite the saved at date time
		prefsEditor.putLong(MED_FORM_KEY_LONG_SAVE_DATE, System.currentTimeMillis());
		
		// save preferences
		prefsEditor.commit();
	}
	
	/**
	 * Returns true only when the required fields are filled, checkPersonalTelephone accepts the
	 * number and checkEmail passes; each failure shows its own dialog and returns false. The
	 * policy and name updates to gegevens happen before validation, so they stay in memory even
	 * when it fails.
	 */
	public boolean savePersonalDataBeforeSend() {
		boolean saved = false;
		
		// fill the fields of the gegevensDB
		if (!txtZiektePolis.getText().toString().equals("")) {
			// Only a non-empty policy number replaces the stored one; an empty field never erases
			// it.
			gegevens.setZorgverzekeraarPolis(txtZiektePolis.getText().toString());
		}
		if (!txtReisPolis.getText().toString().equals("")) {
			gegevens.setReisverzekeraarPolis(txtReisPolis.getText().toString());
		}
		// The stored first name is replaced only when it is empty or still the literal "Voornaam",
		// so an existing name is never overwritten from this form.
		if (!txtVoornaam.getText().toString().equals("")) {
			if (gegevens.getVoornaam().equals("") || gegevens.getVoornaam() == null || gegevens.getVoornaam().equals("Voornaam"))
				gegevens.setVoornaam(txtVoornaam.getText().toString());
		}
		if (!txtAchternaam.getText().toString().equals("") && (gegevens.getAchternaam().equals("") || gegevens.getAchternaam() == null || gegevens.getAchternaam().equals("Achternaam"))){
			gegevens.setAchternaam(txtAchternaam.getText().toString());
		}
      // Every listed field must contain something other than whitespace; phone and email are not
      // in this list because they get their own checks below.
      if (txtDescription.getText().toString() == null || txtDescription.getText().toString().trim().equals("") 
    		  || txtResidence.getText().toString() == null || txtResidence.getText().toString().trim().equals("")
    		  || txtTravellers.getText().toString() == null || txtTravellers.getText().toString().trim().equals("")
    		  || txtDeparture.getText().toString() == null || txtDeparture.getText().toString().trim().equals("")
    		  || txtArrival.getText().toString() == null || txtArrival.getText().toString().trim().equals("")
    		  || txtVoornaam.getText().toString() == null || txtVoornaam.getText().toString().trim().equals("")
    		  || txtAchternaam.getText().toString() == null || txtAchternaam.getText().toString().trim().equals("")
    		  || txtBirthday.getText().toString() == null || txtBirthday.getText().toString().trim().equals("")
    		  || txtStraatnaam.getText().toString() == null || txtStraatnaam.getText().toString().trim().equals("")
    		  || txtHuisnummer.getText().toString() == null || txtHuisnummer.getText().toString().trim().equals("")
    		  || txtPostcode.getText().toString() == null || txtPostcode.getText().toString().trim().equals("")
    		  || txtWoonplaats.getText().toString() == null || txtWoonplaats.getText().toString().trim().equals("")) {
			showDialogWithoutAllData();
		} else if (checkPersonalTelephone(txtTelefoon.getText().toString())) {
			// Stores the cleaned number, because checkPersonalTelephone has already written the
			// cleaned text back into the field.
			gegevens.setTel(txtTelefoon.getText().toString());
			// here we check if the email is valid:
			if (checkEmail()) {
				gegevens.setEmail(txtEmail.getText().toString());
				
				// Persists the whole user-data object only after every check has passed.
				UserDataDBManager.getSharedInstance(thisContext).flushEverythingToDB();
				saved = true;
			} else {
				txtEmail.requestFocus();
				showDialogWithoutValidEmail();
			}
		}

		return saved;
	}

	public boolean checkEmail() { // NO DOMAIN CHECK
		boolean valid = false;

		Pattern p = Pattern.compile(".+@.+\\.[a-z]+");

		if (txtEmail != null && !txtEmail.getText().toString().trim().equals("")) {
			Matcher m = p.matcher(txtEmail.getText().toString());
			// matches() must cover the whole input, not just a substring of it.
			valid = m.matches(); // returns true if successful valid email
		}

		return valid;
	}

	//if email is not valid
	public void showDialogWithoutValidEmail(){
		// Non-cancelable, so the user must press OK, which only closes the dialog.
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

	
	

	public void showDialogWithoutAllData(){
		// Shown both for empty required fields and, from checkPersonalTelephone, for an empty
		// phone number.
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

	

	//if no internet connection and in Alarm screen
	public void InternetDialogAlarm(final String nummer) {
		// The positive button passes the number to Call; the negative button opens the system
		// wireless settings.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.MainPage_call_settings_alert);
		builder.setPositiveButton("Bellen",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Call(nummer);
			}
		});
		builder.setNegativeButton("Instellingen",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				startActivity(new Intent(
						android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 *  Here we are checking the edit text for the personal phone number
	 */
	private boolean checkPersonalTelephone(String str) {
		boolean validString = false;
		
		// Separators are removed before formatting. Then any character that is not a digit, space,
		// parenthesis or '+' is dropped, so the 17-character limit below counts only what remains.
		String localString = android.telephony.PhoneNumberUtils.formatNumber(android.telephony.PhoneNumberUtils.stripSeparators(str));
		localString = clearCharsFromStringForPhone(localString);
		
		// check the length of the string
		final String cleanedString;
		// A number longer than 17 characters is rejected for this attempt, and false is returned.
		// The dialog offers the first 17 characters and writes them into the field only when the
		// user presses OK, so the user must press send again.
		if (localString.length() > 17) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			cleanedString = localString;
			
			// The format argument is the 17-character prefix, the same text that OK writes into
			// the field.
			builder.setMessage(String.format(getResources().getString(R.string.Gegevens_SuggestPhoneNumber, cleanedString.substring(0, 17))))
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					txtTelefoon.setText(cleanedString.substring(0, 17));
					dialog.dismiss();
				}
			}).setNegativeButton(getResources().getString(R.string.melden_cancel_text),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			
			txtTelefoon.requestFocus();
			AlertDialog alert = builder.create();
			alert.show();
		}
		else {
			// An input made up only of dropped characters ends up empty here; it is treated like a
			// missing required field.
			if (localString.equals("")) {
				txtTelefoon.setText(localString);
				txtTelefoon.requestFocus();
				showDialogWithoutAllData();
			}
			else {
				// The cleaned number is written back into the field, so the user sees the text
				// that gets stored.
				txtTelefoon.setText(localString);
				txtTelefoon.requestFocus();
				validString = true;
			}
		}
		
		return validString;
	}
	
	private String clearCharsFromStringForPhone(String strToClean) {
		// Keeps digits, spaces, parentheses and '+'; for example, "+31 (0)6-12" becomes "+31
		// (0)612".
		return strToClean.replaceAll("[^0-9 ()+]+","" );
	}

	private String clearCharsFromString(String strToClean) {
		// Removes every character that is not an ASCII letter or digit, then uppercases; for
		// example, "ab-12 c" becomes "AB12C".
		return strToClean.replaceAll("[^a-zA-Z0-9]+","" ).toUpperCase();
	}
	
	
	/**
	 * A null number or the literal "Optioneel" opens the Gegevens screen instead of asking to
	 * dial.
	 */
	public void Call(final String nummer) {
		if (nummer == null || nummer.equals("Optioneel")){
			startActivity(new Intent(this, Gegevens.class));
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// A '+' is added only when the number does not already start with one; for example,
			// "123" is shown as "+123".
			builder.setMessage(String.format(getResources().getString(R.string.Gegevens_NewInsurance_CallQuestion, ((nummer.charAt(0) == '+') ? "" : "+") + nummer)))
			.setCancelable(false)
			.setPositiveButton("Ja",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// ACTION_DIAL opens the dialer with the number filled in; the user still has
					// to start the call there.
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + ((nummer.charAt(0) == '+') ? "" : "+") + nummer));
					startActivity(callIntent);
					dialog.cancel();
				}
			}).setNegativeButton("Nee",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	//Netwerk verbinding controleren
	public static boolean isConnectedToInternet(Context mContext) {
		// Returns true when either the wifi or the mobile network reports a connection; other
		// network types are not checked.
		ConnectivityManager connec = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connec
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// getNetworkInfo returns null for a network type the device lacks.
		if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
			return true;
		} else {
			return false;
		}
	}

	//Actionbar options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Bundle bundle = new Bundle();
		
        try{
            // currentLocation may be null; the catch then leaves both coordinates out of the
            // bundle, and the screens below get an empty bundle.
            sLat = Double.toString(CZApplication.currentLocation.getLatitude());
            sLng = Double.toString(CZApplication.currentLocation.getLongitude());
            bundle.putString("sLat", sLat);
            bundle.putString("sLng", sLng);
        }catch(NullPointerException ex){
        	
        }
       

		// Only Handig and Gegevens receive the location bundle; Tips and Info are started without
		// extras.
		switch (item.getItemId()) {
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
		// The form is saved for every menu item, including ones no case handles, and the method
		// always reports the item as handled.
		saveFormDataToPrefs();
		
		return true;
	}
	
    /**
     * Each date picker is shown under its own tag; onDateSet finds that tag again to decide which
     * field receives the date.
     */
    public void showArrivalDateDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "arrivalDatePicker");
    }
    
    public void showDepartureDateDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "departureDatePicker");
    }

    public void showBirthdayDateDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "birthdayDatePicker");
    }
    
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// check with which date we are dealing here, so it can be set to the right data field
		FragmentManager fragmanager = getSupportFragmentManager();
		
		// The tags are tested in the order arrival, departure, birthday, and the first attached
		// fragment wins. Month is zero-based, so day 5 with month 2 is written as "5-3-" followed
		// by the year.
		if (fragmanager.findFragmentByTag("arrivalDatePicker") != null) {
			// this is a arrival date 		
			txtArrival.setText(day + "-" + (month + 1) + "-" + year);
		} else if (fragmanager.findFragmentByTag("departureDatePicker") != null) {
			// this is a departure date 
			txtDeparture.setText(day + "-" + (month + 1) + "-" + year);
		} else if (fragmanager.findFragmentByTag("birthdayDatePicker") != null) {
			// this is the birthday date
			txtBirthday.setText(day + "-" + (month + 1) + "-" + year);
        }
	}

	@Override
	public void onClick(View v) {
		// The form is saved to preferences before validation, so the entered data is kept even
		// when sending fails.
		if (v == sendButton) {
			// save all user data to prefs
			saveFormDataToPrefs();
			
			// save personal data to db; only continue when that succeeded
			if(savePersonalDataBeforeSend()){
			if (isConnectedToInternet(getApplicationContext())) {
					// Returns the launching intent with ACTIVITY_REQUEST_CODE as the result code,
					// and then closes the screen.
					setResult(ACTIVITY_REQUEST_CODE, getIntent());
					finish();
				} else {
					// With the data saved but no network, the user is offered a call to sosNummer
					// or a jump to the wireless settings.
					InternetDialogAlarm(sosNummer);
				}
			}


			
		}
		
	}
	
}
