package com.cydaza.lib.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One element of a parsed XML document; the document itself is a node without a name whose child
 * is the top element, so paths start with the top element's name ("yp/result").
 */
public class XmlNode {
	private String name;
	private String text = "";
	private HashMap<String, String> attributes = new HashMap<String, String>();
	private ArrayList<XmlNode> children = new ArrayList<XmlNode>();

	private XmlNode(String name) {
		this.name = name;
	}

	/** The document, or null when the text holds no element. */
	public static XmlNode parse(String xml) throws Exception {
		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
		xpp.setInput(new StringReader(xml));
		XmlNode doc = new XmlNode(null);
		ArrayList<XmlNode> open = new ArrayList<XmlNode>();
		open.add(doc);
		for (int e = xpp.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xpp.next()) {
			XmlNode top = open.get(open.size() - 1);
			if (e == XmlPullParser.START_TAG) {
				XmlNode node = new XmlNode(xpp.getName());
				for (int i = 0; i < xpp.getAttributeCount(); i++) {
					node.attributes.put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
				}
				top.children.add(node);
				open.add(node);
			} else if (e == XmlPullParser.TEXT) {
				top.text += xpp.getText();
			} else if (e == XmlPullParser.END_TAG) {
				top.text = top.text.trim();
				open.remove(open.size() - 1);
			}
		}
		return doc.children.isEmpty() ? null : doc;
	}

	/** The first descendant along a "/"-separated path of element names, or null. */
	public XmlNode getChild(String path) {
		XmlNode node = this;
		for (String step : path.split("/")) {
			XmlNode found = null;
			for (XmlNode c : node.children) {
				if (c.name.equals(step)) {
					found = c;
					break;
				}
			}
			if (found == null) return null;
			node = found;
		}
		return node;
	}

	public ArrayList<XmlNode> getChildren(String name) {
		ArrayList<XmlNode> list = new ArrayList<XmlNode>();
		for (XmlNode c : children) {
			if (c.name.equals(name)) list.add(c);
		}
		return list;
	}

	/** null when the element has no such attribute. */
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public String getText() {
		return text;
	}
}
