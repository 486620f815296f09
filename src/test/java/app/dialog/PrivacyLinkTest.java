/*
 * Robolectric tests for the links in the privacy dialog shown over the splash screen. Each link
 * span opens its page in a SimpleWebViewDialog, and a second link replaces the open dialog instead
 * of stacking a new one on it. The tests also check the web dialog's size, title handling,
 * in-dialog navigation and back button. They further check that re-measuring the statement at a
 * new width leaves no blank line, and that offline a link does nothing and shows no toast.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.video.unblock.free.accelerator.R;
import com.video.unblock.free.accelerator.splash.SplashActivity;
import com.video.unblock.free.accelerator.splash.SplashActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyLinkTest {

    private static final String AGREEMENT = "https://www.vendor.example/m/aboutme/dist/html/service_agreement.html";
    private static final String PRIVACY = "https://www.vendor.example/m/aboutme/dist/html/protocol_privacy.html";

    /**
     * Takes the first span of the type and checks that it covers the expected text. Line breaks
     * are dropped from the covered text because the shown statement can contain them.
     */
    private static <T> T span(Spanned text, Class<T> type, String linked) {
        T span = text.getSpans(0, text.length(), type)[0];
        assertEquals(linked, text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().replace("\n", ""));
        return span;
    }

    private static SimpleWebViewDialog webDialog(FragmentManager fm) {
        // Fragment transactions are queued, so they are run before the lookup by tag; null means
        // no web dialog is showing.
        fm.executePendingTransactions();
        return (SimpleWebViewDialog) fm.findFragmentByTag("SimpleWebViewDialog");
    }

    @Test
    public void linksOpenTheirPageInOneWebDialog() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PrivacyStateDialog dialog = SplashActivityTest.showPrivacy(splash);
        TextView content = dialog.requireView().findViewById(R.id.ast_content);
        Spanned text = (Spanned) content.getText();
        FragmentManager fm = splash.getSupportFragmentManager();

        // Clicking the agreement span must open the web dialog on the agreement page.
        span(text, AgreementLinkSpan.class, splash.getString(R.string.hint_agreement)).onClick(content);
        SimpleWebViewDialog first = webDialog(fm);
        assertEquals(AGREEMENT, shadowOf(first.webView).getLastLoadedUrl());
        // The web view must never load HTTP resources into a secure page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, first.webView.getSettings().getMixedContentMode());
        // The page fills the screen below the dialog's title row
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper above lets layout run, so the measured sizes compared here are real.
        View screen = splash.getWindow().getDecorView();
        assertEquals(screen.getWidth(), first.webView.getMeasuredWidth());
        assertEquals(screen.getHeight() - first.requireView().findViewById(R.id.iv_back).getHeight(), first.webView.getMeasuredHeight());

        // Clicking the privacy link while the agreement dialog is showing replaces that dialog.
        span(text, PrivacyLinkSpan.class, splash.getString(R.string.hint_private)).onClick(content);
        SimpleWebViewDialog web = webDialog(fm);
        // A new dialog instance appears, and the old one's webView field is cleared to null.
        assertNotSame(first, web);
        assertNull(first.webView);
        // Exactly one web dialog remains in the fragment manager.
        assertEquals(1, fm.getFragments().stream().filter(f -> f instanceof SimpleWebViewDialog).count());
        WebView webView = web.webView;
        assertEquals(PRIVACY, shadowOf(webView).getLastLoadedUrl());

        // The page title shows, an empty one keeps it; followed links stay in the dialog
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Privacy");
        // An empty title arrives after "Privacy" has been set.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "");
        assertEquals("Privacy", ((TextView) web.requireView().findViewById(R.id.tv_title)).getText().toString());
        // Calling the client's hook by hand acts like a tapped link, so the followed URL must be
        // the last one loaded.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.vendor.example/next");
        assertEquals("https://www.vendor.example/next", shadowOf(webView).getLastLoadedUrl());

        // The back arrow closes the dialog and leaves no fragment under the tag.
        web.requireView().findViewById(R.id.iv_back).performClick();
        assertNull(webDialog(fm));
    }

    @Test
    public void aNewWidthLeavesNoBlankLineInTheStatement() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView content = SplashActivityTest.showPrivacy(splash).requireView().findViewById(R.id.ast_content);
        // Robolectric measures a character as 1 px: a break after "Agree to", then one before it
        content.measure(View.MeasureSpec.makeMeasureSpec(85, View.MeasureSpec.EXACTLY), 0);
        // The narrower second measure must rewrap from the original text; a break kept from the
        // first width would show up as an empty line.
        content.measure(View.MeasureSpec.makeMeasureSpec(84, View.MeasureSpec.EXACTLY), 0);
        // Every line between the view's newlines must hold non-space text.
        for (String line : content.getText().toString().split("\n")) {
            assertFalse(content.getText().toString(), line.isBlank());
        }
    }

    @Test
    public void offlineALinkOpensNothingAndShowsNoMessage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PrivacyStateDialog dialog = SplashActivityTest.showPrivacy(splash);
        // A null active network makes the device look offline to ConnectivityManager.
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The span is built directly and clicked with the dialog's view as the widget.
        new AgreementLinkSpan(dialog).onClick(dialog.requireView());
        assertNull(webDialog(splash.getSupportFragmentManager()));
        // The offline click is silent: no toast is shown.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
