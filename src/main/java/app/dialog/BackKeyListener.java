/*
 * One shared key listener that consumes Back key events for a dialog.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener{

    public static final BackKeyListener INSTANCE = new BackKeyListener();
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // True means handled, for press and release alike, so Back never cancels the dialog.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
