package unnamed;

/**
 * The sound bank as GameScreen creates it (see CommandBar); size is the number of keys.
 */
public class SoftKeyBar extends CommandBar {

	public SoftKeyBar(GameScreen screen, int size) {
		super(size);
	}
}
