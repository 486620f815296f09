/*
 * Builds its WebView in code rather than from a layout, and installs the client before loading so
 * that the first page's links already stay in the view.
 */
package com.video.unblock.free.accelerator.web;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.video.unblock.free.accelerator.BaseFragmentActivity;

/** Shows the page at the "url" extra; its links open in the same view. */
public class WebPageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
