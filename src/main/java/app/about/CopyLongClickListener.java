/*
 * On a long press, shows a dialog whose message is the copy text built from the application
 * instance. The copy button is handled by DialogClickListener for this activity, and the cancel
 * button only dismisses the dialog.
 */
package app.about;

import android.app.AlertDialog;
import android.view.View;

import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.video.unblock.free.accelerator.R;
import com.video.unblock.free.accelerator.about.AboutActivity;

import app.device.ClipboardHelper;
import kotlin.jvm.internal.Intrinsics;
import app.ui.actions.DialogClickListener;

public final class CopyLongClickListener implements View.OnLongClickListener {
    public final AboutActivity activity;

    public CopyLongClickListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        AboutActivity aboutActivity = this.activity;
        int i = AboutActivity.companionMarker;
        Intrinsics.checkNotNullParameter(aboutActivity, "this$0");
        AlertDialog.Builder builder = new AlertDialog.Builder(aboutActivity);
        builder.setMessage(ClipboardHelper.buildCopyText(AcceleratorApplication.instance));
        builder.setPositiveButton(R.string.copy, new DialogClickListener(aboutActivity));
        builder.setNegativeButton(R.string.cancel, DismissListener.INSTANCE);
        builder.create().show();
        // Returning true marks the long press as consumed, so the view does not also fire an
        // ordinary click for it.
        return true;
    }
}
