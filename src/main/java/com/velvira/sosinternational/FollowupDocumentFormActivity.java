package com.velvira.sosinternational;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvira.sosinternational.managers.UserDataDBManager;
import com.velvira.sosinternational.model.GegevensDB;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class FollowupDocumentFormActivity extends Activity implements OnClickListener {

	public static final String FOLLOWUP_FORM_PREFERENCES_NAME = "CZ-FollowupForm-Prefs";
	public static final String FOLLOWUP_FORM_KEY_STRING_PHONE = "CZ-FollowupForm-Key-STRING-TELEFOON";
	public static final String FOLLOWUP_FORM_KEY_STRING_DOSSIER_AUTOPECH = "CZ-FollowupForm-Key-STRING-DOSSIER-AP";
	public static final String FOLLOWUP_FORM_KEY_STRING_DOSSIER_AUTOSCHADE = "CZ-FollowupForm-Key-STRING-DOSSIER-AS";
	public static final String FOLLOWUP_FORM_KEY_STRING_DOSSIER_MEDISCH = "CZ-FollowupForm-Key-STRING-DOSSIER-MED";
	public static final String FOLLOWUP_FORM_KEY_STRING_DESCRIPTION_AUTOPECH = "CZ-FollowupForm-Key-STRING-DESCRIPTION-AP";
	public static final String FOLLOWUP_FORM_KEY_STRING_DESCRIPTION_AUTOSCHADE = "CZ-FollowupForm-Key-STRING-DESCRIPTION-AS";
	public static final String FOLLOWUP_FORM_KEY_STRING_DESCRIPTION_MEDISCH = "CZ-FollowupForm-Key-STRING-DESCRIPTION-MED";
	public static final String FOLLOWUP_FORM_KEY_STRING_FILENAME_PHOTO1 = "CZ-FollowupForm-Key-STRING-FILENAME-PHOTO1";
	public static final String FOLLOWUP_FORM_KEY_STRING_FILENAME_PHOTO2 = "CZ-FollowupForm-Key-STRING-FILENAME-PHOTO2";
	public static final String FOLLOWUP_FORM_KEY_STRING_BASE64_PHOTO1 = "CZ-FollowupForm-Key-STRING-BASE64-PHOTO1";
	public static final String FOLLOWUP_FORM_KEY_STRING_BASE64_PHOTO2 = "CZ-FollowupForm-Key-STRING-BASE64-PHOTO2";
	public static final String FOLLOWUP_FORM_KEY_LONG_SAVE_DATE = "CZ-FollowupForm-Key-SAVE_DATE";
	/**
	 * 24 h * 60 min * 60 s * 1000 ms = 86,400,000 ms.
	 */
	private static final long TWENTYFOUR_HOURS_IN_MILLI = 86400000;

	/**
	 * Static, so it is shared by every instance. Each onCreate fetches it again before use.
	 */
	private static SharedPreferences form_prefs;

	private TextView lblTitle, lblIntro;
	private EditText txtDossier, txtTelefoon, txtDescription;
	private Button btnPhoto, btnDeletePhoto, btnVerstuur;
	private RelativeLayout layoutPhoto;
	private ImageView imgThumbnail1, imgThumbnail2;
	Context context;

	private boolean isCallMe = false;

	String sosNummer;
	String category;

	GegevensDB gegevens;
	Context thisContext;
	String sLat, sLng;


	//Code for taking a photo from camera
	public static final int TAKE_PHOTO_ACTIVITY_CODE = 22222;
	public static final int CHOOSE_PHOTO_ACTIVITY_CODE = 22223;

	//Result codes returned to the calling activity
	public static final int ACTIVITY_REQUEST_CODE_INFO	= 12347;
	public static final int ACTIVITY_REQUEST_CODE_FOLLOWUP	= 12348;


	//Keys for the extras passed to this activity
	public static final   String SEND_TO_SOS_NUMBER_KEY   = "SEND_TO_SOS_NUMBER_KEY";
	public static final   String SEND_TO_SOS_CATEGORY_KEY   = "SEND_TO_SOS_CATEGORY_KEY";
	public static final   String SEND_TO_SOS_OWNER_KEY   = "SEND_TO_SOS_OWNER_KEY";


	/**
	 * Decides which thumbnail slot the next photo uses and whether the photo layout is shown.
	 */
	private int numberOfPhotos = 0;

	/**
	 * An empty string means the slot holds no photo. These values are written to the prefs as they
	 * are.
	 */
	private String encodedPhoto1 = "";
	private String encodedPhoto2 = "";
	private String filenamePhoto1 = "";
	private String filenamePhoto2 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read from the form in the prefs file
		form_prefs = getSharedPreferences(FOLLOWUP_FORM_PREFERENCES_NAME, 0);
		thisContext = this;

		gegevens = UserDataDBManager.getSharedInstance(thisContext).getUserData();

		Bundle extras = getIntent().getExtras();

		if(extras != null){
			//Look in the intent for data on the phone number
			isCallMe = extras.getBoolean("isCallMe");
			sosNummer = extras.getString(SEND_TO_SOS_NUMBER_KEY);
			category = extras.getString(SEND_TO_SOS_CATEGORY_KEY);


		}

		//Load the content view
		setContentView(R.layout.followup_form);
		//Draw the objects in the view and assign functions to the buttons
		initilizeUIVariables();

		//Check if there is data in the prefs file that was saved less than 24 hours ago. If so, load it.If not, clear the prefs file so it only keeps maximum one day the data
		long lastSavedPrefences = form_prefs.getLong(FOLLOWUP_FORM_KEY_LONG_SAVE_DATE, 0);

		// A missing save date reads as 0, and 0 plus 86,400,000 is long past, so the prefs are
		// cleared. Data saved exactly 24 hours ago still loads, because the test is >=.
		if((lastSavedPrefences+TWENTYFOUR_HOURS_IN_MILLI) >= System.currentTimeMillis()){
			loadFormDataFromPrefs();
		}
		else{
			//If the data found is older than 24 hours, delete everything
			form_prefs.edit().clear().commit();
		}


		// The category must be present in the extras. Any value other than "AP" or "AS" gets the
		// medical texts.
		if(category.equals("AP")){
			if (isCallMe){
				lblIntro.setText(R.string.FollowupForm_intro_text_autopech_callme);
			}
			else{
				lblIntro.setText(R.string.FollowupForm_intro_text_autopech);
			}
		}
		else if(category.equals("AS")){
			if (isCallMe){
				lblIntro.setText(R.string.FollowupForm_intro_text_autoschade_callme);
			}
			else{
				lblIntro.setText(R.string.FollowupForm_intro_text_autoschade);
			}
		}
		else{
			if (isCallMe){
				lblIntro.setText(R.string.FollowupForm_intro_text_medisch_callme);
			}
			else{
				lblIntro.setText(R.string.FollowupForm_intro_text_medisch);
			}
		}
		if(isCallMe){
			lblTitle.setText(R.string.label_belmij);
		}
		else{
			lblTitle.setText(R.string.label_informatie);
		}


		context = this;

		loadPersonalData();

		// Keep the soft keyboard hidden when the screen opens
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected void onPause() {
		// Saving on every pause keeps the draft when the user leaves by any route, including the
		// pickers started for photos.
		saveFormDataToPrefs();
		super.onPause();
	}

	private void initilizeUIVariables(){

		//Find the views and buttons
		lblTitle = (TextView) findViewById(R.id.lblFollowupTitle);
		lblIntro = (TextView) findViewById(R.id.lblFollowupIntro);

		txtDossier = (EditText) findViewById(R.id.txtFollowupDossier);
		txtTelefoon = (EditText) findViewById(R.id.txtFollowupTelefoon);
		txtTelefoon.setInputType(InputType.TYPE_CLASS_PHONE);
		txtDescription = (EditText) findViewById(R.id.txtFollowupDescription);
		btnPhoto = (Button) findViewById(R.id.btnFollowupPhoto);

		btnVerstuur = (Button) findViewById(R.id.btnFollowupVerstuur);
		btnVerstuur.setOnClickListener(this);

		// In call-me mode layoutPhoto, the thumbnails and btnDeletePhoto are never looked up and
		// stay null. The photo handlers below are only wired in the other mode.
		if (isCallMe){
			//Remove photo button and move Send button up
			((Button)findViewById(R.id.btnFollowupPhoto)).setVisibility(View.GONE);

			RelativeLayout.LayoutParams layoutParamsNotes = (RelativeLayout.LayoutParams)btnVerstuur.getLayoutParams();
			layoutParamsNotes.addRule(RelativeLayout.BELOW, R.id.txtFollowupDescription);
			btnVerstuur.setLayoutParams(layoutParamsNotes);
		}
		else{
			layoutPhoto      = (RelativeLayout) findViewById(R.id.layoutFollowupPhoto);
			imgThumbnail1    = (ImageView) findViewById(R.id.imgThumbnail1);
			imgThumbnail2    = (ImageView) findViewById(R.id.imgThumbnail2);

			btnDeletePhoto = (Button) findViewById(R.id.btnFollowupDeletePhoto);
			btnDeletePhoto.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					deleteLastPhoto();
				}
			});


			btnPhoto.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					/* Test if the device has a camera. */
					if (isIntentAvailable(getApplicationContext(), android.provider.MediaStore.ACTION_IMAGE_CAPTURE)) {

						TextView customTitle = new TextView(context);
						customTitle.setPadding(7, 7, 7, 7);
						customTitle.setText(R.string.FollowupForm_dialog_title);
						customTitle.setTypeface(Typeface.DEFAULT_BOLD);
						customTitle.setTextSize(18);
						customTitle.setGravity(Gravity.CENTER);

						CharSequence[] items = {getString(R.string.FollowupForm_button_maakfoto),getString(R.string.FollowupForm_button_kiesfoto)};

						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setCustomTitle(customTitle);
						builder.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {

								switch (item) {
								case 0:
									/* Launch the camera app. */
									Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									startActivityForResult(takePhotoIntent, TAKE_PHOTO_ACTIVITY_CODE);

									break;
								case 1:
									Intent choosePhotoIntent = new Intent(Intent.ACTION_PICK,
											android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									startActivityForResult(choosePhotoIntent, CHOOSE_PHOTO_ACTIVITY_CODE);

									break;

								default:
									break;
								}

							}
						});

						AlertDialog alert = builder.create();

						//Center the options
						alert.getWindow().getAttributes().gravity = Gravity.CENTER;
						alert.show();
					}
					else {
						//Go directly to choose a photo, and jump the option
						Intent choosePhotoIntent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(choosePhotoIntent, CHOOSE_PHOTO_ACTIVITY_CODE);
					}
				}
			});
		}


		// onCreate runs this first and then sets lblIntro again with the call-me variant, so the
		// text set here is always replaced.
		if(category.equals("AP")){
			lblIntro.setText(R.string.FollowupForm_intro_text_autopech);
		}
		else if(category.equals("AS")){
			lblIntro.setText(R.string.FollowupForm_intro_text_autoschade);
		}
		else{
			lblIntro.setText(R.string.FollowupForm_intro_text_medisch);
		}
	}

	/**
	 * Indicates whether the specified action can be used as an intent. This
	 * method queries the package manager for installed packages that can
	 * respond to an intent with the specified action. If no suitable package is
	 * found, this method returns false.
	 *
	 * @param context The application's environment.
	 * @param action The Intent action to check for availability.
	 *
	 * @return True if an Intent with the specified action can be sent and
	 *         responded to, false otherwise.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list =
				packageManager.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		// An empty match list means no app can handle the action.
		return list.size() > 0;
	}


	/**
	 * Only the dossier and description of the current category are restored. Each category keeps
	 * its own keys.
	 */
	private void loadFormDataFromPrefs(){
		//Set the data from the prefs that are not personal data, but data about the accident

		if(category.equals("AP")){
			txtDossier.setText(form_prefs.getString(FOLLOWUP_FORM_KEY_STRING_DOSSIER_AUTOPECH, ""));
			txtDescription.setText(form_prefs.getString(FOLLOWUP_FORM_KEY_STRING_DESCRIPTION_AUTOPECH, ""));
		}
		else if(category.equals("AS")){
			txtDossier.setText(form_prefs.getString(FOLLOWUP_FORM_KEY_STRING_DOSSIER_AUTOSCHADE, ""));
			txtDescription.setText(form_prefs.getString(FOLLOWUP_FORM_KEY_STRING_DESCRIPTION_AUTOSCHADE, ""));
		}
		else{
			txtDossier.setText(form_prefs.getString(FOLLOWUP_FORM_KEY_STRING_DOSSIER_MEDISCH, ""));
			txtDescription.setText(form_prefs.getString(FOLLOWUP_FORM_KEY_STRING_DESCRIPTION_MEDISCH, ""));
		}
	}

	private void loadPersonalData(){

		// getString is given "" as its default, so only an empty stored value falls through to the
		// user data.
		if(form_prefs.getString(FOLLOWUP_FORM_KEY_STRING_PHONE, "") != null && !(form_prefs.getString(FOLLOWUP_FORM_KEY_STRING_PHONE, "").equals(""))){
			txtTelefoon.setText(form_prefs.getString(FOLLOWUP_FORM_KEY_STRING_PHONE, ""));
		}
		else{
			// "Telefoon" acts as a placeholder value and is not copied into the field.
			if(!gegevens.getTel().equals("Telefoon")){
				txtTelefoon.setText(gegevens.getTel());
			}
		}
	}

	private void saveFormDataToPrefs(){

		SharedPreferences.Editor prefsEditor = form_prefs.edit();
		//Save the accident related data per category
		if(category.equals("AP")){
			prefsEditor.putString(FOLLOWUP_FORM_KEY_STRING_DOSSIER_AUTOPECH, txtDossier.getText().toString());
			prefsEditor.putString(FOLLOWUP_FORM_KEY_STRING_DESCRIPTION_AUTOPECH, txtDescription.getText().toString());
		}
		else if(category.equals("AS")){
			prefsEditor.putString(FOLLOWUP_FORM_KEY_STRING_DOSSIER_AUTOSCHADE, txtDossier.getText().toString());
			prefsEditor.putString(FOLLOWUP_FORM_KEY_STRING_DESCRIPTION_AUTOSCHADE, txtDescription.getText().toString());
		}
		else{
			prefsEditor.putString(FOLLOWUP_FORM_KEY_STRING_DOSSIER_MEDISCH, txtDossier.getText().toString());
			prefsEditor.putString(FOLLOWUP_FORM_KEY_STRING_DESCRIPTION_MEDISCH, txtDescription.getText().toString());
		}
		prefsEditor.putString(FOLLOWUP_FORM_KEY_STRING_PHONE, txtTelefoon.getText().toString());
		prefsEditor.putString(FOLLOWUP_FORM_KEY_STRING_FILENAME_PHOTO1, filenamePhoto1);
		prefsEditor.putString(FOLLOWUP_FORM_KEY_STRING_FILENAME_PHOTO2, filenamePhoto2);

		prefsEditor.putString(FOLLOWUP_FORM_KEY_STRING_BASE64_PHOTO1, encodedPhoto1);
		prefsEditor.putString(FOLLOWUP_FORM_KEY_STRING_BASE64_PHOTO2, encodedPhoto2);

		// The timestamp is refreshed on every save, so the 24-hour window counts from the last
		// pause or send, not from when the form was first filled in.
		prefsEditor.putLong(FOLLOWUP_FORM_KEY_LONG_SAVE_DATE, System.currentTimeMillis());

		prefsEditor.commit();
	}

	public boolean savePersonalDataBeforeSend(){

		boolean saved = false;

		//Before saving the new data, check if the dossier and description are filled in

		if(txtDossier.getText().toString() == null || txtDossier.getText().toString().trim().equals("")
				|| txtDescription.getText().toString() == null || txtDescription.getText().toString().trim().equals("")){
			showDialogWithoutAllData();
		}
		else if(checkPersonalTelephone(txtTelefoon.getText().toString())){
			// The phone is stored in the user data and flushed only after the dossier, the
			// description and the number have all passed.
			gegevens.setTel(txtTelefoon.getText().toString());

			UserDataDBManager.getSharedInstance(thisContext).flushEverythingToDB();

			//Flag that the data is saved. Dialog alarm when data is not saved, it returns false
			saved = true;

		}


		return saved;
	}


	public void showDialogWithoutAllData(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.document_fill_all_fields_alert)
		.setCancelable(false)
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void InternetDialogAlarm(final String nummer){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.MainPage_call_settings_alert);

		builder.setPositiveButton("Bellen", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Call(nummer);
			}
		});
		builder.setNegativeButton("Instellingen", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Open the wireless settings
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private boolean checkPersonalTelephone(final String sPhone){
		boolean valid = false;
		String cleaned = PhoneNumberUtils.formatNumber(PhoneNumberUtils.stripSeparators(sPhone));
		final String cleanedString = clearCharsFromStringForPhone(cleaned);

		// Numbers longer than 17 characters are rejected, and the dialog offers the first 17.
		// Accepting only rewrites the field, so the user must press send again. Example: a
		// 20-character entry is suggested as its first 17 characters.
		if (cleanedString.length() > 17){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(String.format(getResources().getString(R.string.Gegevens_SuggestPhoneNumber, cleanedString.substring(0, 17))))
			.setCancelable(false)
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					txtTelefoon.setText(cleanedString.substring(0, 17));
					dialog.dismiss();
				}
			})
			.setNegativeButton(getResources().getString(R.string.melden_cancel_text),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			});

			txtTelefoon.requestFocus();

			AlertDialog alert = builder.create();
			alert.show();
		}
		else if (cleanedString.equals("")){
			txtTelefoon.setText(cleanedString);
			txtTelefoon.requestFocus();
			showDialogWithoutAllData();
		}
		else{
			// The field is always rewritten with the cleaned number, so the stored phone is the
			// cleaned form.
			txtTelefoon.setText(cleanedString);
			txtTelefoon.requestFocus();
			valid = true;
		}
		return valid;
	}

	private String clearCharsFromStringForPhone(String sString) {
		// Keeps digits, spaces, parentheses and '+'. Example: "+31 (0)6-12ab" becomes "+31
		// (0)612".
		return sString.replaceAll("[^0-9 ()+]+", "");
	}

	private String clearCharsFromString(String sString) {
		// Keeps letters and digits only, then uppercases them. Example: "ab-12 c" becomes "AB12C".
		return sString.replaceAll("[^a-zA-Z0-9]+", "").toUpperCase();
	}

	public void Call(final String nummer){
		// A null number or the "Optioneel" placeholder counts as having no emergency number, and
		// the user is sent to Gegevens instead.
		if(!(nummer == null) && !(nummer.equals("Optioneel"))){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// A leading '+' is added when missing, so "3112" is shown and dialled as "+3112". The
			// number must be non-empty, because charAt(0) is read.
			builder.setMessage(String.format(getResources().getString(R.string.Gegevens_NewInsurance_CallQuestion, (nummer.charAt(0) == '+' ? "" : "+")+nummer)))
			.setCancelable(false)
			.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:"+(nummer.charAt(0) == '+' ? "" : "+")+nummer));
					startActivity(intent);
					dialog.cancel();
				}
			});
			builder.setNegativeButton("Nee", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});


			AlertDialog alert = builder.create();
			alert.show();
		}
		else{
			//Go to gegevens activity if there was no emergency phone
			Intent gegevens = new Intent(this, Gegevens.class);
			startActivity(gegevens);
		}
	}

	public static boolean isConnectedToInternet(Context context) {
		ConnectivityManager connec =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// ARE WE CONNECTED TO THE NET
		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Either Wi-Fi or mobile counts. getNetworkInfo can return null for a type the device
		// lacks, hence the null checks.
		if ( (wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected()) ) {
			return true;
		}
		else{
			return false;
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Bundle b = new Bundle();
		// With no known location the bundle stays empty, and Handig and Gegevens start without
		// coordinates.
		try{
			sLat = Double.toString(CZApplication.currentLocation.getLatitude());
			sLng = Double.toString(CZApplication.currentLocation.getLongitude());

			b.putString("sLat", sLat);
			b.putString("sLng", sLng);
		}
		catch(NullPointerException e){
			//Intentionally left blank
		}

		switch (item.getItemId()) {
		case R.id.tb_handig:
			//Show the handig activity
			Intent handig = new Intent(this, Handig.class);
			handig.putExtras(b);
			startActivity(handig);
			break;

		case R.id.tb_gegevens:
			Intent gegevens = new Intent(this, Gegevens.class);
			gegevens.putExtras(b);
			startActivity(gegevens);
			break;

		case R.id.tb_tips:
			//Show the tips-activity
			Intent tips = new Intent(this, Tips.class);
			startActivity(tips);
			break;

		case R.id.tb_info:
			// Show info-activity
			Intent info = new Intent(this, Info.class);
			startActivity(info);
			break;

		default:
			break;
		}
		// The form is saved after any menu item, including unknown ones, because the started
		// activity pauses this one.
		saveFormDataToPrefs();

		return true;
	}

	//Check if returned from a subactivity. If so, check the code to see how to process it and act apporpriately
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an explicit cancel is ignored. Any other result code is treated as a photo.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {

			case TAKE_PHOTO_ACTIVITY_CODE:
				processPhotoTaken(data,false);
				break;

			case CHOOSE_PHOTO_ACTIVITY_CODE:
				processPhotoTaken(data,true);
				break;

			default:
				break;
			}
		}
	}

	private void processPhotoTaken(Intent data, Boolean isExistingPhoto) {
		// A camera app may return no data intent, in which case no photo is added.
		if (data != null) {

			Bitmap bItmap = null;
			String picturePath = "";

			if(isExistingPhoto){
				//Resolve the file path of the chosen image
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				picturePath = cursor.getString(columnIndex);
				cursor.close();

				bItmap = BitmapFactory.decodeFile(picturePath);
			}
			else {
				//Takes the last image in the file structure
				final String[] imageColumns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.ImageColumns.ORIENTATION };
				final String imageOrderBy = MediaStore.Images.Media.DATE_ADDED+" ASC";
				// The selection argument is the DATE_ADDED column name and rows are sorted oldest
				// first, so the loop below ends on the most recently added image. That is taken as
				// the photo the camera just stored.
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, MediaStore.Images.Media.DATE_ADDED, null, imageOrderBy);

				if (cursor != null){
					if(cursor.moveToFirst()){
						// Each pass overwrites picturePath, so only the last row, the newest
						// image, survives. If the cursor is null or empty the path stays "".
						do {
							Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
							picturePath = uri.toString();
						}
						while(cursor.moveToNext());
					}
					cursor.close();
				}
				bItmap = BitmapFactory.decodeFile(picturePath);
			}
			// A path that cannot be read or decoded adds no photo.
			if (bItmap == null) {
				return;
			}

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// JPEG at quality 40 keeps the Base64 string small enough to hold in the prefs.
			bItmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
			byte[] photoBytes = stream.toByteArray();

			// Shown as a 40x40 thumbnail, centre-cropped by extractThumbnail.
			Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bItmap, 40, 40);


			// The timestamp is in seconds, so two photos taken in the same second differ only by
			// their image1 or image2 prefix.
			Long tsLong = System.currentTimeMillis()/1000;
			String ts = tsLong.toString();

			//The first photo goes in slot one, any later photo in slot two
			if(numberOfPhotos == 0){
				imgThumbnail1.setVisibility(View.VISIBLE);
				imgThumbnail1.setImageBitmap(thumbnail);
				//Save them as encoded strings so they can be saved to prefs and removed later
				encodedPhoto1 = Base64.encodeToString(photoBytes, Base64.DEFAULT);
				filenamePhoto1 = "image1_"+ts+".jpg";
			}
			else{
				imgThumbnail2.setVisibility(View.VISIBLE);
				imgThumbnail2.setImageBitmap(thumbnail);

				encodedPhoto2 = Base64.encodeToString(photoBytes, Base64.DEFAULT);
				filenamePhoto2 = "image2_"+ts+".jpg";
			}

			//Increase the number of photo's
			// A third photo replaces the second, so the count stays at two.
			numberOfPhotos = Math.min(numberOfPhotos + 1, 2);

			//Update layout to show the correct objects when there is a photo or not
			updateLayoutAfterPhoto();
		}
		else {
			//Handle error
			Log.d("ShowScreenActivity", "Data in intent is empty");
		}
	}

	private void deleteLastPhoto(){
		// Only a count of exactly two clears slot two. Any other count clears slot one, and the
		// count is lowered either way.
		if(numberOfPhotos == 2){

			encodedPhoto2 = "";
			filenamePhoto2 = "";

			//Change the image to transparent
			imgThumbnail2.setImageResource(android.R.color.transparent);
			imgThumbnail2.setVisibility(View.GONE);
		}
		else{
			encodedPhoto1 = "";
			filenamePhoto1 = "";
			//Change the image to transparent
			imgThumbnail1.setImageResource(android.R.color.transparent);
			imgThumbnail1.setVisibility(View.GONE); 			

		}

		numberOfPhotos = numberOfPhotos - 1;
		//Update the layout accordingly to response to changes after deleting a photo
		updateLayoutAfterPhoto();
	}

	private void updateLayoutAfterPhoto(){
		// addRule on the existing params replaces the earlier BELOW anchor, so the button moves
		// back and forth without stacking rules.
		if(numberOfPhotos == 0)
		{
			//Hide the layout containing the photo and set the photo button below the description field
			layoutPhoto.setVisibility(View.GONE);

			RelativeLayout.LayoutParams layoutParamsNotes = (RelativeLayout.LayoutParams)btnPhoto.getLayoutParams();
			layoutParamsNotes.addRule(RelativeLayout.BELOW, R.id.txtFollowupDescription);
			btnPhoto.setLayoutParams(layoutParamsNotes);

		}
		else{
			//Show the layout containing the photo (with delete buttons) and set the photo button below the layout
			layoutPhoto.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams layoutParamsNotes = (RelativeLayout.LayoutParams)btnPhoto.getLayoutParams();
			layoutParamsNotes.addRule(RelativeLayout.BELOW, R.id.layoutFollowupPhoto);
			btnPhoto.setLayoutParams(layoutParamsNotes);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == btnVerstuur){
			//Save data before sending it
			saveFormDataToPrefs();

			//First check if all fields are filled in, if not show warning
			if(savePersonalDataBeforeSend()){

				if(isConnectedToInternet(getApplicationContext())){
					//Return to the calling activity
					if (isCallMe){
						// These request-code constants act as result codes here. The caller tells
						// call-me from information by them and gets its own intent back.
						setResult(ACTIVITY_REQUEST_CODE_FOLLOWUP,getIntent());
					}
					else{
						setResult(ACTIVITY_REQUEST_CODE_INFO,getIntent());
					}
					finish();
				}
				else{
					//Ask if user wants to call the emergency number
					InternetDialogAlarm(sosNummer);
				}
			}
		}
	}
}
