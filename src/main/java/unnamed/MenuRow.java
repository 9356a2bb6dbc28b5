package unnamed;

public class MenuRow {
	
	final MenuList menu;

	public String text;
	public int length;
	public int cursorX, cursorY;
	public int maxLength;
	public int flags;
	public int anchor;
	public int focus;
	public int selectionStart;
	public int selectionEnd;
	public int scrollX;

	
	public MenuRow(MenuList menu) {
		this.menu = menu;
		reset();
	}
	
	/**
	 * -1 marks anchor, focus, maxLength, length and cursor as unset; text starts null.
	 */
	public void reset() {
		text = null;
		selectionStart = 0;
		selectionEnd = 0;
		anchor = -1;
		focus = -1;
		maxLength = -1;
		flags = 0;
		length = -1;
		scrollX = 0;
		cursorX = -1;
		cursorY = -1;
	}
}
