/*
 * Loads the native accelerator library once when the class is first used, then exposes its init,
 * custom-key and user-id entry points.
 */
package com.video.unblock.free.accelerator.firebase.crashlytics;

public class CrashlyticsNative {

    static {
        System.loadLibrary("accelerator");
    }

    public static native boolean init();

    public static native void SetCustomKey(String key, String value);

    public static native void setUserId(String id);


}
