/*
 * Sends a GET with the collected params and hands the parsed XML to the handler. A body that fails
 * to parse, or that holds no element, reaches onSuccess as null rather than onFailure. onFailure
 * gets an empty string in place of a null body.
 */
package com.cydaza.lib.xml;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Asynchronous GET of an XML document, the params in the query string.
 */
public class XmlHttp {
	private String url;
	private XmlHttpHandler handler;
	private RequestParams params = new RequestParams();

	public XmlHttp(String url, XmlHttpHandler handler) {
		this.url = url;
		this.handler = handler;
	}

	public XmlHttp addParam(String name, Object value) {
		// Every value is stored as its string form; String.valueOf turns null into "null".
		params.put(name, String.valueOf(value));
		return this;
	}

	public void get() {
		new AsyncHttpClient().get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				XmlNode root;
				try {
					root = XmlNode.parse(content);
				} catch (Exception e) {
					root = null;
				}
				handler.onSuccess(root);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				handler.onFailure(error, content == null ? "" : content);
			}
		});
	}
}
