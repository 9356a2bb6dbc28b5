/*
 * A mutable rectangle; reset zeroes it. fill and drawOutline set the Graphics color, then draw the
 * rectangle passed in, not this one.
 */
package unnamed;

public class Rect {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rect() {
	}

	public Rect(int x, int y, int width, int height) {
		set(x, y, width, height);
	}

	public void set(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void reset() {
		set(0, 0, 0, 0);
	}

	public void fill(Graphics g, Rect r, int color) {
		g.setColor(color);
		g.fillRect(r.x, r.y, r.width, r.height);
	}

	public void drawOutline(Graphics g, Rect r, int color) {
		g.setColor(color);
		g.drawRect(r.x, r.y, r.width, r.height);
	}
}
