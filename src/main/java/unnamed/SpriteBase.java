/*
 * Abstract base whose one contract is drawing at a point with a transform.
 */
package unnamed;

/** Something drawable at a point with a J2ME transform. */
public abstract class SpriteBase {
	public abstract void draw(Graphics g, int x, int y, int transform);
}
