package unnamed;

/**
 * How focus moves between views: frame padding, duration, the focused view's scale and alpha.
 */
public class FocusAnimationSetter {

    public final int padding;
    public final int duration;
    public final float scaleX;
    public final float scaleY;
    public final float fromAlpha;
    public final float toAlpha;

    public FocusAnimationSetter(int padding, int duration, float scaleX, float scaleY, float fromAlpha, float toAlpha) {
        this.padding = padding;
        this.duration = duration;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }
}
