/*
 * Stands in for the vendor's native library "accelerator" (libaccelerator.so), which holds the
 * native side of CrashlyticsNative. It only logs what it is given to stderr.
 */
#include <jni.h>
#include <stdio.h>

static void log_pair(JNIEnv *env, const char *what, jstring a, jstring b) {
    const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    fprintf(stderr, "CrashlyticsNative %s %s%s%s\n", what, sa ? sa : "null", b ? "=" : "", sb ? sb : "");
    if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
    if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);
}

JNIEXPORT jboolean JNICALL
Java_com_video_unblock_free_accelerator_firebase_crashlytics_CrashlyticsNative_init(JNIEnv *env, jclass cls) {
    fprintf(stderr, "CrashlyticsNative init\n");
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_video_unblock_free_accelerator_firebase_crashlytics_CrashlyticsNative_SetCustomKey(JNIEnv *env, jclass cls,
        jstring key, jstring value) {
    log_pair(env, "SetCustomKey", key, value);
}

JNIEXPORT void JNICALL
Java_com_video_unblock_free_accelerator_firebase_crashlytics_CrashlyticsNative_setUserId(JNIEnv *env, jclass cls,
        jstring id) {
    log_pair(env, "setUserId", id, NULL);
}
