// Stand-in for Firebase Remote Config's fetch handler (Google's library): only the parts that
// record a fetch's outcome, its metadata preferences and their lock, and the fetch response.
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

public class ConfigFetchHandler {

    public final ConfigMetadataClient frcMetadata;

    public ConfigFetchHandler(SharedPreferences metadata) {
        this.frcMetadata = new ConfigMetadataClient(metadata);
    }

    public static final class ConfigMetadataClient {
        public final SharedPreferences frcMetadata;
        public final Object frcInfoLock = new Object();

        ConfigMetadataClient(SharedPreferences frcMetadata) {
            this.frcMetadata = frcMetadata;
        }
    }

    /** What a fetch brought back. */
    public static final class FetchResponse {
        /**
         * A long here, where the library's response holds a Date.
         */
        public final long fetchTime;

        public FetchResponse(long fetchTime) {
            this.fetchTime = fetchTime;
        }
    }
}
