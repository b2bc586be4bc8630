/*
 * Web page screen that supplies the base web-view fragment with its home URL, starting URL and
 * toolbar title, all read from the arguments in onCreate. The two-argument newInstance passes its
 * URL as both the home and the starting URL.
 */
package com.cydaza.android.foundation.fragment;

import android.os.Bundle;

import com.cydaza.android.deprecated.base.fragment.BaseWebViewFragment;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;

public class WebViewFragment extends BaseWebViewFragment {
    public static final String PARAM_URL = "url";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_HOME_URL = "home_url";

    private String mTitle;
    private String mHomeUrl;
    private String mUrl;

    public static WebViewFragment newInstance(String homeUrl, String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_TITLE, title);
        bundle.putString(PARAM_HOME_URL, homeUrl);
        bundle.putString(PARAM_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static WebViewFragment newInstance(String url, String title) {
        return newInstance(url, url, title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so that homeUrl, initUrl and onSetTitle can return them; an argument that was
        // never set reads as null.
        mHomeUrl = getArguments().getString(PARAM_HOME_URL);
        mUrl = getArguments().getString(PARAM_URL);
        mTitle = getArguments().getString(PARAM_TITLE);
    }

    @Override
    protected String homeUrl() {
        return mHomeUrl;
    }

    @Override
    protected String initUrl() {
        return mUrl;
    }

    @Override
    protected String onSetTitle() {
        return mTitle;
    }

    @Override
    protected void onBecomeActive() {
        super.onBecomeActive();
        // The tracked path is "/yp/" followed by the starting URL, so "notice" becomes
        // "/yp/notice".
        GoogleAnalyticsUtil.INSTANCE.sendPageView(getActivity(),"/yp/"+initUrl());
    }
}
