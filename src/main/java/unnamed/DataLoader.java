/*
 * Declares LoadCallback, which CommonListLoader calls with flag 0, the request URL as key, and its
 * parsed result.
 */
package unnamed;

/**
 * Holder of the callback through which loads report.
 */
public class DataLoader {

    public interface LoadCallback {
        /**
         * Runs on the main thread. success is false when the request failed; data is then null.
         */
        <T> void onLoaded(int flag, String key, boolean success, T data);
    }
}
