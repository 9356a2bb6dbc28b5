/*
 * Fixed values: 187 less 7 is 180 px right of the box's left edge, and 180 less 130 is 50 px down.
 */
package unnamed;

/**
 * Position and size of the player's shot in the first frame it shows, relative to the point the
 * player animation is drawn at (7 px left of and 130 px above the player's box): it leaves the
 * front of the box, 50 px below its top.
 */
public class ShotFrame {
	int x = 187;
	int y = 180;
	int width = 24;
	int height = 12;
}
