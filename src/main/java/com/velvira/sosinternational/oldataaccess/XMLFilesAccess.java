/*
 * Loads lists of insurer names and phone numbers from XML. Four methods read bundled asset files,
 * and four read files of the same names from the app's private files directory. Each method parses
 * its file with DOM, takes every "verzekeraar" element in document order, and turns each one into
 * a Company using its "naam" and "tel" children via the Xml helpers. No state is shared: each call
 * parses its file again and returns a new list. Any exception stops parsing, and the entries added
 * before it are still returned.
 */
package com.velvira.sosinternational.oldataaccess;

import android.content.Context;

import com.velvira.sosinternational.Objecten.Xml;
import com.velvira.sosinternational.model.Company;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Only static loaders and no fields, so nothing is cached between calls and no call order is
 * required.
 */
public class XMLFilesAccess
{
    /**
     * Reads the bundled asset "autopech.xml"; the Context is used only to reach its AssetManager.
     */
    public static ArrayList<Company> getAutopechTel(Context mAppCtx)
    {
        ArrayList<Company> lijst = new ArrayList<>();
        try
        {
            // A new factory and builder are made on each call, so concurrent calls never share a
            // parser instance.
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            Document doc = builder.parse(mAppCtx.getAssets().open("autopech.xml"));
            // getElementsByTagName matches at any depth in document order, so nested "verzekeraar"
            // elements count too; a document with none yields an empty list.
            NodeList nl = doc.getElementsByTagName("verzekeraar");

            for (int i = 0; i < nl.getLength(); i++)
            {
                Node node = nl.item(i);

                // Each matched element becomes exactly one Company, so an insurer listed twice in
                // the file appears twice in the result.
                Company company = new Company();

                company.setNaam(Xml.innerHtml(Xml.getChildByTagName(node, "naam")));
                company.setTel(Xml.innerHtml(Xml.getChildByTagName(node, "tel")));

                lijst.add(company);
            }
        } catch (Exception e)
        {
            // Reached for a missing asset, malformed XML or an exception thrown by the helpers;
            // the list may then hold only the elements read before the failure.
            e.printStackTrace();
        }

        return lijst;
    }

    /**
     * Same steps as getAutopechTel, applied to the asset "autoschade.xml".
     */
    public static ArrayList<Company> getAutoschadeTel(Context mAppCtx)
    {
        ArrayList<Company> lijst = new ArrayList<>();

        try
        {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(mAppCtx.getAssets().open("autoschade.xml"));
            NodeList nl = doc.getElementsByTagName("verzekeraar");
            for (int i = 0; i < nl.getLength(); i++)
            {
                Node node = nl.item(i);

                Company company = new Company();

                company.setNaam(Xml.innerHtml(Xml.getChildByTagName(node, "naam")));
                company.setTel(Xml.innerHtml(Xml.getChildByTagName(node, "tel")));
                lijst.add(company);
            }
        } catch (Exception ignored)
        {}

        // Unlike the autopech loader, this one discards failures without a stack trace, so the
        // caller can only notice them as a shorter or empty list.
        return lijst;
    }

    /**
     * Same steps for the asset "reisverzekeraars.xml"; failures are also discarded silently here.
     */
    public static ArrayList<Company> getReisverzekeraarTel(Context mAppCtx)
    {
        ArrayList<Company> lijst = new ArrayList<>();
        try
        {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(mAppCtx.getAssets().open("reisverzekeraars.xml"));
            NodeList nl = doc.getElementsByTagName("verzekeraar");
            for (int i = 0; i < nl.getLength(); i++)
            {
                Node node = nl.item(i);

                Company company = new Company();

                company.setNaam(Xml.innerHtml(Xml.getChildByTagName(node, "naam")));
                company.setTel(Xml.innerHtml(Xml.getChildByTagName(node, "tel")));

                lijst.add(company);
            }
        } catch (Exception ignored)
        {}

        return lijst;
    }

