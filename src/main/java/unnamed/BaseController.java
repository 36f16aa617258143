/*
 * Generic over the section type so a presenter holds its sections as a typed array; the hooks are
 * empty here and subclasses override them. Sections are only stored by addSections, so key routing
 * reaches none before it runs.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Presenter of a page. The activity hands it the activity (attach), the page's sections
 * (addSections) and then starts it; these run the hooks setActivity, bindPages and
 * initFromRouter. The activity also hands it its lifecycle and its key events.
 */
public class BaseController<T extends BaseController2> {

    protected T[] sections;

    public void attach(Activity activity) {
        setActivity(activity);
    }

    @SuppressWarnings("unchecked")
    public void addSections(T... sections) {
        // Stored before bindPages runs, so onKeyEvent later walks the same array the hook was
        // given.
        this.sections = sections;
        bindPages(sections);
    }

    public void start() {
        initFromRouter();
    }

    public void setActivity(Activity activity) {
    }

    public void bindPages(T[] pages) {
    }

    public void initFromRouter() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Offers the key to each section in turn; true when one of them consumed it.
     */
    public boolean onKeyEvent(KeyEvent event) {
        // Sections are tried in array order and the first to consume the key stops the walk;
        // before addSections this always returns false.
        if (sections != null) {
            for (T section : sections) {
                if (section.dispatchKey(event)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface ResultListener {
        <D> void onResult(int pageId, int action, D data);
    }
}
