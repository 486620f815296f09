/*
 * A thin Dialog subclass that only passes the context and theme to the platform constructor.
 */
package app.base;

import android.app.Dialog;
import android.content.Context;

/** A platform dialog built with the given theme. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
