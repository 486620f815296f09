/*
 * Stateless dialog button handler that closes whichever dialog it is attached to; the single
 * shared INSTANCE serves as the about screen's cancel button.
 */
package app.about;

import android.content.DialogInterface;

import com.video.unblock.free.accelerator.about.AboutActivity;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = AboutActivity.companionMarker;
        dialogInterface.dismiss();
    }
}
