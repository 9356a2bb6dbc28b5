/*
 * Holds one menu page's settings and its scroll and selection position. PlayScreen fills these
 * through MenuList and reads selectionStart back as the row that was selected. reset() returns a
 * page to unset values, which clears its remembered selection.
 */
package unnamed;

public class MenuRow {
	
	final MenuList menu;

	public String text;
	public int length;
	public int rightKey, leftKey;
	public int titleId;
	public int flags;
	public int defaultValue;
	public int backPage;
	public int selectionStart;
	public int selectionEnd;
	public int scrollX;

	
	public MenuRow(MenuList menu) {
		this.menu = menu;
		reset();
	}
	
	/**
	 * -1 marks defaultValue, backPage, titleId, length and both soft keys as unset; text starts null.
	 */
	public void reset() {
		text = null;
		selectionStart = 0;
		selectionEnd = 0;
		defaultValue = -1;
		backPage = -1;
		titleId = -1;
		flags = 0;
		length = -1;
		scrollX = 0;
		rightKey = -1;
		leftKey = -1;
	}
}
