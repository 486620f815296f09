/*
 * Wraps a toast built on the application context, so it holds no reference to the calling screen.
 * Nothing is shown until toast.show() is called.
 */
package toast;

import android.content.Context;
import android.widget.Toast;

/** A toast made on the application context, so that it outlives the screen that shows it. */
public final class SafeToast {

    public final Toast toast;

    private SafeToast(Toast toast) {
        this.toast = toast;
    }

    public static SafeToast makeText(Context context, CharSequence text, int duration) {
        return new SafeToast(Toast.makeText(context.getApplicationContext(), text, duration));
    }
}
