/*
 * Constructed with the focus frame's padding, the animation duration, the scale factors and the
 * alpha range.
 */
package unnamed;

/**
 * How focus moves between views: frame padding, duration, the focused view's scale and alpha.
 */
public class FocusAnimationSetter {

    public FocusAnimationSetter(int padding, int duration, float scaleX, float scaleY, float fromAlpha, float toAlpha) {
    }
}
