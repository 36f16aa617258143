package unnamed;

/**
 * A view that the focus manager may move focus to.
 */
public interface FocusableView {
}
