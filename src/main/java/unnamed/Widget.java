/*
 * Holds a widget's bounds, flags, visibility and text layout; release drops the bounds and layout
 * references.
 */
package unnamed;

public class Widget {
    Rect model;
    byte flags;
    boolean visible;
    boolean dirty;
    TextLayout layout;

    public void release() {
        if (model != null) {
            model = null;
        }

        if (layout != null) {
            layout = null;
        }

    }
}
