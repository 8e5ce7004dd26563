/*
 * A bare full-screen WebView browser for one URL. start passes the URL in the intent, onCreate
 * loads it, Back walks the page history before leaving, and onDestroy releases the WebView.
 */
package com.belrilin.wang.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A plain browser on the URL it is given: links open inside it, back goes back in its history.
 */
public class BrowserActivity extends Activity {

    private static final String EXTRA_URL = "URL";

    private WebView webView;

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, BrowserActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A WebViewClient is set so that links load in this view instead of leaving the app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes the screen once there is no earlier page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy.
        webView.destroy();
        super.onDestroy();
    }
}
