package unnamed;

/** The player's settings. */
public class Preferences {
}
