/*
 * Lets the user send a report by opening a web form in the browser, filled in from the stored
 * personal data. The button opens a yes/no dialog, and OK starts AsyncDataLoad, which reads
 * GegevensDB on a worker thread while a loading layer fades in. The result then goes to
 * checkCorrectGegevens, which checks the licence plate first and the phone number second, cleans
 * and saves each one, and opens the URL built by getURLStringWithParameters. If a value is too
 * long, a dialog offers a shortened version. Choosing OK saves that version and runs the whole
 * check again.
 */
package com.velvira.sosinternational;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velvira.sosinternational.managers.SOSDBManager;
import com.velvira.sosinternational.managers.UserDataDBManager;
import com.velvira.sosinternational.model.GegevensDB;
import com.velvira.sosinternational.oldataaccess.UserDataManager;

public class Melden extends Activity {
    /**
     * This id links showDialog to onCreateDialog, which returns null for any other id.
     */
    private final int kYESNO_DIALOG_ = 90;
    private RelativeLayout loadingLayer;
    private Button openBrowserButton;
    
	/**
	 * These are filled only in onOptionsItemSelected, from the location held in CZApplication.
	 */
	private String sLat;
    private String sLng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.melden_screen);
	
		loadingLayer = (RelativeLayout)findViewById(R.id.progressLayer);
		// The layer stays hidden until a load starts and is hidden again when the load finishes.
		loadingLayer.setVisibility(View.GONE);


		openBrowserButton = (Button) findViewById(R.id.melden_button);
		openBrowserButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				openAlertDialog();
			}
		});
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    SOSDBManager.updateProcess(UserDataManager.getSharedInstance(this).getUserData());
	}
	
	protected void onPause()
    {
        super.onPause();
    }
	
	protected void onStop()
    {
        super.onStop();
    }
	
	private void openAlertDialog(){
		// A dialog shown through showDialog is built by onCreateDialog the first time and reused
		// on later calls.
		showDialog(kYESNO_DIALOG_);
	}
	
	private void retrieveUserData() {
		AsyncDataLoad dataLoad = new AsyncDataLoad();
		// A single null Void is passed; doInBackground ignores its parameters.
		dataLoad.execute((Void)null);
	}
	
	
	/**
	 * Returns null for any id other than kYESNO_DIALOG_.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		
		Dialog res = null;
		
		if(id == kYESNO_DIALOG_){
			
			res = new AlertDialog.Builder(this)
			.setTitle(R.string.melden_dialog_text)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() 
	        {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	// OK only starts the load. The builder's button closes the dialog by itself.
	            	retrieveUserData();
	            }
	        })
	        .setNegativeButton(R.string.melden_cancel_text, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	               dialog.dismiss();
	            }
	        })
	        .create();
		}
		
		return res;
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    Bundle bundle = new Bundle();
	    try {
    		// If no location is known yet, currentLocation is null and getLatitude throws
    		// NullPointerException. The catch swallows it, so the bundle stays empty and the next
    		// screen gets no coordinates.
    		sLat = Double.toString(CZApplication.currentLocation.getLatitude());
	        sLng = Double.toString(CZApplication.currentLocation.getLongitude());
	        bundle.putString("sLat", sLat);
	        bundle.putString("sLng", sLng);
    	} catch (NullPointerException e){}

	    switch (item.getItemId()) {
	    
	    // Only Handig and Gegevens receive the coordinate bundle; the other three targets get
	    // none.
	    case R.id.tb_home:
	        Intent alarm = new Intent(this, czActivity.class);
	        startActivity(alarm);
	        break;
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
	    return true;
	}
	
	
	   	/**
	   	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
	   	 * thread. The button stays disabled from start to finish, so a second load cannot begin
	   	 * while one is running.
	   	 */
	   	private class AsyncDataLoad extends AsyncTask<Void, Void, GegevensDB>{
		
		@Override
		protected void onPreExecute() {
			openBrowserButton.setEnabled(false);
			showLoadingLayer();
		}
		
		@Override
		protected GegevensDB doInBackground(Void... params) {
			return getGegevens();
		}
		
		@Override
		protected void onPostExecute(GegevensDB result) {
			hideLoadingLayer();
			openBrowserButton.setEnabled(true);
			
			// If no record is stored, an empty GegevensDB goes into the checks in its place.
			if (result == null) {
				result = new GegevensDB();
			}
			

			checkCorrectGegevens(result);
			
		}
		
		/**
		 * Fades the layer in over 300 ms, but only sets it to VISIBLE when the animation ends.
		 */
		private void showLoadingLayer() {
			   final AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
			   aa.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						loadingLayer.setVisibility(View.VISIBLE);
					}
				});
			   aa.setDuration(300);
			   loadingLayer.startAnimation(aa);
		}
		
		/**
		 * Fades the layer out over 300 ms and sets it to GONE when the animation ends.
		 */
		private void hideLoadingLayer() {
			   final AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
			   aa.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						loadingLayer.setVisibility(View.GONE);

					}
				});
			   aa.setDuration(300);
			   loadingLayer.startAnimation(aa);
		}
	}
	
	private GegevensDB getGegevens() {
		// Called from doInBackground, so the database read happens off the UI thread.
		return UserDataDBManager.getSharedInstance(getApplicationContext()).getUserData();
	}
	
	/**
	 * Builds base?key=value&key=value. Names get spaces turned into underscores, then any
	 * character outside the allowed set is dropped, e.g. "van Dijk" gives "van_Dijk" and "Müller"
	 * gives "Mller". Email is only filtered. Kenteken goes in as stored and mobiel URL-encoded, after
	 * the checks have cleaned them.
	 */
	public String getURLStringWithParameters(GegevensDB result) {
		
		StringBuilder resultSb = new StringBuilder(getString(R.string.melden_base_url));
		resultSb.append("?");
		if (result.getAchternaam() != null) {
			resultSb.append("achternaam=" + result.getAchternaam().replace(" ", "_").replaceAll("[^a-zA-Z0-9@$\\-_.+!*'(),]", "") + "&");
		}
		if (result.getVoornaam() != null) {
			resultSb.append("voornaam=" + result.getVoornaam().replace(" ", "_").replaceAll("[^a-zA-Z0-9@$\\-_.+!*'(),]", "") + "&");
		}
		if (result.getAutopechKenteken() != null) {
			resultSb.append("kenteken=" + result.getAutopechKenteken() + "&");
		}
		if (result.getEmail() != null) {
			resultSb.append("email=" + result.getEmail().replaceAll("[^a-zA-Z0-9@$\\-_.+!*'(),]", "") + "&");				
		}
		if (result.getTel() != null) {
			resultSb.append("mobiel=" + Uri.encode(result.getTel()) + "&");
		}
		if (result.getGeslacht() != null) {
			// "Vrouw" in any letter case gives "Mevrouw", and any other non-null value gives
			// "Meneer".
			resultSb.append("aanhef=" + (((result.getGeslacht()).equalsIgnoreCase("Vrouw")) ? "Mevrouw" : "Meneer") + "&");
		}
		
		resultSb.deleteCharAt(resultSb.length()-1);
		return resultSb.toString();
		
	}

	
	public void checkCorrectGegevens(GegevensDB result) {

		// The plate is checked before the phone, and && skips the phone check when the plate
		// fails. A check that shows a dialog returns false, and the dialog's OK calls this method
		// again with the corrected value.
		if (checkAutopechKenteken(result) && checkPersonalTelephone(result)) {
			Intent browserIntent = new Intent();
			browserIntent.setAction(Intent.ACTION_VIEW);
			String intentURI = getURLStringWithParameters(result);
			browserIntent.setData(Uri.parse(intentURI));
			startActivity(browserIntent);
		}
	}
		
	private String clearCharsFromStringForPhone(String str) {
		// Keeps digits, spaces, parentheses and '+', so "+31 (0)6-12" becomes "+31 (0)612".
		return str.replaceAll("[^0-9 ()+]+", "");
	}
	
	private String clearCharsFromString(String str) {
		// Keeps only letters and digits, so "12-AB-34" becomes "12AB34", which is 6 characters and
		// passes.
		return str.replaceAll("[^a-zA-Z0-9]+","");
	}
	
	private boolean checkPersonalTelephone(final GegevensDB result) {
		boolean isTelephoneCorrect = false;
		
		final String telephoneString = result.getTel();
		final String formattedPhone = PhoneNumberUtils.formatNumber(PhoneNumberUtils.stripSeparators(telephoneString));
		// stripSeparators removes separator characters, formatNumber regroups the number, and the
		// filter then removes any other characters that formatting added.
		final String cleanedString = clearCharsFromStringForPhone(formattedPhone);
		 
		if (cleanedString.length() > 17) {
			// Numbers longer than 17 characters are not sent. The dialog offers the first 17
			// characters instead, and Cancel leaves the stored number unchanged with no browser
			// opened.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(String.format(getResources().getString(R.string.Gegevens_SuggestPhoneNumber), cleanedString.substring(0, 17)))
		    .setCancelable(false)
		    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                    result.setTel(cleanedString.substring(0, 17));
		                    // The shortened number is saved to the database first. The check then
		                    // runs again, and now passes on the length test.
		                    UserDataDBManager.getSharedInstance(getApplicationContext()).flushEverythingToDB();
		                    dialog.dismiss();
		                    checkCorrectGegevens(result);
		               }
		           })
		           .setNegativeButton(getResources().getString(R.string.melden_cancel_text), new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                    dialog.dismiss();
		               }
		           });
		    AlertDialog alert = builder.create();
		    alert.show();
		} else {
			// Numbers of 17 characters or fewer pass. The cleaned form is written back and saved
			// even if it did not change.
			result.setTel(cleanedString);
			UserDataDBManager.getSharedInstance(getApplicationContext()).flushEverythingToDB();
			isTelephoneCorrect = true;
		}
		
		return isTelephoneCorrect;
	}
	
	private boolean checkAutopechKenteken(final GegevensDB result) {
		boolean isKentekenCorrect = false;
		
		final String kentekenString = result.getAutopechKenteken();
		// "Vereist" in any letter case, or an empty string, counts as no plate and passes without
		// any change.
		if (kentekenString.equalsIgnoreCase("Vereist") || kentekenString.equalsIgnoreCase("")) {
			isKentekenCorrect = true;
		} else {
			// "12-AB-345" cleans to "12AB345", which is 7 characters, so the dialog offers
			// "12AB34".
			final String cleanedString = clearCharsFromString(kentekenString);
			if (cleanedString.length() > 6) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(String.format(getResources().getString(R.string.Gegevens_SuggestKenteken), cleanedString.substring(0, 6)))
				       .setCancelable(false)
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                  public void onClick(DialogInterface dialog, int id) {
				                       result.setAutopechKenteken(cleanedString.substring(0, 6));
				                       UserDataDBManager.getSharedInstance(getApplicationContext()).flushEverythingToDB();
				                       dialog.dismiss();
				                       checkCorrectGegevens(result);
				                  }
				              })
				              .setNegativeButton(getResources().getString(R.string.melden_cancel_text), new DialogInterface.OnClickListener() {
				                  public void onClick(DialogInterface dialog, int id) {
				                       dialog.dismiss();
				                  }
				              });
				 AlertDialog alert = builder.create();
				 alert.show();
			} else if (cleanedString.length() < 6) {
				// Plates shorter than 6 characters only get a message. OK just closes it, and no
				// report is opened.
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
			} else {
				// Plates of exactly 6 characters are stored in cleaned form and pass.
				result.setAutopechKenteken(cleanedString);
				UserDataDBManager.getSharedInstance(getApplicationContext()).flushEverythingToDB();
				isKentekenCorrect = true;
			}
			
		}
		
		return isKentekenCorrect;
	}
	
    }
