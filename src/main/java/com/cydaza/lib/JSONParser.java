package com.cydaza.lib;

import com.cydaza.android.Lib;

import org.json.JSONObject;

/**
 * Blocking GET of a JSON object; call it off the UI thread.
 */
public class JSONParser {
	/** The parsed object, or null when the request or the parse fails. */
	public JSONObject getJSONFromUrl(String url) {
		try {
			return new JSONObject(Lib.GetUrl(url, "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}
}
