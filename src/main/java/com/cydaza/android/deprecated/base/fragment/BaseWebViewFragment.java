package com.cydaza.android.deprecated.base.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydaza.android.R;

/**
 * A toolbar screen holding one WebView that opens initUrl(); pages it links to open in the same
 * view.
 */
public abstract class BaseWebViewFragment extends BaseToolbarFragment {

    protected abstract String homeUrl();

    protected abstract String initUrl();

    @Override
    protected int onGetContentLayout() {
        return R.layout.fragment_webview_base;
    }

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();
        WebView webView = getView().findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(initUrl());
    }
}
