/*
 * Holds one slot of game data: six rectangles created up front, several counters and two flags. A
 * new slot starts not alive and not done, with health, timer and counter at zero; frame, kind and
 * type keep Java's default of zero.
 */
package unnamed;

class ResourceSlot {
    int frame;
    int counter;
    int timer;
    int health;
    int kind;
    Rect boundsB;
    Rect bounds;
    Rect boundsC;
    Rect boundsD;
    Rect boundsF;
    Rect boundsE;

    byte type;

    boolean alive;
    boolean done;

    ResourceSlot() {
        super();
        this.bounds = new Rect();
        this.boundsB = new Rect();
        this.boundsC = new Rect();
        this.boundsD = new Rect();
        this.boundsE = new Rect();
        this.boundsF = new Rect();
        this.alive = false;
        this.health = 0;
        this.timer = 0;
        this.counter = 0;
        this.done = false;
    }

    /**
     * Only bounds and boundsD are dropped; the rest stay referenced.
     */
    void release() {
        this.bounds = null;
        this.boundsD = null;
    }
}
