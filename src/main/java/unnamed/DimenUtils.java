/*
 * Scaling helpers that read the system display metrics on every call; scale resizes design sizes,
 * and scaleView and adaptLayoutParams apply it to a view's padding, sizes and margins.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen helpers. Layout sizes are designed for a 1920 pixel wide screen: scale turns such a
 * size into this screen's pixels, dp turns density-independent pixels into pixels.
 */
public class DimenUtils {

    private static final float DESIGN_WIDTH = 1920f;

    public static int scale(int size) {
        // On a 1280 pixel wide screen, 300 becomes 300 * 1280 / 1920 = 200.
        return Math.round(size * Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }

    public static int dp(int size) {
        // At density 2.0, 10 becomes 20.
        return Math.round(size * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Scales the view's padding to the screen. */
    public static void scaleView(View view) {
        // The current padding is scaled, so calling this twice on one view scales it twice.
        view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()),
                scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
    }

    /** Scales fixed sizes and margins to the screen. */
    public static ViewGroup.LayoutParams adaptLayoutParams(ViewGroup.LayoutParams params) {
        // Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT, which are negative,
        // pass through unchanged.
        if (params.width > 0) {
            params.width = scale(params.width);
        }
        if (params.height > 0) {
            params.height = scale(params.height);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.setMargins(scale(margins.leftMargin), scale(margins.topMargin),
                    scale(margins.rightMargin), scale(margins.bottomMargin));
        }
        // The same object is changed in place and returned for chaining.
        return params;
    }
}
