package app.base;

import androidx.fragment.app.DialogFragment;

import logging.Logger;

/**
 * The app's dialog fragments: an AndroidX DialogFragment with a logger tagged by the dialog's
 * class. BaseDialogFragment and BaseSimpleDialogFragment are the names the dialogs extend it by.
 */
public abstract class AbstractDialogFragment extends DialogFragment {

    protected final Logger logger = Logger.create(getClass().getSimpleName());
}
