/*
 * Base for page sections with no-op view, data, key and lifecycle hooks; a presenter sets the
 * listener and page id so each result can be traced to its section.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * A section of a page: it binds to its view and reports results to its presenter through the
 * listener, tagged with its page id.
 */
public class BaseController2 {

    protected BaseController.ResultListener listener;
    private int pageId;

    public void bindView(View view) {
    }

    public <T> void setData(T data) {
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    /**
     * 0 until setPageId is called.
     */
    public int getPageId() {
        return pageId;
    }

    public void setListener(BaseController.ResultListener listener) {
        this.listener = listener;
    }

    /**
     * True when the section consumed the key.
     */
    public boolean dispatchKey(KeyEvent event) {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
