package unnamed;

/**
 * Holds three Slot objects. After release both they and the array are null.
 */
class TripleBuffer extends ResourceSlot {
	Slot[] slots;
	int laneIndex;

	TripleBuffer() {
		this.slots = new Slot[3];
		for (int i = 0; i < 3; i++)
			this.slots[i] = new Slot();
	}

	@Override
	void release() {
		for (int i = 0; i < 3; i++)
			this.slots[i] = null;
		this.slots = null;
	}
}
