/*
 * Checks that loading the native library makes init return true and that setting a custom key and
 * a user id both return without throwing.
 */
package com.video.unblock.free.accelerator.firebase.crashlytics;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Plain JUnit: the class loads the native library "accelerator" (the stand-in built from stubs/jni). */
public class CrashlyticsNativeTest {

    @Test
    public void nativeLibraryLoadsAndItsCallsReturn() {
        assertTrue(CrashlyticsNative.init());
        CrashlyticsNative.SetCustomKey("server", "localhost");
        CrashlyticsNative.setUserId("user-1");
    }
}
