/*
 * WebChromeClient that copies each page title the WebView reports into the dialog's title view.
 */
package app.dialog;

import app.helpers.UrlUtil;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebTitleChromeClient extends WebChromeClient {

    public final SimpleWebViewDialog fragment;

    public WebTitleChromeClient(SimpleWebViewDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Titles that UrlUtil.isEmpty reports as empty are ignored, so the previous title stays.
        if (!UrlUtil.isEmpty(title)) {
            fragment.titleView.setText(title);
        }
    }
}
