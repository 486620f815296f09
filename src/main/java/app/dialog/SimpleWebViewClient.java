/*
 * WebViewClient that keeps navigation inside the dialog's WebView by loading each requested URL
 * there itself and reporting it handled.
 */
package app.dialog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SimpleWebViewClient extends WebViewClient {

    public final SimpleWebViewDialog fragment;

    public SimpleWebViewClient(SimpleWebViewDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        fragment.webView.loadUrl(url);
        return true;
    }
}
