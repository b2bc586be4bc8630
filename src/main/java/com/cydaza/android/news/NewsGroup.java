package com.cydaza.android.news;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydaza.android.R;
import com.cydaza.android.TabGroupActivity;

/**
 * The news tab: the news home page, whose links open in place.
 */
public class NewsGroup extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getString(R.string.url_news_home));
		setContentView(web);
	}
}
