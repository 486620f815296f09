package app.base;

/** The base of the privacy statement dialog (PrivacyStateDialog). */
public abstract class BaseDialogFragment extends AbstractDialogFragment {
}
