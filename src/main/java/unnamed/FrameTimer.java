/*
 * Measures the wall-clock time between successive update() calls, one per frame.
 */
package unnamed;

/**
 * Frame clock behind Game.timer. update() samples the clock once per frame and keeps the time since
 * the previous sample, which getElapsed() returns until the next update(). reset() restarts the base,
 * so time spent before it is not counted.
 */
public class FrameTimer {
	long last = System.currentTimeMillis();
	int elapsed;

	public void update() {
		long now = System.currentTimeMillis();
		// The first update() counts from construction or the last reset(). A gap longer than about
		// 24 days would overflow the int.
		elapsed = (int) (now - last);
		last = now;
	}

	public int getElapsed() {
		return elapsed;
	}

	public void reset() {
		last = System.currentTimeMillis();
		elapsed = 0;
	}
}
