/*
 * Shows a screen of handy actions: blocking a bank card or phone by calling the provider, opening
 * the Ambassade screen, and opening the HierBenIkNu screen. The bank and GSM company lists are
 * loaded once in onCreate and shared with the chooser dialogs. In each dialog, the clicked row's
 * position is used as an index into the same list to find the phone number. Every pick goes
 * through Call, which asks for confirmation before opening the dialer. Analytics sessions are
 * opened in onStart and closed in onStop.
 */
package com.velvira.sosinternational;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.velvira.sosinternational.Adapters.BankAdapter;
import com.velvira.sosinternational.Adapters.GsmAdapter;
import com.velvira.sosinternational.managers.AlarmsManager;
import com.velvira.sosinternational.managers.SOSDBManager;
import com.velvira.sosinternational.model.Company;
import com.velvira.sosinternational.oldataaccess.UserDataManager;

import java.util.ArrayList;
import java.util.List;

public class Handig extends Activity implements OnClickListener {
	Button		btnPas = null, btnGSM = null, btnAmbassade = null, btnHierBenIkNu = null;
	boolean permission;
	LinearLayout topLayout;
	/**
	 * Coordinates as strings from the starting intent. Both stay null when the intent has no
	 * extras, and are then passed on as null to Ambassade.
	 */
	String sLat,sLng;
	// Banken en GSMs
	ArrayList<Company>	alleBanken;
	/**
	 * Both lists are filled once in onCreate and read again by the dialog click handlers. A
	 * clicked row's position must match the same index here, so the lists must not change while a
	 * dialog is open.
	 */
	ArrayList<Company>	alleGSMs;

