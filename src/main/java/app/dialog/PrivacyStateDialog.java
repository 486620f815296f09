/*
 * Full-screen consent dialog that shows the privacy statement, turns two phrases in it into links,
 * and reports the user's choice. onViewCreated finds the agreement and privacy phrases inside the
 * content string and attaches AgreementLinkSpan and PrivacyLinkSpan, which call showWebDialog to
 * open the matching page in a SimpleWebViewDialog. The agree and reject buttons share
 * clickListener, which calls the optional PrivacyListener and then dismisses. Back presses and
 * outside touches cannot close it.
 */
package app.dialog;

import app.base.AbstractDialogFragment;
import app.base.BaseDialogFragment;
import app.helpers.ResourceUtil;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.video.unblock.free.accelerator.R;
import com.video.unblock.free.accelerator.customview.AutoSplitTextView;
import com.video.unblock.free.accelerator.util.NetUtil;

import java.util.Objects;

public class PrivacyStateDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(requireActivity(), R.style.FullscreenNoTitleDialog);
        dialog.setCanceledOnTouchOutside(false);
        //屏蔽返回键
        dialog.setOnKeyListener(BackKeyListener.INSTANCE);
        return dialog;
    }

    /**
     * Set by the caller after construction; as a plain field it is not saved, so a restored
     * instance starts with it null.
     */
    public PrivacyListener listener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        logger.info("savedInstanceState = " + bundle);
        // A non-null bundle means the system is restoring the fragment; that instance is dismissed
        // at once, and a failure to dismiss is only logged.
        if (null != bundle) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                logger.error(Log.getStackTraceString(e));
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_privacy_state, container);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AutoSplitTextView textView = view.findViewById(R.id.ast_content);
        String content = ResourceUtil.getString2(R.string.privacy_state_page_content);
        String agreement = ResourceUtil.getString2(R.string.hint_agreement);
        String privacy = ResourceUtil.getString2(R.string.hint_private);
        // Both phrases must occur in content, since indexOf returns -1 otherwise and setSpan
        // rejects a negative start; a phrase found at index 10 with length 6 gets a span over 10
        // to 16, end exclusive.
        int agreementId = content.indexOf(agreement);
        int privateId = content.indexOf(privacy);
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new AgreementLinkSpan(this), agreementId, agreementId + agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PrivacyLinkSpan(this), privateId, privateId + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps to the spans' onClick; without it the links would not
        // respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the tint drawn over a pressed link.
        textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        textView.setText(spannableString);
        view.findViewById(R.id.tv_privacy_state).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_privacy_reject).setOnClickListener(clickListener);
    }

    @Override
    public int getTheme() {
        return R.style.FullscreenNoTitleDialog;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_privacy_state:
                    // The callback runs first, and the dialog closes whether or not a listener is
                    // set.
                    if (null != listener) {
                        listener.onAgree();
                    }
                    dismiss();
                    break;
                case R.id.tv_privacy_reject:
                    if (null != listener) {
                        listener.onReject();
                    }
                    dismiss();
                    break;
            }
        }
    };

    // Opens the url in a web dialog, replacing one that is already shown
    public static void showWebDialog(PrivacyStateDialog dialog, String url) {
        Objects.requireNonNull(dialog);
        // When no network is reported, nothing opens.
        if (NetUtil.isNetworkAvailable(true)) {
            FragmentManager fm = dialog.getParentFragmentManager();
            AbstractDialogFragment mDialogFragment = (SimpleWebViewDialog) fm.findFragmentByTag("SimpleWebViewDialog");
            if (mDialogFragment != null) {
                mDialogFragment.dismiss();
                // Running pending transactions completes the removal now, before a new fragment is
                // added under the same tag.
                fm.executePendingTransactions();
            }
            SimpleWebViewDialog simpleWebViewDialog = new SimpleWebViewDialog();
            Bundle bundle = new Bundle();
            // SimpleWebViewDialog.onViewCreated reads this "url" key to load the page.
            bundle.putString("url", url);
            simpleWebViewDialog.setArguments(bundle);
            simpleWebViewDialog.show(fm, "SimpleWebViewDialog");
        }
    }

    public interface PrivacyListener {
        void onAgree();

        void onReject();
    }
}
