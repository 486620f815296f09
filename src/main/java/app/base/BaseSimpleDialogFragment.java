package app.base;

/** The dialog base under the name SimpleWebViewDialog extends (see AbstractDialogFragment). */
public abstract class BaseSimpleDialogFragment extends AbstractDialogFragment {
}
