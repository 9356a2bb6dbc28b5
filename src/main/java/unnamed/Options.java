/*
 * Holds six display and input settings with their defaults; copyFrom overwrites all six from
 * another Options, which must not be null.
 */
package unnamed;

public class Options {
	public long interval = 10L;
	public boolean reverse = false;
	public boolean sound = true;
	public boolean light = true;
	public boolean autoRepeat = false;
	public boolean vibration = true;

	void copyFrom(Options other) {
		this.interval = other.interval;
		this.reverse = other.reverse;
		this.sound = other.sound;
		this.light = other.light;
		this.autoRepeat = other.autoRepeat;
		this.vibration = other.vibration;
	}
}