    /**
     * Same steps for the asset "zorgverzekeraars.xml"; failures print a stack trace as in the
     * autopech loader.
     */
    public static ArrayList<Company> getZorgverzekeraarTel(Context mAppCtx)
    {
        ArrayList<Company> lijst = new ArrayList<>();

        try
        {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(mAppCtx.getAssets().open("zorgverzekeraars.xml"));
            NodeList nl = doc.getElementsByTagName("verzekeraar");
            for (int i = 0; i < nl.getLength(); i++)
            {
                Node node = nl.item(i);

                Company company = new Company();

                company.setNaam(Xml.innerHtml(Xml.getChildByTagName(node, "naam")));
                company.setTel(Xml.innerHtml(Xml.getChildByTagName(node, "tel")));

                lijst.add(company);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return lijst;
    }

    //custom

    public static ArrayList<Company> getCustomAutopechTel(Context mAppCtx)
    {
        // The custom loaders read the same file names from getFilesDir() instead of the assets, so
        // they return user-written or downloaded lists and stay empty until such a file exists.
        ArrayList<Company> customAutopech = new ArrayList<>();
        try
        {
            // The path is the directory's string form plus "/autopech.xml"; a files dir of
            // /data/x/files gives /data/x/files/autopech.xml.
            File file = new File(mAppCtx.getFilesDir() + "/autopech.xml");
            // A missing file skips parsing entirely and returns an empty list without going
            // through the catch block.
            if (file.exists())
            {
                DocumentBuilder builder2 = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                // The stream is handed directly to the parser, which reads the whole document
                // before the loop starts.
                Document doc2 = builder2.parse(new FileInputStream(file));
                NodeList nl2 = doc2.getElementsByTagName("verzekeraar");

                for (int i = 0; i < nl2.getLength(); i++)
                {
                    Node node = nl2.item(i);
                    Company company = new Company();
                    company.setNaam(Xml.innerHtml(Xml.getChildByTagName(node, "naam")));
                    company.setTel(Xml.innerHtml(Xml.getChildByTagName(node, "tel")));
                    customAutopech.add(company);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return customAutopech;
    }

    public static ArrayList<Company> getCustomAutoschadeTel(Context mAppCtx)
    {
        // Mirrors getCustomAutopechTel for "autoschade.xml" in the files directory.
        ArrayList<Company> customAutoschade = new ArrayList<>();
        try
        {
            File file = new File(mAppCtx.getFilesDir() + "/autoschade.xml");
            // As above, an absent file means an empty result rather than an exception.
            if (file.exists())
            {
                DocumentBuilder builder2 = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc2 = builder2.parse(new FileInputStream(file));
                NodeList nl2 = doc2.getElementsByTagName("verzekeraar");

                for (int i = 0; i < nl2.getLength(); i++)
                {
                    Node node = nl2.item(i);
                    Company company = new Company();
                    company.setNaam(Xml.innerHtml(Xml.getChildByTagName(node, "naam")));
                    company.setTel(Xml.innerHtml(Xml.getChildByTagName(node, "tel")));
                    customAutoschade.add(company);
                }
            }
        } catch (Exception e)
        {
            // A malformed or unreadable file lands here, and any entries read before the failure
            // are returned.
            e.printStackTrace();
        }
        return customAutoschade;
    }

    public static ArrayList<Company> getCustomReisverzekeraarTel(Context mAppCtx)
    {
        // Mirrors getCustomAutopechTel for "reisverzekeraars.xml" in the files directory.
        ArrayList<Company> customTravel = new ArrayList<>();
        try{
            File file = new File(mAppCtx.getFilesDir() + "/reisverzekeraars.xml");
            // Existence is checked first, so a missing file yields an empty list.
            if (file.exists())
            {
                DocumentBuilder builder2 = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc2 = builder2.parse(new FileInputStream(file));
                NodeList nl2 = doc2.getElementsByTagName("verzekeraar");

                for (int i = 0; i < nl2.getLength(); i++)
                {
                    Node node = nl2.item(i);
                    Company company = new Company();
                    company.setNaam(Xml.innerHtml(Xml.getChildByTagName(node, "naam")));
                    company.setTel(Xml.innerHtml(Xml.getChildByTagName(node, "tel")));
                    customTravel.add(company);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return customTravel;
    }

    public static ArrayList<Company> getCustomZorgverzekeraarTel(Context mAppCtx)
    {
        // Mirrors getCustomAutopechTel for "zorgverzekeraars.xml" in the files directory.
        ArrayList<Company> customHealth = new ArrayList<>();
        try
        {
            File file = new File(mAppCtx.getFilesDir() + "/zorgverzekeraars.xml");
            // Without this file the method returns an empty list; it does not fall back to the
            // bundled asset of the same name.
            if (file.exists())
            {
                DocumentBuilder builder2 = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc2 = builder2.parse(new FileInputStream(file));
                NodeList nl2 = doc2.getElementsByTagName("verzekeraar");

                for (int i = 0; i < nl2.getLength(); i++)
                {
                    Node node = nl2.item(i);
                    Company company = new Company();
                    company.setNaam(Xml.innerHtml(Xml.getChildByTagName(node, "naam")));
                    company.setTel(Xml.innerHtml(Xml.getChildByTagName(node, "tel")));
                    customHealth.add(company);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // An empty list here can mean either a missing file or a parse failure, and callers cannot
        // tell the two apart.
        return customHealth;
    }
}
