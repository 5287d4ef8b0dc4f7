/*
 * Static helpers that write events and screen names to the Android log at info level under the tag
 * "Analytics"; they keep no state and send nothing anywhere else.
 */
package in.ralmerio.mohit.hindistories.util;

import android.app.Activity;
import android.util.Log;

/**
 * Events and screens go to the Android log.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String event) {
        Log.i(TAG, "event: " + event);
    }

    public static void logScreen(Activity activity, String screen) {
        // Only the activity's simple class name is logged beside the screen name.
        Log.i(TAG, "screen: " + screen + " (" + activity.getClass().getSimpleName() + ")");
    }
}
