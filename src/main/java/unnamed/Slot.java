package unnamed;

/**
 * Starts inactive with age zero and an empty rectangle.
 */
class Slot {
    int age;
    Rect rect;
    boolean active;

    Slot() {
        super();
        this.age = 0;
        this.active = false;
        this.rect = new Rect();
    }
}
