package com.cydaza.android.common;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * One photo (extra "url") full screen, zoomed with pinch or the zoom controls.
 */
public class PhotoZoomView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLoadWithOverviewMode(true);
		web.loadUrl(getIntent().getStringExtra("url"));
		setContentView(web);
	}
}
