/*
 * Describes one selectable menu entry: what it shows, the value it carries, and where it was laid
 * out. reset() returns it to the empty state that ends a list.
 */
package unnamed;

/**
 * One MenuList entry: itemId is its text id (-1 ends a list, -2 means no ids), primary the value it
 * carries (-1 none; menus use it as the page it opens), x and y its laid-out position.
 */
public class Item {

	final MenuList menu;

	public int itemId;
	public int primary;
	public Object extra;
	public int x, y;

	public Item(MenuList menu) {
		this.menu = menu;
		reset();
	}

	public void reset() {
		itemId = -1;
		primary = -1;
		extra = null;
		x = 0;
		y = 0;
	}
}
