/*
 * Holds a fighter's state: its box, two sort boxes, three hit boxes and three shot slots, all
 * allocated up front so play creates no objects. After release() the hit boxes and shots are gone,
 * so the actor must not be updated again.
 */
package unnamed;

/**
 * The player or the companion: its animation set, box, health, animation type and frame,
 * and the three shots it can have in flight. hitRects start empty and only move with the box.
 */
public class Actor {
	Animator animator;
	Rect bounds;
	Rect[] hitRects;
	Rect sortRect;
	Rect altSortRect;
	int health;
	int type;
	int frame;
	boolean stunned;
	Slot[] shots;
	int shotOffsetX;
	int shotOffsetY;

	Actor() {
		this.bounds = new Rect();
		this.sortRect = new Rect();
		this.altSortRect = new Rect();
		this.hitRects = new Rect[3];
		this.shots = new Slot[3];
		// The loop bound 3 must match both array sizes above.
		for (int i = 0; i < 3; i++) {
			this.hitRects[i] = new Rect();
			this.shots[i] = new Slot();
		}
	}

	void release() {
		this.shots = null;
		this.hitRects = null;
	}
}
