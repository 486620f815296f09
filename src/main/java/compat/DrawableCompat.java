/*
 * Loads a drawable by id and theme through ResourcesCompat, which picks the call that fits the
 * running API level; with a null theme, no theme attributes are resolved.
 */
package compat;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/** Drawables by id on every API level, through AndroidX's ResourcesCompat. */
public final class DrawableCompat {

    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    private DrawableCompat() {
    }

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(res, id, theme);
    }
}
