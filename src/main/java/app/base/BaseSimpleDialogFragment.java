package app.base;

/** The base of the web page dialog (SimpleWebViewDialog). */
public abstract class BaseSimpleDialogFragment extends AbstractDialogFragment {
}
