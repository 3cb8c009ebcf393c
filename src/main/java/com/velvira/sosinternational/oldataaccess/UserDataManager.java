/*
 * Keeps one process-wide profile object, loaded from Message.xml in the app's files directory or
 * created with placeholder values when that file is absent or unreadable. getSharedInstance stores
 * the context and builds the instance on first use. The constructor either parses the file with
 * ExampleHandler or calls createNewData, which fills in defaults and writes them through
 * flushInfoToDisk. Callers change the object that getUserData returns and call flushInfoToDisk to
 * save it, and each save rewrites the whole file. Every file access goes through the context held
 * in mCtx, so getSharedInstance must run before anything else.
 */
package com.velvira.sosinternational.oldataaccess;

import android.content.Context;
import android.util.Xml;

import com.velvira.sosinternational.Objecten.ExampleHandler;
import com.velvira.sosinternational.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

public class UserDataManager
{
	/**
	 * Callers get this same object by reference; their edits reach the file only on a later
	 * flushInfoToDisk.
	 */
	private GegevensXML userData;

	private static UserDataManager singleton;
	/**
	 * Static, and overwritten on every getSharedInstance call, so the constructor and later writes
	 * use the most recently passed context.
	 */
	private static Context mCtx;

	public static UserDataManager getSharedInstance(Context ctx)
	{
		// Assigned before construction because the private constructor reads mCtx to find the
		// files directory.
		mCtx = ctx;
		// Only the first call builds the instance; later calls just replace the context.
		if(singleton == null)
			singleton = new UserDataManager();

		return singleton;
	}

	/**
	 * A missing file means first start, so defaults are created and written. Otherwise the file is
	 * parsed; on any parse or I/O error the error is printed and the defaults are written.
	 */
	private UserDataManager()
	{
		//On cold boot of app
		File file=new File(mCtx.getFilesDir()+"/Message.xml");

		// The same path is built again in createNewData and flushInfoToDisk, and all three must
		// match for the saved file to be the one read back.
		if(file.exists()==false)
		{
			// File does not exist
			createNewData();
		}
		else
		{
			GegevensXML parseresult = null;
			FileInputStream fis = null;

			try
			{
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// ExampleHandler matches localName, which only a namespace-aware parser fills in.
				spf.setNamespaceAware(true);
				SAXParser mSAXParser = spf.newSAXParser();
				XMLReader xr = mSAXParser.getXMLReader();

				ExampleHandler myExampleHandler = new ExampleHandler();
				xr.setContentHandler(myExampleHandler);
				// The file is opened again by path; if it vanished after the exists check,
				// FileNotFoundException is printed and parseresult stays null, which leads to the
				// defaults.
				fis = new FileInputStream(mCtx.getFilesDir()+"/Message.xml");
				InputSource fiss=new InputSource(fis);
				xr.parse(fiss);
				parseresult = myExampleHandler.getParsedData();
			}
			catch (FileNotFoundException e1)
			{
				e1.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}
			catch (ParserConfigurationException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Closing here releases the stream whether the parse finished or threw.
				try { if (fis != null) fis.close(); } catch (IOException e) { e.printStackTrace(); }
			}

			// Stays null when parsing failed above; an unreadable file then gets the defaults.
			userData = parseresult;
			if (userData == null)
				createNewData();
		}
	}

	/**
	 * Holds the defaults if Message.xml existed but could not be parsed.
	 */
	public GegevensXML getUserData()
	{
		return this.userData;
	}

