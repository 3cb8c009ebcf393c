/*
 * Builds one GegevensXML from an XML message by reacting to SAX events. startElement clears the
 * text buffer, notes the element name, creates a new GegevensXML on a Message tag and switches on
 * one of four section flags on the insurance section tags. characters appends text to the buffer.
 * endElement hands the buffered text to a setter chosen by the closing tag's name and, for Name,
 * InsuranceNR, Tel, LicenseNr and DBid, by the active section flag; it then empties the buffer.
 * The Message element must open before any mapped field closes, because until then geg is null and
 * a setter call throws a NullPointerException.
 */
package com.velvira.sosinternational.Objecten;

import com.velvira.sosinternational.oldataaccess.GegevensXML;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExampleHandler extends DefaultHandler {
    // =========================================================== 
    // Fields 
    // =========================================================== 
    boolean currentElement = false; 

	/**
	 * Each section tag sets its own flag and clears the other three, so at most one is true. A
	 * flag stays set after its section's closing tag until another section tag opens.
	 */
	boolean autopech = false;
	boolean autoschade = false;
	boolean reisverzekeraar = false;
	boolean zorgverzekeraar = false;

    /**
     * Text gathered for the element being parsed; it is reset to an empty string at every opening
     * and every closing tag.
     */
    String currentValue = null; 
    /**
     * Null until a Message element opens.
     */
    public GegevensXML geg = null;
    /**
     * Name of the most recently opened element. endElement leaves it unchanged, so after a closing
     * Text tag it still reads Text until the next opening tag.
     */
    String currentElementName = ""; 
    
    
    // =========================================================== 
    // Getter & Setter 
    // =========================================================== 

    public GegevensXML getParsedData() {
        // Returns the object the handler filled, or null if no Message element was parsed.
        return this.geg;
    } 
 
    // =========================================================== 
    // Methods 
    // =========================================================== 
    @Override 
    public void startDocument() throws SAXException { 
    } 

    @Override 
    public void endDocument() throws SAXException { 
        // Nothing to do 
    } 

    /** Gets be called on opening tags like: 
     * <tag> 
     * Can provide attribute(s), when xml was like: 
     * <tag attribute="attributeValue">*/ 
    @Override 
    public void startElement(String namespaceURI, String localName, String qName, 
              Attributes atts) throws SAXException { 
    	currentElement = true;
    	this.currentValue = "";

    	currentElementName = localName;

        // Each Message tag replaces geg, so if there are several messages only the last one is
        // returned.
        if (localName.equals("Message") ) { 
        	geg = new GegevensXML();
        } 
        
        // The four section tags switch which group of insurance setters the shared child tags
        // feed.
        if (localName.equals("BreakdownInsurance")) {
        	autopech = true;
        	autoschade = false;
        	zorgverzekeraar = false;
        	reisverzekeraar = false;
        }
        
        if (localName.equals("CarDamageInsurance")) {
        	autopech = false;
        	autoschade = true;
        	zorgverzekeraar = false;
        	reisverzekeraar = false;
        }
        if (localName.equals("HealthInsurance")) {
        	autopech = false;
        	autoschade = false;
        	zorgverzekeraar = true;
        	reisverzekeraar = false;
        }
        if (localName.equals("TravelInsurance")) {
        	autopech = false;
        	autoschade = false;
        	zorgverzekeraar = false;
        	reisverzekeraar = true;
        }
        
    } 

    /** Gets be called on closing tags like: 
     * </tag> */ 
    @Override 
    public void endElement(String namespaceURI, String localName, String qName) 
              throws SAXException { 
        
    	currentElement=false; 

        /***************************/
        if (autopech)
        {
         	// LicenseNr is mapped only in the breakdown section. For example, a Tel element
         	// holding 123 inside CarDamageInsurance reaches endElement with autoschade set, which
         	// calls setAutoschadeTel with the value 123.
         	if (localName.equals("Name"))
            	geg.setAutopechMaatschappij(this.currentValue);
        	if (localName.equals("InsuranceNR"))
            	geg.setAutopechPolis(this.currentValue);
        	if (localName.equals("Tel"))
            	geg.setAutopechTel(this.currentValue);
        	if (localName.equals("LicenseNr"))
            	geg.setAutopechKenteken(this.currentValue);
        	if (localName.equals("DBid"))
            	geg.setAutopechDBID(this.currentValue);
        }
        else
        if (autoschade)
        {
        	if (localName.equals("Name"))
            	geg.setAutoschadeMaatschappij(this.currentValue);
        	if (localName.equals("InsuranceNR"))
            	geg.setAutoschadePolis(this.currentValue);
        	if (localName.equals("Tel"))
            	geg.setAutoschadeTel(this.currentValue);
        	if (localName.equals("DBid"))
            	geg.setAutoschadeDBID(this.currentValue);
        }
        else
        if (reisverzekeraar)
        {
        	if (localName.equals("Name"))
            	geg.setReisverzekeraarMaatschappij(this.currentValue);
        	if (localName.equals("InsuranceNR"))
            	geg.setReisverzekeraarPolis(this.currentValue);
        	if (localName.equals("Tel"))
            	geg.setReisverzekeraarTel(this.currentValue);
        	if (localName.equals("DBid"))
            	geg.setReisverzekeraarDBID(this.currentValue);        	
        }
        else
        if (zorgverzekeraar)
        {
        	if (localName.equals("Name"))
            	geg.setZorgverzekeraarMaatschappij(this.currentValue);
        	if (localName.equals("InsuranceNR"))
            	geg.setZorgverzekeraarPolis(this.currentValue);
        	if (localName.equals("Tel"))
            	geg.setZorgverzekeraarTel(this.currentValue);
        	if (localName.equals("DBid"))
            	geg.setZorgverzekeraarDBID(this.currentValue);        	
        }
        /***************************/
        
        
        if (localName.equals("FirstName"))
        {
        	// These tags are mapped whatever section flag is set. Only the Text value is trimmed,
        	// because whitespace around it is kept while it is collected.
        	geg.setVoornaam(this.currentValue);
        }
        else
        if (localName.equals("Surname"))
        	geg.setAchternaam(this.currentValue);
        else
        if (localName.equals("Gender"))
        	geg.setGeslacht(this.currentValue);
        else
        if (localName.equals("Email"))
        	geg.setEmail(this.currentValue);
        else
        if (localName.equals("Phone"))
        	geg.setTel(this.currentValue);
        else
        if (localName.equals("EmailOptIn"))
        	geg.setEmailOptIn(this.currentValue);
        else
        if (localName.equals("ContactHome"))
        	geg.setContactNaam(this.currentValue);
        else
        if (localName.equals("HomeTel"))
        	geg.setContactTel(this.currentValue);
        else
        if (localName.equals("DrName"))
        	geg.setHuisartsNaam(this.currentValue);
        else
        if (localName.equals("DrTel"))
        	geg.setHuisartsTel(this.currentValue);
        else
        if (localName.equals("DentistName"))
        	geg.setTandartsNaam(this.currentValue);
        else
        if (localName.equals("DentistTel"))
        	geg.setTandartsTel(this.currentValue);
        else
        if (localName.equals("Text"))
        	geg.setText(this.currentValue.trim());        

        // Clearing the buffer after every closing tag means a parent element's text that follows a
        // child element starts out empty again.
        this.currentValue = ""; 
    } 

    /** Gets be called on the following structure: 
     * <tag>characters</tag> */ 
    @Override 
    public void characters(char[] ch, int start, int length) { 
    	// Text content may arrive over several calls, so it is concatenated. Other elements keep
    	// the chunks that arrive before their closing tag.
    	if(currentElementName.equals("Text"))
    		this.currentValue += new String(ch, start, length);
    	else //To ignore ledge spaces
	    	if(currentElement) { 
	            this.currentValue += new String(ch, start, length); 
	            // endElement clears the flag, which drops the whitespace that arrives between a
	            // closing tag and the next opening tag.
	        } 
     
    } 
}
