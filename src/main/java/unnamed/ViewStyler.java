/*
 * Scales a view with DimenUtils; applyToView walks the whole tree depth first, scaling each parent
 * before its children. applyToActivity only sets the window's fullscreen flag.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Fits views and windows to the TV screen.
 */
public class ViewStyler {

    public static void apply(View view) {
        DimenUtils.scaleView(view);
    }

    /** Fits the view and all views inside it. */
    public static void applyToView(View view) {
        apply(view);
        if (view instanceof ViewGroup) {
            // The child count is read on each pass, and scaling does not add or remove children.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyToView(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void applyToActivity(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
