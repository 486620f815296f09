/*
 * Bottom-anchored, full-size dialog that loads one URL, passed in its arguments under "url", into
 * a configured WebView with a back button and a title. onViewCreated sets up the WebView and
 * attaches WebTitleChromeClient and SimpleWebViewClient, which both reach back into the public
 * webView and titleView fields. onDestroy tears the WebView down and clears the field.
 */
package app.dialog;

import app.base.BaseDialog;
import app.base.BaseSimpleDialogFragment;
import app.helpers.SystemUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.video.unblock.free.accelerator.R;

public class SimpleWebViewDialog extends BaseSimpleDialogFragment {
    public WebView webView;
    public TextView titleView;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new BaseDialog(requireActivity(), R.style.dialog_simple_webview);
        dialog.setOwnerActivity(requireActivity());
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // The window attributes are edited and set back so the dialog fills the screen's width and
        // height, aligned to the bottom.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_simple_web_view, container);
        return v;
    }

    @Override
    public void onDestroy() {
        if (null != webView) {
            // Detaching from the parent first means destroy runs on a view no longer in the
            // layout.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.setDownloadListener(null);
            webView.setWebChromeClient(null);
            // Clearing the clients before destroy stops callbacks into WebTitleChromeClient and
            // SimpleWebViewClient, which dereference this fragment's fields.
            webView.setWebViewClient(null);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView = view.findViewById(R.id.webview_simple);
        ImageView backIV = view.findViewById(R.id.iv_back);
        titleView = view.findViewById(R.id.tv_title);
        // The app tag and version name are appended directly to the default user agent, with no
        // space between.
        String userAgentString = webView.getSettings().getUserAgentString() + "exampleapp/" + SystemUtil.getVersionName(requireContext());
        webView.getSettings().setUserAgentString(userAgentString);
        int currentApiVersion = Build.VERSION.SDK_INT;
        // Media may start playing without a user tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // support some features on javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocusFromTouch();
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);// 设置自动加载图片
        // DatabaseStorage
        webView.getSettings().setDatabaseEnabled(true);
        // Database storage goes in the app-private "database" directory.
        String dir = AcceleratorApplication.instance.getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(dir);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // LOAD_NO_CACHE makes every load skip the cache and fetch from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        // enable WebView geo permission
        webView.getSettings().setGeolocationEnabled(true);
        //设置 storage api 允许

        webView.getSettings().setDomStorageEnabled(true);
        //设置字体大小, 不受系统改变影响
        webView.getSettings().setTextZoom(100);

        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages here never load HTTP subresources; the check guards a setter that exists
            // only from Lollipop on.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Both clients are attached before loadUrl, so the first page's title and links already go
        // through them.
        webView.setWebChromeClient(new WebTitleChromeClient(this));
        webView.setWebViewClient(new SimpleWebViewClient(this));
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(v -> {
            dismiss();
        });
        // Arguments must hold a "url" string, as showWebDialog supplies; getArguments returns null
        // when none were set.
        Bundle bundle = getArguments();
        String url = bundle.getString("url");
        webView.loadUrl(url);
    }

    @Override
    public int getTheme() {
        // Same style as the dialog built in onCreateDialog.
        return R.style.dialog_simple_webview;
    }
}
