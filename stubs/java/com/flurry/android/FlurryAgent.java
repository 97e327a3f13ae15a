// Stand-in for the Flurry analytics SDK (not served here): events go to the log.
package com.flurry.android;

import android.util.Log;

public final class FlurryAgent {
    public static void logEvent(String eventId) {
        Log.d("FlurryAgent", eventId);
    }
}
