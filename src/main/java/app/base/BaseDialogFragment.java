package app.base;

/** The dialog base under the name PrivacyStateDialog extends (see AbstractDialogFragment). */
public abstract class BaseDialogFragment extends AbstractDialogFragment {
}
