/*
 * Gathers the fields of one log line in a JSONObject through a chained Builder, whose toString
 * yields the JSON text.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event log line, built field by field; null values are left out.
 */
public class LogEntry {

    public static class Builder {
        private final JSONObject fields = new JSONObject();

        public Builder put(String key, String value) {
            try {
                fields.put(key, value);
            } catch (JSONException e) {
                // Rethrown unchecked so that put can return the builder for chaining.
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        @Override
        public String toString() {
            return fields.toString();
        }
    }
}
