/*
 * Static helpers that draw identifying facts from the system and the main MMKV store; the copyable
 * device text is built from the same id that getMid returns.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.tencent.mmkv.MMKV;
import com.video.unblock.free.accelerator.R;

import java.security.MessageDigest;
import java.util.UUID;

import prefs.Prefs;

/** The device id (mid) the user can copy, and the app facts that go with requests and uploads. */
public final class ClipboardHelper {

    private ClipboardHelper() {
    }

    /** The Android id, or else an id made once and kept in the main store. */
    public static synchronized String getMid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty Android id falls through to the stored id.
        if (id != null && !id.isEmpty()) return id;
        MMKV mmkv = Prefs.getMmkv();
        // With no store, no id can be read or kept, so each call then makes a new one.
        id = mmkv == null ? null : mmkv.decodeString("mid");
        // Because the method is synchronized, two first callers cannot each make and store a
        // different id.
        if (id == null) {
            // A random UUID without dashes: 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // The id is kept only when the store exists, so later calls then return the same id.
            if (mmkv != null) mmkv.encode("mid", id);
        }
        return id;
    }

    public static CharSequence buildCopyText(Context context) {
        // getString with an argument formats the id into the device_id string.
        return context.getString(R.string.device_id, getMid(context));
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The hex SHA-1 of the app's signing certificate, or "" when it has none. */
    public static String getSignPrefix(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) return "";
            StringBuilder hex = new StringBuilder();
            // Only the first certificate is hashed; SHA-1 gives 20 bytes, so the result is 40
            // lowercase hex characters.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray())) {
                // %02x keeps the leading zero, e.g. byte 0x0a gives "0a" and -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
