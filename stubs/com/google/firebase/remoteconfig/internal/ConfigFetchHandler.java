// Stand-in for Firebase Remote Config's fetch handler (Google's library): only the parts that
// record a fetch's outcome, its metadata preferences and their lock, and the fetch response.
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

public class ConfigFetchHandler {

    /** How long to back off after successive throttled fetches. */
    public static final int[] BACKOFF_TIME_DURATIONS_IN_MINUTES = {2, 4, 8, 16, 32, 64, 128, 256};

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
        public final long fetchTime;

        public FetchResponse(long fetchTime) {
            this.fetchTime = fetchTime;
        }
    }
}
