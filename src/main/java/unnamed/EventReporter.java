/*
 * Writes each event as eventId=value to the system log at info level under the tag EventReporter.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Reports a plain event with one value.
 */
public class EventReporter {

    public static void onEvent(Context context, String eventId, String value) {
        Log.i("EventReporter", eventId + "=" + value);
    }
}
