/*
 * Clickable text span that opens the service agreement page through
 * PrivacyStateDialog.showWebDialog when tapped, and draws its text in a fixed color.
 */
package app.dialog;

import app.helpers.ResourceUtil;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.video.unblock.free.accelerator.R;

public class AgreementLinkSpan extends ClickableSpan {

    public final PrivacyStateDialog dialog;

    public AgreementLinkSpan(PrivacyStateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(@NonNull View widget) {
        String url = "https://www.vendor.example/m/aboutme/dist/html/service_agreement.html";
        // The held dialog supplies the fragment manager that the web dialog is shown in.
        PrivacyStateDialog.showWebDialog(dialog, url);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(ResourceUtil.getColor(R.color.color_02BC95));
        // With no underline, color alone marks the link.
        ds.setUnderlineText(false);
    }

}
