/*
 * Clickable text span that opens the privacy policy page through PrivacyStateDialog.showWebDialog
 * when tapped; it matches AgreementLinkSpan except for the page.
 */
package app.dialog;

import app.helpers.ResourceUtil;

import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;

import com.video.unblock.free.accelerator.R;

public class PrivacyLinkSpan extends android.text.style.ClickableSpan {

    public final PrivacyStateDialog dialog;

    public PrivacyLinkSpan(PrivacyStateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(@NonNull View widget) {
        String url = "https://www.vendor.example/m/aboutme/dist/html/protocol_privacy.html";
        PrivacyStateDialog.showWebDialog(dialog, url);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Uses the same color resource as the agreement link, so both links look alike.
        ds.setColor(ResourceUtil.getColor(R.color.color_02BC95));
        ds.setUnderlineText(false);
    }

}
