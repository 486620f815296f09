/*
 * A shared base, so subclasses log through the inherited field and never make loggers of their
 * own.
 */
package app.base;

import androidx.fragment.app.DialogFragment;

import logging.Logger;

/**
 * The app's dialog fragments: an AndroidX DialogFragment with a logger tagged by the dialog's
 * class. BaseDialogFragment and BaseSimpleDialogFragment extend it unchanged.
 */
public abstract class AbstractDialogFragment extends DialogFragment {

    /**
     * getClass() gives the concrete subclass even while the base runs, so each dialog's lines
     * carry its own name, e.g. PrivacyStateDialog.
     */
    protected final Logger logger = Logger.create(getClass().getSimpleName());
}
