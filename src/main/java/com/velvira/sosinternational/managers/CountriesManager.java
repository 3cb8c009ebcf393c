/*
 * Builds the country list from the bundled landenlijst.xml asset, making one Land from each land
 * element's naam and code children, and keeps the list in a static cache filled on the first
 * request.
 */
package com.velvira.sosinternational.managers;

import android.content.Context;

import com.velvira.sosinternational.Objecten.Land;
import com.velvira.sosinternational.Objecten.Xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CountriesManager {
	private static List<Land> countriesList;

	private static void getAllCountriesData(Context ctx) {
		ArrayList<Land> lijst = new ArrayList<>();
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			NodeList nl = builder.parse(ctx.getAssets().open("landenlijst.xml")).getElementsByTagName("land");
			for (int i = 0; i < nl.getLength(); i++) {
				Node node = nl.item(i);
				Land land = new Land();
				land.land = Xml.innerHtml(Xml.getChildByTagName(node, "naam"));
				land.landcode = Xml.innerHtml(Xml.getChildByTagName(node, "code"));
				lijst.add(land);
			}
		} catch (Exception e) {}
		// The list is cached even when it is empty, so getAllCountries does not retry a failed
		// load.
		countriesList = lijst;
	}

	public static List<Land> getAllCountries(Context ctx) {
		if (countriesList == null)
			getAllCountriesData(ctx);
		return countriesList;
	}

}