	// Adapters
	BankAdapter		bankAdapter;
	GsmAdapter		gsmAdapter;


	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.handig);

		// Get position
		if(this.getIntent().getExtras() != null)
		{		
			Bundle bd	=	this.getIntent().getExtras();
		    sLat 		=	bd.getString("sLat");  
		    sLng 		=	bd.getString("sLng");
		}

		// Laad de banken en de GSMs
		alleBanken = getBanken();
		alleGSMs = (ArrayList<Company>) getGSMs();
		btnPas	=	(Button) findViewById(R.id.btnPas);
		btnGSM	=	(Button) findViewById(R.id.btnGSM);
		btnAmbassade	=	(Button) findViewById(R.id.btnAmbassade);
		btnHierBenIkNu = (Button) findViewById(R.id.btnHierbeniknu);
		topLayout	=	(LinearLayout)	findViewById(R.id.handigview);
		
		
		// The root layout gets this activity as its listener, and that onClick does nothing, so
		// taps on the background have no effect.
		topLayout.setOnClickListener(this);		
	
		btnPas.setOnClickListener(new OnClickListener() {public void onClick(View v) {
			FlurryAgent.onEvent("Pas_Blokkeren");
			KiesBankMenu();
		}});
		btnGSM.setOnClickListener(new OnClickListener() {public void onClick(View v) {
			FlurryAgent.onEvent("GSM_Blokkeren");
			KiesGSMMenu();
		}});
		btnAmbassade.setOnClickListener(new OnClickListener() {public void onClick(View v) {
			// Volgende Activity
			Intent ambassade = new Intent(Handig.this, Ambassade.class);
			Bundle bd = new Bundle();
			bd.putString("sLat", sLat);
			bd.putString("sLng", sLng);			
			ambassade.putExtras(bd);			
			startActivity(ambassade);
		}});
		btnHierBenIkNu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent ambassade = new Intent(Handig.this, HierBenIkNu.class);
				startActivity(ambassade);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
        // Runs on every return to the foreground, so the stored user data is passed to
        // SOSDBManager.updateProcess each time, not only on first start.
        SOSDBManager.updateProcess(UserDataManager.getSharedInstance(this).getUserData());

	}

	public void onStart()
	{
		super.onStart();
		// Started here and ended in onStop, so each visible period of the screen counts as one
		// analytics session. The key comes from a string resource.
		FlurryAgent.onStartSession(this, (String) getText(R.string.Flurry_key));
		

	}

	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);

	}
	// Menu items
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.tb_home:
			// Volgende Activity
			Intent alarm = new Intent(Handig.this, czActivity.class);
			startActivity(alarm);
			break;
		case R.id.tb_gegevens:
			// Volgende Activity
			Intent gegevens = new Intent(Handig.this, Gegevens.class);
			startActivity(gegevens);
			break;
		case R.id.tb_tips:
			// Volgende Activity
			Intent tips = new Intent(Handig.this, Tips.class);
			startActivity(tips);
			break;
		case R.id.tb_info:
			// Volgende Activity
			Intent info = new Intent(Handig.this, Info.class);
			startActivity(info);
			break;

			

		}
		// True is returned even for ids not handled in the switch, so every menu selection counts
		// as consumed.
		return true;
	}

		/**
		 * Builds a fresh adapter and dialog on each call. Row positions map one to one onto
		 * alleBanken, and the click handler closes the dialog before asking whether to call the
		 * chosen bank's number.
		 */
		public void KiesBankMenu() {
			    // Adapter aanmaken
			    bankAdapter = new BankAdapter(alleBanken, this);
			    // Creat dialog
			    final Dialog dialog = new Dialog(Handig.this);
			    dialog.setTitle("Pasblokkeren");
			    dialog.setContentView(R.layout.lijstview);
	
			    // ListView
			    ListView lv = (ListView) dialog.findViewById(android.R.id.list);
			    lv.setAdapter(bankAdapter);
			    lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			    lv.setFastScrollEnabled(true);
	
			    // Bel het nummer van de gekozen bank
			    lv.setOnItemClickListener(new OnItemClickListener() {
			    	public void onItemClick(AdapterView<?> l, View view, int position, long id) { 
			    		dialog.dismiss();
					    // Nummer van de bank
					    String nummer = alleBanken.get(position).getTel();
		    		
						Call(nummer);
			    	}
			    });
			    dialog.show();
		}

		protected ArrayList<Company> getBanken() {
			return (ArrayList<Company>) AlarmsManager.getAllBank();

		}

		public void KiesGSMMenu() {
			// Same flow as KiesBankMenu but over alleGSMs. A new adapter replaces the field on
			// every call.
			gsmAdapter = new GsmAdapter(alleGSMs, this);
			// Creat dialog
			final Dialog dialog = new Dialog(Handig.this);
			dialog.setTitle("GSM blokkeren");
			dialog.setContentView(R.layout.lijstview);
	
			// ListView
			ListView lv = (ListView) dialog.findViewById(android.R.id.list);
			lv.setAdapter(gsmAdapter);
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lv.setFastScrollEnabled(true);
	
			// Bel het nummer van de gekozen GSM-aanbieder
			lv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> l, View view, int position, long id) {
					dialog.dismiss();
					// Nummer van de GSM-aanbieder
					String nummer = alleGSMs.get(position).getTel();
	
					Call(nummer);

				}
			});
	
			dialog.show();
		}

		protected List<Company> getGSMs() {
			return AlarmsManager.getAllGsm();
		}
	/**
	 * The confirmation dialog can't be dismissed with back or an outside tap, so the user must
	 * answer it. Only the Ja button leads to the dialer.
	 */
	public void	Call(final String nummer) {
		
		FlurryAgent.onEvent("Bellen");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The question text comes from a string resource with the number filled in.
		builder.setMessage(String.format(getResources().getString(R.string.Gegevens_NewInsurance_CallQuestion, nummer)))
				.setCancelable(false)
				.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Open de kiezer met het nummer
						
						Intent intent = new Intent(Intent.ACTION_DIAL);
						// A plus sign is put in front, so the stored numbers must not already
						// start with one; for example 31201234567 becomes tel:+31201234567.
						// ACTION_DIAL only fills in the dialer and leaves placing the call to the
						// user.
						intent.setData(Uri.parse("tel:+" + nummer));
						startActivity(intent);
						dialog.cancel();

					}
				})
				.setNegativeButton("Nee", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						permission = false;
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onClick(View v) {
		
	}
}
