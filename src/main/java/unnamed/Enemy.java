/*
 * Gives an enemy three preallocated bullet slots plus the lane index it frees, and drops them all
 * on release.
 */
package unnamed;

/**
 * An enemy: three Slot objects for its bullets, and laneIndex, the lane that it frees. After
 * release both the slots and the array are null.
 */
class Enemy extends ResourceSlot {
	Slot[] slots;
	int laneIndex;

	Enemy() {
		this.slots = new Slot[3];
		for (int i = 0; i < 3; i++)
			this.slots[i] = new Slot();
	}

	@Override
	void release() {
		// The loop empties each element first, then the array reference is dropped as well.
		for (int i = 0; i < 3; i++)
			this.slots[i] = null;
		this.slots = null;
	}
}
