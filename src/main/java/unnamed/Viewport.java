/*
 * Immutable width and height, both stored as shorts.
 */
package unnamed;

/** The size of the drawing area. */
public class Viewport {
	public final short width;
	public final short height;

	public Viewport(short width, short height) {
		this.width = width;
		this.height = height;
	}
}
