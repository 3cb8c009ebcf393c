/*
 * Static lookups over org.w3c.dom nodes: one finds a named child element, the other reads a node's
 * full text.
 */
package com.velvira.sosinternational.Objecten;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers for the bundled XML lists, such as a verzekeraar's naam and tel.
 */
public class Xml {

	/**
	 * Returns the first direct child element of node with the given tag name, or null if there is
	 * none.
	 */
	public static Node getChildByTagName(Node node, String tagName) {
		// Only direct children are searched, not deeper descendants. The type check skips text and
		// comment nodes, which can share a name test but are not elements.
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(tagName)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The text inside node, with entities resolved: {@code <naam>A &amp; B</naam>} gives "A & B".
	 */
	public static String innerHtml(Node node) {
		// getTextContent joins the text of all descendants, so text in nested child elements is
		// included too.
		return node.getTextContent();
	}
}
