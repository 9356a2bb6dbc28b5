package unnamed;

/**
 * Starts disabled with count zero and an empty rectangle.
 */
class Slot {
    int count;
    Rect bounds;
    boolean enabled;

    Slot() {
        super();
        this.count = 0;
        this.enabled = false;
        this.bounds = new Rect();
    }
}
