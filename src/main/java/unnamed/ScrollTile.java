/*
 * Plain fields: an Image and its integer draw position; no methods.
 */
package unnamed;

/** One scrolling scenery image and where it is drawn. */
public class ScrollTile {
	Image image;
	int x;
	int y;
}
