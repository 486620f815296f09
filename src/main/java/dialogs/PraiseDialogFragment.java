/*
 * Shows a two-button rating prompt and logs which button was pressed through StatsReporter.
 * newInstance sets cancelability and the reporter. onCreateDialog builds the AlertDialog, and its
 * positive button opens the PlayStoreLinks address.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.video.unblock.free.accelerator.R;

import app.analytics.StatsReporter;
import app.helpers.PlayStoreLinks;

/** Asks the user to rate the app on Google Play. */
public class PraiseDialogFragment extends DialogFragment {

    public StatsReporter statsReporter;

    /**
     * The reporter lives in a field, not in the arguments, so it is lost when the system recreates
     * the fragment. onCreateDialog builds it again in that case.
     */
    public static PraiseDialogFragment newInstance(boolean cancelable, StatsReporter statsReporter) {
        PraiseDialogFragment fragment = new PraiseDialogFragment();
        fragment.setCancelable(cancelable);
        fragment.statsReporter = statsReporter;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (statsReporter == null) {
            // Recreated by the fragment manager, without newInstance
            statsReporter = new StatsReporter(AcceleratorApplication.instance.getAnalyticInstance());
        }
        // Cancelling by back or by touching outside, when allowed, logs no event; only the two
        // buttons do.
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.praise_message)
                .setPositiveButton(R.string.praise_rate, (dialog, which) -> {
                    // The choice is logged before the store is opened, so it is recorded even when
                    // no app can handle the link.
                    statsReporter.logEvent("praise", "rate");
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PlayStoreLinks.playStoreUrl)));
                    } catch (ActivityNotFoundException e) {
                        // No store or browser on the device
                    }
                })
                .setNegativeButton(R.string.praise_later, (dialog, which) -> statsReporter.logEvent("praise", "later"))
                .create();
    }
}
