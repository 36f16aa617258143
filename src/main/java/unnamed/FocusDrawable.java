/*
 * Wraps one Drawable for the focus frame; the resource constructor resolves the id through the
 * context's resources and hands the result to the Drawable constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The frame drawn around a focused view; built from a drawable or from a drawable or colour resource.
 */
public class FocusDrawable {

    private final Drawable drawable;

    public FocusDrawable(Context context, int resId) {
        // A colour resource id resolves to a ColorDrawable here.
        this(context.getResources().getDrawable(resId));
    }

    public FocusDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
