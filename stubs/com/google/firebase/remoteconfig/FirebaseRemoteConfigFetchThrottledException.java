// Stand-in for Firebase Remote Config's exception (Google's library): a fetch refused because
// fetches came too often.
package com.google.firebase.remoteconfig;

/**
 * Extends Exception, not FirebaseRemoteConfigException.
 */
public class FirebaseRemoteConfigFetchThrottledException extends Exception {

    public FirebaseRemoteConfigFetchThrottledException(String message) {
        super(message);
    }
}
