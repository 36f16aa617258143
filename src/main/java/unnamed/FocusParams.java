/*
 * Carries how a focused view is drawn: the frame drawable and the animation interpolator are given
 * after construction through their setters, and each call replaces the value set before.
 */
package unnamed;

import android.view.animation.Interpolator;

/**
 * How a focused view is shown: its scale, offset and alpha, and the frame drawn around it.
 */
public class FocusParams {

    private FocusDrawable focusDrawable;
    private Interpolator interpolator;

    public FocusParams(float scaleX, float scaleY, float translation, float alpha) {
    }

    public FocusParams(float scaleX, float scaleY, float translation, float alpha, float offsetX, float offsetY,
            int radius, int duration) {
    }

    public void setFocusDrawable(FocusDrawable focusDrawable) {
        this.focusDrawable = focusDrawable;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
