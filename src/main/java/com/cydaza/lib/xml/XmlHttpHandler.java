package com.cydaza.lib.xml;

/**
 * Callbacks of an XmlHttp request, on the thread that started it. root is the parsed document,
 * or null when the body is no XML.
 */
public class XmlHttpHandler {
	public void onSuccess(XmlNode root) {
	}

	public void onFailure(Throwable error, String content) {
	}
}
