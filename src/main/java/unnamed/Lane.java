/*
 * Pairs a spawn area with a flag marking the lane as taken.
 */
package unnamed;

/** A horizontal spawn lane: its area and whether something holds it. */
public class Lane {
	Rect area = new Rect();
	boolean occupied;
}
