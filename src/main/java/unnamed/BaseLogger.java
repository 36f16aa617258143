/*
 * Subclasses call send; the log tag is the simple name of the concrete subclass and the message is
 * the entry's toString.
 */
package unnamed;

import android.util.Log;

/**
 * Writes event logs to the system log under the logger's class name.
 */
public class BaseLogger {

    protected void send(LogEntry.Builder entry) {
        Log.i(getClass().getSimpleName(), entry.toString());
    }
}
