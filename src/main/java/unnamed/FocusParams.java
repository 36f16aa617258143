package unnamed;

import android.view.animation.Interpolator;

/**
 * How a focused view is shown: its scale, alpha and the frame drawn around it.
 */
public class FocusParams {

    public final float scaleX;
    public final float scaleY;
    public final float translation;
    public final float alpha;
    private FocusDrawable focusDrawable;
    private Interpolator interpolator;

    public FocusParams(float scaleX, float scaleY, float translation, float alpha) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translation = translation;
        this.alpha = alpha;
    }

    public FocusParams(float scaleX, float scaleY, float translation, float alpha, float offsetX, float offsetY,
            int radius, int duration) {
        this(scaleX, scaleY, translation, alpha);
    }

    public void setFocusDrawable(FocusDrawable focusDrawable) {
        this.focusDrawable = focusDrawable;
    }

    public FocusDrawable getFocusDrawable() {
        return focusDrawable;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