	/**
	 * Builds a fresh profile of placeholder strings and overwrites Message.xml with it. No DB ids
	 * are set, so they stay "" and each phone setter compares against "": the empty numbers are
	 * stored as "", and the Zorgverzekeraar number from resources is kept as given unless it is
	 * empty.
	 */
	private void createNewData()
	{
		// Assigned first because every setter call and the flushInfoToDisk call below act on this
		// new object.
		userData = new GegevensXML();

		//Creation of file after first boot
		File newxmlfile=new File(mCtx.getFilesDir()+"/Message.xml");
		try
		{
			// Returns false without error when the file already exists; the FileOutputStream in
			// flushInfoToDisk replaces its content either way.
			newxmlfile.createNewFile();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		userData.setAutopechMaatschappij((String) mCtx.getText(R.string.Selecteer_maatschappij));
		userData.setAutopechPolis("Optioneel");
		userData.setAutopechTel("");
		userData.setAutopechKenteken("");
		userData.setAutoschadeMaatschappij((String) mCtx.getText(R.string.Selecteer_maatschappij));
		userData.setAutoschadePolis("Optioneel");
		userData.setAutoschadeTel("");
		userData.setZorgverzekeraarMaatschappij((String) mCtx.getText(R.string.Prefixed_Zorgverzekeraar_naam));
		userData.setZorgverzekeraarPolis("Optioneel");
		userData.setZorgverzekeraarTel((String) mCtx.getText(R.string.Prefixed_Zorgverzekeraar_nummer));
		userData.setReisverzekeraarMaatschappij((String) mCtx.getText(R.string.Selecteer_maatschappij));
		userData.setReisverzekeraarPolis("Optioneel");
		userData.setReisverzekeraarTel("");
		userData.setVoornaam("Voornaam");
		userData.setAchternaam("Achternaam");
		userData.setGeslacht("Man");
		userData.setEmail("*E-mailadres");
		userData.setTel("");
		userData.setEmailOptIn("1");
		userData.setContactNaam("Contactpersoon thuis");
		userData.setContactTel("Nummer contactpersoon");
		userData.setHuisartsNaam("Naam huisarts");
		userData.setHuisartsTel("Telefoonnummer huisarts");
		userData.setTandartsNaam("Naam tandarts");
		userData.setTandartsTel("Telefoonnummer tandarts");
		userData.setText((String) mCtx.getText(R.string.Notities));

		//Write the default data to the file
		flushInfoToDisk( (String) mCtx.getText(R.string.XML_OWNER), "", "");
	}

	/**
	 * Rewrites Message.xml from userData in one pass. A Message root holds the service, owner,
	 * feed target and a map query built from lat and lon, followed by Insurances with four
	 * entries, then PersonalDetails and Freetext. An exception while writing elements is printed
	 * and skips every element after it; endDocument, flush and close still run in the second try.
	 */
	public void flushInfoToDisk(String owner, String lat, String lon)
	{
		//Creation of file after first boot
		File newxmlfile=new File(mCtx.getFilesDir()+"/Message.xml");
		try
		{
			newxmlfile.createNewFile();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}

		FileOutputStream fileos = null;
		try
		{
			// Opened without append, so the previous content is replaced, not extended.
			fileos= new FileOutputStream(newxmlfile);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		XmlSerializer serializer = Xml.newSerializer();
		try
		{
			serializer.setOutput(fileos, "UTF-8");

			// A null encoding leaves the one given to setOutput in force, and true writes
			// standalone="yes" in the declaration.
			serializer.startDocument(null, Boolean.valueOf(true));
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			serializer.startTag(null, "Message");

			//Service
			serializer.startTag(null, "Service");
			serializer.text("SOSinternational");
			serializer.endTag(null, "Service");

			//Owner
			serializer.startTag(null, "Owner");
			serializer.text(owner);
			serializer.endTag(null, "Owner");

			serializer.startTag(null, "LocationFeedTo");
			serializer.text("Routemobiel");
			serializer.endTag(null, "LocationFeedTo");

			//Coordinates
			serializer.startTag(null, "Location");
			// With empty lat and lon, as createNewData passes, the text ends in a lone comma after
			// the query prefix.
			serializer.text("http://maps.google.com/?q="+lat+","+lon);
			serializer.endTag(null, "Location");

			serializer.startTag(null, "Insurances");

			serializer.startTag(null, "BreakdownInsurance");
			serializer.startTag(null, "Name");
			// A null company name throws here, and the catch below skips every element after this
			// one.
			serializer.text(userData.getAutopechMaatschappij().toString());
			serializer.endTag(null, "Name");
			serializer.startTag(null, "InsuranceNR");
			serializer.text(userData.getAutopechPolis().toString());
			serializer.endTag(null, "InsuranceNR");
			serializer.startTag(null, "Tel");
			// The raw field, not getAutopechTel, so a number found through the DB id is not copied
			// into the file.
			serializer.text(userData.AutopechTel);
			serializer.endTag(null, "Tel");
			// Only BreakdownInsurance carries a LicenseNr element.
			serializer.startTag(null, "LicenseNr");
			serializer.text(userData.getAutopechKenteken().toString());
			serializer.endTag(null, "LicenseNr");
			serializer.startTag(null, "DBid");
			serializer.text(userData.getAutopechDBID().toString());
			serializer.endTag(null, "DBid");

			serializer.endTag(null, "BreakdownInsurance");

			serializer.startTag(null, "CarDamageInsurance");
			serializer.startTag(null, "Name");
			serializer.text(userData.getAutoschadeMaatschappij().toString());
			serializer.endTag(null, "Name");
			serializer.startTag(null, "InsuranceNR");
			serializer.text(userData.getAutoschadePolis().toString());
			serializer.endTag(null, "InsuranceNR");
			serializer.startTag(null, "Tel");
			serializer.text(userData.AutoschadeTel);
			serializer.endTag(null, "Tel");
			serializer.startTag(null, "DBid");
			serializer.text(userData.getAutoschadeDBID().toString());
			serializer.endTag(null, "DBid");
			serializer.endTag(null, "CarDamageInsurance");

			// The entries are written in the order Autopech, Autoschade, Zorgverzekeraar,
			// Reisverzekeraar.
			serializer.startTag(null, "HealthInsurance");
			serializer.startTag(null, "Name");
			serializer.text(userData.getZorgverzekeraarMaatschappij().toString());
			serializer.endTag(null, "Name");
			serializer.startTag(null, "InsuranceNR");
			serializer.text(userData.getZorgverzekeraarPolis().toString());
			serializer.endTag(null, "InsuranceNR");
			serializer.startTag(null, "Tel");
			serializer.text(userData.ZorgverzekeraarTel);
			serializer.endTag(null, "Tel");
			serializer.startTag(null, "DBid");
			serializer.text(userData.getZorgverzekeraarDBID().toString());
			serializer.endTag(null, "DBid");
			serializer.endTag(null, "HealthInsurance");

			serializer.startTag(null, "TravelInsurance");
			serializer.startTag(null, "Name");
			serializer.text(userData.getReisverzekeraarMaatschappij().toString());
			serializer.endTag(null, "Name");
			serializer.startTag(null, "InsuranceNR");
			serializer.text(userData.getReisverzekeraarPolis().toString());
			serializer.endTag(null, "InsuranceNR");
			serializer.startTag(null, "Tel");
			serializer.text(userData.ReisverzekeraarTel);
			serializer.endTag(null, "Tel");
			serializer.startTag(null, "DBid");
			serializer.text(userData.getReisverzekeraarDBID().toString());
			serializer.endTag(null, "DBid");
			serializer.endTag(null, "TravelInsurance");

			serializer.endTag(null, "Insurances");

			serializer.startTag(null, "PersonalDetails");

			serializer.startTag(null, "FirstName");
			serializer.text(userData.getVoornaam().toString());
			serializer.endTag(null, "FirstName");
			serializer.startTag(null, "Surname");
			serializer.text(userData.getAchternaam().toString());
			serializer.endTag(null, "Surname");
			serializer.startTag(null, "Gender");
			serializer.text(userData.getGeslacht().toString());
			serializer.endTag(null, "Gender");
			serializer.startTag(null, "Email");
			serializer.text(userData.getEmail().toString());
			serializer.endTag(null, "Email");
			serializer.startTag(null, "Phone");
			serializer.text(userData.getTel().toString());
			serializer.endTag(null, "Phone");
			serializer.startTag(null, "EmailOptIn");
			serializer.text(userData.getEmailOptIn().toString());
			serializer.endTag(null, "EmailOptIn");
			serializer.startTag(null, "ContactHome");
			serializer.text(userData.getContactNaam().toString());
			serializer.endTag(null, "ContactHome");
			serializer.startTag(null, "HomeTel");
			serializer.text(userData.getContactTel().toString());
			serializer.endTag(null, "HomeTel");
			serializer.startTag(null, "DrName");
			serializer.text(userData.getHuisartsNaam().toString());
			serializer.endTag(null, "DrName");
			serializer.startTag(null, "DrTel");
			serializer.text(userData.getHuisartsTel().toString());
			serializer.endTag(null, "DrTel");
			serializer.startTag(null, "DentistName");
			serializer.text(userData.getTandartsNaam().toString());
			serializer.endTag(null, "DentistName");
			serializer.startTag(null, "DentistTel");
			serializer.text(userData.getTandartsTel().toString());
			serializer.endTag(null, "DentistTel");
			serializer.endTag(null, "PersonalDetails");

			serializer.startTag(null, "Freetext");
			serializer.startTag(null, "Text");
			serializer.text(userData.getText().toString());
			serializer.endTag(null, "Text");
			serializer.endTag(null, "Freetext");

			serializer.endTag(null, "Message");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{

			// Runs even after an error above, so the stream is still flushed and closed.
			serializer.endDocument();

			serializer.flush();
			fileos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
