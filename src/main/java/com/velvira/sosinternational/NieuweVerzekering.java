/*
 * Form for adding a custom insurer, with a name and a phone number, to one of four lists chosen by
 * the "opslag" extra. Gereed calls checkIngevuld, then for a complete form stores the company
 * through AlarmsManager.insertNewCustomCompany, sets a result code for the chosen list and closes.
 * An incomplete form instead shows a toast naming the missing field. Terug closes with result 0.
 */
package com.velvira.sosinternational;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velvira.sosinternational.managers.AlarmsManager;
import com.velvira.sosinternational.managers.SOSDBManager;
import com.velvira.sosinternational.model.Company;
import com.velvira.sosinternational.oldataaccess.UserDataManager;

import java.io.File;

public class NieuweVerzekering extends Activity {
	
	Button btnGereed, btnTerug;
	EditText naam, tel;
	String opslag;
	File file;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nieuwe_verzekering);
    	
    	btnGereed = (Button)findViewById(R.id.btnGereed);
    	btnTerug = (Button)findViewById(R.id.btnTerug);
    	naam = (EditText)findViewById(R.id.txtnMaatschappij);
    	tel = (EditText)findViewById(R.id.txtnTel);
    	
    	if(getIntent().getExtras()!=null){
			// Without extras, opslag stays null. opslag.equals then throws in the Gereed handler,
			// the catch swallows the exception, nothing is saved and the screen stays open.
			opslag = getIntent().getExtras().getString("opslag");
			file = new File(getFilesDir()+"/"+opslag+".xml");
    	}
    	
    	btnGereed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					switch(checkIngevuld()){
						// Codes returned by checkIngevuld: 0 means complete, 1 means the name is
						// missing, 2 means the number is missing.
						case 0:{
							// Result code per list: autopech 1, autoschade 2, reisverzekeraars 3,
							// zorgverzekeraars 4. Result 0 is used by Terug.
							if(opslag.equals("autopech")){
								saveToDB(AlarmsManager.kAUTOPECH_ID);
								setResult(1);
							}
							else if(opslag.equals("autoschade")){
								saveToDB(AlarmsManager.kAUTOSCHADE_ID);
								setResult(2);
							}
							else if(opslag.equals("reisverzekeraars")){
								saveToDB(AlarmsManager.kTRAVEL_ID);
								setResult(3);
							}
							else if(opslag.equals("zorgverzekeraars")){
								saveToDB(AlarmsManager.kHEALTH_ID);
								setResult(4);
							}
							finish();
						}
						break;
						
						case 1:{
							Toast.makeText(getBaseContext(), R.string.AddNewInsurance_AddName,Toast.LENGTH_SHORT).show();
						}
						break;
						
						case 2:{
							Toast.makeText(getBaseContext(), R.string.AddNewInsurance_AddNumber,Toast.LENGTH_SHORT).show();
						} 
						break;
					}
				}catch (Exception e){}
			}
		});
    	btnTerug.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 0 equals RESULT_CANCELED, the same value the caller gets when no result is set.
				setResult(0);
				finish();
			}
		});
    }

	@Override
	protected void onResume() {
	    super.onResume();
	    SOSDBManager.updateProcess(UserDataManager.getSharedInstance(this).getUserData());
	}
    
	/**
	 * Removes one leading '+', e.g. "+31201234567" is stored as "31201234567". checkIngevuld
	 * rejects an empty number first, so charAt(0) has a character to read.
	 */
	public void saveToDB(int type){
		String typedTel = tel.getText().toString();
		Company comp = new Company();
		comp.setNaam(naam.getText().toString());
		if(typedTel.charAt(0) == '+'){
			typedTel = typedTel.substring(1);
		}
		comp.setTel(typedTel);
		comp.setCustomCompany(true);
		
        // The type id picks which of the four lists receives the new company.
        AlarmsManager.insertNewCustomCompany(type, comp);		
	}
    //controleren of alle dan velden ingevuld zijn.
    public int checkIngevuld(){
		//0 = ok
		//1 = naam
		//2 = tel
    	if(naam.getText().toString().equals("Maatschappij naam") || naam.getText().toString().equals("")){
    		// The name is checked first, so a form missing both the name and the number returns 1.
    		// The placeholder "Maatschappij naam" counts as empty.
    		return 1;
    	}
    	// An empty field or one holding only the "+31" prefix counts as having no number.
    	if(tel.getText().toString().equals("Telefoonnummer")	|| tel.getText().toString().equals("+31") || tel.getText().toString().equals("")){
    		return 2;
    	}
    	
    	return 0;
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	}
}
